/*
 * Lets subclasses supply only the normal image. The greyed variant is derived from that image on
 * every call.
 */
package de.vw.exam.client.common.adapter;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * A workbench adapter that can also give a greyed image, for elements shown but not usable
 * where they are shown.
 */
public abstract class AbstractFilterableWorkbenchAdapter implements IWorkbenchAdapter {

	/**
	 * @return the normal image descriptor of the object, greyed; null when it has none
	 */
	public ImageDescriptor getGreyedImageDescriptor(Object object) {
		ImageDescriptor descriptor = getImageDescriptor(object);
		// createWithFlags wraps the descriptor with SWT.IMAGE_GRAY. A null descriptor is not
		// wrapped, so an adapter without an image gives null for both the normal and the greyed
		// image.
		return descriptor == null ? null : ImageDescriptor.createWithFlags(descriptor, SWT.IMAGE_GRAY);
	}
}
