package de.vw.exam.client.application.views.propertytester;

import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;

import java.util.List;

/**
 * Decides if a favorite is copyable
 * {@link BaseFavoritePropertyTester}
 */
public class IsFavoriteCopyablePropertyTester extends BaseFavoritePropertyTester {

	/* DEUTSCH ************************************************************************************
	 * String fuer die Propertybeschreibung fuer einen kopierbaren Favoriten.
	 * 
	 * ENGLISH ************************************************************************************
	 * String for the property description for a copyable favorite.
	 */	
	private static final String IS_FAVORITE_COPYABLE_PROPERTY = "isFavoriteCopyable";
	
	/* DEUTSCH ************************************************************************************
   * Entscheidet in Hinblick ob der Eintrag kopierbar ist oder nicht.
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
   * Decides about whether the selected object is copyable or not.
   * 
   * @param receiver Object which should be asked.
   * @param property Property to be probed by this object.
   * @param args Unused property tester parameters.
   * @param expectedValue The expected value (Unused), if the value matches the test returns true, else false.
   * 
   * @return <TRUE>, return boolean value <CODE>true</CODE>, if the object should match a specific attribute. 
   */	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		List<NamedFavorites> sel;
		
		if (IS_FAVORITE_COPYABLE_PROPERTY.equals(property)) {
			sel = getSelected(receiver);
			// Every selected favorite must be a folder. A single non-folder makes the whole
			// selection non-copyable.
			for (NamedFavorites selFav : sel) {
				if (!(selFav instanceof FavoritesFolder)) {
					/* only folders */ 
					return false;
				}
			}
			// After the folder check, exactly one folder is required. An empty selection fails
			// here because its size is zero. A receiver that is not a list fails the same way.
			if (sel.size() == 1) {
				/* only one entry allowed */
				return true;
			} else {
				return false;
			}
		}
		return false;	
	}

}
