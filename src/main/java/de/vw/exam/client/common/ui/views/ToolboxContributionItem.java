/*
 * Wraps one configuration element of the toolbox extension point, reading its attributes on demand
 * and instantiating the contribution class lazily, once per item. Because the factory makes new
 * items on every lookup, each item owns its own contribution instance.
 */
package de.vw.exam.client.common.ui.views;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * One registered toolbox contribution for an editor: its title, tooltip and icon, and the
 * contribution itself, created when first asked for.
 */
public class ToolboxContributionItem {

	/**
	 * Attribute names of the extension point's elements; they are package-visible so that the
	 * factory matches on the same names.
	 */
	static final String ATT_CLASS = "class";
	static final String ATT_EDITOR_ID = "editorId";
	static final String ATT_KIND = "kind";
	static final String ATT_TITLE = "title";
	static final String ATT_TOOLTIP = "tooltip";
	static final String ATT_ICON = "icon";

	private final IConfigurationElement element;

	/**
	 * Null until getContribution first succeeds.
	 */
	private IToolboxContribution contribution;

	public ToolboxContributionItem(IConfigurationElement element) {
		this.element = element;
	}

	/**
	 * @return the contribution, created on the first call; the same instance on later calls
	 */
	public IToolboxContribution getContribution() {
		if (contribution == null) {
			try {
				// createExecutableExtension instantiates the class named by the class attribute,
				// loaded from the contributing bundle.
				contribution = (IToolboxContribution) element.createExecutableExtension(ATT_CLASS);
			} catch (CoreException e) {
				// The failure is rethrown unchecked, and contribution stays null, so a later call
				// tries again.
				throw new IllegalStateException("Cannot create toolbox contribution "
						+ element.getAttribute(ATT_CLASS), e);
			}
		}
		return contribution;
	}

	public String getEditorId() {
		return element.getAttribute(ATT_EDITOR_ID);
	}

	public String getTitle() {
		return element.getAttribute(ATT_TITLE);
	}

	public String getTooltip() {
		return element.getAttribute(ATT_TOOLTIP);
	}

	/**
	 * @return the URL of the icon in the contributing bundle, null when none is given or found
	 */
	public String getIcon() {
		String icon = element.getAttribute(ATT_ICON);
		if (icon == null) {
			return null;
		}
		// The icon path is resolved relative to the bundle that declared the element.
		Bundle bundle = Platform.getBundle(element.getContributor().getName());
		URL url = FileLocator.find(bundle, IPath.fromPortableString(icon));
		// Returned as the URL's string form, or null when the bundle holds no file at that path.
		return url == null ? null : url.toExternalForm();
	}
}
