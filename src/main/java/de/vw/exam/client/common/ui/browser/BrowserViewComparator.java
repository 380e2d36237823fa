/*
 * Orders pairs of favorites nodes itself and leaves every other pair to the label-based default of
 * ViewerComparator. category puts folders in 0 and every other element in 1, and the default
 * compare uses that too.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorts the browser trees by label. In the favorites trees, folders come before entries, each
 * sorted by name.
 */
public class BrowserViewComparator extends ViewerComparator {

	@Override
	public int category(Object element) {
		return element instanceof FavoritesFolder ? 0 : 1;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// the favorites trees have column label providers only, so the viewer's label is no name
		if (e1 instanceof NamedFavorites && e2 instanceof NamedFavorites) {
			// Example: a folder against an entry gives 0 - 1 = -1, so the folder sorts first
			// whatever the names.
			int cat = category(e1) - category(e2);
			// Within the same category, the names are compared with the comparator's string
			// comparator, and null names count as empty strings.
			return cat != 0 ? cat : getComparator().compare(name(e1), name(e2));
		}
		// Mixed pairs and non-favorites are sorted by category first, then by the viewer's label.
		return super.compare(viewer, e1, e2);
	}

	private static String name(Object node) {
		String name = ((NamedFavorites) node).getName();
		return name == null ? "" : name;
	}
}
