/*
 * Switches the active window to a perspective and opens a view there. When the view is a
 * ModelBrowserView, it also selects an element in it. DoubleClickListener calls this for kinds
 * that have no editor.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Shows model elements in the browser views.
 */
public final class BrowserTools {

	private BrowserTools() {
	}

	/**
	 * Shows the perspective and the browser view in the active window and selects the element
	 * there, its parents expanded.
	 *
	 * @param element
	 *            the element to select; null shows the perspective and the view only
	 */
	public static void showInBrowser(String perspectiveId, String viewId, ModelElementTO element) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Both the perspective switch and the view opening happen in this active window.
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		try {
			workbench.showPerspective(perspectiveId, window);
			// showView opens the view if needed and makes it active.
			IViewPart view = window.getActivePage().showView(viewId);
			// Only a ModelBrowserView can select an element; any other view is just opened.
			if (element != null && view instanceof ModelBrowserView) {
				((ModelBrowserView) view).selectElement(element);
			}
		} catch (WorkbenchException e) {
			// Failures to switch the perspective or open the view are logged, not rethrown, so the
			// caller carries on.
			Log.logger(BrowserTools.class).error("Cannot show " + viewId + " in " + perspectiveId, e);
		}
	}
}
