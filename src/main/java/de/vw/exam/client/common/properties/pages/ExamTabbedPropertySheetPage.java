/*
 * Passes the contributor on unchanged. The contributor's id decides which tabs and sections,
 * registered through the tabbed properties extensions, the page shows.
 */
package de.vw.exam.client.common.properties.pages;

import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The tabbed properties page of the client's views: the tabs registered for the contributor.
 */
public class ExamTabbedPropertySheetPage extends TabbedPropertySheetPage {

	public ExamTabbedPropertySheetPage(ITabbedPropertySheetPageContributor contributor) {
		super(contributor);
	}
}
