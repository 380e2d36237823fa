/*
 * Supplies the icon and text colour for the first column of the toolbox favorites tree, greying
 * out elements that cannot be used in the editor the tab belongs to. Both methods check usability
 * against the editor id and operation flag fixed at construction. Folders always get a folder
 * icon, except the placeholder folder that the tab adds as a double-click target, which gets an
 * info icon.
 */
package de.vw.exam.client.application.views.favorites.toolbox;

import de.vw.exam.client.application.views.favorites.FavoritesViewFirstColumnLabelProvider;
import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.common.adapter.AbstractFilterableWorkbenchAdapter;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * LabelProvider for the first column for the toolbox tab.
 * 
 */
public class TBTabFirstColumnLabelProvider extends FavoritesViewFirstColumnLabelProvider {
	/**
	 * Fixed for this provider's lifetime; every usability check below passes these two values
	 * unchanged.
	 */
	private String editorId;
	private boolean isOperationOpened;

	/**
	 * Constructor for the TBTabFirstColumnLabelProvider.
	 * 
	 * @param editorId
	 *            the id of the open editor
	 * @param isOperationOpened
	 *            <code>true</code> if the opened editor is an operation editor
	 */
	public TBTabFirstColumnLabelProvider(final String editorId, final boolean isOperationOpened) {
		this.editorId = editorId;
		this.isOperationOpened = isOperationOpened;
	}

	@Override
	public Image getImage(final Object element) {
		if (element instanceof FavoritesFolder) {
			// The placeholder is recognised only by this exact text, so it must stay identical to
			// the name ToolboxFavoritesTab gives the folder it adds and matches on double click.
			if (((FavoritesFolder) element).getName().equals("Double click here to edit your Favorites...")) {
				return ImageHelper.getImage(ImageConstants.INFO);
			}

			return ImageHelper.getImage(ImageConstants.FOLDER);
		}

		ModelElementTO to = findModelElementTO(element);

		IWorkbenchAdapter adapter = getAdapter(to);
		// With no adapter there is nothing to draw from, so no image is returned and usability is
		// never checked.
		if (adapter == null) {
			return null;
		}

		// elements not usable in the current toolbox get a greyed image
		ImageDescriptor descriptor = null;
		if (isElementUsableInCurrentToolbox((BrowserElementTO) to, editorId, isOperationOpened)) {
			descriptor = adapter.getImageDescriptor(to);
		} else if (adapter instanceof AbstractFilterableWorkbenchAdapter) {
			descriptor = ((AbstractFilterableWorkbenchAdapter) adapter).getGreyedImageDescriptor(to);
		}

		if (descriptor == null) {
			return null;
		}

		return ImageHelper.getImage(descriptor);
	}

	@Override
	public Color getForeground(Object element) {
		// Both raw transfer objects and favorites entries are checked; for an entry the check runs
		// on its wrapped element. Anything else, folders included, keeps the inherited colour.
		if (element instanceof BrowserElementTO) {
			if (isElementUsableInCurrentToolbox((BrowserElementTO) element, editorId, isOperationOpened)) {
				return super.getForeground(element);
			} else {
				return ColorHelper.get("COLOR_GREY");
			}

		} else if (element instanceof FavoritesEntry) {
			if (isElementUsableInCurrentToolbox(((FavoritesEntry) element).getElement(), editorId,
					isOperationOpened)) {
				return super.getForeground(element);
			} else {
				return ColorHelper.get("COLOR_GREY");
			}

		}

		return super.getForeground(element);
	}

}
