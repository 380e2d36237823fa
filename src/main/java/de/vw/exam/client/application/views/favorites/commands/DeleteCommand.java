/*
 * Removes the selected favorites folders and entries from the model, then persists the favorites
 * once and refreshes the viewer.
 */
package de.vw.exam.client.application.views.favorites.commands;

import de.vw.exam.client.application.views.favorites.FavoritesModelManager;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteCommand extends BaseFavoriteCommand {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		TreeViewer viewer = getFavoriteViewer(event);
		
		// Outside the favorites view nothing is deleted.
		if (viewer == null) {
			return null;
		}

		ISelection selection =  HandlerUtil.getCurrentSelectionChecked(event);
		for (Object objToDelete : ((IStructuredSelection) selection).toArray()) {
			
			// Folders are removed from their owner by name and entries by uuid; top-level ones are
			// removed from the root, others from their parent folder. Selected objects of other
			// types are skipped.
			if (objToDelete instanceof FavoritesFolder) {
				FavoritesFolder favFolder = (FavoritesFolder) objToDelete;
				if (favFolder.isTopLevelFolder()) {
					FavoritesRoot root = FavoritesRoot.getInstance();
					root.removeTopLevelFolder(favFolder.getName());
				} else {
					favFolder.getParent().removeChildFolder(favFolder.getName());
				}
			}  else if (objToDelete instanceof FavoritesEntry) {
				FavoritesEntry entry = (FavoritesEntry) objToDelete;
				if (entry.isTopLevelEntry()) {
					FavoritesRoot root = FavoritesRoot.getInstance();
					root.removeFavoritesEntry(entry.getUuid());
				} else {
					// A nested entry without a parent is left alone.
					if (entry.getParent() != null) {
						entry.getParent().removeChildEntry(entry.getUuid());
					}
				}
			} 
		}
		
		// Persisting after the loop writes the store once for the whole selection.
		FavoritesModelManager.persistFavoritesInPreference();
		viewer.refresh();
		
		return null;
	}
}
