/*
 * Drives the Problems view through its widgets, menus and dialogs, and also provides the helpers
 * the other view tests import. show waits until the manager and the view both hold all eight
 * problems, and rows, groups and shown read the expanded tree back as text. Actions are found in
 * the view's menu or toolbar by id, label or tooltip and run on the UI thread. Dialogs are
 * answered through Workbench.answerNextShell before the action that opens them. resetView runs
 * after each test because the view keeps its filters and grouping when it is closed and opened
 * again.
 */
package de.vw.exam.client.application.views.tests;

import static de.vw.exam.client.application.views.tests.Workbench.page;
import static de.vw.exam.client.application.views.tests.Workbench.ui;
import static de.vw.exam.client.application.views.tests.Workbench.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.application.views.problems.IProblemManager;
import de.vw.exam.client.application.views.problems.Problem;
import de.vw.exam.client.application.views.problems.ProblemsModel.GroupedBy;
import de.vw.exam.client.application.views.problems.ProblemsView;
import de.vw.exam.client.application.views.problems.actions.ToggleFilterAction;
import de.vw.exam.client.application.views.problems.filter.ProblemsFilter;
import de.vw.exam.client.application.views.problems.filter.ProblemsFilterCriteriaEnum;
import de.vw.exam.client.application.views.problems.internal.ProblemManager;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Problems view as the user works it: problems loading when the project opens, the grouped list
 * with its details, refresh and sorting, the group-by menu, the filters and the preferences dialog,
 * and the view's state kept when it is closed and opened again.
 */
class ProblemsViewTest {

	static final String VIEW = "view.application.problems.nonRestricted";
	/**
	 * Id of the group-by submenu; run() looks an action up there whenever the action's id contains
	 * groupBy.
	 */
	static final String GROUP_BY = "menu.application.views.groupBy.nonRestricted";
	static final String BY_AUTHOR = "viewAction.application.views.groupByAuthor.nonRestricted";
	static final String BY_SEVERITY = "viewAction.application.views.groupBySeverity.nonRestricted";

	static IProblemManager manager() {
		return ViewsPlugin.getProblemManager();
	}

	/** Shows the view once the problems are loaded and waits until it lists them. */
	static ProblemsView show() throws Exception {
		Workbench.connected();
		// Waiting for the manager first means the view has the full list to show once it opens;
		// the second wait covers the view's own update.
		waitFor("problems", () -> manager().getProblems().size() == 8);
		ProblemsView view = Workbench.showView(VIEW);
		waitFor("the view's list", () -> shown(view).size() == 8);
		return view;
	}

	/** The rows of the view, expanded: group labels, and below each group its problems' ids. */
	static List<String> rows(ProblemsView view) {
		// expandAll makes sure the problem items under every group exist; problem rows get two
		// leading spaces so groups and shown can tell them apart.
		return ui(() -> {
			List<String> rows = new ArrayList<>();
			view.getViewer().expandAll();
			for (TreeItem group : view.getViewer().getTree().getItems()) {
				rows.add(group.getText(0));
				for (TreeItem problem : group.getItems()) {
					rows.add("  " + ((Problem) problem.getData()).getId());
				}
			}
			return rows;
		});
	}

	static List<String> groups(ProblemsView view) {
		return rows(view).stream().filter(r -> !r.startsWith(" ")).collect(Collectors.toList());
	}

	/**
	 * A TreeSet drops groups and order, so callers compare just the set of problem ids shown.
	 */
	static Set<String> shown(ProblemsView view) {
		return rows(view).stream().filter(r -> r.startsWith(" ")).map(String::trim)
				.collect(Collectors.toCollection(TreeSet::new));
	}

	static Problem problem(ProblemsView view, String id) {
		// Searches every group because the current grouping decides which group holds the problem;
		// get() throws if no group holds the id.
		return ui(() -> view.getModel().getGroups().stream().map(g -> g.getProblems().get(id))
				.filter(p -> p != null).findFirst().get());
	}

	static void select(ProblemsView view, String id) {
		Problem problem = problem(view, id);
		ui(() -> view.getViewer().setSelection(new StructuredSelection(problem), true));
	}

	static StyledText details(ProblemsView view) {
		// Takes the second child of the tree's parent as the details text, so this relies on the
		// details widget following the tree in the same composite.
		return ui(() -> (StyledText) view.getViewer().getTree().getParent().getChildren()[1]);
	}

	/** Runs a view action of the view's menu (in the group-by menu when the id says so). */
	static void run(ProblemsView view, String id) {
		// Group-by actions live in the GROUP_BY submenu and all others in the top level of the
		// view menu; the action runs on the UI thread.
		ui(() -> action(menu(view, id.contains("groupBy") ? GROUP_BY : null), id).getAction().run());
	}

	static IMenuManager menu(ProblemsView view, String subMenu) {
		IMenuManager menu = view.getViewSite().getActionBars().getMenuManager();
		return subMenu == null ? menu : (IMenuManager) menu.find(subMenu);
	}

	static ActionContributionItem action(IContributionManager manager, String idOrText) {
		// Matches id, label or tooltip, so callers can name an action by any of them; the first
		// match wins, and get() throws when nothing matches.
		return Stream.of(manager.getItems()).filter(i -> i instanceof ActionContributionItem)
				.map(i -> (ActionContributionItem) i).filter(i -> idOrText.equals(i.getId())
						|| idOrText.equals(i.getAction().getText()) || idOrText.equals(i.getAction().getToolTipText()))
				.findFirst().get();
	}

	static void setFiltering(ProblemsView view, boolean on) {
		ui(() -> {
			ToggleFilterAction toggle = (ToggleFilterAction) action(
					view.getViewSite().getActionBars().getToolBarManager(), "Toggle filters").getAction();
			// Runs the toggle only when its state differs, so asking for the current state twice
			// leaves filtering unchanged.
			if (toggle.getState() != on) {
				toggle.run();
			}
		});
	}

	/**
	 * Also descends into matching Composites and returns matches depth first; callers that pick
	 * controls by index rely on this order.
	 */
	static <T extends Control> List<T> all(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	/** Presses a button, or ticks a check box, the way a click does. */
	static void press(Composite root, String text) {
		Button button = all(root, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
		// A Selection event sent from code does not flip a check box, so its state is toggled
		// first, as a real click would do.
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks the row (or, with check, the check box) of a table. */
	static void click(Table table, int row, boolean check) {
		TableItem item = table.getItem(row);
		Event event = new Event();
		event.item = item;
		// A check click flips the item's check state and sets detail to SWT.CHECK, which is how
		// SWT reports a click on the box; a plain click selects the row before the event is sent.
		if (check) {
			item.setChecked(!item.getChecked());
			event.detail = SWT.CHECK;
		} else {
			table.setSelection(row);
		}
		table.notifyListeners(SWT.Selection, event);
	}

	static ProblemsFilter authorFilter(String name, boolean contains, String author) {
		ProblemsFilter filter = new ProblemsFilter(name);
		filter.setUseCriterion(true);
		filter.setCriterionType(ProblemsFilterCriteriaEnum.AUTHOR);
		// With contains false the filter keeps problems whose author does not contain the text,
		// which is how NoBob empties the second author's group.
		filter.setContains(contains);
		filter.setCriterion(author);
		return filter;
	}

	/** Leaves the view as a new one is: no filters, filtering off, grouped by severity; closed. */
	@AfterEach
	void resetView() {
		ui(() -> {
			ProblemsView view = (ProblemsView) page().findView(VIEW);
			if (view != null) {
				view.setFilters(new ArrayList<>());
				setFiltering(view, false);
				view.setGroupedBy(GroupedBy.GROUPED_BY_SEVERITY);
				page().hideView(view);
			}
		});
	}

	@Test
	void problemsLoadWhenTheProjectOpensOnlyWithTheRight() throws Exception {
		IProject project = Workbench.connected();
		// Taking the SEE_PROBLEMS right out of the model means reopening the project must load no
		// problems.
		Workbench.writeModel(Workbench.originalModel().replace("<right>SEE_PROBLEMS</right>", ""));
		try {
			project.close(null);
			project.open(null);
			// A fixed sleep rather than a poll, because the expected outcome is that nothing
			// arrives.
			Workbench.sleep(2000);
			assertEquals(0, manager().getProblems().size());
		} finally {
			Workbench.restoreModel();
		}
		// Reopening after the restore shows that the right alone brings the eight problems back.
		project.close(null);
		project.open(null);
		waitFor("problems loaded on open", () -> manager().getProblems().size() == 8);
	}

	@Test
	void listsProblemsBySeverityWithDetailsRefreshAndSorting() throws Exception {
		ProblemsView view = show();
		assertEquals(List.of("Error (3 items)", "Info (2 items)", "Warning (3 items)"), groups(view));
		Tree tree = view.getViewer().getTree();
		// Every header must have a tooltip; an empty one would add ? and break the comparison.
		assertEquals("Message, Owning entity, Author, Date", ui(() -> Stream.of(tree.getColumns())
				.map(c -> c.getText() + (c.getToolTipText().isEmpty() ? "?" : "")).collect(Collectors.joining(", "))));
		Problem p1 = problem(view, "P1");
		assertEquals("vehicle.Engine", ui(() -> ((CellLabelProvider) view.getViewer().getLabelProvider(1))
				.getToolTipText(p1)));

		select(view, "P1");
		StyledText details = details(view);
		assertEquals("Class Engine has no implementation of start.", ui(() -> details.getText()));
		// Offset 7 falls inside Engine in the details text, and that style range carries the
		// TextReferenceTO for element 1002 as its data.
		assertEquals("1002", ui(() -> ((TextReferenceTO) details.getStyleRangeAtOffset(7).data).getId()));

		// F5 reloads what the server has now, Clean And Reload everything
		Workbench.writeModel(Workbench.originalModel().replace("</model>", "<problem id=\"P9\" metadata=\"2.1.1\""
				+ " owner=\"1006\" author=\"dave\" created=\"2026-12-05T10:00:00Z\"><text>a</text><text>b</text>"
				+ "</problem></model>"));
		try {
			ui(() -> page().activate(view));
			Workbench.execute("org.eclipse.ui.file.refresh", null);
			waitFor("P9 after F5", () -> shown(view).contains("P9") && groups(view).contains("Error (4 items)"));
		} finally {
			Workbench.restoreModel();
		}
		// Clean And Reload runs after the model has been restored, so P9 must vanish and the error
		// group return to three items.
		run(view, "Clean And Reload");
		waitFor("P9 gone", () -> !shown(view).contains("P9") && groups(view).contains("Error (3 items)"));

		// a click on the Author header sorts by author, the next one the other way round
		TreeColumn author = ui(() -> tree.getColumn(2));
		// Each click on the header flips the direction, and the first problem of the first group
		// must then belong to the author that comes first in that direction.
		for (int click = 0; click < 2; click++) {
			int before = ui(() -> tree.getSortDirection());
			ui(() -> author.notifyListeners(SWT.Selection, new Event()));
			int now = ui(() -> tree.getSortDirection());
			assertEquals(before == SWT.UP ? SWT.DOWN : SWT.UP, now);
			assertEquals(now == SWT.UP ? "alice" : "bob", ui(() -> tree.getItem(0).getItem(0).getText(2)));
		}
	}

	@Test
	void groupingFiltersAndFilteringSurviveARestart() throws Exception {
		ProblemsView view = show();
		run(view, BY_AUTHOR);
		assertEquals(List.of("alice (3 items)", "bob (3 items)", "carol (2 items)"), groups(view));
		// also by the selection, which is the project: the author criterion still applies
		ProblemsFilter noBob = authorFilter("NoBob", false, "bob");
		noBob.setUseBasedOnSelection(true);
		IProject project = Workbench.connected();
		// The project is handed to the view as the current selection, so the selection-based
		// filter is evaluated against it.
		ui(() -> view.selectionChanged(null, new StructuredSelection(project)));
		ui(() -> view.setFilters(new ArrayList<>(List.of(noBob))));
		setFiltering(view, true);
		List<String> filtered = List.of("alice (3 items)", "bob (0 items)", "carol (2 items)");
		waitFor("filtered", () -> groups(view).equals(filtered));
		// sorted by date, newest first
		TreeColumn date = ui(() -> view.getViewer().getTree().getColumn(3));
		// Clicks the Date header until the sort is DOWN, whichever direction it started in.
		do {
			ui(() -> date.notifyListeners(SWT.Selection, new Event()));
		} while (ui(() -> date.getParent().getSortDirection()) != SWT.DOWN);

		// as at a restart: the view is saved and made again from its memento, then the project opens
		ui(() -> page().hideView(view));
		ProblemsView restarted = Workbench.showView(VIEW);
		project.close(null);
		project.open(null);
		waitFor("grouping and filters back", () -> groups(restarted).equals(filtered));
		// Within each group the rows follow the date sort, newest first, and the emptied group is
		// still listed.
		assertEquals(List.of("alice (3 items)", "  P7", "  P4", "  P1", "bob (0 items)", "carol (2 items)", "  P6",
				"  P3"), rows(restarted));
		// Exactly one group-by action, the by-author one, is checked in the restored menu.
		assertEquals(List.of(BY_AUTHOR), ui(() -> Stream.of(menu(restarted, GROUP_BY).getItems())
				.filter(i -> i instanceof ActionContributionItem
						&& ((ActionContributionItem) i).getAction().isChecked())
				.map(IContributionItem::getId).collect(Collectors.toList())));
	}

	@Test
	void configureFiltersCreatesEnablesAndRemovesFilters() throws Exception {
		ProblemsView view = show();
		// Writes a browser package filter file into the plugin's state location, defining HideTest
		// for the package filter option to use; the finally block deletes it.
		Path browserFilters = Platform.getStateLocation(Platform.getBundle("de.vw.exam.client.application.views"))
				.append("browserFilters.properties").toFile().toPath();
		Files.writeString(browserFilters, "HideTest=test\n");
		try {
			// Inside the dialog it creates Pkg, Crit, Off and Gone, each through newFilter; it
			// sets the criterion controls by index, unticks row 2 so Off is disabled, and removes
			// Gone before pressing OK.
			Workbench.answerNextShell(shell -> {
				Table table = all(shell, Table.class).get(0);
				newFilter(shell, "Pkg");
				press(shell, "Use defined package filter");
				newFilter(shell, "Crit");
				press(shell, "Define filter");
				all(shell, CCombo.class).get(1).select(2);
				all(shell, CCombo.class).get(2).select(1);
				all(shell, Text.class).get(0).setText("alice");
				newFilter(shell, "Off");
				press(shell, "Define filter");
				all(shell, CCombo.class).get(2).select(0);
				all(shell, Text.class).get(0).setText("zzz");
				click(table, 2, true);
				newFilter(shell, "Gone");
				press(shell, "Remove");
				press(shell, "OK");
			});
			run(view, "viewAction.application.views.configureFilters.nonRestricted");
			assertEquals("Pkg, Crit, Off", view.getFilters().stream().map(ProblemsFilter::getName)
					.collect(Collectors.joining(", ")));
			setFiltering(view, true);
			// package filter: not below test; criterion: author does not contain alice; Off is off
			waitFor("filtered", () -> shown(view).equals(Set.of("P2", "P3")));
		} finally {
			Files.delete(browserFilters);
		}
	}

	private static void newFilter(Composite dialog, String name) {
		// The name dialog's answer is registered before New... is pressed, because pressing it
		// opens that dialog.
		Workbench.answerNextShell(input -> {
			all(input, Text.class).get(0).setText(name);
			press(input, "OK");
		});
		press(dialog, "New...");
	}

	@Test
	void cancellingTheFilterDialogLeavesTheViewsFiltersUnchanged() throws Exception {
		ProblemsView view = show();
		// Two filters are set so that the table has a second row to click before Cancel.
		ui(() -> view.setFilters(new ArrayList<>(List.of(authorFilter("A", true, "bob"), new ProblemsFilter("B")))));
		Workbench.answerNextShell(shell -> {
			all(shell, Text.class).get(0).setText("carol");
			click(all(shell, Table.class).get(0), 1, false);
			press(shell, "Cancel");
		});
		run(view, "viewAction.application.views.configureFilters.nonRestricted");
		// Cancel discards the edit to the criterion text, so the first filter keeps its original
		// author.
		assertEquals("bob", view.getFilters().get(0).getCriterion());
	}

	@Test
	void preferencesLimitTheProblemsLoaded() throws Exception {
		ProblemsView view = show();
		try {
			Workbench.answerNextShell(shell -> {
				// A limit of three makes the manager reload with at most three problems.
				all(shell, Spinner.class).get(0).setSelection(3);
				press(shell, "OK");
			});
			run(view, "viewAction.application.views.problemsPreferences.nonRestricted");
			waitFor("3 problems", () -> manager().getProblems().size() == 3 && shown(view).size() == 3);
			Workbench.answerNextShell(shell -> {
				// Unticking the limit check box makes the view load all eight problems again.
				press(shell, "Limit number of problems loaded from the database");
				press(shell, "OK");
			});
			run(view, "viewAction.application.views.problemsPreferences.nonRestricted");
			waitFor("all problems", () -> shown(view).size() == 8);
		} finally {
			// Both preferences go back to their defaults so later tests load every problem, even
			// if this test stops partway.
			ViewsPlugin.getDefault().getPreferenceStore().setToDefault("Problems.limitProblemsNumber");
			ViewsPlugin.getDefault().getPreferenceStore().setToDefault("Problems.problemsLimit");
		}
	}
}
