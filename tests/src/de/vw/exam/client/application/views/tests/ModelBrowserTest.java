/*
 * Opens the model browser on a connected workbench and waits until its roots read test and
 * vehicle. It then expands two levels and checks the children of the second root in label order.
 * Next it rewrites the model file to rename the first root and waits for the tree to show the new
 * name. The finally block hides the view and restores the model, so later tests see the original
 * roots again.
 */
package de.vw.exam.client.application.views.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.junit.jupiter.api.Test;

/**
 * The model browser shows the server's element tree and follows the changes of the model file.
 */
class ModelBrowserTest {

	@Test
	void showsTheElementTreeAndFollowsChanges() throws Exception {
		Workbench.connected();
		IViewPart view = Workbench.showView("view.modeler.modelbrowser.nonRestricted");
		TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
		try {
			Workbench.waitFor("roots", () -> labels(viewer.getTree().getItems()).equals(List.of("test", "vehicle")));
			// Level 2 expands the roots so their children exist as tree items; getItem(1) is the
			// second root, vehicle, whose seven children are compared.
			Workbench.ui(() -> viewer.expandToLevel(2));
			assertEquals(List.of("Bench", "Engine", "IgnitionOn", "OldRPM", "Overview", "RPM", "Signals"),
					Workbench.ui(() -> labels(viewer.getTree().getItem(1).getItems())));

			Workbench.writeModel(Workbench.originalModel().replace("name=\"test\"", "name=\"tests\""));
			Workbench.waitFor("renamed root",
					() -> labels(viewer.getTree().getItems()).equals(List.of("tests", "vehicle")));
		} finally {
			Workbench.ui(() -> Workbench.page().hideView(view));
			Workbench.restoreModel();
		}
	}

	/**
	 * Returns the text of each item in tree order, so comparing with List.of checks both the
	 * labels and their order.
	 */
	private static List<String> labels(TreeItem[] items) {
		return Arrays.stream(items).map(TreeItem::getText).toList();
	}
}
