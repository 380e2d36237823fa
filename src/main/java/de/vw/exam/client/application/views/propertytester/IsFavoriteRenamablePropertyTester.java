package de.vw.exam.client.application.views.propertytester;

import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;

import java.util.List;

/**
 * Decides if a favorite is renamable.
 * {@link BaseFavoritePropertyTester}
 */
public class IsFavoriteRenamablePropertyTester extends BaseFavoritePropertyTester {

	/* ENGLISH ************************************************************************************
	 * String for the property description for a renamable favorite.
	 * 
	 * DEUTSCH ************************************************************************************
	 * String fuer die Propertybeschreibung fuer einen umbenennbaren Favoriten
	 */	
	private static final String IS_FAVORITE_RENAMABLE_PROPERTY = "isFavoriteRenamable";
	
	/* ENGLISH ************************************************************************************
   * Decides about whether the selected object is renamable or not.
   * 
   * @param receiver Object which should be asked.
   * @param property Property to be probed by this object.
   * @param args Unused property tester parameters.
   * @param expectedValue The expected value (Unused), if the value matches, the test returns true, else false.
   * 
   * @return <TRUE>, return boolean value <CODE>true</CODE>, if the object should match a specific attribute.
   *
   ***********************************************************************************************
	 * DEUTSCH ************************************************************************************
   * Entscheidet in Hinblick ob der Eintrag umbenennbar ist oder nicht.
   *
   * @param receiver Objekt, welches befragt werden soll
   * @param property Property die im Objekt befragt werden soll
   * @param args Unused property tester parameters
   * @param expectedValue The expected value (Unused), if the value matches, the test returns true, else false.
   *
   * @return boolean Werte <CODE>true</CODE>, wenn das Objekt dem uebergebenen Property entspricht.
   * 
   */	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (IS_FAVORITE_RENAMABLE_PROPERTY.equals(property)) {
			List<NamedFavorites> sel = getSelected(receiver);
			// Only a selection of exactly one favorite that is a folder is renamable. Empty,
			// multiple and non-folder selections all yield false, as does any other property name.
			if (sel.size() == 1) {
				if (sel.get(0) instanceof FavoritesFolder) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
}
