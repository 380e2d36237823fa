/*
 * Supplies drag data from a toolbox tree of favorites. dragStart puts entries' wrapped elements,
 * folders and model elements into the shared LocalSelectionTransfer, and dragSetData hands the
 * model elements to the event. Unlike the favorites view's own drag source, it creates no
 * DragSource, so the caller must register it. It also leaves the FavoritesView flags untouched and
 * has an empty dragFinished, so this adapter never changes the toolbox contents.
 */
package de.vw.exam.client.application.views.favorites.dnd;

import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class ToolboxFavoritesDragSourceAdapter extends DragSourceAdapter {

    private final TreeViewer viewer;

    public ToolboxFavoritesDragSourceAdapter(final TreeViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void dragStart(final DragSourceEvent event) {
        final ISelection selection = viewer.getSelection();
        final List<Object> dataList = new ArrayList<>();
        // inner DnD: store FavoritesEntries in Transfer
        for (final Object obj : ((IStructuredSelection) selection).toArray()) {
            if ((obj instanceof FavoritesEntry) && (((FavoritesEntry) obj).getElement() != null)) {
                final FavoritesEntry e = (FavoritesEntry) obj;
                dataList.add(e.getElement());
            } else if (obj instanceof FavoritesFolder) {
                dataList.add(obj);
            } else if (obj instanceof ModelElementTO) {
                dataList.add(obj);
            } else {
                // we do not allow other types
                event.doit = false;
                return;
            }
            final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
            transfer.setSelection(new StructuredSelection(dataList));
        }
    }

    @Override
    public void dragSetData(final DragSourceEvent event) {
        final ISelection selection = viewer.getSelection();
        final List<ModelElementTO> dataList = new ArrayList<>();
        // select worker according to type
        for (final Object obj : ((IStructuredSelection) selection).toArray()) {
            // Folders are left out here, so event.data carries only model elements.
            if ((obj instanceof FavoritesEntry) && (((FavoritesEntry) obj).getElement() != null)) {
                dataList.add(((FavoritesEntry) obj).getElement());
            } else if (obj instanceof ModelElementTO) {
                dataList.add((ModelElementTO) obj);
            }
        }
        // this is given as result to drop adapter...
        event.data = dataList;
    }

    @Override
    public void dragFinished(final DragSourceEvent event) {
    }

}
