/*
 * Adds model elements picked in a selection dialog to the favorites tree, but only while the
 * server is connected. Picked items arrive either as browser elements or as model elements, and
 * model elements are turned into browser elements by an id lookup on the server. The elements go
 * into the folder that comes first in the viewer's selection, or into the root otherwise. The last
 * entry actually created is then selected along with its folder path, and the favorites are
 * persisted. The class also validates dialog selections and accepts only model elements.
 */
package de.vw.exam.client.application.views.favorites.commands;

import de.vw.exam.client.application.views.favorites.FavoritesModelManager;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;
import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterContentProvider;
import de.vw.exam.client.common.ui.dialog.ElementSelectionByKindsDialog;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class CreateFavorite extends BaseFavoriteCommand implements ISelectionStatusValidator {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// With no server, or no connection, nothing is added and null is returned before any
		// dialog opens.
		ExamServer server = 	ExamServerRepo.INSTANCE.get();
		if (server == null || !server.isConnected()) {
			return null;
		}
		
		TreeViewer viewer = getFavoriteViewer(event);
		
		String commandId = event.getCommand().getId();
		// For this command id the viewer selection is cleared, so the placement below finds no
		// folder and adds the elements at the root.
		if ("command.application.views.createTopLevelFavorite.nonRestricted".equals(commandId)) {
			viewer.setSelection(null);
		}
		
		BrowserWorkbenchAdapterContentProvider contentProvider = new BrowserWorkbenchAdapterContentProvider(ElementKindUtil.ELEMENT_ALL, false);
		contentProvider.setExcludeProjectIfUnambiguous(true);
		
		ElementSelectionByKindsDialog dialog = new ElementSelectionByKindsDialog(ElementKindUtil.ELEMENT_ALL, true);
		int result = dialog.open();
		if (result != Window.OK) {
			return null;
		}
		// Pressing OK with nothing picked also ends the command without changes.
		Object[] selections = dialog.getLastSelection();
		if (selections.length == 0) {
			return null;
		}
		
		List<String> selIds = new ArrayList<String>();
		List<BrowserElementTO> elements = new ArrayList<BrowserElementTO>();
		for (Object sel : selections) {
			if (sel instanceof BrowserElementTO) {
				elements.add((BrowserElementTO)sel);
			} else if (sel instanceof ModelElementTO) {
				selIds.add(((ModelElementTO)sel).getId());
			}
		}
		
		if (!selIds.isEmpty()) {
			try {
				// All ids go into one lookup; if it throws, the error is logged and only the
				// elements already collected are added.
				elements.addAll(server.modeler().findById(selIds));
			}
			catch (Exception e) {
				Log.logger(this).error(e, new String[] { "FindById" });
			}
		}
		
		FavoritesEntry  newEntry = null;
		FavoritesEntry anyEntry = null;
		
		ISelection sel = viewer.getSelection();
		
		if (sel instanceof IStructuredSelection) {
			IStructuredSelection strSel = (IStructuredSelection) sel;
			Object o = strSel.getFirstElement();
			
			// Only the first selected element decides placement; a selected entry or an empty
			// selection falls into the root branch.
			if (o instanceof FavoritesFolder) {
				FavoritesFolder folder = (FavoritesFolder) o;
				
				for (BrowserElementTO obj : elements) {
					newEntry = folder.addEntry(obj);
					if (newEntry != null) {
						// A null result from adding is skipped, so anyEntry keeps the last entry
						// that was really created.
						anyEntry = newEntry;
					}
				}
				viewer.refresh();
				
				viewer.expandToLevel(folder, 1);
			} else {
				FavoritesRoot root = FavoritesRoot.getInstance();
				for (BrowserElementTO obj : elements) {
					newEntry = root.addFavoritesEntry(obj);
					
					if (newEntry != null) {
						anyEntry = newEntry;
					}
				}
				viewer.refresh();
			}
			
			// Selecting and persisting happen only when at least one entry was created.
			if (anyEntry != null) {
				List<NamedFavorites> folderList = new ArrayList<NamedFavorites>();
				folderList.add(anyEntry);
				
				// Example: an entry E inside folder B inside top-level folder A gives the list E,
				// B, A, which is reversed to A, B, E, the path from the top that TreePath needs.
				FavoritesFolder parent = anyEntry.getParent();
				while (parent != null) {
					folderList.add(parent);
					parent = parent.getParent();
				}
				Collections.reverse(folderList);
				
				TreePath tp = new TreePath(folderList.toArray());
				viewer.setSelection(new TreeSelection(tp), true);
				
				FavoritesModelManager.persistFavoritesInPreference();
				
				return newEntry;
			}
		}
		
		return newEntry;
	}


	/**
	 * Any element that is not a ModelElementTO makes the whole selection an error; an empty array
	 * is OK.
	 */
	@Override
	public IStatus validate(Object[] selection) {
		for (Object obj : selection) {
				if (!(obj instanceof ModelElementTO)) {
				return ViewsPlugin.getDefault()
						.createStatus(IStatus.ERROR, "wrong selection");
			}
		}
		
		return Status.OK_STATUS;
	}
}
