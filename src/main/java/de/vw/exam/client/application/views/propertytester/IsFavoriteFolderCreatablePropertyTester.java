package de.vw.exam.client.application.views.propertytester;

import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;

import java.util.List;

/**
 * Decides if a favorite folder can be created.
 * {@link BaseFavoritePropertyTester}
 */
public class IsFavoriteFolderCreatablePropertyTester extends BaseFavoritePropertyTester {
	
	/* DEUTSCH ************************************************************************************
	 * String fuer die Propertybeschreibung fuer einen anlegbaren Favoriten-Ordner.
	 * 
	 * ENGLISH ************************************************************************************
	 * String for the property description for a creatable favorite folder.
	 */	
	private static final String IS_FAVORITE_FOLDER_CREATABLE_PROPERTY = "isFavoriteFolderCreatable";
	
	/* DEUTSCH ************************************************************************************
   * Entscheidet in Hinblick ob ein Favoriten-Ordner angelegt werden kann oder nicht.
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
   * Decides about whether a favorite folder can be created or not.
   * 
   * @param receiver Object which should be asked.
   * @param property Property to be probed by this object.
   * @param args Unused property tester parameters.
   * @param expectedValue The expected value (Unused), if the value matches the test returns true, else false.
   * 
   * @return <TRUE>, return boolean value <CODE>true</CODE>, if the object should match a specific attribute.
   */	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// These are the same rules as the favorite creation test. More than one selected favorite
		// fails, none means the root, and one must be a folder.
		if (IS_FAVORITE_FOLDER_CREATABLE_PROPERTY.equals(property)) {
			List<NamedFavorites> sel = getSelected(receiver);
			if (sel.size() > 1) {
				/* only zero or one entrys are allowed */
				return false;
			}
			// Also reached for a receiver that is not a list, because getSelected then returns an
			// empty list. Folder creation at the root is allowed.
			if (sel.size() == 0) {
				/* root */
				return true;
			}
			// There is exactly one element, so index 0 exists. A selected favorite that is not a
			// folder yields false.
			if ((sel.get(0) instanceof FavoritesFolder) ) {
				/* only folders are allowed */
				return true;
			}
		}
		return false;
	}
}
