package de.vw.exam.client.application.views.propertytester;

import de.vw.exam.client.application.views.favorites.model.NamedFavorites;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;

/**
 * PropertyTester Base Class
 * 
 */
public abstract class BaseFavoritePropertyTester extends PropertyTester {

	/* DEUTSCH ************************************************************************************
	 * Ermittelt die selektierten Eintraege.
	 * 
	 * @param receiver Selektion
	 * @return Liste mit dem/den selektieren Favoriten
	 *
	 * ENGLISH ************************************************************************************
	 * retrieves the selected entries
	 *   
	 * @param  receiver	 selected entries
	 * @return List of favorites selected
	 */
	@SuppressWarnings("unchecked")
	protected List<NamedFavorites> getSelected (Object receiver) {
		// A receiver that is not a list, including null, yields an empty list. Callers therefore
		// never get null and may always call size().
		if (receiver instanceof List<?>) {
			List<Object> selectedObjects = (List<Object>)receiver;
			List<NamedFavorites> selectedFavorites = new ArrayList<NamedFavorites> (selectedObjects.size());
			for (Object o : selectedObjects) {
				// Elements of other types are dropped, so the result can be shorter than the
				// selection. The order of the selection is kept.
				if (o instanceof NamedFavorites) selectedFavorites.add((NamedFavorites)o);
			}
			return selectedFavorites;
		} else {
			return new ArrayList<NamedFavorites>();
		}
	}

}
