/*
 * Lets the user edit a list of problem filters in a modal dialog. The constructor works on copies,
 * so the caller's filters change only when it takes getFilters after OK. A checkbox list on the
 * left holds the filters, with New and Remove buttons in the middle. An options group on the right
 * edits whichever filter is selected. Widget state is written back into the selected filter only
 * when the selection moves to another filter and when OK is pressed. The load direction from
 * filter to widgets is updateUIFromFilter, and the write direction is updateFilterFromUI.
 */
package de.vw.exam.client.application.views.problems.filter;

import de.vw.exam.client.common.browser.filter.FilterPersister;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog allowing to configure the problems view filters.
 */
public class ProblemFilterDialog extends TrayDialog {
	protected CheckboxTableViewer viewer;
	/**
	 * These are copies owned by the dialog; they are added to, removed from and mutated directly,
	 * and getFilters returns this list itself.
	 */
	protected List<ProblemsFilter> filters;
	/**
	 * Holds the filter whose settings the options widgets currently show. It is null when nothing
	 * is selected or after a removal, and updateEnablement uses that to disable the options.
	 */
	protected ProblemsFilter selectedFilter;

	protected Button useCrit;
	protected CCombo critCombo;
	protected CCombo containsCombo;
	protected Text critText;

	private CCombo definedPackageFilters;

	private Button createFilter;
	private Button removeFilter;
	private Group optionsGroup;
	private Button usePackageFilter;
	private Button useSelection;


	/**
	 * Constructs a dialog.
	 * @param parent
	 * @param filters
	 */
	public ProblemFilterDialog(Shell parent, List<ProblemsFilter> filters) {
		super(parent);
		// Each filter is copied so that edits made before a cancel never reach the list the caller
		// passed in.
		this.filters = new ArrayList<ProblemsFilter>();
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
		for (ProblemsFilter filter : filters) {
			this.filters.add(filter.copy());
		}
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Configure Filters");
	}

	/**
	 * The main composite has three columns: the filter list, the buttons and the options. The list
	 * and options must be built before the listeners and the initial selection below, because the
	 * listener reads and writes those widgets.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true));
		mainComposite.setLayout(new GridLayout(3, false));

		createRegisteredFilters(mainComposite);
		createButtons(mainComposite);
		createOptionsGroup(mainComposite);

		// The order matters: the previously selected filter is saved from the widgets before the
		// widgets are reloaded from the new one. Reversing it would write the new filter's values
		// into the old filter.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				if (selection instanceof IStructuredSelection) {
					Object selected = ((IStructuredSelection)
							selection).getFirstElement();
					if (selected instanceof ProblemsFilter) {
						if (selectedFilter != null) {
							updateFilterFromUI(selectedFilter);
						}
						selectedFilter = (ProblemsFilter) selected;
						updateUIFromFilter(selectedFilter);
						updateEnablement();
					}
				}
			}
		});

		// A check toggles the filter's enabled flag at once, with or without that filter being
		// selected.
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				Object obj = event.getElement();
				if (obj instanceof ProblemsFilter) {
					((ProblemsFilter) obj).setEnabled(event.getChecked());
				}
			}
		});

		// Selecting the first filter fires the listener above, which loads the options and sets
		// the enablement. With no filters, the options are simply disabled.
		if (!filters.isEmpty()) {
			viewer.setSelection(new StructuredSelection(filters.get(0)));
		} else {
			updateEnablement();
		}

		RCPTools.setExamHelp(mainComposite, this);
		return mainComposite;
	}

	private void createOptionsGroup(Composite composite) {
		Composite optionsArea = new Composite(composite, SWT.NONE);
		optionsArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
				false));
		optionsArea.setLayout(new GridLayout());
		optionsGroup = new Group(optionsArea, SWT.NONE);
		optionsGroup.setText("Options");
		optionsGroup.setLayout(new GridLayout(3, false));
		optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		//package filter
		usePackageFilter = new Button(optionsGroup, SWT.CHECK);
		usePackageFilter.setText("Use defined package filter");
		usePackageFilter.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 3, 1));
		definedPackageFilters = new CCombo(optionsGroup, SWT.BORDER);
		definedPackageFilters.setEnabled(true);
		definedPackageFilters.setEditable(false);
		// A null result from the persister becomes an empty item list.
		definedPackageFilters.setItems(getDefinedFilterNames());
		definedPackageFilters.select(0);
		definedPackageFilters.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));

		//selection filter
		useSelection = new Button(optionsGroup, SWT.CHECK);
		useSelection.setText("Show only problems for the " +
				"current selection and its child elements");
		useSelection.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 3, 1));

		// criterion filter
		useCrit = new Button(optionsGroup, SWT.CHECK);
		useCrit.setText("Define filter");
		useCrit.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false,
				3, 1));
		// The criterion combos and text follow the "Define filter" checkbox. updateEnablement also
		// requires that a filter be selected.
		useCrit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				critCombo.setEnabled(useCrit.getSelection());
				containsCombo.setEnabled(useCrit.getSelection());
				critText.setEnabled(useCrit.getSelection());
			}
		});
		critCombo = new CCombo(optionsGroup, SWT.BORDER);
		critCombo.setEditable(false);
		critCombo.setItems(ProblemsFilterCriteriaEnum.getNames());
		critCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));
		critCombo.setEnabled(useCrit.getSelection());
		containsCombo = new CCombo(optionsGroup, SWT.BORDER);
		containsCombo.setEditable(false);
		containsCombo.setItems(new String[]{"contains",
				"does not contain"});
		containsCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				false, false));
		containsCombo.setEnabled(useCrit.getSelection());
		critText = new Text(optionsGroup, SWT.BORDER);
		critText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		critText.setEnabled(useCrit.getSelection());
	}

	/**
	 * Collects the names of the persisted browser filters in stored order, for the package filter
	 * combo.
	 */
	private static String[] getDefinedFilterNames() {
		List<BrowserViewFilter> filterList = FilterPersister.loadFromFile();
		if(filterList == null) {
			return new String[0];
		}
		String[] result = new String[filterList.size()];
		int i = 0;
		for(BrowserViewFilter filter : filterList) {
			result[i] = filter.getFilterName();
			i++;
		}
		return result;
	}

	private void createButtons(Composite composite) {
		Composite buttonArea = new Composite(composite, SWT.NONE);
		buttonArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false,
				false));
		buttonArea.setLayout(new GridLayout());

		// add some spacing above the buttons
		new Label(buttonArea, SWT.NONE);

		createFilter = new Button(buttonArea, SWT.NONE);
		createFilter.setText("New...");
		createFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				false, false));
		// setSelection notifies the selection listener, which first saves the widget state into
		// the old filter and then loads the new one. The filter starts enabled and checked.
		createFilter.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				InputDialog dialog = new InputDialog(getShell(),
						"Add New Filter",
						"Select Filter Name", "New Filter", null);
				if (dialog.open() == Dialog.OK) {
					String name = dialog.getValue();
					ProblemsFilter filter = new ProblemsFilter(name);
					filter.setEnabled(true);
					filters.add(filter);
					viewer.refresh();
					viewer.setChecked(filter, true);
					viewer.setSelection(new StructuredSelection(filter));
					selectedFilter = filter;
				}
			}
		});
		removeFilter = new Button(buttonArea, SWT.NONE);
		removeFilter.setText("Remove");
		removeFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				false, false));
		removeFilter.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeFilter();
			}
		});
	}

	/**
	 * Removes the selected filter from the dialog's list. With no selection, nothing is removed,
	 * and the options stay disabled.
	 */
	void removeFilter() {
		filters.remove(selectedFilter);
		selectedFilter = null;
		viewer.refresh();
		updateEnablement();
	}

	void updateEnablement() {
		boolean enabled = selectedFilter != null;
		optionsGroup.setEnabled(enabled);
		usePackageFilter.setEnabled(enabled);
		useSelection.setEnabled(enabled);
		useCrit.setEnabled(enabled);
		// The criterion widgets need both a selected filter and a ticked "Define filter" box.
		critCombo.setEnabled(enabled && useCrit.getSelection());
		containsCombo.setEnabled(enabled && useCrit.getSelection());
		critText.setEnabled(enabled && useCrit.getSelection());
	}

	private void createRegisteredFilters(Composite composite) {
		Composite listArea = new Composite(composite, SWT.NONE);
		listArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		listArea.setLayout(new GridLayout());
		Label title = new Label(listArea, SWT.NONE);
		title.setText("Configurations:");
		viewer = CheckboxTableViewer.newCheckList(listArea, SWT.BORDER);

		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((ProblemsFilter) element).getName();
			}

		});
		viewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// The Delete key removes the selected filter, the same as the Remove button.
				if (e.keyCode == SWT.DEL) {
					removeFilter();
				}
			}
		});
		viewer.setInput(filters);
		for (ProblemsFilter filter : filters) {
			// Check marks are set after setInput, because the viewer can check only elements it
			// already shows.
			viewer.setChecked(filter, filter.isEnabled());
		}
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 100;
		viewer.getControl().setLayoutData(data);
	}

	/**
	 * Fills the options widgets from the given filter. A package filter name of null, or no
	 * package filter in use, selects the first combo item.
	 */
	void updateUIFromFilter(ProblemsFilter filter) {
		viewer.setChecked(filter, filter.isEnabled());
		usePackageFilter.setSelection(filter.isUsePackageFilter());
		if (filter.isUsePackageFilter()) {
			if (filter.getSelectedPackageFilterName() != null) {
				int index = definedPackageFilters.
					indexOf(filter.getSelectedPackageFilterName());
				definedPackageFilters.select(index);
			} else {
				definedPackageFilters.select(0);
			}
		} else {
			definedPackageFilters.select(0);
		}
		useSelection.setSelection(filter.isUseBasedOnSelection());
		useCrit.setSelection(filter.isUseCriterion());
		if (filter.isUseCriterion()) {
			// The criterion type's value is used as the item index in critCombo, whose items come
			// from ProblemsFilterCriteriaEnum.getNames().
			critCombo.select(filter.getCriterionType().getValue());
			if (filter.isContains()) {
				// Index 0 is "contains" and index 1 is "does not contain", matching the order of
				// the items set in createOptionsGroup.
				containsCombo.select(0);
			} else {
				containsCombo.select(1);
			}
			critText.setText(filter.getCriterion());
		}
	}

	/**
	 * Writes the widgets back into the filter. The package filter name is updated only while its
	 * checkbox is ticked; otherwise the stored name is kept. The criterion is used only when
	 * checkCriterionFilter accepts it.
	 */
	void updateFilterFromUI(ProblemsFilter filter) {
		filter.setEnabled(viewer.getChecked(filter));
		filter.setUsePackageFilter(usePackageFilter.getSelection());
		if (usePackageFilter.getSelection()) {
			filter.setSelectedPackageFilterName(definedPackageFilters.getText());
		}
		filter.setUseBasedOnSelection(useSelection.getSelection());
		if (checkCriterionFilter()) {
			filter.setUseCriterion(true);
			if (useCrit.getSelection()) {
				filter.setCriterionType(ProblemsFilterCriteriaEnum.
						getByName(critCombo.getText()));
				filter.setContains(
						"contains".equals(containsCombo.getText()));
				// The criterion text is stored trimmed, so "  abc " is saved as "abc".
				filter.setCriterion(critText.getText().trim());
			}
		} else {
			filter.setUseCriterion(false);
		}
	}

	/**
	 * Returns true only when "Define filter" is ticked, the criterion combo text names a known
	 * criterion, and the contains combo shows one of its two items. Otherwise the filter is saved
	 * with no criterion.
	 */
	private boolean checkCriterionFilter() {
		if (useCrit.getSelection()) {
			if (ProblemsFilterCriteriaEnum.getByName(critCombo.getText()) ==
				null) {

				return false;
			}
			if (!("contains".equals(containsCombo.getText()) ||
					"does not contain".equals(containsCombo.getText()))) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public List<ProblemsFilter> getFilters() {
		return filters;
	}

	@Override
	public void okPressed() {
		// The selection listener saves edits only when the selection changes, so the filter shown
		// at the time of OK is saved here, before the dialog closes.
		if (selectedFilter != null) {
			updateFilterFromUI(selectedFilter);
		}
		super.okPressed();
	}
}
