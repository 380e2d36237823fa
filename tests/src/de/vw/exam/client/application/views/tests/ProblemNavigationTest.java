package de.vw.exam.client.application.views.tests;

import static de.vw.exam.client.application.views.tests.ProblemsViewTest.details;
import static de.vw.exam.client.application.views.tests.ProblemsViewTest.manager;
import static de.vw.exam.client.application.views.tests.ProblemsViewTest.select;
import static de.vw.exam.client.application.views.tests.Workbench.page;
import static de.vw.exam.client.application.views.tests.Workbench.ui;
import static de.vw.exam.client.application.views.tests.Workbench.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.vw.exam.client.application.views.problems.Problem;
import de.vw.exam.client.application.views.problems.ProblemsView;
import de.vw.exam.client.common.ui.browser.ModelBrowserView;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.notifications.ElementChangedEvent;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.ElementsChangedEvent;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.client.stubs.editor.StandInEditor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * From a problem to its element and back: double-click, link with the open editor, the references
 * of the details text, "Show in Problems View" on a browser element, and the problem overlays of
 * the browsers.
 */
class ProblemNavigationTest {

	private static final String MODEL_BROWSER = "view.modeler.modelbrowser.nonRestricted";

	private static BrowserElementTO element(String id) throws Exception {
		return ExamServerRepo.INSTANCE.srv().modeler().findById(id);
	}

	/**
	 * Reads the first element of a view's selection on the UI thread and returns its id, or null
	 * when nothing is selected; the cast assumes the view selects ModelElementTO objects.
	 */
	private static String selectedId(String viewId) {
		return ui(() -> {
			Object first = ((IStructuredSelection) page().findView(viewId).getSite().getSelectionProvider()
					.getSelection()).getFirstElement();
			return first == null ? null : ((ModelElementTO) first).getId();
		});
	}

	@Test
	void doubleClickShowsTheElementAndItsCauseInTheEditor() throws Exception {
		ProblemsView view = ProblemsViewTest.show();
		// Kept so the finally block can switch back from the modeler perspective that the
		// double-click opens.
		IPerspectiveDescriptor perspective = ui(() -> page().getPerspective());
		try {
			doubleClick(view, "P2");
			assertEquals("perspective.modeler.nonRestricted", ui(() -> page().getPerspective().getId()));
			assertEquals("1008", selectedId(MODEL_BROWSER));
			StandInEditor editor = assertInstanceOf(StandInEditor.class, ui(() -> page().getActiveEditor()));
			assertEquals("editor.ad.editActivityDiagram", ui(() -> editor.getSite().getId()));
			// The editor's selection may arrive after the double-click returns, so it is polled;
			// 1008#n1 is a local id inside element 1008.
			waitFor("cause selected", () -> editor.getSelectedIds().equals(List.of("1008#n1")));

			// selecting the problem while its editor is open selects the cause there
			ui(() -> editor.selectObjects(new String[0]));
			ProblemsView shown = Workbench.showView(ProblemsViewTest.VIEW);
			// Selecting P1 first guarantees a selection change when P2 is selected, even though P2
			// was still selected from the double-click.
			select(shown, "P1");
			select(shown, "P2");
			waitFor("cause selected again", () -> editor.getSelectedIds().equals(List.of("1008#n1")));

			// a click on the reference "1008#n1" of the details shows StartFlow and selects n1
			ui(() -> page().showView(ProblemsViewTest.VIEW));
			StyledText details = details(shown);
			click(details, "1008#n1");
			// A click on the local reference selects only n1 in the editor, while the browser
			// keeps element 1008 selected.
			waitFor("local id selected", () -> editor.getSelectedIds().equals(List.of("n1")));
			assertEquals("1008", selectedId(MODEL_BROWSER));

			// a problem owned by no element: selected and double-clicked without failing, a click on
			// its diagram reference shows the diagram
			List<String> failures = new CopyOnWriteArrayList<>();
			// Records every logged status that carries an exception, so an error that is caught
			// and logged while handling the ownerless problem still fails the test.
			ILogListener log = (status, plugin) -> {
				if (status.getException() != null) {
					failures.add(status.getException().toString());
				}
			};
			// Adds P9 without an owner attribute, with one reference to element 1009 that has the
			// local sub id 1009#m1.
			Workbench.writeModel(Workbench.originalModel().replace("</model>", "<problem id=\"P9\" metadata=\"2.1.2\""
					+ " author=\"dave\" created=\"2026-12-05T10:00:00Z\"><refs><ref element=\"1009\"><sub id=\"1009#m1\"/>"
					+ "</ref></refs><text>b</text></problem></model>"));
			try {
				// The refresh command goes to the active part, so the Problems view is activated
				// before it runs.
				ui(() -> page().activate(shown));
				Workbench.execute("org.eclipse.ui.file.refresh", null);
				waitFor("P9", () -> ProblemsViewTest.shown(shown).contains("P9"));
				// The listener is added only after P9 has loaded, so only exceptions logged during
				// the double-click and the reference click are collected.
				Platform.addLogListener(log);
				doubleClick(shown, "P9");
				click(details, "1009#m1");
				waitFor("diagram shown", () -> "1009".equals(selectedId(MODEL_BROWSER)));
				assertEquals(List.of(), failures);
			} finally {
				Platform.removeLogListener(log);
				Workbench.restoreModel();
				ui(() -> page().activate(shown));
				Workbench.execute("org.eclipse.ui.file.refresh", null);
				// Waiting until the count is back to eight keeps P9 from leaking into the next
				// test.
				waitFor("P9 gone", () -> manager().getProblems().size() == 8);
			}
		} finally {
			ui(() -> {
				page().closeAllEditors(false);
				page().hideView(page().findView(ProblemsViewTest.VIEW));
				page().setPerspective(perspective);
			});
		}
	}

	/**
	 * Selects the problem, then sends DefaultSelection for the selected tree item, the event a
	 * double-click produces.
	 */
	private static void doubleClick(ProblemsView view, String id) {
		select(view, id);
		ui(() -> {
			Tree tree = view.getViewer().getTree();
			Event event = new Event();
			event.item = tree.getSelection()[0];
			tree.notifyListeners(SWT.DefaultSelection, event);
		});
	}

	private static void click(StyledText details, String text) {
		ui(() -> {
			// The offset +2 and y+2 put the point inside the reference's text rather than on its
			// edges; if the text is absent, indexOf returns -1 and the click lands at offset 1.
			// Only a MouseUp with button 1 is sent.
			Point at = details.getLocationAtOffset(details.getText().indexOf(text) + 2);
			Event click = new Event();
			click.button = 1;
			click.x = at.x;
			click.y = at.y + 2;
			details.notifyListeners(SWT.MouseUp, click);
		});
	}

	@Test
	void showInProblemsViewSelectsTheProblemOfABrowserElement() throws Exception {
		ProblemsViewTest.show();
		ModelBrowserView browser = Workbench.showView(MODEL_BROWSER);
		try {
			BrowserElementTO engine = element("1002");
			ui(() -> browser.selectElement(engine));
			// Runs the command with the browser's current selection, Engine, which should select
			// P1, the problem Engine owns, in the Problems view.
			Workbench.execute("command.application.views.showProblemInProblemsView.nonRestricted",
					ui(() -> browser.getSite().getSelectionProvider().getSelection()));
			ProblemsView view = ui(() -> (ProblemsView) page().findView(ProblemsViewTest.VIEW));
			waitFor("P1 selected", () -> {
				Object selected = view.getViewer().getStructuredSelection().getFirstElement();
				return selected instanceof Problem && ((Problem) selected).getId().equals("P1");
			});

			// the context menu offers it for Engine, not for the package vehicle, which owns no problem
			assertEquals(true, offered(browser, engine));
			assertEquals(false, offered(browser, element("1001")));
		} finally {
			ui(() -> {
				page().hideView(browser);
				page().hideView(page().findView(ProblemsViewTest.VIEW));
			});
		}
	}

	/** Whether the browser's context menu for the element holds "Show in Problems View". */
	private static boolean offered(ModelBrowserView browser, BrowserElementTO element) {
		ui(() -> {
			page().activate(browser);
			browser.selectElement(element);
		});
		return ui(() -> {
			// Sending Show lets the menu's listeners build the items for the current selection;
			// Hide afterwards closes that cycle as a real menu would.
			Menu menu = ((Viewer) browser.getSite().getSelectionProvider()).getControl().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			boolean offered = Stream.of(menu.getItems()).anyMatch(i -> i.getText().equals("Show in Problems View"));
			menu.notifyListeners(SWT.Hide, new Event());
			return offered;
		});
	}

	/** The overlay the registered decorator gives the element in a browser that asks for problems. */
	private static ImageDescriptor overlay(ILightweightLabelDecorator decorator, BrowserElementTO element) {
		// The AtomicReference carries the overlay out of the anonymous decoration; the last
		// addOverlay call wins, and null means no overlay was added.
		AtomicReference<ImageDescriptor> overlay = new AtomicReference<>();
		DecorationContext context = new DecorationContext();
		// The Problems property set to TRUE makes this context stand for a browser that asks for
		// problem overlays.
		context.putProperty("Problems", Boolean.TRUE);
		decorator.decorate(element, new IDecoration() {
			public void addOverlay(ImageDescriptor image) {
				overlay.set(image);
			}

			public void addOverlay(ImageDescriptor image, int quadrant) {
				overlay.set(image);
			}

			public IDecorationContext getDecorationContext() {
				return context;
			}

			// Prefixes, suffixes, colours and fonts are ignored; only overlays are recorded.
			public void addPrefix(String prefix) {
			}

			public void addSuffix(String suffix) {
			}

			public void setForegroundColor(Color color) {
			}

			public void setBackgroundColor(Color color) {
			}

			public void setFont(Font font) {
			}
		});
		return overlay.get();
	}

	@Test
	void decoratorMarksElementsAboveProblemsAndFollowsChanges() throws Exception {
		ProblemsViewTest.show();
		ui(() -> page().hideView(page().findView(ProblemsViewTest.VIEW)));
		// made when a browser first asks for decorations
		ModelBrowserView browser = Workbench.showView(MODEL_BROWSER);
		AtomicReference<ILightweightLabelDecorator> made = new AtomicReference<>();
		// The decorator manager returns null until a browser has asked for decorations, so the
		// lookup is retried until the decorator exists.
		waitFor("decorator", () -> {
			made.set(PlatformUI.getWorkbench().getDecoratorManager()
					.getLightweightLabelDecorator("decorator.application.views.browserProblems.nonRestricted"));
			return made.get() != null;
		});
		// The decorator stays usable after the browser is hidden, because overlay() calls it
		// directly with its own context.
		ui(() -> page().hideView(browser));
		ILightweightLabelDecorator decorator = made.get();
		ImageDescriptor error = ImageHelper.getImageDescriptor(ImageConstants.PROBLEM_OVR);
		ImageDescriptor warning = ImageHelper.getImageDescriptor(ImageConstants.WARNING_OVR);
		BrowserElementTO startFlow = element("1008");
		// Elements 1001 and 1002 get the error overlay, 1008 only a warning and 1012 none; package
		// 1001 is marked because it lies above a problem's owner.
		assertEquals(error, overlay(decorator, element("1001")));
		assertEquals(error, overlay(decorator, element("1002")));
		assertEquals(warning, overlay(decorator, startFlow));
		assertNull(overlay(decorator, element("1012")));
		// A second fetch of 1002 whose full name is cut to vehicle.Eng gets no overlay, so a mere
		// string prefix of an owner's name does not count as lying above it.
		BrowserElementTO prefixOnly = element("1002");
		prefixOnly.setFullname(TypesMeta.FACTORY.createFullnameTO());
		prefixOnly.getFullname().setDisplayText("vehicle.Eng");
		assertNull(overlay(decorator, prefixOnly));

		// the server drops P2 (and changes an element): 5 s later the problems reload and the
		// browsers are told to redraw their overlays
		AtomicInteger redraws = new AtomicInteger();
		IElementChangedListener listener = new IElementChangedListener() {
			public void elementOverlayChanged(ElementsChangedEvent event) {
				redraws.incrementAndGet();
			}

			public void elementCreated(ElementChangedEvent event) {
			}

			public void elementModified(ElementChangedEvent event) {
			}

			public void elementDetailsModified(ElementChangedEvent event) {
			}

			public void elementDeleted(ElementChangedEvent event) {
			}

			public void elementContentsModified(ElementChangedEvent event) {
			}
		};
		ElementChangedNotifier.addElementChangedListener(listener);
		try {
			// (?s) lets the non-greedy .*? span lines and stop at P2's own closing tag, so only
			// that problem block is removed.
			Workbench.writeModel(Workbench.originalModel().replaceFirst("(?s)<problem id=\"P2\".*?</problem>", "")
					.replace("kind=\"SHORT_NAME\"\n\t\t\t\tvisible=\"false\"", "kind=\"SHORT_NAME\""));
			// Both conditions are needed: the count shows the reload happened, and redraws shows
			// the browsers were told about it.
			waitFor("P2 gone, overlays redrawn", () -> manager().getProblems().size() == 7 && redraws.get() > 0);
			assertNull(overlay(decorator, startFlow));
			// P2 back with an error P9 on StartFlow: when P9 goes, P2's warning stays
			String withP9 = Workbench.originalModel().replace("</model>", "<problem id=\"P9\" metadata=\"2.1.1\""
					+ " owner=\"1008\" author=\"dave\" created=\"2026-12-05T10:00:00Z\"><text>a</text><text>b</text>"
					+ "</problem></model>");
			// P9 is an error owned by 1008 alongside P2's warning, nine problems in all.
			Workbench.writeModel(withP9);
			waitFor("P2 and P9", () -> manager().getProblems().size() == 9);
			// Removes P9 with the same edits as before; afterwards 1008 must fall back to P2's
			// warning rather than lose its overlay.
			Workbench.writeModel(withP9.replaceFirst("(?s)<problem id=\"P9\".*?</problem>", "")
					.replace("kind=\"SHORT_NAME\"\n\t\t\t\tvisible=\"false\"", "kind=\"SHORT_NAME\""));
			waitFor("P9 gone", () -> manager().getProblems().size() == 8);
			assertEquals(warning, overlay(decorator, startFlow));
		} finally {
			// The listener is removed first so it does not outlive the test; the wait below brings
			// the manager back to eight problems for later tests.
			ElementChangedNotifier.removeElementChangedListener(listener);
			Workbench.restoreModel();
			waitFor("P2 back", () -> manager().getProblems().size() == 8);
		}
	}
}
