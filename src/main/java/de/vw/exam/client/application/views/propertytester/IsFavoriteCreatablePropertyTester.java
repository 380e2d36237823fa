package de.vw.exam.client.application.views.propertytester;

import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;

import java.util.List;

/**
 * Decides if a selection can be created as favorite.
 * {@link BaseFavoritePropertyTester}
 */
public class IsFavoriteCreatablePropertyTester extends BaseFavoritePropertyTester {

	/* DEUTSCH ************************************************************************************
	 * String fuer die Propertybeschreibung fuer einen anlegbaren Favoriteneintrag.
	 * 
	 * ENGLISH ************************************************************************************
	 * String for the property description of a creatable favorite entry .
	 */		
	private static final String IS_FAVORITE_CREATABLE_PROPERTY = "isFavoriteCreatable";

	/* DEUTSCH ************************************************************************************
   * Entscheidet in Hinblick ob ein Favorit angelegt werden kann oder nicht.
   * 
   * @param receiver Objekt, welches befragt werden soll
   * @param property Property die im Objekt befragt werden soll
   * @param args Unused property tester parameters
   * @param expectedValue The expected value (Unused), if the value matches, the test returns true, else false.
   *
   * @return <TRUE>, boolean Werte <CODE>true</CODE>, wenn das Objekt dem uebergebenen Property entspricht. 
   * 
   ************************************************************************************************
   * ENGLISH ************************************************************************************
   * Decides about whether a favorite can be created or not.
   * 
   * @param receiver Object which should be asked.
   * @param property Property to be probed by this object.
   * @param args Unused property tester parameters.
   * @param expectedValue The expected value (Unused), if the value matches the test returns true, else false.
   * 
   * @return <TRUE>, return boolean value <CODE>true</CODE>, if the object should match a specific attribute. 
   */	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// More than one selected favorite fails. None means creation at the root. One must be a
		// folder, and a selected non-folder falls through to false.
		if (IS_FAVORITE_CREATABLE_PROPERTY.equals(property)) {
			List<NamedFavorites> sel = getSelected(receiver);
			if (sel.size() > 1) {
				/* only zero or one entrys are allowed */
				return false;
			}
			// An empty selection also comes from a receiver that is not a list or holds no
			// favorites. Those cases allow creation at the root too.
			if (sel.size() == 0) {
				/* root */
				return true;
			}
			// Index 0 exists because the size is exactly one at this point.
			if (sel.get(0) instanceof FavoritesFolder) {
				/* a folder is selected */
					return true;
			}
		}
		return false;
	}
}
