/*
 * Renames the folder that comes first in the viewer's selection through an input dialog prefilled
 * with its current name, then persists the favorites and refreshes the viewer. For any other
 * selection no dialog opens and the selected object is returned unchanged. The viewer is held in a
 * field so that isValid, called by the dialog, reads the same selection.
 */
package de.vw.exam.client.application.views.favorites.commands;

import de.vw.exam.client.application.views.favorites.FavoritesModelManager;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;

public class RenameCommand extends BaseFavoriteCommand implements IInputValidator {

	private TreeViewer viewer;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		viewer = getFavoriteViewer(event);
		
		ISelection selection =  viewer.getSelection();
		Object objToRename = ((IStructuredSelection) selection).getFirstElement();

		if (objToRename instanceof FavoritesFolder) {
			FavoritesFolder folder = (FavoritesFolder) objToRename;
			InputDialog dlg = new InputDialog(null,"Rename", 
			"New name:", folder.getName(), this);

			int ret = dlg.open();
			// A cancelled dialog leaves the name as it was and returns null.
			if (ret != Window.OK) {
				return null;
			}
			
			String newName = dlg.getValue();
			folder.setName(newName);
			FavoritesModelManager.persistFavoritesInPreference();
			viewer.refresh();
		}
		 

		return objToRename;
	}

	/**
	 * Rejects a name already used by a folder beside the selected one: the folders among the root
	 * elements for a top-level folder, or the parent's child folders otherwise. The selected
	 * folder is among them, so re-entering its unchanged name is rejected too.
	 */
	@Override
	public String isValid(String newText) {
		ISelection selection =  viewer.getSelection();
		Object objToRename = ((IStructuredSelection) selection).getFirstElement();
		
		// Only folders are renamed, so for anything else all text is accepted.
		if (!(objToRename instanceof FavoritesFolder)) {
			return null;
		}
		
		FavoritesFolder folder = (FavoritesFolder) objToRename;
		
		// top level folder
		if (folder.isTopLevelFolder()) {
			FavoritesRoot rootNode = FavoritesRoot.getInstance();
			
			for (NamedFavorites fav : rootNode.getRootElements()) {
				if (fav instanceof FavoritesFolder) {
					if ( fav.getName().equals(newText)) {
						return "Folder with given name is already existing";
					}
				}
			}
		} else {
			for (FavoritesFolder child : folder.getParent().getContainedFolders()) {
				if (child.getName().equals(newText)) {
					return "Folder with given name is already existing";
				}
			}
		}
		return null;
	}
}
