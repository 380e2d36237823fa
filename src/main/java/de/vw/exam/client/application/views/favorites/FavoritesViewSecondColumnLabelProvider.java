/*
 * Fills the second column with the full display name of an entry's element; entries without an
 * element, folders and every other object show an empty string.
 */
package de.vw.exam.client.application.views.favorites;

import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

public class FavoritesViewSecondColumnLabelProvider extends
		FavoritesViewAbstractColumnLabelProvider {

	@Override
	public String getText(Object element) {		
		if (element instanceof FavoritesEntry) {
			FavoritesEntry entry = (FavoritesEntry)element;
			BrowserElementTO to = entry.getElement();
			if (to != null) {
				return to.getFullname().getDisplayText();
			}
		} 
		return "";
	}		
}
