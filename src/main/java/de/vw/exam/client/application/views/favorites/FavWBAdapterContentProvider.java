/*
 * Feeds a JFace tree viewer from the favorites model. A FavoritesRoot input gives the top level
 * nodes, and a FavoritesFolder gives its sub folders followed by its entries. Entries are always
 * leaves. getParent maps a missing parent back to the root singleton, so the viewer can walk from
 * any folder or entry up to the input.
 */
package de.vw.exam.client.application.views.favorites;

import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the favorites trees: the top level folders and entries of the {@link FavoritesRoot},
 * below each folder its sub folders and entries.
 */
public class FavWBAdapterContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(final Object inputElement) {
		if (inputElement instanceof FavoritesRoot) {
			return ((FavoritesRoot) inputElement).getRootElements().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		if (parentElement instanceof FavoritesFolder) {
			final FavoritesFolder folder = (FavoritesFolder) parentElement;
			// The folders are copied into a new list before addAll, so the folder's own lists are
			// not changed. Folders always come before entries in the child order.
			final List<Object> children = new ArrayList<Object>(folder.getContainedFolders());
			children.addAll(folder.getFavoritesEntries());
			return children.toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(final Object element) {
		FavoritesFolder parent = null;
		if (element instanceof FavoritesFolder) {
			parent = ((FavoritesFolder) element).getParent();
		} else if (element instanceof FavoritesEntry) {
			parent = ((FavoritesEntry) element).getParent();
		} else {
			return null;
		}
		// A top level node stores a null parent, so the FavoritesRoot singleton stands in for it.
		// Null is returned only for objects that are neither folders nor entries.
		return parent == null ? FavoritesRoot.getInstance() : parent;
	}

	@Override
	public boolean hasChildren(final Object element) {
		// Builds the full child array only to test its length.
		return getChildren(element).length > 0;
	}
}
