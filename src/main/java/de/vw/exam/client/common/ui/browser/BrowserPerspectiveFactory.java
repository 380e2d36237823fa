/*
 * Serves several perspectives from one factory. The perspective's own id is looked up in a fixed
 * map to find its browser view. A perspective whose id is not in the map gets a layout with only
 * the editor area.
 */
package de.vw.exam.client.common.ui.browser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The layout of the four browser perspectives: the editor area with the perspective's browser
 * view on its left.
 */
public class BrowserPerspectiveFactory implements IPerspectiveFactory {

	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static final Map<String, String> BROWSER_OF_PERSPECTIVE = new HashMap<String, String>();

	static {
		BROWSER_OF_PERSPECTIVE.put("perspective.modeler.nonRestricted", "view.modeler.modelbrowser.nonRestricted");
		BROWSER_OF_PERSPECTIVE.put("perspective.composer.nonRestricted",
				"view.composer.compositionBrowser.nonRestricted");
		BROWSER_OF_PERSPECTIVE.put("perspective.param.nonRestricted",
				"view.param.parametermanagerbrowser.nonRestricted");
		BROWSER_OF_PERSPECTIVE.put("perspective.doors.nonRestricted", "view.doors.examPackageBrowser.nonRestricted");
	}

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String viewId = BROWSER_OF_PERSPECTIVE.get(layout.getDescriptor().getId());
		if (viewId != null) {
			// 0.3f gives the view 30 percent of the width, on the left of the editor area.
			layout.addView(viewId, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
		}
	}
}
