/*
 * Defines the lifecycle contract between the Toolbox view's page and one contribution: the site
 * comes first, then the control is created, and from then on the page drives showing, hiding,
 * refreshing and focus until disposal. Implementations are instantiated from the extension
 * registry by ToolboxContributionItem.
 */
package de.vw.exam.client.common.ui.views;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.IPageSite;

/**
 * A part of the Toolbox view's page for an editor (a tab when there are several). The page calls
 * setSite, create, then getControl and getSelectionProvider, then activate and deactivate as the
 * part is shown and hidden, refresh and setFocus in between, and dispose at the end.
 */
public interface IToolboxContribution {

	void setSite(IPageSite site);

	/**
	 * Creates the control as a direct child of the parent.
	 *
	 * @param editorId
	 *            the id of the editor the page belongs to
	 */
	void create(Composite parent, String editorId);

	/**
	 * Valid only after create; it is the direct child created there.
	 */
	Control getControl();

	ISelectionProvider getSelectionProvider();

	void activate();

	void deactivate();

	void refresh();

	void setFocus();

	void dispose();
}
