/*
 * Registers a fixed RGB for each known key in the shared JFace colour registry on first use, then
 * returns the registry's colour, so every caller gets the same instance.
 */
package de.vw.exam.client.utilities.util.color;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Gives the client's named colours, kept in the JFace colour registry; callers must not dispose them. To be
 * called on the UI thread.
 */
public final class ColorHelper {

	/**
	 * Keys get this class's name as a prefix so they cannot clash with other entries in the shared
	 * registry.
	 */
	private static final String PREFIX = ColorHelper.class.getName() + ".";

	private ColorHelper() {
	}

	/**
	 * @param key
	 *            "COLOR_GREY" (grey, for backgrounds and greyed-out text) or "infoBackground" (light yellow,
	 *            behind information texts)
	 * @return the colour, or null for an unknown key
	 */
	public static Color get(String key) {
		ColorRegistry registry = JFaceResources.getColorRegistry();
		// Only the first request for a key stores its RGB; later calls find the entry and return
		// it. Unknown keys are never stored, so each such call returns null again.
		if (!registry.hasValueFor(PREFIX + key)) {
			RGB rgb = rgb(key);
			if (rgb == null) {
				return null;
			}
			registry.put(PREFIX + key, rgb);
		}
		return registry.get(PREFIX + key);
	}

	private static RGB rgb(String key) {
		switch (key) {
		case "COLOR_GREY":
			return new RGB(192, 192, 192);
		case "infoBackground":
			return new RGB(255, 255, 225);
		default:
			return null;
		}
	}
}
