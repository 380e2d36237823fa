/*
 * Shows the current inconsistencies from the plugin's problem manager as a tree beside a details
 * text pane. init registers defaults for every persisted setting and listens for package filter
 * changes. createPartControl builds the four columns, the sorter, the listeners and the actions,
 * restores filters and layout, and then calls fullRefresh. fullRefresh builds a new ProblemsModel
 * from the manager's problem set, and the problem callbacks add to or remove from that model
 * before refreshing the viewer on the UI thread. Static fields hold the latest workbench selection
 * for getLatestSelection, and double-clicking a problem reveals its owner and opens a matching
 * editor.
 */
package de.vw.exam.client.application.views.problems;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.application.views.problems.actions.ToggleFilterAction;
import de.vw.exam.client.application.views.problems.filter.ProblemsFilter;
import de.vw.exam.client.common.browser.filter.FilterChangedNotifier;
import de.vw.exam.client.common.browser.filter.IFilterChangedListener;
import de.vw.exam.client.common.editor.ISelectableEditorPart;
import de.vw.exam.client.common.editor.input.ComposerEditorInput;
import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.editor.input.ParameterSetEditorInput;
import de.vw.exam.client.common.editor.input.ParameterTableEditorInput;
import de.vw.exam.client.common.editor.input.ParametermanagerEditorInput;
import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.client.common.ui.views.StateSavingViewPart;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.InconsistencySolverKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.generator.GCElementTO;
import de.vw.exam.shared.ws1.generator.GCProblemTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.PluginActionContributionItem;

/**
 * The problems view that displays the list of current inconsistencies.
 */
public class ProblemsView extends StateSavingViewPart
      implements
      IDoubleClickListener,
      IProblemChangedListener,
      ISelectionListener,
      IFilterViewPart<ProblemsFilter>,
      IFilterChangedListener {

    /**
     * Memento keys for the widths of the four columns, named after the column they describe.
     */
    private static final String KEY_MESSAGE_WIDTH = "ProblemsView.messageColumnWidth";
    private static final String KEY_OWNINGENTITY_WIDTH = "ProblemsView.messageOwningEntityWidth";
    private static final String KEY_AUTHOR_WIDTH = "ProblemsView.messageAuthorWidth";
    private static final String KEY_DATE_WIDTH = "ProblemsView.messageDateWidth";
    /**
     * Ordered like the columns built in createProblemTree, so index i is column i in init,
     * getColumnWidth and saveState.
     */
    private static final String[] KEYS_WIDTH = new String[] {KEY_MESSAGE_WIDTH, KEY_OWNINGENTITY_WIDTH, KEY_AUTHOR_WIDTH, KEY_DATE_WIDTH};
    /**
     * Column order is stored as the int array from Tree.getColumnOrder, the sort column as a
     * creation index and the sort order as SWT.UP or SWT.DOWN.
     */
    private static final String KEY_COLUMN_ORDER = "ProblemsView.columnOrder";
    private static final String KEY_SORT_COLUMN = "ProblemsView.sortColumn";
    private static final String KEY_SORT_ORDER = "ProblemsView.sortOrder";
    /**
     * KEY_FILTER names child mementos, one per filter, rather than a single value;
     * KEY_FILTER_STATE holds the toggle action's on/off state.
     */
    private static final String KEY_FILTER = "ProblemsView.filter";
    private static final String KEY_FILTER_STATE = "ProblemsView.filterState";
    private static final String KEY_SASH_WEIGHT = "ProblemsView.sashWeight";
    /**
     * Holds a GroupedBy constant's name, which fullRefresh reads back with GroupedBy.valueOf.
     */
    private static final String KEY_GROUPED_BY = "ProblemsView.groupedBy";

    /**
     * Horizontal sash whose left child is the tree and whose right child is the details text, in
     * the order they are created.
     */
    private SashForm sash;
    protected TreeViewer viewer;
    protected ProblemsViewDetailsStyledText detailsText;

    /**
     * Stays null until fullRefresh or refreshWithModel supplies a model; while null, grouping, the
     * problem callbacks and updateGroupLabels do nothing.
     */
    protected ProblemsModel model = null;
    protected ProblemsViewSorter sorter;

    private Action cleanAction;
    private Action refreshAction;

    /**
     * Its state decides whether the filter list is installed on the viewer. It is created in
     * makeActions, so setFilters, setSelection and saveState need createPartControl to have run
     * first.
     */
    private ToggleFilterAction toggleFilterAction;

    /**
     * Filled from the memento by restoreFilters, replaced as a whole by setFilters, and handed out
     * as the same live list by getFilters.
     */
    private List<ProblemsFilter> filters = new ArrayList<ProblemsFilter>();

    /**
     * Static, so it is shared by every instance of the view: the first element of the latest
     * non-empty structured selection whose element is a ModelElementTO or an IProject.
     */
    private static Object selection = null;
    /**
     * Cached full name of that selection; null means it is not yet computed, and it is reset
     * whenever the selection changes.
     */
    private static String selectionFullName = null;

    /**
     * Header texts, which are also the keys ProblemsViewSorter compares by.
     */
    protected final static String COL_MESSAGE = "Message";
    protected final static String COL_OWNING_ENTITY = "Owning entity";
    protected final static String COL_AUTHOR = "Author";
    protected final static String COL_DATE = "Date";

    /**
     * Registers a default for each persisted key before any getter reads it: sort column 0
     * (Message) ascending, filters off, grouped by severity.
     */
    @Override
    public void init(IViewSite site, IMemento mem) throws PartInitException {
      super.init(site, mem);
      
      putDefaultInt(KEY_SORT_ORDER, SWT.UP);
      putDefaultBoolean(KEY_FILTER_STATE, false);
      putDefaultString(KEY_GROUPED_BY, ProblemsModel.GroupedBy.GROUPED_BY_SEVERITY.name());
      putDefaultInt(KEY_SORT_COLUMN, 0);
      // A null default means nothing is stored, so createPartControl and createProblemTree keep
      // the widget's own sash weights and column order.
      putDefaultArray(KEY_SASH_WEIGHT, null);
      putDefaultArray(KEY_COLUMN_ORDER, null);
      // Defaults come from getDefaultColumnWidth; for example, index 1 (Owning entity) defaults to
      // 300.
      for (int i = 0; i < KEYS_WIDTH.length; i++) {
         putDefaultInt(KEYS_WIDTH[i], getDefaultColumnWidth(i));
      }
      
      // Removed again in dispose.
      FilterChangedNotifier.addFilterChangedListener(this);
   }


    @Override
    public void createPartControl(final Composite parent) {
        // The tree is created first so it becomes the left pane; the details text is added last as
        // the right pane, and the weights are applied only after it exists.
        sash = new SashForm(parent, SWT.HORIZONTAL | SWT.SMOOTH);
        viewer = new TreeViewer(sash, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

        ColumnViewerProblemsToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);
        // The columns must exist before the stored sort column index is resolved to a column
        // below.
        createProblemTree();

        viewer.setContentProvider(new ProblemsViewContentProvider());

        sorter = new ProblemsViewSorter();
        viewer.setSorter(sorter);
        // The stored creation index picks the sort column; the sorter then gets that column's
        // header text and the direction so the first sort matches the header arrow.
        viewer.getTree().setSortColumn(viewer.getTree().getColumn(getIntValue(KEY_SORT_COLUMN)));
        viewer.getTree().setSortDirection(getIntValue(KEY_SORT_ORDER));
        sorter.setColumnToCompare(viewer.getTree().getSortColumn().getText());
        sorter.setDirection(viewer.getTree().getSortDirection());
        // Three viewer listeners: double-click opens editors, one selection listener fills the
        // details pane and the other links the selection to an open editor.
        viewer.addDoubleClickListener(this);
        viewer.addSelectionChangedListener(detailsSelectionListener);
        viewer.addSelectionChangedListener(linkWithEditorSelectionListener);

        // Registers for problem added and deleted callbacks before the first reload is requested
        // below.
        ViewsPlugin.getProblemManager().addProblemChangedListener(this);
        // Must come before refreshAction.run and toggleFilterAction.setState, which use the
        // actions built there.
        makeActions();
        // Asks the problem manager to reload with RELOAD_ALLCHANGE, the same request as the
        // toolbar button.
        refreshAction.run();

        // Saved filters are always restored into the list, but they are installed on the viewer
        // only when the toggle was on.
        boolean filterState = getBooleanValue(KEY_FILTER_STATE);
        toggleFilterAction.setState(filterState);
        restoreFilters();
        if (filterState) {
           viewer.setFilters(filters.toArray(new ViewerFilter[filters.size()]));
        }
        updateGroupLabels();

        detailsText = new ProblemsViewDetailsStyledText(this, sash);
        detailsText.setBackground(ColorHelper.get("infoBackground"));
        // Saved weights exist only after a previous saveState; with the null default the sash
        // keeps its own split.
        int[] weights = getArrayValue(KEY_SASH_WEIGHT);
        if (weights != null) {
           sash.setWeights(weights);
        }
        
        // Listens to selections in every part of the page so setSelection can track the latest
        // model element or project.
        getSite().getPage().addSelectionListener(this);

        // Builds the first model from the problems the manager already holds.
        fullRefresh();

        RCPTools.setExamHelp(viewer.getTree(), this);
    }


    /**
     * Builds the columns Message, Owning entity, Author and Date, in that fixed order. Each
     * creation index matches KEYS_WIDTH and the label provider constant, and each header click
     * goes through sortSelectionListener.
     */
    private void createProblemTree() {
    
        Tree tree = viewer.getTree();
    
        TreeViewerColumn col = new TreeViewerColumn(viewer, SWT.LEFT);
        col.getColumn().setText(COL_MESSAGE);
        col.getColumn().setWidth(getColumnWidth(0));
        col.getColumn().setMoveable(true);
        col.getColumn().addSelectionListener(sortSelectionListener);
        col.getColumn().setToolTipText("Detail message of the inconsistency");
        col.setLabelProvider(new ProblemsViewLabelProvider(ProblemsViewLabelProvider.MESSAGE));
    
        col = new TreeViewerColumn(viewer, SWT.LEFT);
        col.getColumn().setText(COL_OWNING_ENTITY);
        col.getColumn().setWidth(getColumnWidth(1));
        col.getColumn().setMoveable(true);
        col.getColumn().addSelectionListener(sortSelectionListener);
        col.getColumn().setToolTipText("Entity owning the inconsistent object");
        col.setLabelProvider(new ProblemsViewLabelProvider(ProblemsViewLabelProvider.OWNING_ENTITY));
    
        col = new TreeViewerColumn(viewer, SWT.LEFT);
        col.getColumn().setText(COL_AUTHOR);
        col.getColumn().setWidth(getColumnWidth(2));
        col.getColumn().setMoveable(true);
        col.getColumn().addSelectionListener(sortSelectionListener);
        col.getColumn().setToolTipText("User who modified the object that caused the inconsistency");
        col.setLabelProvider(new ProblemsViewLabelProvider(ProblemsViewLabelProvider.AUTHOR));
    
        col = new TreeViewerColumn(viewer, SWT.LEFT);
        col.getColumn().setText(COL_DATE);
        col.getColumn().setWidth(getColumnWidth(3));
        col.getColumn().setMoveable(true);
        col.getColumn().addSelectionListener(sortSelectionListener);
        col.getColumn().setToolTipText("Date/Time the inconsistency has been created");
        col.setLabelProvider(new ProblemsViewLabelProvider(ProblemsViewLabelProvider.DATE));
    
        // A saved order is used only when it has one entry per column; for example, [1, 0, 2, 3]
        // shows Owning entity first, while an array of another length is ignored.
        int[] columnOrder = getArrayValue(KEY_COLUMN_ORDER);
        if ( (columnOrder != null) && (columnOrder.length == viewer.getTree().getColumnCount())) {
           viewer.getTree().setColumnOrder(columnOrder);
        }

        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);
   }


    /**
     * Defines the actions to appear in the views menus and the view's tool bar and
     * establishes their corresponding behavior.
     */
    private void makeActions() {
        // Asks the problem manager for a RELOAD_ALLCHANGE reload, while cleanAction below asks for
        // RELOAD_ALL.
        refreshAction = new Action() {
            @Override
            public void run() {
               ViewsPlugin.getProblemManager().reloadProblems(ReloadType.RELOAD_ALLCHANGE);
            }
         };
        refreshAction.setText("Refresh");
        refreshAction.setActionDefinitionId(ActionFactory.REFRESH.getCommandId());
        refreshAction.setToolTipText("Refresh Problems View from database");
        refreshAction.setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.REFRESH));

        cleanAction = new Action() {
            @Override
            public void run() {
               ViewsPlugin.getProblemManager().reloadProblems(ReloadType.RELOAD_ALL);
            }
         };
        cleanAction.setText("Clean And Reload");
        cleanAction.setToolTipText("Clean and reload all problems from database");
        PlatformUI.getWorkbench().getSharedImages();
        cleanAction.setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.REFRESH_ALL));

        // Refresh goes on the toolbar, Clean And Reload goes in the view menu, and the toggle
        // filter button is added to the toolbar last.
        IActionBars bars = getViewSite().getActionBars();
        bars.getToolBarManager().add(refreshAction);
        bars.getMenuManager().add(cleanAction);
        // Binds the workbench's global Refresh command to refreshAction while this view is active.
        getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);

        // Created with false; createPartControl then sets it to the saved state.
        toggleFilterAction = new ToggleFilterAction(this, false);
        bars.getToolBarManager().add(toggleFilterAction);
    }


    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }


    /**
     * Ignored while there is no model. Resetting the input rebuilds the tree with the new
     * grouping, and saveState persists it so it is used once no model exists.
     */
    public void setGroupedBy(ProblemsModel.GroupedBy groupedBy) {
        if (model == null) {
           return;
        }
        model.setGroupedBy(groupedBy);
        viewer.setInput(model);
        saveState();
        updateGroupLabels();
    }


    /**
     * Returns null while there is no model.
     */
    public ProblemsModel.GroupedBy getGroupedBy() {
        if (model == null) {
           return null;
        }
        return model.getGroupedBy();
    }


    public TreeViewer getViewer() {
        return viewer;
    }


    public ProblemsModel getModel() {
        return model;
    }


    /**
     * Replaces only the reference; the viewer's input is updated separately in refreshWithModel.
     */
    protected void setModel(ProblemsModel model) {
        this.model = model;
    }

    @Override
    public void dispose() {
        // Undoes the registrations from createPartControl and init.
        ViewsPlugin.getProblemManager().removeProblemChangedListener(this);
        getSite().getPage().removeSelectionListener(this);
        FilterChangedNotifier.removeFilterChangedListener(this);
        super.dispose();
    }


    /**
     * Only Problem rows react; group rows and empty selections are ignored.
     */
    @Override
    public void doubleClick(final DoubleClickEvent event) {
        ISelection sel = event.getSelection();
        TreeSelection tSel = (TreeSelection) sel;

        Object obj = tSel.getFirstElement();
        if (!(obj instanceof Problem)) {
           return;
        }
        Problem entry = (Problem) obj;

        // The solver kind picks the perspective, the browser view and the editor to open.
        InconsistencySolverKind solverKind = entry.getCanBeSolvedAt();
        GCElementTO entity = entry.getOwningElement();
        // A problem without an owning element names nothing to show.
        if (entity == null) {
           return;
        }
        // Null unless the causing id is wrapped in '@' characters, which is then reflected in the
        // id arrays passed below.
        String causingObjectID = convertCauseToXML(entry.getCausingObjectId());

        // Every case reveals the owning entity in a browser view; MAPPING, EVENT_MAPPING and the
        // last named case only reveal it, while the others also open an editor, and any other kind
        // does nothing.
        switch (solverKind) {
        case MAPPING:
           BrowserTools.showInBrowser("perspective.modeler.nonRestricted",
                 "view.modeler.modelbrowser.nonRestricted", entity);
           break;
        case COMPOSER:
           BrowserTools.showInBrowser("perspective.composer.nonRestricted",
                 "view.composer.compositionBrowser.nonRestricted", entity);
           // Opens only when the entity's kind is in TEST_FLOW_KINDS; the editor is not used for
           // selection.
           openComposer(entity);
           break;
        case EVENT_MAPPING:
           BrowserTools.showInBrowser("perspective.modeler.nonRestricted",
                 "view.modeler.modelbrowser.nonRestricted", entity);
           break;
        case MODELER:
           BrowserTools.showInBrowser("perspective.modeler.nonRestricted",
                 "view.modeler.modelbrowser.nonRestricted", entity);
           // When IdUtil.asVAL yields the same value for the owner id and the unwrapped cause id,
           // the diagram editor is opened on the causing object instead of the owner.
           String owningElementId = entity.getId();
           if (IdUtil.asVAL(owningElementId) == IdUtil.asVAL(causingObjectID)) {
              entity = entry.getCausingObject();
           }
           // Null unless the entity is a relation, sequence or activity diagram, in which case no
           // selection is attempted.
           IEditorPart editor = openDiagramEditor(entity);
           if (editor != null) {
              selectObjectsInEditor(editor, causingObjectID == null ? null : new String[] {causingObjectID});
           }
           break;
        case PARAMETER_MANAGER:
           BrowserTools.showInBrowser("perspective.param.nonRestricted",
                 "view.param.parametermanagerbrowser.nonRestricted", entity);
           IEditorPart pmEditor = openParameterManagerEditor(entity);
           // No null check is needed here because selectObjectsInEditor returns early on a null
           // editor.
           selectObjectsInEditor(pmEditor, causingObjectID == null ? null : new String[] {causingObjectID});
           break;
        case PARAMETER_SET:
           BrowserTools.showInBrowser("perspective.param.nonRestricted",
                 "view.param.parametermanagerbrowser.nonRestricted", entity);
           IEditorPart psEditor = openParameterSetEditor(entity);
           selectObjectsInEditor(psEditor, causingObjectID == null ? null : new String[] {causingObjectID});
           break;
        case PARAMETER_TABLE:
           BrowserTools.showInBrowser("perspective.modeler.nonRestricted",
                 "view.modeler.modelbrowser.nonRestricted", entity);
           // Opened directly rather than through openParameterTableEditor, so no element kind
           // check is made.
           IEditorPart ptEditor = AbstractOpenIn.openEditor(new ParameterTableEditorInput(entity),
                 "editor.param.parametertableditor.editParameterTable");
           // This editor gets a two-slot array whose first slot is null and whose second slot is
           // the cause id.
           selectObjectsInEditor(ptEditor, causingObjectID == null ? null : new String[] {null, causingObjectID});
           break;
        case SYSTEM_CONFIGURATION:
           BrowserTools.showInBrowser("perspective.modeler.nonRestricted",
                 "view.modeler.modelbrowser.nonRestricted", entity);
           // Opens only when the entity's kind is SYSTEM_CONFIGURATION.
           openSystemConfiguration(entity);
           break;
        case EXAM_DOORS_SYNCHRONIZER:
           BrowserTools.showInBrowser("perspective.doors.nonRestricted",
                 "view.doors.examPackageBrowser.nonRestricted", entity);
           break;
        default:
           break;
        }
    }


    /**
     * This method converts a causing KeyId that represents the object that produced
     * the inconsistency into a String object that describes the ModelElement.id of
     * the object. The String must be wrapped in '@' symbols.
     * 
     * @param cause A String that represents the causing Key.
     * @return String value of the ModelElement.id field, null if the
     *         causing key is not wrapped in '@' symbols.
     */
    protected static String convertCauseToXML(String cause) {
       // For example, "@abc@" gives "abc", "@a@" gives "a", and both "@@" (length 2) and "abc"
       // give null.
       if (cause == null) {
          return null;
       }
       if ( (cause.length() > 2) && (cause.charAt(0) == '@') && (cause.charAt(cause.length() - 1) == '@')) {
          return cause.substring(1, cause.length() - 1);
       }
       return null;
    }
    
    
    /**
     * Like the other open helpers, this checks the element kind, returns null for any other kind
     * and otherwise opens the editor by its id through AbstractOpenIn.
     */
    private static IEditorPart openSystemConfiguration(ModelElementTO entity) {
       if (!ElementKind.SYSTEM_CONFIGURATION.equals(entity.getType())) {
          return null;
       }
       ExamElementEditorInput ei = new ExamElementEditorInput(entity);
       return AbstractOpenIn.openEditor(ei, "editor.sysconfig.editSystemConfiguration");
    }

    private static IEditorPart openComposer(ModelElementTO entity) {
       if (!ElementKindUtil.TEST_FLOW_KINDS.contains(entity.getType())) {
          return null;
       }
       return AbstractOpenIn.openEditor(new ComposerEditorInput(entity), "editor.composer.editComposition");
    }

    /**
     * Accepts only PARAMETER_SET elements.
     */
    public static IEditorPart openParameterSetEditor(ModelElementTO entity) {
       if (!ElementKind.PARAMETER_SET.equals(entity.getType())) {
          return null;
       }
       return AbstractOpenIn.openEditor(new ParameterSetEditorInput(entity),
             "editor.param.parameterseteditor.editParameterSetInParameterSetEditor");
    }
    
    
    /**
     * Accepts only kinds listed in ELEMENT_CONTAINING_SERIALIZED_PARAMETER_TABLE.
     */
    public static IEditorPart openParameterTableEditor(ModelElementTO entity) {
       if (!ElementKindUtil.ELEMENT_CONTAINING_SERIALIZED_PARAMETER_TABLE.contains(entity.getType())) {
          return null;
       }
       return AbstractOpenIn.openEditor(new ParameterTableEditorInput(entity),
             "editor.param.parametertableditor.editParameterTable");
    }

    
    /**
     * Uses the same TEST_FLOW_KINDS check as openComposer, but opens the parameter manager editor.
     */
    public static IEditorPart openParameterManagerEditor(ModelElementTO entity) {
       if (!ElementKindUtil.TEST_FLOW_KINDS.contains(entity.getType())) {
          return null;
       }
       return AbstractOpenIn.openEditor(new ParametermanagerEditorInput(entity),
             "editor.param.parametermanagereditor.editParameterSetInParameterManagerEditor");
    }

    /**
     * Opens the editor returned by getDiagramEditorId, or returns null when the kind has no
     * diagram editor.
     */
    public static IEditorPart openDiagramEditor(ModelElementTO entity) {
       String ed = getDiagramEditorId(entity);
       if (ed == null) {
          return null;
       }
       ExamElementEditorInput in = new ExamElementEditorInput(entity);
       return AbstractOpenIn.openEditor(in, ed);
    }

    /**
     * Maps the three diagram kinds to their editor ids. A null result means the element is not a
     * diagram, which linkWithEditorSelectionListener uses to skip modeler problems.
     */
    public static String getDiagramEditorId(ModelElementTO entity) {
       String ed;
       if (ElementKind.RELATION_DIAGRAM.equals(entity.getType())) {
          ed = "editor.rd.editRelationDiagram";
       } else if (ElementKind.SEQUENCE_DIAGRAM.equals(entity.getType())) {
          ed = "editor.sd.editSequenceDiagram";
       } else if (ElementKind.ACTIVITY_DIAGRAM.equals(entity.getType())) {
          ed = "editor.ad.editActivityDiagram";
       } else {
          return null;
       }
       return ed;
    }


    /**
     * This method selects the causing objects in the given editor, if that editor
     * supports selecting objects.
     */
    public static void selectObjectsInEditor(final IEditorPart editor, final String[] causingObjects) {
       // Null, null or empty ids mean there is nothing to select.
       if (editor == null || causingObjects == null || causingObjects.length == 0) {
          return;
       }
       // Runs later on the UI thread, after the current event handling returns. Editors that are
       // not ISelectableEditorPart are silently skipped.
       PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
          @Override
          public void run() {
             if (editor instanceof ISelectableEditorPart) {
                ISelectableEditorPart selectable = (ISelectableEditorPart) editor;
                selectable.selectObjects(causingObjects);
             }
          }
       });
    }

    /**
     * Replaces the model with a new one built from the manager's current problem set and syncs the
     * group-by menu's radio check to the grouping in use.
     */
    @Override
    public void fullRefresh() {
       ExamServer s = ExamServerRepo.INSTANCE.get();
       if (s == null || !s.isConnected()) {
          // Clearing through refreshWithModel(null) also clears the problem manager's store.
          refreshWithModel(null); // clear view
       }
       Set<GCProblemTO> problems = ViewsPlugin.getProblemManager().getProblems();
       if (problems != null) {
          // The live model's grouping wins; the stored name, severity by default, is used only
          // when no model exists yet.
          ProblemsModel.GroupedBy groupedBy = ProblemsModel.GroupedBy.valueOf(getStringValue(KEY_GROUPED_BY));
          if (model != null) {
             groupedBy = model.getGroupedBy();
          }

          // Contribution ids of the group-by submenu and its radio entries in the view menu.
          String groupByAuthorId = "viewAction.application.views.groupByAuthor.nonRestricted";
          String groupBySeverityId = "viewAction.application.views.groupBySeverity.nonRestricted";
          String groupByPerspectiveId = "viewAction.application.views.groupByPerspective.nonRestricted";
          String groupByNoneId = "viewAction.application.views.groupByNone.nonRestricted";
          String groupByMenuId = "menu.application.views.groupBy.nonRestricted";

          IContributionItem item = getViewSite().getActionBars().getMenuManager().find(groupByMenuId);

          // If the submenu is not found, the radio state is left as it is.
          if (item instanceof IMenuManager) {
             IMenuManager groupByMenuManager = (IMenuManager) item;
             
             switch (groupedBy) {
                case GROUPED_BY_AUTHOR:
                   refreshRadioStateOfAction(groupByMenuManager, groupByAuthorId);
                   break;
                case GROUPED_BY_PERSPECTIVE:
                   refreshRadioStateOfAction(groupByMenuManager, groupByPerspectiveId);
                   break;
                case GROUPED_BY_SEVERITY:
                   refreshRadioStateOfAction(groupByMenuManager, groupBySeverityId);
                   break;
                case NOT_GROUPED:
                   refreshRadioStateOfAction(groupByMenuManager, groupByNoneId);
                   break;
                // Any other grouping value checks the severity entry.
                default:
                   refreshRadioStateOfAction(groupByMenuManager, groupBySeverityId);
             }
          }

          // A new model is built rather than updating the old one, so deleted problems cannot
          // linger.
          ProblemsModel newModel = new ProblemsModel(groupedBy);
          newModel.addInconsistencies(problems);
          refreshWithModel(newModel);
       } else {
          refreshWithModel(null);
       }
    }
    
    
    /**
     * For example, with author grouping every plugin action item in the submenu is unchecked and
     * then the author entry is checked. If the id is not found, all entries stay unchecked.
     */
    private static void refreshRadioStateOfAction(IMenuManager menuManager, String actionId) {
       // The other entries of the radio group are unchecked first, e.g. the one checked by default.
       for (IContributionItem other : menuManager.getItems()) {
          if (other instanceof PluginActionContributionItem) {
             ((PluginActionContributionItem) other).getAction().setChecked(false);
          }
       }
       IContributionItem contributionItem = menuManager.find(actionId);
       if ( !( (contributionItem) instanceof PluginActionContributionItem)) {
          return;
       }
       ((PluginActionContributionItem) contributionItem).getAction().setChecked(true);
    }
 

    /**
     * A null model also clears the problem manager. The field is swapped at once on the calling
     * thread, while the viewer input is set later on the UI thread.
     */
    protected void refreshWithModel(final ProblemsModel newModel) {
       if (newModel == null) {
          ViewsPlugin.getProblemManager().clear();
       }
       setModel(newModel);   // Only changes the reference. => non concurrency-safe (Clients of the ProblemsView
       // might access model and would operate on the old model).
       PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
           @Override
           public void run() {
              // Reads the field when it runs, not newModel, so if two refreshes are queued, both
              // install the latest model.
              viewer.setInput(model);
              updateGroupLabels();
           }
        });
    }

    /**
     * Problems that arrive before any model exists are dropped here; they appear only when
     * fullRefresh next builds a model from the manager's set.
     */
    @Override
    public void problemsAdded(Set<GCProblemTO> problems) {
       if (model == null) {
          return;
       }
       model.addInconsistencies(problems);
       refreshView();
    }

    @Override
    public void problemsDeleted(Set<GCProblemTO> problems) {
       if (model == null) {
          return;
       }
       // Removes entries from the model by problem id.
       for (GCProblemTO problem : problems) {
          String id = problem.getId();
          model.remove(id);
       }
       refreshView();
    }

    /**
     * Runs on the UI thread through asyncExec, so it can be called from any thread; it refreshes
     * first and then recounts the group labels.
     */
    public void refreshView() {
       PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
          @Override
          public void run() {
             getViewer().refresh();
             updateGroupLabels();
          }
       });
    }

    /**
     * Tracks only non-empty structured selections whose first element is a ModelElementTO or an
     * IProject. A selection equal to the stored one is skipped, so filters are not reapplied.
     */
    @Override
    public void selectionChanged(IWorkbenchPart part, final ISelection sel) {
       if ( ( (sel) instanceof IStructuredSelection) && !sel.isEmpty()) {
          IStructuredSelection structuredSel = (IStructuredSelection) sel;
          Object firstElement = structuredSel.getFirstElement();
          if ( ( (firstElement instanceof ModelElementTO) || (firstElement instanceof IProject))) {
             if (selection == null || !selection.equals(firstElement)) {
                // Reset first so that, if constructFullname finds no name,
                // getLatestSelectionFullName computes it on demand.
                selectionFullName = null;
                constructFullname(structuredSel);
                setSelection(firstElement);
             }
          }
       }
    }


    /**
     * Joins the display names of the ModelElementTO segments of the first tree path with dots. For
     * example, a path of an IProject, element Pkg and element Diagram gives "Pkg.Diagram".
     */
    private static void constructFullname(IStructuredSelection sel) {
       if ( !(sel instanceof ITreeSelection)) {
          return;
       }
       TreePath[] tp = ((ITreeSelection) sel).getPaths();
       if (tp.length == 0) {
          return;
       }
       TreePath path = tp[0];
       StringBuilder fullname = new StringBuilder();
       for (int i = 0; i < path.getSegmentCount(); i++) {
          Object segment = path.getSegment(i);
          if (segment instanceof ModelElementTO) {
             fullname.append(((ModelElementTO) segment).getName().getDisplayText()).append(".");
          }
       }
       if (fullname.length() > 0) {
          // Drops the trailing dot; if no segment contributed a name, the cached name stays null.
          fullname.deleteCharAt(fullname.length() - 1);
          selectionFullName = fullname.toString();
       }
    }


    /**
     * Stores the selection and, when the toggle is on and any enabled filter depends on the
     * selection, reinstalls the filter list once. StructuredViewer.setFilters refreshes, so rows
     * are filtered again against the new selection.
     */
    private void setSelection(Object selectedElement) {
       selection = selectedElement;
       if (toggleFilterAction.getState()) {
          for (ProblemsFilter filter : filters) {
             if (filter.isEnabled() && filter.isUseBasedOnSelection()) {
                viewer.setFilters(filters.toArray(new ViewerFilter[filters.size()]));
                updateGroupLabels();
                return;
             }
          }
       }
    }


    /**
     * The list is always replaced, but it is installed on the viewer only while the toggle is on;
     * otherwise activateFilters installs it later.
     */
    @Override
    public void setFilters(List<ProblemsFilter> filters) {
       this.filters = filters;
       if (toggleFilterAction.getState()) {
          viewer.setFilters(this.filters.toArray(new ViewerFilter[filters.size()]));
          refreshView();
          updateGroupLabels();
       }
    }


    /**
     * Sets each group's element count to the number of child items it currently shows, so
     * filtered-out problems are not counted. For example, a group of 5 problems with 2 filtered
     * out gets 3.
     */
    protected void updateGroupLabels() {
       if (model == null) {
          return;
       }
       // Expanding to level 2 makes the groups' child items exist before counting. The earlier
       // expansion state is then restored, and the tree is hidden meanwhile so the temporary
       // expansion is not drawn.
       Object[] expanded = viewer.getExpandedElements();
       viewer.getTree().setVisible(false);
       viewer.expandToLevel(2);
       viewer.setExpandedElements(expanded);
       viewer.getTree().setVisible(true);
       for (ProblemsGroup group : model.getGroups()) {
          Widget widget = viewer.testFindItem(group);
          // A group with no tree item keeps its previous count.
          if (widget != null) {
             int count = ((TreeItem) widget).getItemCount();
             group.setElementCount(count);
             viewer.update(group, null);
          }
       }
    }

    /**
     * Reads the persisted width, which falls back to the default registered in init.
     */
    private int getColumnWidth(int columnIndex) {
       return getIntValue(KEYS_WIDTH[columnIndex]);
    }
    
    /**
     * Default widths by creation index: Message 280, Owning entity 300, Author 100, Date 150; any
     * other index gets 100.
     */
    private static int getDefaultColumnWidth(int columnIndex) {
       switch (columnIndex) {
       case 0:
          return 280;
       case 1:
          return 300;
       case 2:
          return 100;
       case 3:
          return 150;
       default:
          return 100;
       }
    }

    /**
     * Builds one ProblemsFilter from each KEY_FILTER child memento and appends it to the list;
     * with no memento the list stays empty.
     */
    private void restoreFilters() {
       if (getMemento() != null) {
          IMemento[] children = getMemento().getChildren(KEY_FILTER); //$NON-NLS-1$
          if (children != null) {
             for (IMemento child : children) {
                ProblemsFilter filter = ProblemsFilter.create(child);
                filters.add(filter);
             }
          }
       }
    }

    public List<ProblemsFilter> getFilters() {
       return filters;
    }

    public static Object getLatestSelection() {
       return selection;
    }

    /**
     * Computes the name lazily and caches it until the selection changes. A BrowserElementTO uses
     * its own full name, and other model elements ask the server, with exceptions ignored. An
     * unnamed result becomes "", so a failed lookup is not retried until the selection changes.
     */
    public static String getLatestSelectionFullName() {
       if (selectionFullName == null) {
          Object latestSelection = getLatestSelection();
          if (latestSelection instanceof BrowserElementTO) {
             selectionFullName = ((BrowserElementTO) latestSelection).getFullname().getDisplayText();
          } else if (latestSelection instanceof ModelElementTO) {
             try {
                FullnameTO fn = ExamServerRepo.INSTANCE.srv().modeler().getFullname((ModelElementTO) getLatestSelection());
                selectionFullName = fn == null ? null : fn.getDisplayText();
             } catch (Exception e) {
                // ignore
             }
          }
          if (selectionFullName == null) {
             selectionFullName = "";
          }
       }
       return selectionFullName;
    }

    /**
     * Installs the whole list whatever its toggle state; the group labels are recounted now and
     * again after the queued refresh.
     */
    @Override
    public void activateFilters() {
       viewer.setFilters(filters.toArray(new ViewerFilter[filters.size()]));
       refreshView();
       updateGroupLabels();
    }

    @Override
    public void deactivateFilters() {
       // An empty filter array shows every problem again.
       viewer.setFilters(new ViewerFilter[] {});
       refreshView();
       updateGroupLabels();
    }

    /**
     * Writes the widths by creation index, the display order, the sort column as its creation
     * index, the direction, one child memento per filter, the toggle, the sash weights and the
     * grouping when a model exists.
     */
    protected void saveState() {
       Tree tree = viewer.getTree();
       for (int i = 0; i < KEYS_WIDTH.length; i++) {
          storeIntValue(KEYS_WIDTH[i], tree.getColumn(i).getWidth());
       }
       storeArrayValue(KEY_COLUMN_ORDER, tree.getColumnOrder());
       storeIntValue(KEY_SORT_COLUMN, tree.indexOf(tree.getSortColumn()));
       storeIntValue(KEY_SORT_ORDER, tree.getSortDirection());
       for (ProblemsFilter filter : filters) {
          IMemento child = getMemento().createChild(KEY_FILTER); //$NON-NLS-1$
          filter.saveState(child);
       }
       storeBooleanValue(KEY_FILTER_STATE, toggleFilterAction.getState());
       storeArrayValue(KEY_SASH_WEIGHT, sash.getWeights());
       if (model != null) {
          storeStringValue(KEY_GROUPED_BY, model.getGroupedBy().name());
       }
    }
    
    /**
     * Reloads the package filter of each filter that uses the changed named package filter, then
     * refreshes the view.
     */
    @Override
    public void filterChanged(String fName) {
      for (ProblemsFilter pFilter : filters) {
          if (pFilter.isUsePackageFilter() && pFilter.getSelectedPackageFilterName().equals(fName)) pFilter.reloadPackageFilter();
      }
      refreshView();
    }
    
    /**
     * Clears the package filter of each filter that used the removed name; no refresh is queued
     * here.
     */
    @Override
    public void filterRemoved(String fName) {
      for (ProblemsFilter pFilter : filters) {
          if (pFilter.isUsePackageFilter() && pFilter.getSelectedPackageFilterName().equals(fName)) pFilter.clearPackageFilter();
      }
    }

    /**
     * A header click makes that column the sort column and flips the direction, even when the
     * column changes. For example, sorting Message ascending and then clicking Date sorts Date
     * descending.
     */
    private final SelectionAdapter sortSelectionListener = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          if (e.widget instanceof TreeColumn) {
            TreeColumn c = (TreeColumn) e.widget;
            Tree tree = viewer.getTree();
            ProblemsViewSorter sorter = ProblemsView.this.sorter;
            tree.setSortColumn(c);
            // The sorter is keyed by the header text, one of the COL_ constants.
            sorter.setColumnToCompare(c.getText());
            if (tree.getSortDirection() == SWT.UP) {
              tree.setSortDirection(SWT.DOWN);
              sorter.setDirection(SWT.DOWN);
            } else {
              tree.setSortDirection(SWT.UP);
              sorter.setDirection(SWT.UP);
            }
            viewer.refresh();
          }
        }
    };

    /**
     * Shows the message of the first selected problem in the details pane and clears the pane for
     * group rows or an empty selection.
     */
    private final ISelectionChangedListener detailsSelectionListener = new ISelectionChangedListener() {
        @Override
        public void selectionChanged(final SelectionChangedEvent event) {
          Object obj = event.getSelection();
          if (obj instanceof TreeSelection) {
            TreeSelection tSel = (TreeSelection) obj;

            if (!tSel.isEmpty() && tSel.getFirstElement() instanceof Problem) {
              Problem p = (Problem) tSel.getFirstElement();
              detailsText.setDisplayText(p.getMessage());
            } else {
              detailsText.setDisplayText("");
            }
          }
        }
    };

    /**
     * When a problem is selected in this view, selects its causing object in an
     * already open editor of the owning element.
     */
    private final ISelectionChangedListener linkWithEditorSelectionListener = new ISelectionChangedListener() {
        @Override
        public void selectionChanged(final SelectionChangedEvent event) {
          // The viewer is a TreeViewer, so its selections are TreeSelections.
          ISelection sel = event.getSelection();
          Object obj = ((TreeSelection) sel).getFirstElement();
          if (!(obj instanceof Problem)) {
             return;
          }
          Problem entry = (Problem) obj;

          IWorkbenchPage page = getSite().getPage();
          // Unlike doubleClick, this never opens an editor; with none open there is nothing to
          // link.
          if (page.getEditorReferences().length <= 0) {
             return;
          }

          InconsistencySolverKind perspective = entry.getCanBeSolvedAt();
          if (perspective != InconsistencySolverKind.MODELER &&
                perspective != InconsistencySolverKind.PARAMETER_MANAGER &&
                perspective != InconsistencySolverKind.PARAMETER_SET) {
              return;
          }
          // only diagrams and parameter sets can be directly selected inside an editor

          GCElementTO entity = entry.getOwningElement();
          // Modeler problems are linked only when the owning element is a diagram; a problem
          // without one has no editor to link with.
          if (entity == null) return;
          if (perspective == InconsistencySolverKind.MODELER && getDiagramEditorId(entity) == null) return;
          

          // Looks for an open editor whose input equals an ExamElementEditorInput wrapping the
          // owning element.
          IEditorPart editor = page.findEditor(new ExamElementEditorInput(entity));
          if (!(editor instanceof ISelectableEditorPart)) {
             return;
          }
          ((ISelectableEditorPart) editor).selectObjects(new String[] {convertCauseToXML(entry.getCausingObjectId())});
          // Brings the editor to the front, then gives keyboard focus back to the problem tree.
          page.activate(editor);
          setFocus();
       }
    };
}
