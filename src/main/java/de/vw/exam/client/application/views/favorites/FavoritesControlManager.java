/*
 * Builds the two-column tree viewer that shows favorites and picks its label providers by whether
 * an editor id is given. An empty editor id, which the favorites view passes, gives the view's own
 * providers. Any other id gives the toolbox providers, which receive the id and the operation
 * flag.
 */
package de.vw.exam.client.application.views.favorites;

import de.vw.exam.client.application.views.favorites.toolbox.TBTabFirstColumnLabelProvider;
import de.vw.exam.client.application.views.favorites.toolbox.TBTabSecondColumnLabelProvider;
import de.vw.exam.shared.common.util.StringUtil;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class FavoritesControlManager {

	private FavoritesControlManager() {
		// avoid creating instance Util class.
	}

	/**
	 * Creates a multi-select tree that selects the whole row, with two columns that are each 300
	 * pixels wide and cannot be moved. The caller still has to set the content provider,
	 * comparator and input.
	 */
	public static TreeViewer createTree(final Composite parent, String editorId, boolean isOperationOpened) {
		TreeViewer viewer = new TreeViewer(parent,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		Tree tree = viewer.getTree();
		TreeViewerColumn col = new TreeViewerColumn(viewer, SWT.LEFT);
		col.getColumn().setText("Favorites Browser");
		col.getColumn().setWidth(300);
		col.getColumn().setMoveable(false);
		col.setLabelProvider(getFirstColumnLabelProvider(editorId, isOperationOpened));
		col = new TreeViewerColumn(viewer, SWT.LEFT);
		col.getColumn().setText("Full scoped name");
		col.getColumn().setWidth(300);
		col.getColumn().setMoveable(false);
		col.setLabelProvider(getSecondColumnLabelProvider(editorId, isOperationOpened));
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		return viewer;
	}

	private static CellLabelProvider getFirstColumnLabelProvider(String editorId, boolean isOperationOpened) {
		// Both column getters apply the same test, so the two columns always come from the same
		// family of providers.
		if(StringUtil.isEmpty(editorId)) {
			return new FavoritesViewFirstColumnLabelProvider();
		}
		return new TBTabFirstColumnLabelProvider(editorId, isOperationOpened);
	}

	private static CellLabelProvider getSecondColumnLabelProvider(String editorId, boolean isOperationOpened) {
		if(StringUtil.isEmpty(editorId)) {
			return new FavoritesViewSecondColumnLabelProvider();
		}
		return new TBTabSecondColumnLabelProvider(editorId, isOperationOpened);
	}

}
