/*
 * Two-level cache: icon key to descriptor in a concurrent map, then descriptor to SWT image in a
 * resource manager created on first use over the JFace global resources. getImage(String) and
 * getImageFromURL both end in getImage(ImageDescriptor), the only place images are made.
 */
package de.vw.exam.client.utilities.util.image;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.graphics.Image;

/**
 * Gives the images of this bundle by their {@link ImageConstants} key, and images for descriptors and URLs.
 * Images are cached and shared for the life of the application: callers must not dispose them. The image
 * methods must be called on the UI thread; the descriptor method on any thread.
 */
public final class ImageHelper {

	/**
	 * Keyed by icon path. computeIfAbsent makes each descriptor once even under concurrent calls,
	 * and a missing icon is cached as the missing-image descriptor, so its path is not looked up
	 * again.
	 */
	private static final Map<String, ImageDescriptor> DESCRIPTORS = new ConcurrentHashMap<String, ImageDescriptor>();

	/**
	 * Created on the first image request and never disposed, so the images it makes stay allocated
	 * for the life of the application.
	 */
	private static LocalResourceManager resources;

	private ImageHelper() {
	}

	/**
	 * @return the descriptor of the bundle's icon at the key's path (the missing-image descriptor if the bundle
	 *         lacks it)
	 */
	public static ImageDescriptor getImageDescriptor(String key) {
		return DESCRIPTORS.computeIfAbsent(key, k -> ResourceLocator.imageDescriptorFromBundle(ImageHelper.class, k)
				.orElse(ImageDescriptor.getMissingImageDescriptor()));
	}

	public static Image getImage(String key) {
		return getImage(getImageDescriptor(key));
	}

	/**
	 * @return the shared image of the descriptor, the missing image if it cannot be created, null for null
	 */
	public static Image getImage(ImageDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		if (resources == null) {
			// Created lazily without a lock; the UI-thread rule keeps this from running twice at
			// once.
			resources = new LocalResourceManager(JFaceResources.getResources());
		}
		return resources.createImageWithDefault(descriptor);
	}

	public static Image getImageFromURL(URL url) {
		// Each call builds a new descriptor for the URL before getting its image.
		return getImage(ImageDescriptor.createFromURL(url));
	}
}
