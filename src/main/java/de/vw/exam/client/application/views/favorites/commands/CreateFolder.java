/*
 * Creates a named folder in the favorites tree, under the folder that comes first in the viewer's
 * selection or at the top level otherwise. The viewer is kept in a field because the input dialog
 * calls isValid on this same instance while it is open, so execute must set the field before
 * opening the dialog. Once the folder is created, it is selected with its full path and the
 * favorites are persisted.
 */
package de.vw.exam.client.application.views.favorites.commands;

import de.vw.exam.client.application.views.favorites.FavoritesModelManager;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

public class CreateFolder extends BaseFavoriteCommand implements IInputValidator {

	private TreeViewer viewer = null;
	
	/**
	 * Message returned by isValid; any non-null message makes the input dialog reject the text.
	 */
	private static final String FOLDER_EXISTS = "Folder with given name is already existing";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		viewer = getFavoriteViewer(event);
		
		String commandId = event.getCommand().getId();
		// For this command id the selection is cleared first, so both isValid and createFolder
		// treat the new folder as top level.
		if ("command.application.views.createTopLevelFolder.nonRestricted".equals(commandId)) {
			viewer.setSelection(null);
		}
		
		InputDialog dlg = new InputDialog(HandlerUtil.getActiveShellChecked(event),"Create a new folder", 
				"Enter folder name", "newFolder", this);
		
		int result = dlg.open();
		if (result == Window.OK) {
			
			// The folder is placed by the viewer's selection, the one isValid checks.
			ISelection sel =  viewer.getSelection();
			if (sel instanceof IStructuredSelection) {
				IStructuredSelection strSel = (IStructuredSelection) sel;
				
				Object o = strSel.getFirstElement();
				createFolder(o, dlg.getValue());
			}
		}
		return null;
	}

	/**
	 * The folder is added to the model and the viewer refreshed before the path is built, so the
	 * selection set afterwards refers to elements the viewer already shows.
	 */
	private void createFolder(Object o, String folderName) {
		FavoritesFolder createdFolder = null;
		if (o instanceof FavoritesFolder) { // Does the user wants a subfolder?
			createdFolder =((FavoritesFolder)o).addChildFolder(folderName);
		} else { // or a top level folder
			FavoritesRoot root = FavoritesRoot.getInstance();
			createdFolder = root.addFavoritesFolder(folderName);
		}
		viewer.refresh();
		
		List<FavoritesFolder> folderList = new ArrayList<FavoritesFolder>();
		folderList.add(createdFolder);
		
		// Walking up from the new folder and reversing gives the path from the top level; for
		// example, new folder C under B under A becomes A, B, C.
		FavoritesFolder parent = createdFolder.getParent();
		while (parent != null) {
			folderList.add(parent);
			parent = parent.getParent();
		}
		Collections.reverse(folderList);
		
		TreePath tp = new TreePath(folderList.toArray());
		TreeSelection selection = new TreeSelection(tp);
		viewer.setSelection(selection, true);
		
		FavoritesModelManager.persistFavoritesInPreference();
	}

	@Override
	public String isValid(String newText) {
		// Names of child folders are compared exactly with String.equals; only folders are checked
		// here, not entries.
		ISelection sel = viewer.getSelection();
		if (sel instanceof IStructuredSelection) {
			IStructuredSelection strSel = (IStructuredSelection) sel;
			Object o = strSel.getFirstElement();
			
			if (o instanceof FavoritesFolder) {
				FavoritesFolder folder = (FavoritesFolder) o;
				for (FavoritesFolder subFolder : folder.getContainedFolders()) {
					if (subFolder.getName().equals(newText)) {
						return FOLDER_EXISTS;
					}
				}
			}
		}
		// top level folder, as createFolder makes one for any selection but a folder
		if (!(((IStructuredSelection) sel).getFirstElement() instanceof FavoritesFolder)) {
			FavoritesRoot rootNode = FavoritesRoot.getInstance();
			if ( rootNode.getFolderByName(newText) != null) {
				return FOLDER_EXISTS;
			}
		}
		
		// Null tells the dialog the name is acceptable.
		return null;
	}
}
