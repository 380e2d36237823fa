/*
 * Exercises the Toolbox view with a few stored favorites and server elements. The first test
 * follows one scenario: a page per active editor, greying of entries the editor cannot use, folder
 * expansion shared between pages, Refresh, the Favorites view and drag, and cleanup when an editor
 * closes. The second checks each editor's accepted element kinds through the label provider alone.
 */
package de.vw.exam.client.application.views.tests;

import static de.vw.exam.client.application.views.tests.FavoritesViewTest.entry;
import static de.vw.exam.client.application.views.tests.FavoritesViewTest.folder;
import static de.vw.exam.client.application.views.tests.FavoritesViewTest.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.application.views.favorites.FavoritesView;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;
import de.vw.exam.client.application.views.favorites.toolbox.TBTabFirstColumnLabelProvider;
import de.vw.exam.client.application.views.favorites.toolbox.ToolbxRefreshHelper;
import de.vw.exam.client.application.views.toolbox.ToolboxPage;
import de.vw.exam.client.application.views.toolbox.ToolboxView;
import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;

/**
 * The Toolbox view shows the page of the active editor with the Favorites tab.
 */
class ToolboxViewTest {

	private static final String PLACEHOLDER = "Double click here to edit your Favorites...";

	@Test
	void showsTheFavoritesTabOfTheActiveEditor() throws Exception {
		Workbench.connected();
		// The numbers are element ids; 1015 is also the element the configuration editor opens.
		FavoritesViewTest.store(folder("Rig", entry("Engine", 1002), entry("Gone", 9999), entry("Signals", 1011))
				+ entry("Bench", 1015));
		ToolboxView toolbox = Workbench.showView("view.application.toolbox.nonRestricted");
		try {
			assertEquals("A toolbox is not available.", message(toolbox));
			IEditorPart configEditor = open("1015", "editor.sysconfig.editSystemConfiguration");
			TreeViewer config = viewer(toolbox);
			// The placeholder row, then Rig with its entries indented one space, then Bench; each
			// entry reads name|type, and Gone has nothing after the bar.
			assertEquals(PLACEHOLDER
					+ "\nRig\n Engine|vehicle.Engine\n Gone|\n Signals|vehicle.Signals\nBench|vehicle.Bench\n",
					tree(config));
			// Only Engine is usable here, matching the '+' at element 1002 in the configuration
			// row of the second test; greyed also expands every folder, the state the next page
			// inherits.
			assertEquals("-+++", greyed(config));
			// another editor: its own page, the folders expanded as they were
			Object rig = FavoritesRoot.getInstance().getFolderByName("Rig");
			IEditorPart sequenceEditor = open("1009", "editor.sd.editSequenceDiagram");
			TreeViewer sequence = viewer(toolbox);
			// Each editor gets its own page and tree viewer.
			assertNotSame(config, sequence);
			assertTrue(Workbench.ui(() -> sequence.getExpandedState(rig)));
			// Here Engine and Signals are usable, Gone and Bench greyed.
			assertEquals("-+-+", greyed(sequence));
			Workbench.ui(() -> Workbench.page().activate(configEditor));
			// Re-activation returns the existing page, not a new one.
			assertSame(config, viewer(toolbox));
			assertTrue(Workbench.ui(() -> config.getExpandedState(rig)));
			// the sequence editor activated beside the visible configuration editor: the page left
			// gives its folders, now collapsed, to the sequence page too
			Workbench.ui(() -> {
				config.collapseAll();
				sequence.collapseAll();
				// Called directly within the same UI run as the collapses, so no other page switch
				// intervenes.
				toolbox.partActivated(sequenceEditor);
			});
			assertFalse(Workbench.ui(() -> sequence.getExpandedState(rig)));
			// Back to the configuration page, which Refresh, the drag and the close act on.
			Workbench.ui(() -> toolbox.partActivated(configEditor));
			// Refresh shows the favorites added meanwhile
			BrowserElementTO rpm = ExamServerRepo.INSTANCE.srv().modeler().findById("1013");
			// Added straight to the shared model, so the toolbox shows it only after Refresh.
			Workbench.ui(() -> FavoritesRoot.getInstance().addFavoritesEntry(rpm));
			Workbench.ui(() -> refreshAction(toolbox).run());
			assertTrue(tree(config).contains("\nRPM|vehicle.RPM\n"), tree(config));
			// the placeholder opens the Favorites view, and favorites drag out of the tab into it
			FavoritesViewTest.doubleClick(config, PLACEHOLDER);
			FavoritesView favorites = (FavoritesView) Workbench.ui(
					() -> Workbench.page().findView(FavoritesViewTest.VIEW));
			assertNotNull(favorites);
			FavoritesViewTest.select(config, "Bench");
			// Bench goes from the toolbox tab onto the Favorites tree's Rig item; the operation
			// must be a copy, and Bench then lists first under Rig.
			assertEquals(DND.DROP_COPY, FavoritesViewTest.drag(config.getControl(),
					favorites.getTreeViewer().getControl(), FavoritesViewTest.item(favorites.getTreeViewer(), "Rig")));
			assertTrue(tree(favorites.getTreeViewer()).startsWith("Rig\n Bench|vehicle.Bench\n"));
			// the current page's editor closed while a view is active, then another editor
			// activated: no refresh stays pending for the closed editor
			Workbench.ui(() -> Workbench.page().closeEditor(configEditor, false));
			Workbench.ui(() -> Workbench.page().activate(sequenceEditor));
			// The close happens while the Favorites view is active; once another editor is
			// activated the refresh helper's map must no longer hold the closed one.
			assertFalse(ToolbxRefreshHelper.getEditorMap().containsKey(configEditor));
			Workbench.ui(() -> Workbench.page().hideView(favorites));
			// no editor, no toolbox
			Workbench.ui(() -> Workbench.page().closeAllEditors(false));
			assertEquals("A toolbox is not available.", message(toolbox));
		} finally {
			// Runs after a failed assertion too, so no editor or toolbox stays open for the next
			// test.
			Workbench.ui(() -> {
				Workbench.page().closeAllEditors(false);
				Workbench.page().hideView(toolbox);
			});
			FavoritesViewTest.store(null);
		}
	}

	@Test
	void editorsUseTheirKindsOfElements() throws Exception {
		Workbench.connected();
		// ATTRIBUTE, TEST_CASE, MAPPING_CLASS, EVENT, SHORT_NAME, IMPLEMENTATION_CLASS, PARAMETER,
		// PARAMETER_CLASS, OPERATION_IMPLEMENTATION
		List<BrowserElementTO> elements = ExamServerRepo.INSTANCE.srv().modeler()
				.findById(List.of("1006", "1025", "1011", "1012", "1013", "1002", "1023", "1021", "1005"));
		// One character per element in list order, '+' usable and '-' greyed, the reverse of
		// greyed's signs; the operation flag only swaps the first two elements.
		assertEquals("+-++++-++", usable(elements, "editor.sd.editSequenceDiagram", true));
		assertEquals("-+++++-++", usable(elements, "editor.sd.editSequenceDiagram", false));
		assertEquals("--+-+----", usable(elements, "editor.vmapping.editVariableMapping", false));
		assertEquals("---++----", usable(elements, "editor.emapping.editEventMapping", false));
		assertEquals("-----+---", usable(elements, "editor.sysconfig.editSystemConfiguration", false));
		assertEquals("------+--", usable(elements, "editor.param.parametertableditor.editParameterTable", false));
		assertEquals("---------", usable(elements, "editor.rd.editRelationDiagram", false));
	}

	/**
	 * A fresh label provider for the editor id and flag means no editor or tree is needed; grey
	 * means the foreground equals COLOR_GREY.
	 */
	private static String usable(List<BrowserElementTO> elements, String editorId, boolean operation) {
		return Workbench.ui(() -> {
			TBTabFirstColumnLabelProvider labels = new TBTabFirstColumnLabelProvider(editorId, operation);
			StringBuilder usable = new StringBuilder();
			for (BrowserElementTO element : elements) {
				usable.append(ColorHelper.get("COLOR_GREY").equals(labels.getForeground(element)) ? '-' : '+');
			}
			return usable.toString();
		});
	}

	/**
	 * Looks the element up on the test thread, then opens it in the given editor on the UI thread.
	 */
	private static IEditorPart open(String id, String editorId) throws Exception {
		BrowserElementTO element = ExamServerRepo.INSTANCE.srv().modeler().findById(id);
		return Workbench.ui(() -> AbstractOpenIn.openEditor(new ExamElementEditorInput(element), editorId));
	}

	private static TreeViewer viewer(ToolboxView toolbox) {
		return Workbench.ui(() -> (TreeViewer) ((ToolboxPage) toolbox.getCurrentPage()).getSite()
				.getSelectionProvider());
	}

	/**
	 * Reads the first Label under the current page's control, which is where the no-toolbox
	 * message sits.
	 */
	private static String message(ToolboxView toolbox) {
		return Workbench.ui(() -> FavoritesViewTest.find((Composite) toolbox.getCurrentPage().getControl(),
				Label.class).get(0).getText());
	}

	private static org.eclipse.jface.action.IAction refreshAction(ToolboxView toolbox) {
		// Searched by action text; a missing Refresh fails the test.
		for (IContributionItem item : toolbox.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem
					&& "Refresh".equals(((ActionContributionItem) item).getAction().getText())) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		throw new AssertionError("no Refresh action");
	}

	/**
	 * @return per entry, in tree order, "+" when greyed (not usable in the editor), "-" otherwise
	 */
	private static String greyed(TreeViewer viewer) {
		return Workbench.ui(() -> {
			// Children of collapsed items may not exist as tree items yet, so everything is
			// expanded before collecting; the viewer stays expanded.
			viewer.expandAll();
			List<TreeItem> items = new ArrayList<>();
			collect(viewer.getTree().getItems(), items);
			StringBuilder greyed = new StringBuilder();
			for (TreeItem item : items) {
				greyed.append(ColorHelper.get("COLOR_GREY").equals(item.getForeground(0)) ? '+' : '-');
			}
			return greyed.toString();
		});
	}

	/**
	 * Depth-first in display order, keeping only entry items but still descending into folders.
	 */
	private static void collect(TreeItem[] items, List<TreeItem> entries) {
		for (TreeItem item : items) {
			if (item.getData() instanceof FavoritesEntry) {
				entries.add(item);
			}
			collect(item.getItems(), entries);
		}
	}
}
