/*
 * Shows the shared favorites model in a tree and keeps it in step with project and element events.
 * On creation it builds the tree, loads favorites from preferences if the shared root is still
 * empty, and registers for project lifecycle and element change notifications; dispose removes
 * these registrations. Closing a project marks every favorite dead and flags a rebuild, and
 * opening one rebuilds from preferences when that flag is set. Deleting an element removes
 * matching favorites, persists the change and refreshes the tree from whichever thread the event
 * arrives on.
 */
package de.vw.exam.client.application.views.favorites;

import de.vw.exam.client.application.views.favorites.dnd.FavoritesDragSourceAdapter;
import de.vw.exam.client.application.views.favorites.dnd.FavoritesDropTargetAdapter;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;
import de.vw.exam.client.common.browser.doubleclick.DoubleClickListener;
import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.rpc.api.notifications.ElementChangedEvent;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.ElementsChangedEvent;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.project.IProjectLifecycleListener;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class FavoritesView extends ViewPart implements ITabbedPropertySheetPageContributor, IProjectLifecycleListener,
		IElementChangedListener {
	/**
	 * Preference XML for an empty favorites tree: a root folder named root with no children, the
	 * same shape serialize writes.
	 */
	public final static String DEFAULT_CONTENT = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n"
			+ "<serializableFolder>\r\n" + "    <name>root</name>\r\n" + "</serializableFolder>";

	protected TreeViewer viewer;
	private FavoritesDragSourceAdapter srcAdapter;
	private FavoritesDropTargetAdapter tarAdapter;

	/**
	 * These drag-and-drop flags are static, so every view instance shares them rather than each
	 * view holding its own.
	 */
	private static boolean innerDragSource = false;
	private static boolean innerDropTarget = false;

	@Override
	public String getContributorId() {
		return "de.vw.exam.client.properties.browsercontribution";
	}

	@Override
	public void createPartControl(final Composite parent) {
		// The empty editor id selects the favorites view's own label providers.
		viewer = FavoritesControlManager.createTree(parent, "", false);
		viewer.setContentProvider(new FavWBAdapterContentProvider());
		viewer.setComparator(new BrowserViewComparator());
		srcAdapter = new FavoritesDragSourceAdapter(getFavoritesViewer());
		tarAdapter = new FavoritesDropTargetAdapter(getFavoritesViewer());

		// A double-click hands the opener the server element behind an entry instead of the
		// favorites entry itself. Folders and other objects are passed through unchanged.
		final DoubleClickListener dbc = new DoubleClickListener(viewer, getSite().getPage(), getSite(),
				Collections.EMPTY_LIST) {
			@Override
			protected Object extract(IStructuredSelection sel) {
				final Object o = super.extract(sel);
				if (o instanceof FavoritesEntry) {
					return ((FavoritesEntry) o).getElement();
				}
				return o;
			}
		};

		viewer.addDoubleClickListener(dbc);

		getSite().setSelectionProvider(viewer);

		hookContextMenu(viewer);

		RCPTools.setExamHelp(viewer.getControl(), this);

		ProjectLifecycleNotifier.register(this);
		ElementChangedNotifier.addElementChangedListener(this);
		// The root is a singleton that outlives this view, so reopening the view reuses the loaded
		// model instead of reading the preferences again.
		if (FavoritesRoot.getInstance().getRootElements().isEmpty()) {
			FavoritesModelManager.rebuildFavorites();
		}

		final FavoritesRoot root = FavoritesRoot.getInstance();
		// The input is set after the possible rebuild, so the first render shows the loaded
		// content.
		viewer.setInput(root);
	}

	private void hookContextMenu(final StructuredViewer structuredViewer) {
		final MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied each time it is shown. The listener then re-adds the group markers
		// and the additions separator, which contributions registered through registerContextMenu
		// fill.
		menuMgr.setRemoveAllWhenShown(true);

		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(new GroupMarker("show"));
				manager.add(new GroupMarker("op"));
				manager.add(new Separator("edit"));
				manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			}
		});
		final Menu menu = menuMgr.createContextMenu(structuredViewer.getControl());
		structuredViewer.getControl().setMenu(menu);

		getSite().registerContextMenu(menuMgr, structuredViewer);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void projectClosed(final IProject project) {
		if (ProjectHelperExam.hasEXAMProjectNature(project)) {
			// The flag is set so that the next projectOpened rebuilds the model, resolves entries
			// again from the server and clears dead links for the elements it finds.
			FavoritesRoot.getInstance().setRebuildOfFavoritesNeeded(true);
			FavoritesModelManager.markDeadFavoritesAll();

			refreshViewer();
		}
	}

	@Override
	public void projectCreated(final IProject project) {
		// noop
	}

	@Override
	public void projectOpened(final IProject project) {
		if (!ProjectHelperExam.isOpenAndHasEXAMProjectNature(project)) {
			return;
		}

		// The rebuild runs once per close and open cycle, because the flag is reset right after
		// rebuilding.
		if (FavoritesRoot.getInstance().isRebuildOfFavoritesNeeded()) {
			FavoritesModelManager.rebuildFavorites();
			FavoritesRoot.getInstance().setRebuildOfFavoritesNeeded(false);
		}

		refreshViewer();
	}

	@Override
	public void projectDeleted(final IProject project) {
		// noop
	}

	protected TreeViewer getFavoritesViewer() {
		return viewer;
	}

	@Override
	public void dispose() {
		// The listeners are removed before the part is disposed, so no later notification reaches
		// a disposed viewer.
		ElementChangedNotifier.removeElementChangedListener(this);
		ProjectLifecycleNotifier.unregister(this);
		getSite().setSelectionProvider(null);
		super.dispose();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(final Class<T> adapter) {
		if (adapter == IPropertySheetPage.class) {
			// A new page is created on each request, tied to the contributor id returned above.
			return (T) new ExamTabbedPropertySheetPage(this);
		}
		return super.getAdapter(adapter);
	}

	public void refreshViewer() {
		final TreeViewer treeViewer = viewer;
		// Display.getCurrent is non-null only on a UI thread. Calls from any other thread queue
		// the refresh asynchronously on the default display.
		if (Display.getCurrent() != null) {
			treeViewer.refresh();
		}
		else {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					treeViewer.refresh();
				}
			});
		}
	}

	public static boolean isInnerDragSource() {
		return FavoritesView.innerDragSource;
	}

	public static void setInnerDragSource(boolean newValue) {
		FavoritesView.innerDragSource = newValue;
	}

	public static boolean isInnerDropTarget() {
		return FavoritesView.innerDropTarget;
	}

	public static void setInnerDropTarget(boolean newValue) {
		FavoritesView.innerDropTarget = newValue;
	}

	public TreeViewer getTreeViewer() {
		return viewer;
	}

	@Override
	public void elementCreated(ElementChangedEvent event) {
		//noop
	}

	@Override
	public void elementModified(ElementChangedEvent event) {
		//noop
	}

	@Override
	public void elementDetailsModified(ElementChangedEvent event) {
		//noop
	}

	@Override
	public void elementDeleted(ElementChangedEvent event) {
		// Events without an affected element are ignored.
		if (event == null || event.getAffectedElement() == null)
			return;

		final String removedId = event.getAffectedElement().getId();

		boolean shouldRefreshed = false;
		List<FavoritesEntry> delEntries = new ArrayList<FavoritesEntry>();

		// Only top-level entries and entries directly inside top-level folders are checked, so
		// entries in nested folders are not matched here. Matching uses the id of the entry's
		// server element, so entries without an element are skipped.
		for (NamedFavorites rootElement : FavoritesRoot.getInstance().getRootElements()) {
			if (rootElement instanceof FavoritesFolder) {
				for (FavoritesEntry entry : ((FavoritesFolder) rootElement).getFavoritesEntries()) {
					if (entry.getElement() != null && removedId.equals(entry.getElement().getId())) {
						delEntries.add(entry);
						shouldRefreshed = true;
					}
				}
			}
			else if (rootElement instanceof FavoritesEntry) {
				final FavoritesEntry entry = (FavoritesEntry) rootElement;
				if (entry.getElement() != null && removedId.equals(entry.getElement().getId())) {
					delEntries.add(entry);
					shouldRefreshed = true;
				}
			}
		}

		// Removal happens after the scan, so the collections being iterated are not modified
		// during the loop. Top-level entries are removed from the root and the others from their
		// parent, each by uuid.
		for (FavoritesEntry entry : delEntries) {
			if (entry.isTopLevelEntry()) {
				final FavoritesRoot root = FavoritesRoot.getInstance();
				root.removeFavoritesEntry(entry.getUuid());
			}
			else if (entry.getParent() != null) {
				entry.getParent().removeChildEntry(entry.getUuid());
			}
		}

		// Preferences are rewritten only when something matched, so unrelated deletions leave them
		// unchanged.
		if (!delEntries.isEmpty()) {
			FavoritesModelManager.persistFavoritesInPreference();
		}

		// shouldRefreshed is true exactly when delEntries is non-empty.
		if (shouldRefreshed) {
			refreshViewer();
		}
	}

	@Override
	public void elementContentsModified(ElementChangedEvent event) {
		//noop
	}

	@Override
	public void elementOverlayChanged(ElementsChangedEvent event) {
		//noop
	}
}
