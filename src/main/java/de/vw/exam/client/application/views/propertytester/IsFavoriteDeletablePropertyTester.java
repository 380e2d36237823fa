package de.vw.exam.client.application.views.propertytester;

import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;

import java.util.List;

/**
 * Decides if a favorite is deletable
 * {@link BaseFavoritePropertyTester}
 */
public class IsFavoriteDeletablePropertyTester extends BaseFavoritePropertyTester {

	/* DEUTSCH ************************************************************************************
	 * String fuer die Propertybeschreibung fuer einen loeschbaren Favoriten. *
	 * 
	 * ENGLISH ************************************************************************************
	 * String for the property description for a deletable favorite.
	 */	
	private static final String IS_FAVORITE_DELETABLE_PROPERTY = "isFavoriteDeletable";
	
	/* DEUTSCH ************************************************************************************
   * Entscheidet in Hinblick ob der Eintrag loeschbar ist oder nicht. 
   * 
   * @param receiver Objekt, welches befragt werden soll
   * @param property Property die im Objekt befragt werden soll
   * @param args Unused property tester parameters
   * @param expectedValue The expected value (Unused), if the value matches, the test returns true, else false.
   *
   * @return boolean Werte <CODE>true</CODE>, wenn das Objekt dem uebergebenen Property entspricht. 
   * 
   *************************************************************************************************
   * ENGLISH ************************************************************************************
   * Decides about whether the selected object is deletable or not.
   *  
   * @param receiver Object which should be asked.
   * @param property Property to be probed by this object.
   * @param args Unused property tester parameters.
   * @param expectedValue The expected value (Unused), if the value matches the test returns true, else false.
   * 
   * @return boolean value <CODE>true</CODE>, if the object should match a specific attribute.
   */	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// Every selected favorite must pass the checks below, and at least one must be selected.
		if (IS_FAVORITE_DELETABLE_PROPERTY.equals(property)) {
			List<NamedFavorites> sel = getSelected (receiver);
			for (NamedFavorites selFav : sel) {
				if (selFav instanceof FavoritesEntry) {
					// An entry without a parent is deletable only if it reports itself as a
					// top-level entry. An entry with a parent always passes.
					if (((FavoritesEntry)selFav).getParent() == null)
						if (((FavoritesEntry)selFav).isTopLevelEntry() == false)
							return false;
				} else {
					// Here only folders pass. Any other NamedFavorites subtype blocks deletion of
					// the whole selection.
					if ( (selFav instanceof FavoritesFolder) || (selFav instanceof FavoritesEntry) ) continue;
					return false;
				}
			}
			// An empty selection is not deletable. A receiver that is not a list gives an empty
			// selection.
			if (sel.size() > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
