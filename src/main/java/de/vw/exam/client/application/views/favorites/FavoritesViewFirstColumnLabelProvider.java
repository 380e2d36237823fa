/*
 * Supplies the icon and text for the first column of the favorites view. Folders get the fixed
 * folder icon and their own name. Entries show their element's short display name, while bare
 * model elements are labelled through their workbench adapter. Icons for entries and model
 * elements also come from that adapter, and the grey background for non-existing entries comes
 * from the shared base class.
 */
package de.vw.exam.client.application.views.favorites;

import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * 
 * Label provider for {@link FavoritesView}.
 * 
 */

public class FavoritesViewFirstColumnLabelProvider 
	extends FavoritesViewAbstractColumnLabelProvider {


	public Image getImage(Object element) {

		if (element instanceof FavoritesFolder) {
			return ImageHelper.getImage(ImageConstants.FOLDER);
		}
		
		ModelElementTO to = findModelElementTO(element);
		
		// adapters -> get icon
		IWorkbenchAdapter adapter = getAdapter(to);
		// With no adapter or no image descriptor, the cell is drawn without an icon rather than
		// failing.
		if (adapter == null) {
			return null;
		}
		
		ImageDescriptor descriptor = adapter.getImageDescriptor(to);
		if (descriptor == null) {
			return null;
		}

		return ImageHelper.getImage(descriptor);
	}
	@Override
	public String getText(Object element) {


		if (element instanceof FavoritesFolder) {
			return ((NamedFavorites)element).getName();			
		} 
		
		if (element instanceof FavoritesEntry) {
			FavoritesEntry entry = (FavoritesEntry)element;
			BrowserElementTO to = entry.getElement();
			// The entry's stored name is shown only when it has no element; otherwise the
			// element's short display name replaces it.
			String ret = entry.getName();
			if (to != null) {
				ret = to.getName().getDisplayText();
			}
			return ret;
		} 
	    if(element instanceof ModelElementTO){
			IWorkbenchAdapter adapter = getAdapter(element);
			if(adapter != null){
				return adapter.getLabel(element);
			}
		}
		// Anything else, including a model element without an adapter, gets the default column
		// text: an empty string for null, otherwise toString().
		return super.getText(element);
	}

	/**
	 * Returns the model element of a favorites entry or the element itself,
	 * or null if there is none.
	 */
	protected ModelElementTO findModelElementTO(Object element) {
		// Stays null both for an entry without an element and for any object that is neither an
		// entry nor a model element.
		ModelElementTO to = null;
		if (element instanceof FavoritesEntry) {
			FavoritesEntry entry = (FavoritesEntry)element;
			if (entry.getElement() != null) {
				to = entry.getElement();
			} 
		} else if (element instanceof ModelElementTO) {
			to = (ModelElementTO)element;
		}
		return to;
	}	
	

	
}
