/*
 * Scans the extension registry on each call and turns every matching configuration element into a
 * new ToolboxContributionItem, so items and their contribution instances are never shared between
 * calls. A single stateless instance is exposed through getFactory.
 */
package de.vw.exam.client.common.ui.views;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Finds the toolbox contributions registered for an editor at the extension point
 * {@value #EXTENSION_POINT_ID}.
 */
public final class ToolboxContributionFactory {

	public static final String EXTENSION_POINT_ID = "de.vw.exam.client.application.views.toolboxContributions";

	private static final ToolboxContributionFactory FACTORY = new ToolboxContributionFactory();

	private ToolboxContributionFactory() {
	}

	public static ToolboxContributionFactory getFactory() {
		return FACTORY;
	}

	/**
	 * @param editorId
	 *            the id of the editor
	 * @param kind
	 *            the kind of the element the editor edits, null when it edits no model element
	 * @return a new item for each contribution to the editor, in declaration order: those without a
	 *         kind and those for the given kind
	 */
	public List<ToolboxContributionItem> findToolboxContributions(String editorId, ElementKind kind) {
		List<ToolboxContributionItem> items = new ArrayList<ToolboxContributionItem>();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_POINT_ID)) {
			String elementKind = element.getAttribute(ToolboxContributionItem.ATT_KIND);
			// The editor id must match exactly, and editorId must not be null.
			if (editorId.equals(element.getAttribute(ToolboxContributionItem.ATT_EDITOR_ID))
					&& (elementKind == null || (kind != null && kind.name().equals(elementKind)))) {
				items.add(new ToolboxContributionItem(element));
			}
		}
		return items;
	}
}
