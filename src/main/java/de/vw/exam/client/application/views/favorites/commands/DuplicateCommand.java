/*
 * Copies the folder that comes first in the selection, with its entries and all nested folders,
 * next to the original under a free name chosen by the root or by the parent folder. Any other
 * selection changes nothing, yet the favorites are still persisted and the viewer refreshed. The
 * new folder, or null, is returned.
 */
package de.vw.exam.client.application.views.favorites.commands;

import de.vw.exam.client.application.views.favorites.FavoritesModelManager;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.handlers.HandlerUtil;

public class DuplicateCommand extends BaseFavoriteCommand {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		TreeViewer viewer = getFavoriteViewer(event);

		ISelection selection =  HandlerUtil.getCurrentSelectionChecked(event);
		Object selObj = ((IStructuredSelection) selection).getFirstElement();
		
		FavoritesFolder newSub = null;
		
		if (selObj instanceof FavoritesFolder) { // only folders are duplicated
			FavoritesFolder favFolder = (FavoritesFolder) selObj;
			if (favFolder.isTopLevelFolder()) {
				FavoritesRoot root = FavoritesRoot.getInstance();
				// Only the copy at this level gets a new name; nested folders keep theirs because
				// they sit inside the new folder.
				String dupplicateName = root.calculateNextFreeNameFor(favFolder.getName());
				
				newSub = root.addFavoritesFolder(dupplicateName);
				
				for (FavoritesEntry entry : favFolder.getFavoritesEntries()) {
					FavoritesModelManager.copy(entry, newSub);
				}
				// children
				addChildren(newSub, favFolder.getContainedFolders() );
			} else {
				FavoritesFolder parent = favFolder.getParent();
				String dupplicateName = parent.calculateNextFreeNameFor(favFolder.getName());
				newSub = parent.addChildFolder(dupplicateName);
				
				for (FavoritesEntry entry : favFolder.getFavoritesEntries()) {
					FavoritesModelManager.copy(entry, newSub);
				}
				// children
				addChildren(newSub, favFolder.getContainedFolders());
			}
		}

		FavoritesModelManager.persistFavoritesInPreference();
		viewer.refresh();

		return newSub;
	}

	/**
	 * Recreates each folder of favFolders under targetFolder with the same name and copied
	 * entries, recursing depth first; a tree A containing B containing C therefore comes out as
	 * the copy, then B, then C.
	 */
	private void addChildren(FavoritesFolder targetFolder, List<FavoritesFolder> favFolders) {
		for (FavoritesFolder folder : favFolders) {
			FavoritesFolder newFolder = targetFolder.addChildFolder(folder.getName());
			for (FavoritesEntry entry : folder.getFavoritesEntries()) {
				FavoritesModelManager.copy(entry, newFolder);
			}
			if (!folder.getContainedFolders().isEmpty()) {
				addChildren(newFolder, folder.getContainedFolders());
			}
		}
	}
}
