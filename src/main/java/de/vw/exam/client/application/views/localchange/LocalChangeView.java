/*
 * View listing the most recently changed elements, newest first, capped at LIMIT entries. A single
 * thread-safe event list holds the state. The init job appends stored elements to it, element
 * notifications move changed elements to the top or remove deleted ones, and clearHistory empties
 * it. After each notification and after a clear, the list is written through LocalChangePersister
 * to the default EXAM project. Every list change calls listChanged, which refreshes the tree on
 * the UI thread. The list listener, the element notifier and the project lifecycle registrations
 * are all undone in dispose.
 */
package de.vw.exam.client.application.views.localchange;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.common.ui.views.ViewPartWithContextMenu;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedEvent;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.ElementsChangedEvent;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.project.IProjectLifecycleListener;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * The Local Change View, listing the recently changed elements.
 */
public class LocalChangeView extends ViewPartWithContextMenu implements ITabbedPropertySheetPageContributor,
		IElementChangedListener, IProjectLifecycleListener, ListEventListener<BrowserElementTO> {

	/**
	 * Maximum number of entries after an add; add drops the last entry when the size exceeds this.
	 */
	private static final int LIMIT = 50;

	/**
	 * Assigned in createPartControl.
	 */
	protected TreeViewer viewer;

	/**
	 * The one backing list: the init job fills it, the viewer shows it through a WritableList, and
	 * the persister writes it. Thread safe, as the job and the notifier change it on their threads.
	 */
	private EventList<BrowserElementTO> elements = GlazedLists
			.threadSafeList(GlazedLists.eventList(new ArrayList<>()));

	public LocalChangeView() {
		// Undone in dispose.
		elements.addListEventListener(this);
	}

	@Override
	public String getContributorId() {
		// The ExamTabbedPropertySheetPage created in getAdapter passes this view as its
		// contributor, so this id selects the property tabs shown for the selection.
		return "de.vw.exam.client.properties.browsercontribution";
	}

	/**
	 * @see WorkbenchPart#createPartControl
	 */
	@Override
	public void createPartControl(final Composite parent) {
		// Single selection; the final true asks FilteredTree for its newer look.
		final FilteredTree tree = new FilteredTree(parent,
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, new PatternFilter(), true);

		viewer = tree.getViewer();

		// label
		viewer.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider() {
			@Override
			public String getText(final Object element) {
				// Browser elements show their label followed by " - " and the display text of
				// their full name.
				String label = super.getText(element);
				if (element instanceof BrowserElementTO) {
					label += " - " + ((BrowserElementTO) element).getFullname().getDisplayText();
				}
				return label;
			}
		});

		viewer.setContentProvider(new LocalChangeContentProvider());
		// The adapter registers itself on the viewer's control, so no reference to it is kept
		// here.
		new LocalChangeDragSourceAdapter(viewer);

		getSite().setSelectionProvider(viewer);

		hookContextMenu(viewer);

		ElementChangedNotifier.addElementChangedListener(this);

		ProjectLifecycleNotifier.register(this);

		// The input wraps the shared list with element type ModelElementTO; the viewer is
		// refreshed through listChanged.
		viewer.setInput(new WritableList<BrowserElementTO>(elements, ModelElementTO.class));

		// Loading runs as a job, so the view opens before the server answers, and the entries
		// appear later through listChanged.
		loadElementsFromProject(ProjectHelperExam.getDefaultEXAMProject());

		RCPTools.setExamHelp(viewer.getTree(), this);

	}

	/**
	 * @see WorkbenchPart#setFocus
	 */
	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Load the elements from the EXAM server
	 * 
	 * @param project
	 */
	private void loadElementsFromProject(final IProject project) {
		final InitLocalChangeView job = new InitLocalChangeView(project, elements);
		// schedule returns at once; the job appends to elements on its own thread.
		job.schedule();
	}

	@Override
	public void dispose() {
		ElementChangedNotifier.removeElementChangedListener(this);
		ProjectLifecycleNotifier.unregister(this);
		// The selection provider is cleared before super.dispose.
		getSite().setSelectionProvider(null);
		elements.removeListEventListener(this);
		super.dispose();
	}

	@Override
	public <T> T getAdapter(final Class<T> adapter) {
		if (IPropertySheetPage.class.equals(adapter)) {
			// A new property sheet page is created for each request.
			return adapter.cast(new ExamTabbedPropertySheetPage(this));
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void projectClosed(final IProject project) {
		if (ProjectHelperExam.hasEXAMProjectNature(project)) {
			// The cleared list is not stored here, so the history file keeps its ids for when the
			// project is opened again.
			elements.clear();
		}
	}

	@Override
	public void projectOpened(final IProject project) {
		if (ProjectHelperExam.hasEXAMProjectNature(project)) {
			// The job appends to the current list without clearing it first.
			loadElementsFromProject(project);
		}
	}

	@Override
	public void projectCreated(final IProject project) {
		// currently nothing
	}

	@Override
	public void projectDeleted(final IProject project) {
		// currently nothing
	}

	@Override
	public void elementCreated(final ElementChangedEvent event) {
		addElement(event);
	}

	@Override
	public void elementDeleted(final ElementChangedEvent event) {
		ModelElementTO affectedElement = event.getAffectedElement();
		// If the element is not in the list, the list stays unchanged, but it is still stored.
		elements.remove(affectedElement);
		// store if project is valid
		LocalChangePersister.storeToFile(ProjectHelperExam.getDefaultEXAMProject(), elements);
	}

	@Override
	public void elementModified(final ElementChangedEvent event) {
		addElement(event);
	}

	/**
	 * An detail has been modified
	 */
	@Override
	public void elementDetailsModified(final ElementChangedEvent event) {
		addElement(event);
	}

	@Override
	public void elementOverlayChanged(final ElementsChangedEvent event) {
		// currently nothing
	}

	/**
	 * Add an element to local change history
	 * 
	 * @param event
	 */
	private void addElement(final ElementChangedEvent event) {

		final ModelElementTO affectedElement = event.getAffectedElement();

		try {
			// Fetches the element by id so the history holds a BrowserElementTO from the server
			// rather than the event's ModelElementTO.
			BrowserElementTO result = ExamServerRepo.INSTANCE.srv().modeler().findById(affectedElement.getId());
			// A null lookup adds nothing, but the unchanged list is still stored below.
			if (result != null) {
				add(result);
			}
		} catch (RemoteException | ExamException e) {
			// element could not be loaded, the history is stored unchanged
		}

		// store if project is valid
		LocalChangePersister.storeToFile(ProjectHelperExam.getDefaultEXAMProject(), elements);
	}

	@Override
	public void elementContentsModified(final ElementChangedEvent event) {
		// Content changes are handled exactly like modifications.
		elementModified(event);
	}

	/**
	 * Moves the element to the top of the history and drops the oldest entry above the limit.
	 * 
	 * @param element
	 */
	private void add(final BrowserElementTO element) {
		// first remove
		elements.remove(element);
		// add on top
		elements.add(0, element);
		// Removing first keeps an existing element unique, so its size stays the same. For
		// example, a new element added to 50 entries gives 51, and index 50, the oldest, is
		// removed.
		int size = elements.size();
		if (size > LIMIT) {
			// small limit per default
			elements.remove(size - 1);
		}
	}

	/**
	 * Clear the history
	 */
	public void clearHistory() {
		// The stored history becomes an empty string.
		elements.clear();
		// store if project is valid
		LocalChangePersister.storeToFile(ProjectHelperExam.getDefaultEXAMProject(), elements);
	}

	@Override
	public void listChanged(final ListEvent<BrowserElementTO> event) {

		// Display.getCurrent is non-null only on a UI thread; changes made by the job or by
		// notifier threads post the refresh asynchronously instead.
		if (Display.getCurrent() != null) {
			viewer.refresh();
		} else {
			Display.getDefault().asyncExec(() -> viewer.refresh());
		}
	}
}
