/*
 * Checks how problem transfer objects appear in the Problems view's model. loadProblems fills an
 * ungrouped ProblemsModel once from the problem manager, and its single group, kept in all, backs
 * every message test. Messages are flattened into text with references in brackets, so each
 * assertion shows both the template text and which fragments are references. The last test shows
 * the real view and maps each group row's image to a short name to check the icons for severity
 * and perspective grouping.
 */
package de.vw.exam.client.application.views.tests;

import static de.vw.exam.client.application.views.tests.Workbench.page;
import static de.vw.exam.client.application.views.tests.Workbench.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.client.application.views.problems.Problem;
import de.vw.exam.client.application.views.problems.ProblemsGroup;
import de.vw.exam.client.application.views.problems.ProblemsModel;
import de.vw.exam.client.application.views.problems.ProblemsModel.GroupedBy;
import de.vw.exam.client.application.views.problems.ProblemsView;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.generator.GCProblemTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The shared types as the Problems view uses them: messages built from the template and the
 * arguments, local sub ids of references, and group names that find their icons.
 */
class ProblemMessageTest {

	/**
	 * The only group of an ungrouped model, holding every loaded problem keyed by id; it is set
	 * once before any test runs.
	 */
	private static ProblemsGroup all;

	@BeforeAll
	static void loadProblems() throws Exception {
		// show() returns only after the manager holds all eight problems; the view is hidden again
		// because only the manager's list is used here.
		ProblemsViewTest.show();
		ui(() -> page().hideView(page().findView(ProblemsViewTest.VIEW)));
		ProblemsModel model = new ProblemsModel(GroupedBy.NOT_GROUPED);
		model.addInconsistencies(ProblemsViewTest.manager().getProblems());
		// With GroupedBy.NOT_GROUPED the model has one group, so the first group the iterator
		// gives holds all problems.
		all = model.getGroups().iterator().next();
	}

	/** The message as shown, references in brackets (with "?" when hidden). */
	private static String text(Problem problem) {
		return problem.getMessage().getFragments().stream().map(ProblemMessageTest::text)
				.collect(Collectors.joining());
	}

	/**
	 * A visible reference becomes [text] and a hidden one becomes [text?], which is why P7's
	 * second reference reads [OldRPM?].
	 */
	private static String text(TextFragmentTO fragment) {
		if (fragment instanceof TextReferenceTO) {
			return "[" + fragment.getDisplayText() + (((TextReferenceTO) fragment).isVisible() ? "]" : "?]");
		}
		return fragment.getDisplayText();
	}

	private static Problem problem(String id) {
		return all.getProblems().get(id);
	}

	@Test
	void messagesJoinTemplateTextAndReferences() {
		assertEquals("Problems 8", all.getName() + " " + all.getProblems().size());
		assertEquals("Class [Engine] has no implementation of start.", text(problem("P1")));
		assertEquals(3, problem("P1").getMessage().getFragments().size());
		// P1's message splits into three fragments (text, reference, text), so index 1 is the
		// Engine reference.
		TextReferenceTO engine = (TextReferenceTO) problem("P1").getMessage().getFragments().get(1);
		assertEquals("1002 IMPLEMENTATION_CLASS vehicle.Engine", engine.getId() + " " + engine.getType() + " "
				+ engine.getTooltip());
		assertEquals("Test case [StartEngine] uses the default values of ([Limits], [maxSpeed]).",
				text(problem("P6")));
		assertEquals("System configuration [Bench] does not use ([RPM], [OldRPM?]).", text(problem("P7")));
		assertEquals("Parameter [maxSpeed] has no value in row 2.", text(problem("P8")));
	}

	@Test
	void localSubIdsNameTheReferenceAndSubElementsJoinItsTooltip() {
		assertEquals("Node [1010#n1] is not connected to [Signals].", text(problem("P3")));
		TextReferenceTO overview = (TextReferenceTO) problem("P3").getMessage().getFragments().get(1);
		// The tooltip is two full names joined by CRLF, and the sub ids list the local id 1010#n1
		// before the element id 1002.
		assertEquals("vehicle.Overview\r\nvehicle.Engine", overview.getTooltip());
		assertEquals(List.of("1010#n1", "1002"), overview.getSubID());
	}

	@Test
	void withoutMetadataTheArgumentsAreListed() {
		// This problem's metadata id matches no known check and it carries P1's arguments, so the
		// message falls back to naming the id and listing each argument in quotes, separated by
		// semicolons.
		GCProblemTO unknown = new GCProblemTO();
		unknown.setId("X");
		unknown.setProblemMetadataID("9.9.9");
		unknown.getArguments().addAll(ProblemsViewTest.manager().getProblems().stream()
				.filter(p -> p.getId().equals("P1")).findFirst().get().getArguments());
		assertEquals("message for <unknown check 9.9.9> contains:\n\"[Engine]\"; \"implementation of start\"",
				text(new Problem(unknown)));
	}

	@Test
	void severityAndPerspectiveGroupsShowTheirIcons() throws Exception {
		ProblemsView view = ProblemsViewTest.show();
		ISharedImages shared = PlatformUI.getWorkbench().getSharedImages();
		// Maps each image to a short name so group icons can be told apart; Map.of throws on
		// duplicate keys, so the six images must be distinct.
		Map<Image, String> icons = ui(() -> Map.of(shared.getImage(ISharedImages.IMG_OBJS_ERROR_TSK), "error",
				shared.getImage(ISharedImages.IMG_OBJS_WARN_TSK), "warning",
				shared.getImage(ISharedImages.IMG_OBJS_INFO_TSK), "info",
				ImageHelper.getImage(ImageConstants.MODELER_PERSPECTIVE), "modeler",
				ImageHelper.getImage(ImageConstants.COMPOSER_PERSPECTIVE), "composer",
				ImageHelper.getImage(ImageConstants.PARAMETERMANAGER_PERSPECTIVE), "parameters"));
		try {
			assertEquals("Error (3 items)=error, Info (2 items)=info, Warning (3 items)=warning",
					groupIcons(view, icons));
			ui(() -> view.setGroupedBy(GroupedBy.GROUPED_BY_PERSPECTIVE));
			// Perspectives without an image in the map come out as =null, as Parameter Table and
			// System Configuration do here.
			assertEquals("Composer (1 items)=composer, Modeler (3 items)=modeler, Parameter Manager (2 items)="
					+ "parameters, Parameter Table (1 items)=null, System Configuration (1 items)=null",
					groupIcons(view, icons));
		} finally {
			// Severity grouping is restored before hiding because the view keeps its grouping when
			// it is closed and opened again.
			ui(() -> {
				view.setGroupedBy(GroupedBy.GROUPED_BY_SEVERITY);
				page().hideView(view);
			});
		}
	}

	/**
	 * Renders each top-level row as its label, =, and the name of its image in icons; the name is
	 * null when the row has no image or its image is not in the map.
	 */
	private static String groupIcons(ProblemsView view, Map<Image, String> icons) {
		return ui(() -> Stream.of(view.getViewer().getTree().getItems())
				.map(g -> g.getText(0) + "=" + (g.getImage(0) == null ? null : icons.get(g.getImage(0))))
				.collect(Collectors.joining(", ")));
	}
}
