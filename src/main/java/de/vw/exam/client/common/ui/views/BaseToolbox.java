/*
 * Supplies the shared behaviour of toolbox contributions. It keeps the page site given by setSite,
 * and both refresh and every element-change callback rebuild the content through the subclass's
 * updateToolboxContent on the UI thread. It does not register itself with any notifier, so a
 * subclass must do so for the callbacks to fire. Helpers wire a registered context menu to a
 * viewer and refresh a viewer synchronously from any thread.
 */
package de.vw.exam.client.common.ui.views;

import de.vw.exam.client.rpc.api.notifications.ElementChangedEvent;
import de.vw.exam.client.rpc.api.notifications.ElementsChangedEvent;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.IPageSite;

/**
 * Base of the toolbox contributions: keeps the page site and updates the content on refresh and
 * on every change of model elements the subclass listens to.
 */
public abstract class BaseToolbox implements IToolboxContribution, IElementChangedListener {

	/**
	 * The tabbed-properties contributor of model elements.
	 */
	private static final String CONTRIBUTOR_ID = "de.vw.exam.client.properties.browsercontribution";

	/**
	 * Set by setSite before create; hookContextMenu needs it to be set.
	 */
	protected IPageSite site;

	/**
	 * Whether the content shows elements outside the current configuration; reset on activate.
	 */
	protected boolean containsElementsOutsideCurrentConfig;

	/**
	 * @return the tabbed-properties contributor id of the Toolbox view
	 */
	public static String getConvenientContributerId() {
		// Same string as the contributor id of ModelBrowserView, so toolbox selections get the
		// same property tabs as the browser.
		return CONTRIBUTOR_ID;
	}

	@Override
	public void setSite(IPageSite site) {
		this.site = site;
	}

	@Override
	public void refresh() {
		// Runs directly, so refresh must be called on the UI thread.
		updateToolboxContent();
	}

	/**
	 * Rebuilds the content. Called on the UI thread.
	 */
	protected abstract void updateToolboxContent();

	@Override
	public void elementCreated(ElementChangedEvent event) {
		contentChanged();
	}

	@Override
	public void elementModified(ElementChangedEvent event) {
		contentChanged();
	}

	@Override
	public void elementDetailsModified(ElementChangedEvent event) {
		contentChanged();
	}

	@Override
	public void elementDeleted(ElementChangedEvent event) {
		contentChanged();
	}

	@Override
	public void elementContentsModified(ElementChangedEvent event) {
		contentChanged();
	}

	@Override
	public void elementOverlayChanged(ElementsChangedEvent event) {
		contentChanged();
	}

	/**
	 * Updates the content on the UI thread: at once when called on it, else later.
	 */
	private void contentChanged() {
		// Display.getCurrent is non-null only on a thread that owns a display, which is the UI
		// thread.
		if (Display.getCurrent() != null) {
			updateToolboxContent();
		} else {
			// asyncExec keeps the notifying thread from blocking on the rebuild.
			Display.getDefault().asyncExec(this::updateToolboxContent);
		}
	}

	/**
	 * Gives the viewer a popup menu with an "additions" group and registers it with the site
	 * under the id.
	 */
	protected void hookContextMenu(StructuredViewer viewer, String menuId) {
		MenuManager menuManager = new MenuManager("#PopupMenu");
		menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registered under menuId rather than the part's id, so menu contributions target that id;
		// the site must already be set.
		site.registerContextMenu(menuId, menuManager, viewer);
	}

	/**
	 * Refreshes the viewer on the UI thread and returns when it is done.
	 */
	protected void refreshViewer(StructuredViewer viewer) {
		Display display = viewer.getControl().getDisplay();
		// Refreshes directly on the UI thread; any other thread blocks in syncExec until the
		// refresh has run.
		if (display.getThread() == Thread.currentThread()) {
			viewer.refresh();
		} else {
			display.syncExec(viewer::refresh);
		}
	}
}
