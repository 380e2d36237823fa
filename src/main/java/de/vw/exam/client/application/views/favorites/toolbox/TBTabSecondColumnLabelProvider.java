package de.vw.exam.client.application.views.favorites.toolbox;

import de.vw.exam.client.application.views.favorites.FavoritesViewSecondColumnLabelProvider;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.utilities.util.color.ColorHelper;

import org.eclipse.swt.graphics.Color;

/**
 * LabelProvider for the second column for the toolbox tab.
 * 
 */
public class TBTabSecondColumnLabelProvider extends FavoritesViewSecondColumnLabelProvider {
	private String editorId;
	private boolean isOperationOpened;

	/**
	 * 
	 * Constructor for the TBTabSecondColumnLabelProvider.
	 * 
	 * @param editorId
	 *            the id of the open editor
	 * @param isOperationOpened
	 *            <code>true</code> if the opened editor is an operation editor
	 */
	public TBTabSecondColumnLabelProvider(final String editorId, final boolean isOperationOpened) {
		// Uses the same editor context as the first column, so both columns grey the same rows.
		this.editorId = editorId;
		this.isOperationOpened = isOperationOpened;
	}

	@Override
	public Color getForeground(final Object element) {
		// Only entries are greyed here. A raw BrowserElementTO keeps the parent colour in this
		// column.
		if (element instanceof FavoritesEntry) {
			if (isElementUsableInCurrentToolbox(((FavoritesEntry) element).getElement(), editorId, isOperationOpened)) {
				return super.getForeground(element);
			} else {
				return ColorHelper.get("COLOR_GREY");
			}
		}

		return super.getForeground(element);
	}
}
