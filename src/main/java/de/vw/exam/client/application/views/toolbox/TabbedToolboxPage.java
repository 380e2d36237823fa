package de.vw.exam.client.application.views.toolbox;

import de.vw.exam.client.common.ui.views.IToolboxContribution;
import de.vw.exam.client.common.ui.views.ToolboxContributionItem;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.Page;

/**
 * Page which contains the elements of a {@link BaseToolbox}. Moreover, it allows to add, edit or remove elements to the {@link BaseToolbox} view. 
 * 
 */
@SuppressWarnings( {"deprecation","restriction"})
public class TabbedToolboxPage extends Page implements IToolboxPageActivation {

	/* DEUTSCH ************************************************************************************
	 * Liste der Elemente des ToolboxPage.
	 * 
	 * ENGLISH ************************************************************************************
	 *
	 * List of ToolboxPage's elements.
	 */
	protected final List<ToolboxContributionItem> contributions;
	
	/* DEUTSCH ************************************************************************************
	 * Die Toolbox, die dargestellte wird.
	 * 
	 * ENGLISH ************************************************************************************
	 *
	 * The toolbox, e.g. shown.
	 */
	protected CTabFolder tabFolder;
	
	/* DEUTSCH ************************************************************************************
	 * Aktueller Tab.
	 * 
	 * ENGLISH ************************************************************************************
	 *
	 * The currently selected tab of the toolbox.
	 */
	protected CTabItem currentTabItem;
	
	/* ***********************************
	 * Delegation of the SelectionProvider
	 * ***********************************/
	private final SelectionProviderDelegator selProviderDelegator;

	/**
	 * Constructor which sets up a list of {@link ToolboxContributionItem}s.
	 * 
	 * @param contributions List of ToolboxContributionItem's elements.
	 */
	public TabbedToolboxPage(final List<ToolboxContributionItem> contributions) {
		this.contributions = contributions;
		this.selProviderDelegator = new SelectionProviderDelegator();
	}

	/* DEUTSCH ************************************************************************************
	 * Erzeugt das Control. 
	 * 
	 * @param parent Komination, die man der Toolbox uebergeben will.
	 * 
	 ************************************************************************************************
	 *
	 * Constructs the tabbed toolbox and all {@link ToolboxContributionItem}s of the table items.
	 * 
	 * @param parent Composite which should be passed to the Toolbox.
	 */
	public void createControl(Composite parent) {
		tabFolder = new CTabFolder(parent,SWT.BOTTOM);

		// Tabs are created in list order, so tab index i corresponds to contributions.get(i).
		// getCurrentContribution and the selection listener rely on this mapping.
		for (final ToolboxContributionItem contributionItem: contributions) {
			final IToolboxContribution content = contributionItem.getContribution();
			content.setSite(getSite());
			// The contribution's control is created as a child of the tab folder, so setControl
			// below can attach it to its tab.
			content.create(tabFolder, contributionItem.getEditorId());

			CTabItem tabItem = new CTabItem(tabFolder,SWT.NONE);
			tabItem.setText(contributionItem.getTitle());
			if ((contributionItem.getTooltip() != null) && (!contributionItem.getTooltip().isEmpty())) {
				tabItem.setToolTipText(contributionItem.getTooltip());
			}
			if ((contributionItem.getIcon() != null) && (!contributionItem.getIcon().isEmpty())) {
				try {
					URL url = new URL(contributionItem.getIcon());
					Image img = ImageHelper.getImageFromURL(url);
					tabItem.setImage(img);
				} catch (MalformedURLException e) {
					// An icon string that is not a valid URL is logged and replaced by the default
					// tab image. Page creation continues.
					Log.logger(this).warn(contributionItem.getIcon(), e);
					tabItem.setImage(ImageHelper.getImage(ImageConstants.TOOLBOX_TAB));
				}				
			} else {
				tabItem.setImage(ImageHelper.getImage(ImageConstants.TOOLBOX_TAB));
			}
			tabItem.setControl(content.getControl());
		}
		
		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				/* deaktivate old contribution */
				IToolboxContribution currentContribution = getCurrentContribution();
				if (currentContribution != null) {
					currentContribution.deactivate();
				}
				
				currentTabItem = (CTabItem) e.item;
				
				// Activate new
				int index = tabFolder.getSelectionIndex();
				// Relies on the tab-to-contribution index mapping built above.
				ToolboxContributionItem contribution = contributions.get(index);
				contribution.getContribution().activate();

				// Points the shared delegator at the newly active contribution's selection
				// provider.
				setSelectionProvider();
				
			}
			
		});
		// The first tab is recorded by hand, because this listener does not see the programmatic
		// selection. getItem(0) requires at least one contribution.
		tabFolder.setSelection(0);
		currentTabItem = tabFolder.getItem(0);
		// The site only ever sees the delegator, never a contribution's own provider. Switching
		// tabs changes the selection source without touching the site.
		getSite().setSelectionProvider(selProviderDelegator);
	}

	/* DEUTSCH ************************************************************************************
	 * Ermittelt den aktuellen Abschnitt der Toolbox.
	 * 
	 * 
	 * ENGLISH ************************************************************************************
	 * Retrieves the current toolbox section.
	 */
	public Control getControl() {
		return tabFolder;
	}

	/* DEUTSCH ************************************************************************************
	 * Setzt den Fokus auf die zu editierende Seite.
	 * 
	 * ENGLISH ************************************************************************************
	 *
	 * Sets the focus to the page which should be edited.
	 */
	public void setFocus() {
		ToolboxContributionItem item = null;
		int selectionIndex = tabFolder.getSelectionIndex();
		// Before any tab is selected, the first contribution receives the focus.
		if (selectionIndex < 0 ) {
			item = contributions.get(0); 
		} else {
			item = contributions.get(selectionIndex);
		}
		item.getContribution().setFocus();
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
		 // Every contribution is disposed, not only the visible one.
		 for (ToolboxContributionItem item: contributions) {
			 item.getContribution().dispose();
		 }
		 // Cleared before super.dispose, so the site no longer refers to this page's delegator.
		 getSite().setSelectionProvider(null);
		 super.dispose();
	}

	/* (non-Javadoc)
	 * @see de.vw.exam.client.application.views.toolbox.IToolboxPageActivation#activatePage()
	 */
	public void activatePage() {
		// Null when currentTabItem matches no tab, in which case nothing is activated.
		IToolboxContribution activeContribution = getCurrentContribution();
		if (activeContribution != null) {
			activeContribution.activate();
			setSelectionProvider();
		}
	}

	/**
	 * Sets the {@link ISelectionProvider} delegator to the element which
	 * gets currently selected.
	 */
	protected void setSelectionProvider() {
		IToolboxContribution currentContribution = getCurrentContribution();
		if (currentContribution == null) {
			return;
		}
		selProviderDelegator.setDelegate(currentContribution.getSelectionProvider());
	}
	
	/* (non-Javadoc)
	 * @see de.vw.exam.client.application.views.toolbox.IToolboxPageActivation#deactivatePage()
	 */
	public void deactivatePage() {
		IToolboxContribution activeContribution = getCurrentContribution();
		if (activeContribution != null) {
			activeContribution.deactivate();
		}
	}

	/**
	 * @return current toolbox contribution
	 */
	protected IToolboxContribution getCurrentContribution() {
		// This is an identity search over the tabs. It returns null when currentTabItem is not one
		// of this folder's items.
		for (int i = 0; i < tabFolder.getItemCount(); i++) {
			if (tabFolder.getItem(i) == this.currentTabItem) {
				return contributions.get(i).getContribution();
			}
		}
		return null;
	}
	

	/**
	 * Activates the current contribution and refreshes its data. 
	 */
	public void refreshCurrentContribution() {
		IToolboxContribution c = getCurrentContribution();
		if (c != null) {
			// Unlike ToolboxPage, refreshing here also activates the contribution first.
			c.activate();
			c.refresh();
		}
	}

}
