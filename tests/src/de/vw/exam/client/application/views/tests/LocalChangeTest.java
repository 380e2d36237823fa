/*
 * Tests the Local Change view by rewriting the server's model file and waiting until the view's
 * top-level labels ("name - full name") match. Before each test the history file in the project's
 * working location is emptied and the view is shown; afterwards the view is hidden, the model is
 * restored and the file is emptied again. The history holds element ids, each followed by "|",
 * newest first. The tests cover order, the limit of 50, deletion, the clear command, the
 * Properties view and a project being closed and reopened.
 */
package de.vw.exam.client.application.views.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.client.application.views.internal.ViewsPlugin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.views.properties.PropertySheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Local Change view: the elements the server reports created or changed, newest first, at most
 * 50, kept per project in the history file.
 */
class LocalChangeTest {

	private static final String VIEW = "view.application.localchange.nonRestricted";
	private static final String CLEAR = "command.application.views.clearLocalChange.nonRestricted";
	/**
	 * Tail of an existing test-case element in the model; text inserted after it adds new
	 * elements.
	 */
	private static final String TEST_CASE = "kind=\"TEST_CASE\"/>";

	private IProject project;
	private Path history;
	private IViewPart view;

	@BeforeEach
	void showView() throws Exception {
		project = Workbench.connected();
		history = project.getWorkingLocation("de.vw.exam.client.application.views").toFile().toPath()
				.resolve("history");
		// Emptied before the view opens, so it starts with no entries.
		Files.writeString(history, "");
		view = Workbench.showView(VIEW);
	}

	@AfterEach
	void hideView() throws Exception {
		Workbench.ui(() -> Workbench.page().hideView(view));
		Workbench.restoreModel();
		Files.writeString(history, "");
	}

	@Test
	void listsServerChangesNewestFirstShowsTheSelectedAndClears() throws Exception {
		Workbench.writeModel(Workbench.originalModel().replace("name=\"Engine\"", "name=\"Motor\"")
				.replace(TEST_CASE, TEST_CASE + "<element id=\"1030\" name=\"NewCase\" kind=\"TEST_CASE\"/>"));
		// Both changes come from one write, and the view lists "NewCase" above "Motor".
		waitForLabels("NewCase - test.NewCase", "Motor - vehicle.Motor");

		// the Properties view in a window of its own, as its "Detach" does, so it stays visible beside the view
		boolean propertiesOpen = Workbench.ui(() -> Workbench.page().findView(IPageLayout.ID_PROP_SHEET) != null);
		PropertySheet properties = Workbench.showView(IPageLayout.ID_PROP_SHEET);
		Workbench.ui(() -> {
			IWorkbenchWindow window = Workbench.page().getWorkbenchWindow();
			MPart part = window.getService(EPartService.class).findPart(IPageLayout.ID_PROP_SHEET);
			window.getService(EModelService.class).detach(part.getCurSharedRef(), 100, 100, 600, 300);
			Workbench.page().activate(view);
			// Item 1 is "Motor", the changed element.
			viewer().setSelection(new StructuredSelection(viewer().getTree().getItem(1).getData()));
		});
		Workbench.waitFor("the element in the Properties view",
				() -> texts(properties.getCurrentPage().getControl()).containsAll(List.of("Motor", "vehicle.Motor")));
		if (!propertiesOpen) {
			Workbench.ui(() -> Workbench.page().hideView(properties));
		}

		Workbench.ui(() -> Workbench.page().activate(view));
		Workbench.execute(CLEAR, null);
		waitForLabels();
		// Clearing also empties the history file.
		assertEquals("", Files.readString(history));
	}

	@Test
	void deletedElementLeavesTheList() throws Exception {
		Workbench.writeModel(withTestCases(2));
		waitForLabels("Gen2 - test.Gen2", "Gen1 - test.Gen1");
		Workbench.writeModel(withTestCases(1));
		// Gen2 (3002) is gone from the new model, so it leaves both the view and the history.
		waitForLabels("Gen1 - test.Gen1");
		assertEquals("3001|", Files.readString(history));
	}

	@Test
	void keepsTheFiftyNewestAndMovesAChangedOneToTheTop() throws Exception {
		Workbench.writeModel(withTestCases(51));
		// With 51 new cases, Gen51 down to Gen2 are kept and Gen1 is dropped.
		Workbench.waitFor("50 newest", () -> labels().size() == 50 && labels().get(0).equals("Gen51 - test.Gen51")
				&& labels().get(49).equals("Gen2 - test.Gen2"));
		// Renaming Gen30 counts as a change: it moves to the top while Gen2 stays last.
		Workbench.writeModel(withTestCases(51).replace("name=\"Gen30\"", "name=\"Moved\""));
		Workbench.waitFor("moved to the top", () -> labels().size() == 50
				&& labels().get(0).equals("Moved - test.Moved") && labels().get(49).equals("Gen2 - test.Gen2"));
	}

	@Test
	void closingTheProjectEmptiesTheViewAndOpeningBringsTheHistoryBack() throws Exception {
		Workbench.writeModel(withTestCases(2));
		waitForLabels("Gen2 - test.Gen2", "Gen1 - test.Gen1");
		// Counted before closing, so the wait after reopening can check that the problems come
		// back in full.
		int problems = Workbench.ui(() -> ViewsPlugin.getProblemManager().getProblems().size());
		project.close(null);
		waitForLabels();
		// Closing writes the history newest first.
		assertEquals("3002|3001|", Files.readString(history));

		// read back in order, a repeated id once, an id the server does not know left out
		Files.writeString(history, "3001|1002|3001|9999|");
		project.open(null);
		// From "3001|1002|3001|9999|" the view shows Gen1 (3001) and Engine (1002).
		waitForLabels("Gen1 - test.Gen1", "Engine - vehicle.Engine");
		Workbench.waitFor("problems reloaded",
				() -> ViewsPlugin.getProblemManager().getProblems().size() == problems);
	}

	/** @return the model file with the test cases Gen1 .. GenN (ids 3001 ..) added */
	private static String withTestCases(int count) {
		// For example withTestCases(2) inserts Gen1 (3001) and Gen2 (3002) after the anchor.
		StringBuilder cases = new StringBuilder(TEST_CASE);
		for (int i = 1; i <= count; i++) {
			cases.append("<element id=\"").append(3000 + i).append("\" name=\"Gen").append(i)
					.append("\" kind=\"TEST_CASE\"/>");
		}
		return Workbench.originalModel().replace(TEST_CASE, cases);
	}

	private TreeViewer viewer() {
		return (TreeViewer) view.getSite().getSelectionProvider();
	}

	private List<String> labels() {
		// Only top-level items; their text is the label compared by the tests.
		return Arrays.stream(viewer().getTree().getItems()).map(TreeItem::getText).toList();
	}

	private void waitForLabels(String... expected) {
		// With no arguments this waits until the view is empty.
		Workbench.waitFor(Arrays.toString(expected), () -> labels().equals(List.of(expected)));
	}

	private static List<String> texts(Control control) {
		// Collects the contents of every Text below the control, in child order.
		List<String> texts = new ArrayList<String>();
		if (control instanceof Text) {
			texts.add(((Text) control).getText());
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts.addAll(texts(child));
			}
		}
		return texts;
	}
}
