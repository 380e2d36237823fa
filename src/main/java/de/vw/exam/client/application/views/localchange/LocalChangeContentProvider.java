/*
 * Turns a List input into the flat top level of a tree viewer. Any other input gives no rows. No
 * element has children or a parent, so nothing ever expands.
 */
package de.vw.exam.client.application.views.localchange;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the Local Change view: the elements of the history list, flat and in list order
 * (newest first). The view refreshes the viewer itself when the list changes.
 */
public class LocalChangeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(final Object inputElement) {
		if (inputElement instanceof List) {
			// toArray takes a snapshot, so later changes to the list appear only after the viewer
			// is refreshed.
			return ((List<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(final Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		return false;
	}
}
