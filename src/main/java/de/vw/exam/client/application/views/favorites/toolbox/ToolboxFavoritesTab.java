/*
 * Shows the shared favorites model as a draggable tree inside an editor's toolbox, with an extra
 * placeholder row that opens the favorites view when double-clicked. The tab is tied to the editor
 * that was active when it was built; that editor is the key under which it records, in a static
 * map, whether a refresh happened while it was inactive. Activation and deactivation store and
 * restore the expanded folders through a static holder and add or remove the element-change
 * listener. As a project listener it marks the favorites for rebuilding when an EXAM project
 * closes and rebuilds them when one opens.
 */
package de.vw.exam.client.application.views.favorites.toolbox;

import de.vw.exam.client.application.views.favorites.FavWBAdapterContentProvider;
import de.vw.exam.client.application.views.favorites.FavoritesControlManager;
import de.vw.exam.client.application.views.favorites.FavoritesModelManager;
import de.vw.exam.client.application.views.favorites.dnd.ToolboxFavoritesDragSourceAdapter;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;
import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.editor.input.PythonBodyEditorInput;
import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.views.BaseToolbox;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.project.IProjectLifecycleListener;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * The toolbox favorites tab.
 * 
 */
public class ToolboxFavoritesTab extends BaseToolbox implements
		IProjectLifecycleListener {
	/**
	 * The editor part related to this Toolbox tab. Used to distinguish between different
	 * opened editors and python bodies.
	 */
	private final IEditorPart editorPart;
	/**
	 * The tree viewer for this Toolbox tab.
	 */
	protected TreeViewer viewer;

	/**
	 * Set by updateToolboxContent; deactivate turns it into a map entry so the next activation of
	 * this editor's tab reloads its input.
	 */
	private boolean isRefreshNeeded = false;

	private IDoubleClickListener dcListener;

	/**
	 * Constructor. Initializes the related editor part and double click listener.
	 */
	public ToolboxFavoritesTab() {
		super();

		// Captured once, so the tab stays bound to this editor even after another editor becomes
		// active.
		editorPart = RCPTools.getActiveEditor();

		dcListener = new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				if (!(event.getSelection() instanceof IStructuredSelection)) {
					return;
				}

				ISelection selection = event.getSelection();
				StructuredSelection structSel = (StructuredSelection) selection;
				Object firstElement = structSel.getFirstElement();

				if (!(firstElement instanceof NamedFavorites)) {
					return;
				}

				if ("Double click here to edit your Favorites..."
						.equals(((NamedFavorites) firstElement).getName())) {
					// open the favorites view for editing
					RCPTools.showView("view.application.favorites.nonRestricted");
				}
			}
		};
	}

	@Override
	public void create(Composite parent, String editorId) {
		// Operation implementation elements and every Python body count as operation editors; all
		// other inputs leave the flag false.
		boolean isOperationOpened = false;

		IEditorInput input = editorPart.getEditorInput();
		if (input instanceof ExamElementEditorInput) {
			if (ElementKind.OPERATION_IMPLEMENTATION.equals(((ExamElementEditorInput) input).getType())) {
				isOperationOpened = true;
			}
		} else if (input instanceof PythonBodyEditorInput) {
			isOperationOpened = true;
		}

		viewer = FavoritesControlManager.createTree(parent, editorId, isOperationOpened);
		viewer.setContentProvider(new FavWBAdapterContentProvider());
		viewer.setComparator(new BrowserViewComparator());
		int dragOperations = DND.DROP_COPY | DND.DROP_MOVE;
		Transfer[] dragTransfer = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		DragSourceAdapter dragSourceAdapter = new ToolboxFavoritesDragSourceAdapter(viewer);
		viewer.addDragSupport(dragOperations, dragTransfer, dragSourceAdapter);
		hookContextMenu(viewer, "toolbox.tab.favorites");
		RCPTools.setExamHelp(viewer.getControl(), this);

		// The flag lives in the shared FavoritesRoot, so across all tabs only the first tab
		// created registers for project events.
		if (!FavoritesRoot.getInstance().isToolboxAlreadyRegistered()) {
			ProjectLifecycleNotifier.register(this);
			FavoritesRoot.getInstance().setToolboxAlreadyRegistered(true);
		}
		ElementChangedNotifier.addElementChangedListener(this);

		setViewerInput();
	}

	private void setViewerInput() {

		// An empty model is rebuilt before it is shown, so the first tab to open fills it.
		if (FavoritesRoot.getInstance().getRootElements().isEmpty()) {
			FavoritesModelManager.rebuildFavorites();
		}

		final FavoritesRoot root = FavoritesRoot.getInstance();
		viewer.setInput(root);
		refreshViewer(viewer);
		// The placeholder is added to the viewer only and never to FavoritesRoot's elements, so it
		// is added again on every call.
		viewer.add(root,
				new FavoritesFolder(null, "Double click here to edit your Favorites..."));
		viewer.addDoubleClickListener(dcListener);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void activate() {
		// A true entry means a refresh was recorded for this editor's tab while it was inactive;
		// the input is reloaded and the flag cleared.
		if (Boolean.TRUE.equals(ToolbxRefreshHelper.getEditorMap().get(editorPart))) {
			updateToolboxContent();
			ToolbxRefreshHelper.getEditorMap().put(editorPart, false);
		}
		containsElementsOutsideCurrentConfig = false;
		isRefreshNeeded = false;
		ElementChangedNotifier.addElementChangedListener(this);
		// An empty saved state, as after a disposed control, leaves the expansion as it is.
		if (ToolboxFavoritesTabStructure.getExpandedFolders().length == 0) {
			return;
		}
		viewer.setExpandedElements(ToolboxFavoritesTabStructure.getExpandedFolders());
	}

	@Override
	public void deactivate() {
		if (isRefreshNeeded) {
			ToolbxRefreshHelper.getEditorMap().put(editorPart, true);
		}
		ElementChangedNotifier.removeElementChangedListener(this);

		// A disposed tree cannot report its expanded elements, so an empty state is stored
		// instead.
		if (viewer.getControl().isDisposed()) {
			ToolboxFavoritesTabStructure.setExpandedFolders(new Object[0]);
			return;
		}

		ToolboxFavoritesTabStructure.setExpandedFolders(viewer.getExpandedElements());
	}

	@Override
	public Control getControl() {
		return viewer.getControl();
	}

	@Override
	public void dispose() {

		ElementChangedNotifier.removeElementChangedListener(this);
		site.setSelectionProvider(null);

		// Drops this editor's entry so the static map no longer refers to the editor.
		ToolbxRefreshHelper.getEditorMap().remove(editorPart);
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	/**
	 * Marks the favorites for a rebuild when an EXAM project is closed.
	 */
	@Override
	public void projectClosed(IProject project) {
		if (ProjectHelperExam.hasEXAMProjectNature(project)) {
			// the favorites are rebuilt in projectOpened
			FavoritesRoot.getInstance().setRebuildOfFavoritesNeeded(true);
		}
	}

	@Override
	public void projectCreated(IProject project) {
		// nothing to do here
	}

	@Override
	public void projectOpened(IProject project) {
		// Only an open project with the EXAM nature triggers a rebuild, and only when a close has
		// set the flag; clearing it afterwards keeps further opens from rebuilding again.
		if (!ProjectHelperExam.isOpenAndHasEXAMProjectNature(project)) {
			return;
		}

		if (FavoritesRoot.getInstance().isRebuildOfFavoritesNeeded()) {
			FavoritesModelManager.rebuildFavorites();
			FavoritesRoot.getInstance().setRebuildOfFavoritesNeeded(false);
		}
	}

	@Override
	public void projectDeleted(IProject project) {
		// nothing to do here
	}

	protected void updateToolboxContent() {
		if (!viewer.getControl().isDisposed()) {
			setViewerInput();
		}
		// Set even when the reload ran, so the next deactivate records true and the next activate
		// of this editor's tab reloads once more.
		isRefreshNeeded = true;
	}
}
