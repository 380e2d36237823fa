/*
 * Accepts local-selection drops onto the favorites tree and copies the dropped model elements and
 * folders into the folder under the cursor, or into the top level. dragOver rejects selections
 * containing argument or artificial-operation browser elements. It shows move feedback when
 * FavoritesView reports that the drag began inside the tree, and copy feedback otherwise. drop
 * resolves the target folder and rejects self-drops, name clashes and drops of a folder into its
 * own subtree. It then copies folders recursively and adds elements through the favorites model.
 * handleDropResult persists, refreshes and reveals the result. When something was added, it sets
 * the inner drop-target flag that the drag source reads in dragFinished.
 */
package de.vw.exam.client.application.views.favorites.dnd;

import de.vw.exam.client.application.views.favorites.FavoritesModelManager;
import de.vw.exam.client.application.views.favorites.FavoritesView;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Logger;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.browser.ArgumentBrowserTO;
import de.vw.exam.shared.ws1.browser.ArtificialOperationBrowserTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISelectionService;

public class FavoritesDropTargetAdapter extends DropTargetAdapter {

    private final TreeViewer viewer;

    private final DropTarget target;
    /**
     * default is Move
     */
    private final int dragOperation = DND.DROP_MOVE;

    private Logger logger = new Logger("de.vw.exam.client.application.views");

    public FavoritesDropTargetAdapter(final TreeViewer viewer) {
        this.viewer = viewer;
        // Only LocalSelectionTransfer is accepted, so drops arrive as the selection a drag source
        // placed in that transfer.
        target = new DropTarget(this.viewer.getControl(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
        final Transfer[] types = new Transfer[] { LocalSelectionTransfer.getTransfer() };
        target.setTransfer(types);
        target.addDropListener(this);
    }

    @Override
    public void dragEnter(final DropTargetEvent event) {
        // Entering runs the same checks as moving over the tree, so the feedback is right from the
        // first moment.
        dragOver(event);
    }

    @Override
    public void dragOver(final DropTargetEvent event) {
        // check drop target data
        if (!isDropAllowed(event)) {
            event.detail = DND.DROP_NONE;
            return;
        }
        event.feedback = DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL | DND.FEEDBACK_SELECT;
        // set location
        final TreeItem item = (TreeItem) event.item;
        // Over empty space, or without a default project, the operation already in event.detail is
        // left unchanged.
        if (item == null) {
            return;
        }
        final IProject proj = ProjectHelperExam.getDefaultEXAMProject();
        if (proj == null) {
            return;
        }
        // OK, we now check what to do
        if ((dragOperation != DND.DROP_COPY) && (dragOperation != DND.DROP_MOVE)) {
            event.detail = DND.DROP_NONE;
            return;
        }
        // to get up and down behavior, we need this info
        if (LocalSelectionTransfer.getTransfer().isSupportedType(event.currentDataType)) {
            // The inner-drag flag set by the favorites drag source decides between move and copy.
            // For example, dragging an entry within the tree shows a move, while dragging from
            // elsewhere shows a copy.
            if (FavoritesView.isInnerDragSource()) {
                event.detail = DND.DROP_MOVE;
            } else {
                event.detail = DND.DROP_COPY;
            }

            return;
        }

    }
    
    private static boolean isDropAllowed(final DropTargetEvent event) {
        List<?> objects = null;
        // When the event carries no data yet, the active window's current selection is inspected
        // instead. A selection that is neither a tree nor a structured selection is allowed.
        Object data = event.data;
        if (data == null) {
            //editor -> dataNode tree. we must resolve the object differently
            final ISelectionService selectionService = RCPTools.getActiveWindow().getSelectionService();
            data = selectionService.getSelection();
        }
        if(data instanceof TreeSelection) {
            objects = ((TreeSelection)data).toList();
        } else if(data instanceof StructuredSelection) {
            objects = ((StructuredSelection)data).toList();
        }
        if(objects != null) {
            for(final Object obj : objects) {
                if( (obj instanceof ArgumentBrowserTO) || (obj instanceof ArtificialOperationBrowserTO) ) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void dragLeave(final DropTargetEvent event) {
        // set state to idle
        FavoritesView.setInnerDropTarget(false);
    }

    @Override
    public void dragOperationChanged(final DropTargetEvent event) {
        // Changing the operation with modifier keys while dragging disables the drop.
        event.detail = DND.DROP_NONE;
    }

    @Override
    public void dropAccept(final DropTargetEvent event) {
    }

    @Override
    public void drop(final DropTargetEvent event) {
        // get Tree item (we may drop to root item...!)
        final TreeItem item = (TreeItem) event.item;
        // A null node means the top level. Dropping on an entry targets that entry's parent folder
        // instead.
        FavoritesFolder node = null;
        if (item != null) {
            if (item.getData() instanceof FavoritesFolder) {
                node = (FavoritesFolder) item.getData();
            } else if (item.getData() instanceof FavoritesEntry) {
                node = ((FavoritesEntry) item.getData()).getParent();
            }
        }
        // now perform operation
        if (!LocalSelectionTransfer.getTransfer().isSupportedType(event.currentDataType)) {
            return;
        }
        // an inner drag needs a target folder
        if ((node == null) && FavoritesView.isInnerDragSource()) {
            return;
        }
        // now get element data, which comes as selection
        final Object data = event.data;
        final List<BrowserElementTO> elements = new ArrayList<>();
        final List<FavoritesFolder> folders = new ArrayList<>();

        // Entries dragged from the favorites tree arrive as their wrapped elements. Only those
        // that are BrowserElementTO instances are kept, and other model elements are ignored.
        if (data instanceof IStructuredSelection) {
            final Iterator<?> iter = ((IStructuredSelection) data).iterator();
            while (iter.hasNext()) {
                final Object next = iter.next();
                // add to list only if object is BrowserELement
                if (next instanceof BrowserElementTO) {
                    elements.add((BrowserElementTO) next);
                } else if (next instanceof FavoritesFolder) {
                    folders.add((FavoritesFolder) next);
                }
            }
        } else if (data instanceof BrowserElementTO) {
            elements.add((BrowserElementTO) data);
        } else if (data instanceof FavoritesFolder) {
            folders.add((FavoritesFolder) data);
        }
        // cannot copy folders to itself!
        if (folders.contains(node)) {
            return;
        }
        // need to check if we already have a folder with same name
        for (final FavoritesFolder folder : folders) {
            // Any dragged folder whose name already exists at the destination aborts the whole
            // drop before anything is copied, since folder lookup and removal go by name.
            if (node == null) {
                // check in root
                final FavoritesRoot root = FavoritesRoot.getInstance();
                if (root.getFolderByName(folder.getName()) != null) {
                    return;
                }
            } else {
                for (final FavoritesFolder childFolder : node.getContainedFolders()) {
                    if (folder.getName().equals(childFolder.getName())) {
                        return;
                    }
                }
            }
        }

        // Walks from the target up through its parents. If a dragged folder is the target or one
        // of its ancestors, copying it would place it inside its own subtree, so the drop is
        // refused.
        for (FavoritesFolder temp = node; temp != null; temp = temp.getParent()) {
            if (folders.contains(temp)) {
                logger.error("Cannot move parent folder to child!");
                return;
            }
        }

        // Called even with no folders. In that case it only persists, refreshes and expands the
        // target.
        addChildren(node, folders);

        if (elements.isEmpty()) {
            return;
        }
        // now check for each element if already added
        boolean isAdded = false;
        FavoritesEntry firstAdded = null;
        // firstAdded keeps the first non-null result, because the check repeats while it is still
        // null. For example, results null, A, B leave firstAdded as A and isAdded true.
        for (final BrowserElementTO e : elements) {
            FavoritesEntry newEntry = null;
            if (node != null) {
                newEntry = node.addEntry(e);
            } else {
                final FavoritesRoot root = FavoritesRoot.getInstance();
                newEntry = root.addFavoritesEntry(e);
            }
            if (firstAdded == null) {
                firstAdded = newEntry;
                isAdded = firstAdded != null;
            }
        }
        // if we have customized folders, the handling is a bit different
        if (folders.isEmpty()) {
            // With folders copied, addChildren has already selected and flagged its result, so
            // only persisting and refreshing remain here.
            handleDropResult(node, firstAdded, isAdded);
        } else {
            // register changes!
            FavoritesModelManager.persistFavoritesInPreference();
            viewer.refresh();
        }
    }

    /**
     * Recursively copies the given folders with their entries into the target folder, or to the top level if the
     * target is null.
     */
    private void addChildren(final FavoritesFolder targetFolder, final List<FavoritesFolder> favFolders) {
        // Each level of the recursion ends in its own handleDropResult call, so a nested copy
        // persists and refreshes once per level. The outermost call runs last and selects the
        // first new folder at the target.
        FavoritesFolder newFolder;
        FavoritesFolder firstAdded = null;
        boolean isAdded = false;
        for (final FavoritesFolder folder : favFolders) {
            newFolder = null;
            // create this folder
            if (targetFolder != null) {
                newFolder = targetFolder.addChildFolder(folder.getName());
            } else {
                // new top level
                final FavoritesRoot root = FavoritesRoot.getInstance();
                newFolder = root.addFavoritesFolder(folder.getName());
            }
            // add now FavoritesEntries
            for (final FavoritesEntry entry : folder.getFavoritesEntries()) {
                // Entries are copied into the new folder rather than moved. Removing the originals
                // is left to the drag source after a move.
                FavoritesModelManager.copy(entry, newFolder);
            }
            // copy folders, if any
            if (!folder.getContainedFolders().isEmpty()) {
                addChildren(newFolder, folder.getContainedFolders());
            }
            // handle status
            if (firstAdded == null) {
                firstAdded = newFolder;
                isAdded = firstAdded != null;
            }
        }

        handleDropResult(targetFolder, firstAdded, isAdded);

    }

    private void handleDropResult(final FavoritesFolder targetFolder, final NamedFavorites firstAdded,
            final boolean isAdded) {
        // register changes!
        FavoritesModelManager.persistFavoritesInPreference();
        // refresh viewer for consolidation
        viewer.refresh();
        // expand folder if exists
        if (targetFolder != null) {
            // Expanding one level shows the new children inside the target folder. The second
            // argument to setSelection also scrolls the first added item into view.
            viewer.expandToLevel(targetFolder, 1);
        }
        if (firstAdded != null) {
            viewer.setSelection(new StructuredSelection(firstAdded), true);
        }
        // mark the view as drop target of an inner drag
        if (isAdded) {
            // This flag tells the favorites drag source's dragFinished that the drop succeeded, so
            // it may remove the originals of a move.
            FavoritesView.setInnerDropTarget(true);
        }

    }
}
