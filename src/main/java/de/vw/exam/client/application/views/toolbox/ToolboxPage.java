package de.vw.exam.client.application.views.toolbox;

import de.vw.exam.client.common.ui.views.IToolboxContribution;
import de.vw.exam.client.common.ui.views.ToolboxContributionItem;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.Page;

/**
 * Page which contains the elements of a {@link BaseToolbox}. Moreover, it allows to add, edit or remove elements to the {@link BaseToolbox} view.
 * 
 */
@SuppressWarnings("deprecation")
public class ToolboxPage extends Page implements IToolboxPageActivation {

	private final ToolboxContributionItem contributionItem;

	/**
	 * Constructor which sets up the {@link ToolboxContributionItem}.
	 * 
	 * @param contribution the ToolboxContributionItem shown on this page.
	 */
	public ToolboxPage(final ToolboxContributionItem contribution) {
		this.contributionItem = contribution;
	}

	/* DEUTSCH ************************************************************************************
	 * Erzeugt das Control. 
	 * 
	 * @param parent Komination, die man der Toolbox uebergeben will.
	 * 
	 ************************************************************************************************
	 *
	 * Constructs the toolbox of the contributionItem.
	 * 
	 * @param parent Composite which should be passed to the Toolbox.
	 */
	public void createControl(Composite parent) {
		final IToolboxContribution content = contributionItem.getContribution();
		content.setSite(getSite());
		content.create(parent, contributionItem.getEditorId());
		// With a single contribution, the site uses that contribution's provider directly. No
		// delegator is involved because the source never changes.
		getSite().setSelectionProvider(content.getSelectionProvider());
	}

	/* DEUTSCH ************************************************************************************
	 * Ermittelt den aktuellen Abschnitt der Toolbox.
	 * 
	 * 
	 * ENGLISH ************************************************************************************
	 * Retrieves the current toolbox section.
	 */
	public Control getControl() {
		return contributionItem.getContribution().getControl();
	}

	public void setFocus() {
		contributionItem.getContribution().setFocus();
	}

	/* DEUTSCH ************************************************************************************
	 * Loest alle Zeiger auf Sub-Komponenten explizit auf, so dass 
	 * diese garantiert vom Garbage Collector aufgeraeumt werden.
	 * 
	 * ENGLISH ************************************************************************************
	 * Removes the child components of the toolbox and all pointers explicitly, so that
	 * the garbage collection removes the toolbox always.
	 * 
	 */
	public void dispose() {
		contributionItem.getContribution().dispose();
		// Cleared after disposing the contribution, so the site keeps no reference to its
		// selection provider.
		getSite().setSelectionProvider(null);
		super.dispose();
	}

	/**
	 * The view calls this when the page becomes current, and calls deactivatePage when another
	 * editor takes over.
	 */
	public void activatePage() {
		contributionItem.getContribution().activate();
	}

	public void deactivatePage() {
		contributionItem.getContribution().deactivate();
	}

	/**
	 * @return current toolbox contribution
	 */
	protected IToolboxContribution getCurrentContribution() {
		return contributionItem.getContribution();
	}

	/**
	 * Refreshes the data of the current contribution. 
	 */
	public void refreshCurrentContribution() {
		IToolboxContribution c = getCurrentContribution();
		// Only refreshes; unlike the tabbed page, this does not activate the contribution first.
		if (c != null) {
			c.refresh();
		}
	}

}
