/*
 * Gives views one helper that creates a context menu for a viewer, with an additions group for
 * contributed items, and registers it with the part site. Subclasses call it once the viewer's
 * control exists.
 */
package de.vw.exam.client.common.ui.views;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * A view whose viewer has a context menu that other plug-ins contribute to under the view's id.
 */
public abstract class ViewPartWithContextMenu extends ViewPart {

	/**
	 * Gives the viewer a popup menu with an "additions" group and registers it with the part site.
	 */
	protected void hookContextMenu(StructuredViewer viewer) {
		MenuManager menuManager = new MenuManager("#PopupMenu");
		menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Without an explicit id the menu is registered under the part's own id, and the viewer is
		// the selection provider that contributed actions see.
		getSite().registerContextMenu(menuManager, viewer);
	}
}
