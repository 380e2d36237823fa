/*
 * Starts drags from the favorites tree and, after a move onto this view, removes the dragged
 * originals. dragStart puts the selection into the shared LocalSelectionTransfer: entries as their
 * wrapped elements, folders as themselves, and plain model elements. It also records in
 * FavoritesView whether the drag began inside the favorites tree. dragSetData fills the event data
 * and remembers the dragged entries and folders in instance lists. dragFinished checks the
 * drop-target flag, which the drop adapter sets only after it added something, deletes the
 * remembered items for move operations, persists the favorites and always empties the lists.
 */
package de.vw.exam.client.application.views.favorites.dnd;

import de.vw.exam.client.application.views.favorites.FavoritesModelManager;
import de.vw.exam.client.application.views.favorites.FavoritesView;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public class FavoritesDragSourceAdapter extends DragSourceAdapter {

    private final TreeViewer viewer;

    private final DragSource source;
    private List<FavoritesEntry> entries = new ArrayList<>();
    private List<FavoritesFolder> folders = new ArrayList<>();

    /**
     * The adapter registers itself as listener on a new DragSource over the tree control, so
     * creating it is enough to enable dragging from the tree.
     */
    public FavoritesDragSourceAdapter(final TreeViewer viewer) {
        this.viewer = viewer;
        final int operations = DND.DROP_MOVE | DND.DROP_COPY;
        source = new DragSource(viewer.getControl(), operations);
        source.addDragListener(this);
    }

    @Override
    public void dragStart(final DragSourceEvent event) {
        final ISelection selection = viewer.getSelection();
        final List<Object> dataList = new ArrayList<>();
        // inner DnD: store FavoritesEntries in Transfer
        for (final Object obj : ((IStructuredSelection) selection).toArray()) {
            // Each accepted element is appended, and the transfer's selection is rebuilt from the
            // list so far. With a mixed selection the inner-drag flag ends up matching the last
            // element checked.
            if ((obj instanceof FavoritesEntry) && (((FavoritesEntry) obj).getElement() != null)) {
                final FavoritesEntry e = (FavoritesEntry) obj;
                dataList.add(e.getElement());
                // store this info
                FavoritesView.setInnerDragSource(true);
            } else if (obj instanceof FavoritesFolder) {
                dataList.add(obj);
                FavoritesView.setInnerDragSource(true);
            } else if (obj instanceof ModelElementTO) {
                dataList.add(obj);
                // remember drag init was outside...
                FavoritesView.setInnerDragSource(false);
            } else {
                // we do not allow other types
                event.doit = false;
                // Both flags are cleared so a cancelled drag leaves no inner state behind for the
                // drop adapter.
                FavoritesView.setInnerDragSource(false);
                FavoritesView.setInnerDropTarget(false);
                return;
            }
            final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
            transfer.setSelection(new StructuredSelection(dataList));
            source.setTransfer(new Transfer[] { transfer });
        }
        // reset info...
        FavoritesView.setInnerDropTarget(false);
    }

    @Override
    public void dragSetData(final DragSourceEvent event) {
        final ISelection selection = viewer.getSelection();
        final List<ModelElementTO> dataList = new ArrayList<>();
        // select worker according to type
        for (final Object obj : ((IStructuredSelection) selection).toArray()) {
            // Entries are recorded here, not in dragStart, so dragFinished knows which originals
            // to remove. Folders go only into the folder list because event.data holds model
            // elements alone.
            if ((obj instanceof FavoritesEntry) && (((FavoritesEntry) obj).getElement() != null)) {
                dataList.add(((FavoritesEntry) obj).getElement());
                entries.add((FavoritesEntry) obj);
            } else if (obj instanceof ModelElementTO) {
                dataList.add((ModelElementTO) obj);
            } else if (obj instanceof FavoritesFolder) {
                folders.add((FavoritesFolder) obj);
            }
        }
        // this is given as result to drop adapter...
        event.data = dataList;
    }

    @Override
    public void dragFinished(final DragSourceEvent event) {
        try {
            FavoritesView.setInnerDragSource(false);
            // Without an accepted inner drop, nothing is removed or persisted, but the finally
            // block still empties both lists.
            if (!FavoritesView.isInnerDropTarget()) {
                return;
            }
            entries.forEach(e -> handleEntry(event, e));
            folders.forEach(f -> handleFolder(event, f));
            viewer.refresh();
            // reset marker...
            FavoritesView.setInnerDropTarget(false);
            // persist changes...
            FavoritesModelManager.persistFavoritesInPreference();
        } finally {
            // clean up always
            entries.clear();
            folders.clear();
        }
    }

    private static void handleEntry(final DragSourceEvent event, final FavoritesEntry entry) {
        // ignore if just copy
        if (event.detail != DND.DROP_MOVE) {
            return;
        }
        // Entries are removed by UUID, from the root when they are top level and otherwise from
        // their parent folder. Folders below are removed the same way, by name.
        if (entry.isTopLevelEntry()) {
            FavoritesRoot.getInstance().removeFavoritesEntry(entry.getUuid());
        } else {
            entry.getParent().removeChildEntry(entry.getUuid());
        }
    }

    private static void handleFolder(final DragSourceEvent event, final FavoritesFolder folder) {
        // ignore if just copy
        if (event.detail != DND.DROP_MOVE) {
            return;
        }
        if (folder.isTopLevelFolder()) {
            FavoritesRoot.getInstance().removeTopLevelFolder(folder.getName());
        } else {
            folder.getParent().removeChildFolder(folder.getName());
        }
    }
}
