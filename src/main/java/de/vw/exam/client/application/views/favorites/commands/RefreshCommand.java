/*
 * Rebuilds the favorites model and refreshes the viewer.
 */
package de.vw.exam.client.application.views.favorites.commands;

import de.vw.exam.client.application.views.favorites.FavoritesModelManager;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;

public class RefreshCommand extends BaseFavoriteCommand {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		TreeViewer viewer = getFavoriteViewer(event);
		
		FavoritesModelManager.rebuildFavorites();
		// The selection is taken before the refresh and set again afterwards, so the user's
		// selection survives the rebuild.
		ISelection selection = viewer.getSelection();
		viewer.refresh();
		viewer.setSelection(selection);
		
		return null;
	}
}
