/*
 * Drag support for a viewer. The constructor creates a DragSource on the viewer's control that
 * allows move and copy and registers this adapter as its listener. On drag start, the current
 * selection is placed into the LocalSelectionTransfer, and that transfer is set as the source's
 * only transfer type. dragSetData hands the same selection over as event data.
 */
package de.vw.exam.client.application.views.localchange;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Adapter that registers a drag source at the viewer
 */
public class LocalChangeDragSourceAdapter extends DragSourceAdapter {

	private final StructuredViewer viewer;
	private final DragSource source;

	/**
	 * Constructor.
	 * @param viewer the {@link StructuredViewer}
	 */
	public LocalChangeDragSourceAdapter(final StructuredViewer viewer) {
		this.viewer = viewer;
		final int operations = DND.DROP_MOVE | DND.DROP_COPY;
		// Keep the source for reuse
		source = new DragSource(viewer.getControl(), operations);
		// Without this registration, none of the drag callbacks below would be called.
		source.addDragListener(this);
	}



	@Override
	public void dragStart(final DragSourceEvent event) {
		final ISelection selection = viewer.getSelection();
		final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		transfer.setSelection(selection);
		// The transfer is set again on every drag start, together with the selection of that
		// moment.
		source.setTransfer(new Transfer[] { transfer });
	}



	/**
	 * Nothing is cleared here, so the selection stays in the LocalSelectionTransfer after the
	 * drag.
	 */
	@Override
	public void dragFinished(final DragSourceEvent event) {

	}



	@Override
	public void dragSetData(final DragSourceEvent event) {
		// The data is the selection object itself, not a serialized form of it.
		event.data = viewer.getSelection();

	}
}
