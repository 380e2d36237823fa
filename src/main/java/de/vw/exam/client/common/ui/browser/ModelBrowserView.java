/*
 * Shows the model element tree in a multi-selection TreeViewer. The content comes from
 * BrowserWorkbenchAdapterContentProvider, and the labels come from
 * BrowserWorkbenchAdapterLabelProvider wrapped in the workbench label decorator. createPartControl
 * builds the viewer, publishes it as the site's selection provider and registers the view with
 * ElementChangedNotifier and ProjectLifecycleNotifier; dispose unregisters it, so the two must
 * stay paired. Change and project notifications all end in refresh, which moves the work onto the
 * UI thread. The view also supplies a tabbed Properties page and can select an element by walking
 * up to its root.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.browser.doubleclick.DoubleClickListener;
import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.common.ui.views.ViewPartWithContextMenu;
import de.vw.exam.client.rpc.api.notifications.ElementChangedEvent;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.ElementsChangedEvent;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.client.utilities.util.project.IProjectLifecycleListener;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Collections;
import java.util.LinkedList;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * A browser of the server's model element tree, with problem overlays. The same class serves
 * the browser views of the modeler, composer, parameter manager and DOORS perspectives.
 */
public class ModelBrowserView extends ViewPartWithContextMenu
		implements ITabbedPropertySheetPageContributor, IElementChangedListener, IProjectLifecycleListener {

	/**
	 * Created in createPartControl; every other method uses it, so none of them may run before the
	 * control is created.
	 */
	private TreeViewer viewer;

	@Override
	public String getContributorId() {
		// Must match the id that the tabbed property contributions are registered under;
		// BaseToolbox returns the same string.
		return "de.vw.exam.client.properties.browsercontribution";
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new BrowserWorkbenchAdapterContentProvider(ElementKindUtil.ELEMENT_ALL, false));
		DecorationContext context = new DecorationContext();
		// asks the problems decorator for its overlays
		context.putProperty("Problems", Boolean.TRUE);
		// The base provider's text and image pass through the workbench's label decorator, which
		// receives the context set above.
		DecoratingLabelProvider labelProvider = new DecoratingLabelProvider(new BrowserWorkbenchAdapterLabelProvider(),
				PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator());
		labelProvider.setDecorationContext(context);
		viewer.setLabelProvider(labelProvider);
		viewer.setComparator(new BrowserViewComparator());
		viewer.addDoubleClickListener(
				new DoubleClickListener(viewer, getSite().getPage(), getSite(), Collections.EMPTY_LIST));
		// Dragging offers the tree's current selection through LocalSelectionTransfer, for move or
		// copy within this workbench.
		viewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY, new Transfer[] { LocalSelectionTransfer.getTransfer() },
				new DragSourceAdapter() {
					@Override
					public void dragStart(DragSourceEvent event) {
						LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
						// event.time is a signed int, and masking with 0xFFFFFFFFL reads it as
						// unsigned; for example, -1 becomes 4294967295 instead of a negative long.
						LocalSelectionTransfer.getTransfer().setSelectionSetTime(event.time & 0xFFFFFFFFL);
					}

					@Override
					public void dragSetData(DragSourceEvent event) {
						event.data = LocalSelectionTransfer.getTransfer().getSelection();
					}

					@Override
					public void dragFinished(DragSourceEvent event) {
						// Clears the transfer after the drag ends so it no longer holds the
						// selection.
						LocalSelectionTransfer.getTransfer().setSelection(null);
					}
				});
		// Lets the Properties view and other selection listeners follow the tree's selection.
		getSite().setSelectionProvider(viewer);
		hookContextMenu(viewer);
		// The view site is the input; the content provider decides the roots from it.
		viewer.setInput(getViewSite());
		// Listeners are registered only after the viewer exists, because every notification leads
		// to refresh, which uses the viewer.
		ElementChangedNotifier.addElementChangedListener(this);
		ProjectLifecycleNotifier.register(this);
	}

	/**
	 * Selects and reveals the element, its parents (as the server tells them) expanded.
	 */
	public void selectElement(ModelElementTO element) {
		ITreeContentProvider contentProvider = (ITreeContentProvider) viewer.getContentProvider();
		LinkedList<Object> path = new LinkedList<Object>();
		// Walks up through the content provider's getParent until it returns null, adding each
		// node to the front; for example, C with parent B with parent A gives the path [A, B, C].
		for (Object node = element; node != null; node = contentProvider.getParent(node)) {
			path.addFirst(node);
		}
		// Passing true reveals the element, expanding its parents and scrolling to it.
		viewer.setSelection(new TreeSelection(new TreePath(path.toArray())), true);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		ElementChangedNotifier.removeElementChangedListener(this);
		ProjectLifecycleNotifier.unregister(this);
		super.dispose();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertySheetPage.class) {
			// A new page is created each time the workbench asks for one.
			return adapter.cast(new ExamTabbedPropertySheetPage(this));
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Refreshes the tree, or only its labels, on the UI thread.
	 */
	private void refresh(boolean labelsOnly) {
		// asyncExec lets notifying threads return at once and keeps all viewer access on the UI
		// thread.
		Display.getDefault().asyncExec(() -> {
			// The view may be disposed between the notification and the moment the runnable runs.
			if (!viewer.getControl().isDisposed()) {
				if (labelsOnly) {
					viewer.refresh(true);
				} else {
					viewer.refresh();
				}
			}
		});
	}

	@Override
	public void elementCreated(ElementChangedEvent event) {
		refresh(false);
	}

	@Override
	public void elementModified(ElementChangedEvent event) {
		refresh(false);
	}

	@Override
	public void elementDetailsModified(ElementChangedEvent event) {
		refresh(false);
	}

	@Override
	public void elementDeleted(ElementChangedEvent event) {
		refresh(false);
	}

	@Override
	public void elementContentsModified(ElementChangedEvent event) {
		refresh(false);
	}

	@Override
	public void elementOverlayChanged(ElementsChangedEvent event) {
		// Overlay changes pass true; all other element and project notifications pass false.
		refresh(true);
	}

	@Override
	public void projectCreated(IProject project) {
		// Project lifecycle changes also rebuild the whole tree.
		refresh(false);
	}

	@Override
	public void projectOpened(IProject project) {
		refresh(false);
	}

	@Override
	public void projectClosed(IProject project) {
		refresh(false);
	}

	@Override
	public void projectDeleted(IProject project) {
		refresh(false);
	}
}
