/*
 * Tests the Favorites view end to end by writing a favorites tree as XML into the views plugin's
 * preference, rebuilding the model from it, and then driving the view through its commands,
 * simulated drag and drop, project close and open, and changes to the server model. Results are
 * compared as text from tree(), which flattens the expanded tree into one line per node. That text
 * indents one space per level and adds "|" and the second column for entries. After each test the
 * preference goes back to its default and the server model is restored, so no test sees another's
 * favorites.
 */
package de.vw.exam.client.application.views.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.vw.exam.client.application.views.favorites.FavoritesModelManager;
import de.vw.exam.client.application.views.favorites.FavoritesView;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;
import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.application.views.preferences.PreferenceConstants;
import de.vw.exam.client.application.views.propertytester.IsFavoriteCopyablePropertyTester;
import de.vw.exam.client.application.views.propertytester.IsFavoriteCreatablePropertyTester;
import de.vw.exam.client.application.views.propertytester.IsFavoriteDeletablePropertyTester;
import de.vw.exam.client.application.views.propertytester.IsFavoriteFolderCreatablePropertyTester;
import de.vw.exam.client.application.views.propertytester.IsFavoriteRenamablePropertyTester;
import de.vw.exam.client.common.editor.input.ExamObjectEditorInput;
import de.vw.exam.client.common.ui.browser.ModelBrowserView;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Favorites view: the tree stored in the preference, its commands, drag and drop, and how it
 * follows the project and the server.
 */
class FavoritesViewTest {

	static final String VIEW = "view.application.favorites.nonRestricted";
	/**
	 * Command ids are this prefix, the command name and ".nonRestricted", as run() builds them.
	 */
	private static final String CMD = "command.application.views.";

	/**
	 * Shown before each test; tests that reopen the view replace it, so reset() hides whichever
	 * instance is current.
	 */
	private FavoritesView view;

	@BeforeEach
	void show() throws Exception {
		// Called again in followsTheProjectAndTheServer, where its return value is the project
		// that gets closed and reopened.
		Workbench.connected();
		view = Workbench.showView(VIEW);
	}

	@AfterEach
	void reset() throws Exception {
		Workbench.ui(() -> {
			// Editors go first because showsStoredFavoritesAndOpensTheirElements leaves an element
			// editor open.
			Workbench.page().closeAllEditors(false);
			Workbench.page().hideView(view);
		});
		// Resets the preference to its default and rebuilds the model, so the next test starts
		// from the default favorites.
		store(null);
		Workbench.restoreModel();
	}

	@Test
	void showsStoredFavoritesAndOpensTheirElements() {
		Workbench.ui(() -> Workbench.page().hideView(view));
		store(folder("Rig", entry("Bench", 1015), entry("Gone", 9999)) + entry("Signals", 1011));
		// The model is emptied after store() has rebuilt it, so the tree asserted next can only
		// come from the view reading the preference when it opens.
		Workbench.ui(() -> FavoritesRoot.getInstance().clear());
		view = Workbench.showView(VIEW);
		// "Gone" (id 9999) gets an empty full name, while "Bench" and "Signals" resolve to their
		// elements.
		assertEquals("Rig\n Bench|vehicle.Bench\n Gone|\nSignals|vehicle.Signals\n", tree(view.getTreeViewer()));
		Workbench.ui(() -> {
			assertEquals(ColorHelper.get("COLOR_GREY"), item(view.getTreeViewer(), "Gone").getBackground(0));
			assertFalse(ColorHelper.get("COLOR_GREY").equals(item(view.getTreeViewer(), "Bench").getBackground(0)));
			// Fires DefaultSelection on the tree, which the viewer treats as an open; the editor
			// shown must be the one for element 1015.
			doubleClick(view.getTreeViewer(), "Bench");
			IEditorPart editor = Workbench.page().getActiveEditor();
			assertEquals("editor.sysconfig.editSystemConfiguration", editor.getSite().getId());
			assertEquals("1015", ((ExamObjectEditorInput) editor.getEditorInput()).getElement().getId());
		});
	}

	@Test
	void commandsChangeTheTreeAndKeepIt() throws Exception {
		TreeViewer viewer = view.getTreeViewer();
		// No selection, answered "Rig"; every later call selects "Rig" or another node first.
		run("createTopLevelFolder", viewer, null, "Rig");
		run("createFavorite", viewer, "Rig", "Bench");
		// Although "Rig" is selected, the top-level command puts "Signals" at the root; it is
		// deleted again at the end of this sequence.
		run("createTopLevelFavorite", viewer, "Rig", "Signals");
		run("createFolder", viewer, "Rig", "Sub");
		run("createTopLevelFolder", viewer, "Rig", "Top");
		run("renameFavoriteFolder", viewer, "Sub", "Tools");
		run("duplicateFavoriteFolder", viewer, "Rig", null);
		run("deleteFavorite", viewer, "Signals", null);
		// Within "Rig" the folder "Tools" is listed before the entry "Bench", although "Bench" was
		// created first; the duplicate is named "Rig_1" and carries the same children.
		String expected = "Rig\n Tools\n Bench|vehicle.Bench\nRig_1\n Tools\n Bench|vehicle.Bench\nTop\n";
		assertEquals(expected, tree(viewer));
		// a name taken among the siblings is refused; the dialog stays open until cancelled
		List<String> refusal = new ArrayList<>();
		// The handler runs inside the command's dialog: it records whether OK is enabled for the
		// taken name and then cancels, so the list must hold exactly one "false".
		Workbench.answerNextShell(shell -> {
			find(shell, Text.class).get(0).setText("Rig_1");
			refusal.add(String.valueOf(button(shell, "OK").isEnabled()));
			button(shell, "Cancel").notifyListeners(SWT.Selection, new Event());
		});
		Workbench.execute(CMD + "createTopLevelFolder.nonRestricted", null);
		assertEquals(Arrays.asList("false"), refusal);
		// rename is for a single folder only
		try {
			run("renameFavoriteFolder", viewer, "Bench", null);
			fail("renamed an entry");
		} catch (AssertionError disabled) {
			// Workbench.execute is expected to report a disabled command as an AssertionError
			// whose cause is NotEnabledException.
			assertTrue(disabled.getCause() instanceof NotEnabledException, disabled.toString());
		}
		// kept: the tree read back from the preference is the same
		Workbench.ui(() -> FavoritesRoot.getInstance().clear());
		run("refreshFavorites", viewer, null, null);
		assertEquals(expected, tree(viewer));
	}

	@Test
	void dragAndDropMovesFavoritesAndAddsBrowserElements() throws Exception {
		// The view was shown before this store, so it is refreshed before use.
		store(folder("Rig", entry("Bench", 1015)) + folder("Sub"));
		TreeViewer viewer = view.getTreeViewer();
		refresh(viewer);
		Control tree = viewer.getControl();
		select(viewer, "Bench");
		// Dragging an entry within the tree reports a move.
		assertEquals(DND.DROP_MOVE, drag(tree, tree, item(viewer, "Sub")));
		select(viewer, "Sub");
		drag(tree, tree, item(viewer, "Rig"));
		// Moving "Sub" into "Rig" takes "Bench" along, since it was moved into "Sub" first.
		assertEquals("Rig\n Sub\n  Bench|vehicle.Bench\n", tree(viewer));
		// from the model browser: copied; arguments and artificial operations are refused
		ModelBrowserView browser = Workbench.showView("view.modeler.modelbrowser.nonRestricted");
		try {
			Control from = ((TreeViewer) browser.getSite().getSelectionProvider()).getControl();
			for (String id : new String[] {"1012", "1004", "1007"}) {
				BrowserElementTO element = ExamServerRepo.INSTANCE.srv().modeler().findById(id);
				Workbench.ui(() -> browser.selectElement(element));
				int detail = drag(from, tree, item(viewer, "Rig"));
				// Only 1012 is accepted, as a copy; the other two report DROP_NONE and add nothing
				// to the tree.
				assertEquals(id.equals("1012") ? DND.DROP_COPY : DND.DROP_NONE, detail, id);
			}
			// onto empty space: a top-level favorite
			BrowserElementTO signals = ExamServerRepo.INSTANCE.srv().modeler().findById("1011");
			Workbench.ui(() -> browser.selectElement(signals));
			// A null item stands for empty space below the nodes; this drop from the browser
			// reports a move, unlike the copy onto a folder.
			assertEquals(DND.DROP_MOVE, drag(from, tree, null));
		} finally {
			Workbench.ui(() -> Workbench.page().hideView(browser));
		}
		String expected = "Rig\n Sub\n  Bench|vehicle.Bench\n IgnitionOn|vehicle.IgnitionOn\nSignals|vehicle.Signals\n";
		assertEquals(expected, tree(viewer));
		// The same text after rebuilding from the preference shows that the drops were stored.
		assertEquals(expected, reread(viewer));
	}

	@Test
	void followsTheProjectAndTheServer() throws Exception {
		store(folder("Rig", entry("Bench", 1015), entry("IgnitionOn", 1012)) + entry("Signals", 1011));
		// a view closed before must not hear of the project any more
		Workbench.ui(() -> Workbench.page().hideView(view));
		view = Workbench.showView(VIEW);
		TreeViewer viewer = view.getTreeViewer();
		// Collects from the log listener, which may be called from another thread, so the list is
		// copy-on-write.
		List<String> failures = new CopyOnWriteArrayList<>();
		ILogListener log = (status, plugin) -> {
			Throwable e = status.getException();
			// Only exceptions whose stack passes through a ".favorites." package count as
			// failures.
			if (e != null && Arrays.toString(e.getStackTrace()).contains(".favorites.")) {
				failures.add(e.toString());
			}
		};
		Platform.addLogListener(log);
		IProject project = Workbench.connected();
		try {
			project.close(null);
			// One flag per entry in tree order (Bench, IgnitionOn, Signals); all three turn grey
			// while the project is closed.
			Workbench.waitFor("dead links", () -> greyed(viewer).equals(Arrays.asList(true, true, true)));
		} finally {
			project.open(null);
			// Reopening is in finally, so the project is open again for later tests even if the
			// first wait fails.
			Workbench.waitFor("rebuilt", () -> greyed(viewer).equals(Arrays.asList(false, false, false)));
			Platform.removeLogListener(log);
		}
		assertEquals(List.of(), failures);
		// the server deletes IgnitionOn (and the problem that names it)
		Workbench.writeModel(Workbench.originalModel().replaceAll("(?s)<element id=\"1012\"[^>]*/>", "")
				.replaceAll("(?s)<problem id=\"P4\".*?</problem>", ""));
		Workbench.waitFor("deleted", () -> !tree(viewer).contains("IgnitionOn"));
		// Rereading the preference shows that the deleted element's entry was removed from storage
		// as well, not only from the tree.
		assertEquals("Rig\n Bench|vehicle.Bench\nSignals|vehicle.Signals\n", reread(viewer));
	}

	@Test
	void propertyTestersDecideByTheSelection() {
		store(folder("Rig", entry("Bench", 1015)) + folder("Sub") + entry("Signals", 1011));
		// Root order follows the stored XML: Rig, Sub, then the top-level entry Signals.
		List<NamedFavorites> root = FavoritesRoot.getInstance().getRootElements();
		Object rig = root.get(0);
		Object sub = root.get(1);
		Object top = root.get(2);
		Object inRig = FavoritesRoot.getInstance().getFolderByName("Rig").getFavoritesEntries().get(0);
		// The selections are empty, one folder, one top-level entry, one entry inside a folder,
		// and two folders.
		List<List<Object>> selections = Arrays.asList(List.of(), List.of(rig), List.of(top), List.of(inRig),
				List.of(rig, sub));
		// per tester: the answer for each selection above
		assertEquals("TTFFF", test(new IsFavoriteCreatablePropertyTester(), "isFavoriteCreatable", selections));
		assertEquals("TTFFF",
				test(new IsFavoriteFolderCreatablePropertyTester(), "isFavoriteFolderCreatable", selections));
		assertEquals("FTFFF", test(new IsFavoriteRenamablePropertyTester(), "isFavoriteRenamable", selections));
		assertEquals("FTFFF", test(new IsFavoriteCopyablePropertyTester(), "isFavoriteCopyable", selections));
		// Deleting needs only a non-empty selection, of folders, entries or several nodes.
		assertEquals("FTTTT", test(new IsFavoriteDeletablePropertyTester(), "isFavoriteDeletable", selections));
	}

	@Test
	void foldersAreNotDroppedIntoThemselvesOrOntoTheirNames() throws Exception {
		// "Rig" holds a nested "Sub" (with "Bench"), and a second "Sub" sits at the top level.
		store(folder("Rig", folder("Sub", entry("Bench", 1015))) + folder("Sub"));
		TreeViewer viewer = view.getTreeViewer();
		refresh(viewer);
		Control tree = viewer.getControl();
		String before = tree(viewer);
		select(viewer, "Rig");
		// Drops "Rig" onto an entry inside itself.
		drag(tree, tree, item(viewer, "Bench"));
		// Selected through the model, because item() searches depth first and would return the
		// nested "Sub".
		Workbench.ui(() -> viewer.setSelection(new StructuredSelection(
				FavoritesRoot.getInstance().getFolderByName("Sub"))));
		// Drops a "Sub" onto "Rig", which already holds a folder of that name.
		drag(tree, tree, item(viewer, "Rig"));
		assertEquals(before, tree(viewer));
	}

	@Test
	void unreadableFavoritesGiveAnEmptyTree() {
		// A valid tree is stored first, so the empty root below can only come from the rebuild
		// with the broken value.
		store(folder("Rig"));
		Workbench.ui(() -> {
			ViewsPlugin.getDefault().getPreferenceStore().setValue(PreferenceConstants.EXAM_FAVORITES, "<broken");
			FavoritesModelManager.rebuildFavorites();
			assertTrue(FavoritesRoot.getInstance().getRootElements().isEmpty());
		});
	}

	// ------------------------------------------------------------------------------------------ //

	static String entry(String name, int id) {
		// The id is appended to a fixed prefix, so a four-digit id such as 1015 fills the last
		// group to 12 characters ("000000001015").
		return "<childEntries><name>" + name + "</name><uuid>a1b2c3d4-0000-4000-8000-00000000" + id
				+ "</uuid></childEntries>";
	}

	static String folder(String name, String... children) {
		// Children are concatenated, so folders and entries nest as the calls do.
		return "<childFolders><name>" + name + "</name>" + String.join("", children) + "</childFolders>";
	}

	/**
	 * Stores the favorites (null: the default) in the preference and rebuilds the tree from it.
	 */
	static void store(String children) {
		Workbench.ui(() -> {
			if (children == null) {
				ViewsPlugin.getDefault().getPreferenceStore().setToDefault(PreferenceConstants.EXAM_FAVORITES);
			} else {
				// Every tree is wrapped in a root folder named "root"; only its children appear in
				// the view.
				ViewsPlugin.getDefault().getPreferenceStore().setValue(PreferenceConstants.EXAM_FAVORITES,
						"<serializableFolder><name>root</name>" + children + "</serializableFolder>");
			}
			// Only the model is rebuilt; a view already showing must be refreshed, as the drag
			// tests do.
			FavoritesModelManager.rebuildFavorites();
		});
	}

	/**
	 * @return the expanded tree, one line per node: indent, name, "|" and full name for entries
	 */
	static String tree(TreeViewer viewer) {
		return Workbench.ui(() -> {
			// Expanding first makes sure the items of collapsed folders exist before they are
			// read.
			viewer.expandAll();
			StringBuilder text = new StringBuilder();
			append(viewer.getTree().getItems(), "", text);
			return text.toString();
		});
	}

	private static void append(TreeItem[] items, String indent, StringBuilder text) {
		for (TreeItem item : items) {
			boolean entry = item.getData() instanceof FavoritesEntry;
			// For example an entry in "Rig" gives " Bench|vehicle.Bench", while a folder gives
			// just its name.
			text.append(indent).append(item.getText(0)).append(entry ? "|" + item.getText(1) : "").append('\n');
			append(item.getItems(), indent + " ", text);
		}
	}

	static TreeItem item(TreeViewer viewer, String text) {
		return Workbench.ui(() -> {
			// Expands first so nodes inside collapsed folders can be found.
			viewer.expandAll();
			return find(viewer.getTree().getItems(), text);
		});
	}

	private static TreeItem find(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			// Depth first: a node's children are searched before its next sibling, and null is
			// returned when no node has that text.
			TreeItem found = text.equals(item.getText(0)) ? item : find(item.getItems(), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void select(TreeViewer viewer, String text) {
		// Selects the model object behind the item, as the viewer's own selection would hold it.
		Workbench.ui(() -> viewer.setSelection(new StructuredSelection(item(viewer, text).getData())));
	}

	static void doubleClick(TreeViewer viewer, String text) {
		select(viewer, text);
		Workbench.ui(() -> viewer.getTree().notifyListeners(SWT.DefaultSelection, new Event()));
	}

	static void refresh(TreeViewer viewer) {
		Workbench.ui(() -> viewer.refresh());
	}

	/**
	 * Drops what the source control drags onto the item as SWT does: drag start, enter, over, data,
	 * drop, end.
	 *
	 * @return the operation the target chose
	 */
	static int drag(Control from, Control to, TreeItem onto) {
		return Workbench.ui(() -> {
			// SWT keeps a control's DragSource and DropTarget under these data keys.
			DragSource source = (DragSource) from.getData(DND.DRAG_SOURCE_KEY);
			DropTarget target = (DropTarget) to.getData(DND.DROP_TARGET_KEY);
			Event start = dnd(null, DND.DROP_NONE);
			source.notifyListeners(DND.DragStart, start);
			// The source's style bits are the operations it offers.
			int offered = source.getStyle();
			Event over = dnd(onto, DND.DROP_DEFAULT);
			target.notifyListeners(DND.DragEnter, over);
			// Each listener may change detail, so it is normalized after every event, as SWT does.
			over.detail = offered(over.detail, offered);
			target.notifyListeners(DND.DragOver, over);
			over.detail = offered(over.detail, offered);
			// When the target refuses, neither DragSetData nor Drop is sent, and DragEnd receives
			// DROP_NONE.
			if (over.detail != DND.DROP_NONE) {
				source.notifyListeners(DND.DragSetData, dnd(null, over.detail));
				Event drop = dnd(onto, over.detail);
				// The dropped data is the selection the source placed in LocalSelectionTransfer
				// during DragStart or DragSetData.
				drop.data = LocalSelectionTransfer.getTransfer().getSelection();
				target.notifyListeners(DND.Drop, drop);
			}
			source.notifyListeners(DND.DragEnd, dnd(null, over.detail));
			return over.detail;
		});
	}

	/**
	 * As SWT after each drag event: the default gesture moves where the source offers a move, and
	 * an operation the source does not offer is none.
	 */
	private static int offered(int detail, int offered) {
		if (detail == DND.DROP_DEFAULT) {
			// For example DROP_DEFAULT with a source offering MOVE and COPY becomes DROP_MOVE,
			// while COPY from a source offering only MOVE becomes DROP_NONE.
			detail = (offered & DND.DROP_MOVE) != 0 ? DND.DROP_MOVE : DND.DROP_NONE;
		}
		return (detail & offered) != 0 ? detail : DND.DROP_NONE;
	}

	private static Event dnd(Widget item, int detail) throws Exception {
		// DNDEvent and its fields are not public in SWT, so the event is built through reflection.
		Class<?> type = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		Field dataType = type.getDeclaredField("dataType");
		Field operations = type.getDeclaredField("operations");
		dataType.setAccessible(true);
		operations.setAccessible(true);
		dataType.set(event, LocalSelectionTransfer.getTransfer().getSupportedTypes()[0]);
		// Every event offers move and copy, and doit is true, so handlers proceed unless they
		// veto.
		operations.setInt(event, DND.DROP_MOVE | DND.DROP_COPY);
		event.item = item;
		event.detail = detail;
		event.doit = true;
		return event;
	}

	/**
	 * Runs the command with the node of that text selected (null: none), answering its dialog with
	 * the text (a name, or the element to choose).
	 */
	private void run(String command, TreeViewer viewer, String node, String answer) {
		// The selection is built first so the command receives it explicitly, and the viewer is
		// given the same one after its view is activated.
		ISelection selection = node == null ? StructuredSelection.EMPTY
				: Workbench.ui(() -> new StructuredSelection(item(viewer, node).getData()));
		Workbench.ui(() -> {
			Workbench.page().activate(view);
			viewer.setSelection(selection);
		});
		if (answer != null) {
			// Registered before execute, because the dialog opens while the command runs.
			Workbench.answerNextShell(shell -> answer(shell, answer));
		}
		Workbench.execute(CMD + command + ".nonRestricted", selection);
	}

	private static void answer(Shell shell, String text) {
		find(shell, Text.class).get(0).setText(text);
		List<Table> lists = find(shell, Table.class);
		long end = System.currentTimeMillis() + 10000;
		// When the dialog has a list, waits up to 10 seconds, dispatching events, until the typed
		// text leaves exactly one item; then OK is pressed.
		while (!lists.isEmpty() && lists.get(0).getItemCount() != 1 && System.currentTimeMillis() < end) {
			if (!Display.getCurrent().readAndDispatch()) {
				Workbench.sleep(20);
			}
		}
		button(shell, "OK").notifyListeners(SWT.Selection, new Event());
	}

	static Button button(Shell shell, String text) {
		// First button whose text matches exactly; get() throws when there is none.
		return find(shell, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	static <T> List<T> find(Composite parent, Class<T> type) {
		// Walks all descendants depth first, including those inside nested composites.
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/**
	 * @return whether each entry of the tree is greyed, in tree order
	 */
	private static List<Boolean> greyed(TreeViewer viewer) {
		List<Boolean> greyed = new ArrayList<>();
		viewer.expandAll();
		// Only entries add a flag, so the list has one value per entry, with folders skipped.
		collectGreyed(viewer.getTree().getItems(), greyed);
		return greyed;
	}

	private static void collectGreyed(TreeItem[] items, List<Boolean> greyed) {
		for (TreeItem item : items) {
			if (item.getData() instanceof FavoritesEntry) {
				greyed.add(ColorHelper.get("COLOR_GREY").equals(item.getBackground(0)));
			}
			collectGreyed(item.getItems(), greyed);
		}
	}

	/**
	 * @return the tree as read back from the preference
	 */
	private static String reread(TreeViewer viewer) {
		Workbench.ui(() -> {
			// Rebuilding from the preference and refreshing makes the text reflect what was
			// stored, not the tree in memory.
			FavoritesModelManager.rebuildFavorites();
			viewer.refresh();
		});
		return tree(viewer);
	}

	private static String test(PropertyTester tester, String property, List<List<Object>> selections) {
		StringBuilder answers = new StringBuilder();
		for (List<Object> selection : selections) {
			// Each selection list is passed as the receiver, with no arguments and a null expected
			// value.
			answers.append(tester.test(selection, property, new Object[0], null) ? 'T' : 'F');
		}
		return answers.toString();
	}
}
