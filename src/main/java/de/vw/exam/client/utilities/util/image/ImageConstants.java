/*
 * Constants naming icon files, handed to ImageHelper, which resolves each one relative to this
 * bundle. Moving or renaming an icon file requires the matching constant to change with it.
 */
package de.vw.exam.client.utilities.util.image;

/**
 * Keys of the images known to {@link ImageHelper}: each is the path of the icon inside this bundle.
 */
public final class ImageConstants {

	/**
	 * Keys are looked up verbatim, so a wrong path yields the missing-image descriptor rather than
	 * an error.
	 */
	public static final String WIZBAN_NEW_LOGENTRY = "icons/newlogentry_wiz.png";

	public static final String FOLDER = "icons/folder.png";

	public static final String INFO = "icons/info.png";

	public static final String TOOLBOX_TAB = "icons/toolbox_tab.png";

	public static final String REFRESH = "icons/refresh.png";

	public static final String REFRESH_ALL = "icons/refresh_all.png";

	public static final String FILTER = "icons/filter.png";

	public static final String AUTHOR = "icons/author.png";

	public static final String MODELER_PERSPECTIVE = "icons/modeler_persp.png";

	public static final String DOORS_PERSPECTIVE = "icons/doors_persp.png";

	public static final String PARAMETERMANAGER_PERSPECTIVE = "icons/parametermanager_persp.png";

	public static final String COMPOSER_PERSPECTIVE = "icons/composer_persp.png";

	public static final String WARNING_OVR = "icons/warning_ovr.png";

	public static final String PROBLEM_OVR = "icons/problem_ovr.png";

	private ImageConstants() {
	}
}
