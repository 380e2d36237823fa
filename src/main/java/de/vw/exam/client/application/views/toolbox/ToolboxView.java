/*
 * Shows, for the active editor, a toolbox page built from the contributions that the factory finds
 * for the editor's site id and input kind, or a message page when there are none. isImportant
 * admits parts whose id starts with "editor." and deactivates the page that is about to be left,
 * doCreatePage builds a single or tabbed page, showPageRec activates the newly shown one, and
 * doDestroyPage deactivates and disposes it. The field currentPage links these steps so that only
 * one page is active at a time. The refresh toolbar action is created lazily, once, and refreshes
 * whichever toolbox page is current.
 */
package de.vw.exam.client.application.views.toolbox;

import de.vw.exam.client.common.editor.input.ExamObjectEditorInput;
import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.common.ui.views.BaseToolbox;
import de.vw.exam.client.common.ui.views.ToolboxContributionFactory;
import de.vw.exam.client.common.ui.views.ToolboxContributionItem;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 *  ToolboxPart holds all {@link Page}s for {@link IWorkbenchPart}s.
 * 
 */
public class ToolboxView extends PageBookView implements ITabbedPropertySheetPageContributor {

	/**
	 * Stays null until the first createRefreshButton call, and its null state is what keeps the
	 * toolbar entry from being added twice.
	 */
	private Action refreshAction = null;
	
	/**
	 * The factory to retrieve the toolbox contribution if a new part should be added. 
	 */
	private ToolboxContributionFactory factory;

	/**
	 * Holds the current {@link ToolboxPage} which is visible.
	 */
	private IToolboxPageActivation currentPage;

	/**
	 * Retrieves the {@link ToolboxContributionFactory}.
	 * 
	 * @return factory singleton
	 */
	private ToolboxContributionFactory getFactory() {
		// Looked up on first use and cached, so every later call reuses the same factory.
		if (factory == null) {
			factory = ToolboxContributionFactory.getFactory();
		}
		return factory;
	}

	@Override
	protected IPage createDefaultPage(PageBook book) {
		MessagePage messagePage = new MessagePage();
		// initPage gives the page its site before its control is created.
		initPage(messagePage);
		messagePage.setMessage("A toolbox is not available.");
		messagePage.createControl(book);
		// Also called here so the refresh button exists even when only the default page is shown.
		createRefreshButton();
		return messagePage;
	}

	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		IEditorPart editor = (IEditorPart) part;
		String editorId = editor.getSite().getId();
		IEditorInput input = editor.getEditorInput();
		// For any other input type, kind stays null and the lookup is made with a null kind.
		ElementKind kind = null;
		if (input instanceof ExamObjectEditorInput) {
			ExamObjectEditorInput ei = (ExamObjectEditorInput) input;
			kind = ei.getType();
		}
		createRefreshButton();
		List<ToolboxContributionItem> contributions = getFactory().findToolboxContributions(editorId, kind);
		// One contribution gives a plain ToolboxPage, and three contributions give a
		// TabbedToolboxPage with three tabs.
		if (contributions.size() > 0) {
			Page page = null;
			if (contributions.size() == 1) {
				// Create one page
				page = (new ToolboxPage(contributions.get(0)));
			} else {
				// Create a tabbed page
				page = (new TabbedToolboxPage(contributions));
			}

			// Must come before createControl, because both page types call getSite() while
			// creating their controls.
			initPage(page);
			page.createControl(getPageBook());
			return new PageRec(part, page);
		}
		// With no contributions, no page is recorded and the view falls back to its default
		// message page.
		return null;
	}

	@Override
	protected void showPageRec(PageRec pageRec) {
		super.showPageRec(pageRec);
		IPage page = getCurrentPage();
		// The identity check stops a page from being activated again when it is shown a second
		// time in a row.
		if ((page instanceof IToolboxPageActivation) && (this.currentPage != page)) {
			this.currentPage = (IToolboxPageActivation) page;
			this.currentPage.activatePage();
		}
	}

	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		// The current page is deactivated while it still lives, so no later switch deactivates it.
		if (pageRecord.page == this.currentPage) {
			this.currentPage.deactivatePage();
			this.currentPage = null;
		}
		pageRecord.page.dispose();
	}

	@Override
	protected IWorkbenchPart getBootstrapPart() {
		// Lets the view start with the active editor's toolbox as soon as it opens.
		return RCPTools.getActiveEditor();
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		if (part.getSite().getId().startsWith("editor.")) {
			// Deactivation happens here, during the relevance check, unless the part shows the
			// active page again. The new page is activated afterwards in showPageRec.
			PageRec pageRec = getPageRec(part);
			if ((this.currentPage != null) && (pageRec == null || this.currentPage != pageRec.page)) {
				this.currentPage.deactivatePage();
				this.currentPage = null;
			}
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertySheetPage.class) {
			// A new property sheet page is built on every request.
			return (T) new ExamTabbedPropertySheetPage(this);
		}
		return super.getAdapter(adapter);
	}

	/**
	 * @see org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor#getContributorId()
	 */
	public String getContributorId() {
		return BaseToolbox.getConvenientContributerId();
	}
	
	/**
	 * Creates the {@link #refreshAction}
	 */
	private void createRefreshAction() {
		refreshAction = new Action("Refresh") {
			@Override
			public void run() {
				IPage page = getCurrentPage();
				// Dispatches on the concrete type; the tabbed version also reactivates its
				// contribution, and any other page, such as the message page, is ignored.
				if (page instanceof TabbedToolboxPage) {
					((TabbedToolboxPage)page).refreshCurrentContribution();
				}
				else if (page instanceof ToolboxPage) {
					((ToolboxPage)page).refreshCurrentContribution();
				}
			}
		};
		ImageDescriptor descriptor = ImageHelper.getImageDescriptor(ImageConstants.REFRESH);
		refreshAction.setImageDescriptor(descriptor);
	}

	/**
	 * Creates the toolbar for this {@link ToolboxView}
	 */
	private void createToolbar() {
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(refreshAction);
	}

	/**
	 * Creates the refresh button for this {@link ToolboxView}
	 */
	private void createRefreshButton() {
		if (refreshAction == null) {
			createRefreshAction();
			createToolbar();
		}
	}
}
