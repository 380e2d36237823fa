/*
 * Shared base for the favorites command handlers. It takes the active workbench part of an
 * execution event and returns the tree viewer of the favorites view, or null when another part is
 * active.
 */
package de.vw.exam.client.application.views.favorites.commands;

import de.vw.exam.client.application.views.favorites.FavoritesView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class BaseFavoriteCommand extends AbstractHandler {
	
	/**
	 * Try to find favorite viewer view from the context of the given execution event.
	 */
	protected static TreeViewer getFavoriteViewer(ExecutionEvent event) {
		FavoritesView view = getFavoriteView(event);
		return (view != null ? view.getTreeViewer() : null);
	}
	
	/**
	 * Returns null both when no part is active and when the active part is not a FavoritesView.
	 */
	private static FavoritesView getFavoriteView(ExecutionEvent event) {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part instanceof FavoritesView) {
			return (FavoritesView) part;
		}
		return null;
	}
}
