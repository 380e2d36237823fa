/*
 * Decides which Problem rows a JFace viewer shows by running up to three optional stages in order:
 * a package filter, a restriction to problems owned by the element last selected in the problems
 * view or by its descendants, and a substring test on one field chosen by a criterion. Elements
 * that are not Problems pass, and so does everything while the filter is disabled. Settings are
 * saved to and restored from an IMemento. Only the package filter's name is stored; the
 * PackageFilter itself is rebuilt from the browser filters that FilterPersister loads, matched by
 * that name.
 */
package de.vw.exam.client.application.views.problems.filter;

import de.vw.exam.client.application.views.problems.Problem;
import de.vw.exam.client.application.views.problems.ProblemsView;
import de.vw.exam.client.common.browser.filter.FilterPersister;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IMemento;

public class ProblemsFilter extends ViewerFilter
{
	/**
	 * Renders a problem's creation date as text for the DATE criterion, so a criterion matches any
	 * fragment of that output, such as a year-month prefix or a time part.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	
	private final static String KEY_NAME = "ProblemsFilter.name";
	private final static String KEY_ENABLED = "ProblemsFilter.isEnabled";
	private final static String KEY_USE_CURRENT_PACKAGE_FILTER = "ProblemsFilter.useCurrentPackageFilter";
	private final static String KEY_PACKAGE_FILTER_NAME = "ProblemsFilter.selectedPackageFilterName";
	private final static String KEY_USE_BASED_ON_SELECTION = "ProblemsFilter.useBasedOnSelection";
	private final static String KEY_USE_CRITERION = "ProblemsFilter.useCriterion";
	private final static String KEY_CRITERION_TYPE = "ProblemsFilter.criterionType";
	private final static String KEY_CONTAINS = "ProblemsFilter.contains";
	private final static String KEY_CRITERION = "ProblemsFilter.criterion";

	/**
	 * Booleans are stored as these strings; on reading, any other value, including a missing key,
	 * counts as false.
	 */
	private final static String TRUE = "True";
	private final static String FALSE = "False";			

	private String name = "";
	private boolean enabled = true;
	
	private boolean usePackageFilter = false;
	/**
	 * Name of the saved browser filter that packageFilter is built from; this name is persisted,
	 * the PackageFilter object is not.
	 */
	private String selectedPackageFilterName;
	/**
	 * While null, the package stage in select is skipped even if usePackageFilter is set.
	 */
	private PackageFilter packageFilter;	

	private boolean useBasedOnSelection = false;	
	private boolean useCriterion = false;
	/**
	 * Kept non-null by setCrit, so the criterion getters and setters below can always delegate to
	 * it.
	 */
	private ProblemsFilterCriterion crit = new ProblemsFilterCriterion(null, false, "");
		
	/**
	 * A null name becomes the empty string.
	 */
	public ProblemsFilter(String name)
	{
		if (name != null)
		{
			this.name = name;
		} else {
			this.name = "";
		}
	}
	
	public ProblemsFilter() {
	}
	
	/**
	 * Replaces null with a blank criterion so crit is never null afterwards.
	 */
	public void setCrit(ProblemsFilterCriterion crit) {
		this.crit = crit;
		if (this.crit == null)
		{
			this.crit = new ProblemsFilterCriterion(null, false, "");
		}
	}
	
	/**
	 * Returns false as soon as one active stage rejects a Problem, and true if every active stage
	 * lets it through.
	 */
	@Override
	public boolean select(final Viewer viewer, final Object parentElement, final Object element)
	{
		if (element instanceof Problem && isEnabled())
		{
			if (usePackageFilter && packageFilter != null)
			{
				if (!packageFilter.select(viewer, parentElement, element))
				{
					return false;
				}
			}
			
			// With no model element selected, every element passes this stage and the criterion
			// stage below still applies.
			if (useBasedOnSelection && ProblemsView.getLatestSelection() instanceof ModelElementTO)
			{
				String owningEntityFullname = null;
				String selectionFullname = null;
                
                // determine, if problem is owned by latest selected
                // element or by any of its children!
                Problem problem = (Problem) element;
                owningEntityFullname = problem.getOwningEntityFullName();
                selectionFullname = ProblemsView.getLatestSelectionFullName();

                // The prefix test and the boundary check below must both pass: with selection
                // "a.b", owners "a.b" and "a.b.c" pass, while "a.bc" fails because the character
                // after the prefix is 'c', not '.'.
                boolean pass = owningEntityFullname.startsWith(selectionFullname);                
                if (!pass)
                {
                    return false;
                }
                int selectionFullnameLength = selectionFullname.length();
                pass = owningEntityFullname.length() == selectionFullnameLength 
                     || owningEntityFullname.charAt(selectionFullnameLength) == '.';
                if (!pass)
                {
                    return false;
                }
			}
			
			if (useCriterion)
			{
				Problem problem = (Problem) element;	
				
				// The contains flag decides which side passes: true keeps problems whose field
				// holds the criterion text, false keeps those whose field does not. An empty
				// criterion is contained in every string, so it keeps all with true and drops all
				// with false.
				switch (crit.getCriterionType())
				{
					case MESSAGE:
					{
						String checkName = problem.getCheckName();
						// A missing check name is compared as the empty string.
						if (checkName == null)
						{
							checkName = "";
						}
						if ((crit.isContains() && !checkName.contains(crit.getCriterion())) ||
							(!crit.isContains() && checkName.contains(crit.getCriterion())))
						{
							return false;
						}
						break;
					}
					case OWNINGENTITY:
					{
						if ((crit.isContains() && !problem.getOwningEntityFullName().contains(crit.getCriterion())) ||
								(!crit.isContains() && problem.getOwningEntityFullName().contains(crit.getCriterion())))
							{
								return false;
							}
						break;
					}
					case AUTHOR: 
					{
						if ((crit.isContains() && !problem.getCausingUser().contains(crit.getCriterion())) ||
							(!crit.isContains() && problem.getCausingUser().contains(crit.getCriterion())))
						{
							return false;
						}
						break;
					}
					case DATE:
					{
						if ((crit.isContains() && !DATE_FORMAT.format(problem.getCreationDate()).contains(crit.getCriterion())) ||
							(!crit.isContains() && DATE_FORMAT.format(problem.getCreationDate()).contains(crit.getCriterion())))
						{
							return false;
						}
						break;
					}
				}
			}
			return true;
		}
		// Non-Problem elements, and every element while the filter is disabled, are always shown.
		return true;
	}

	public boolean isUsePackageFilter() {
		return usePackageFilter;
	}

	public void setUsePackageFilter(boolean useCurrentPackageFilter) {
		this.usePackageFilter = useCurrentPackageFilter;
	}

	public String getSelectedPackageFilterName() {
		return selectedPackageFilterName;
	}

	public void setSelectedPackageFilterName(String selectedPackageFilterName) {
		this.selectedPackageFilterName = selectedPackageFilterName;
	}

	public PackageFilter getPackageFilter() {
		return packageFilter;
	}

	public void setPackageFilter(PackageFilter packageFilter) {
		this.packageFilter = packageFilter;
	}

	public boolean isUseBasedOnSelection() {
		return useBasedOnSelection;
	}

	public void setUseBasedOnSelection(boolean useBasedOnSelection) {
		this.useBasedOnSelection = useBasedOnSelection;
	}

	public boolean isUseCriterion() {
		return useCriterion;
	}

	public void setUseCriterion(boolean useCriterion) {
		this.useCriterion = useCriterion;
	}
	
	/**
	 * The criterion accessors below read and write the shared crit object rather than fields of
	 * this class.
	 */
	public ProblemsFilterCriteriaEnum getCriterionType() {
		return crit.getCriterionType();
	}

	public void setCriterionType(ProblemsFilterCriteriaEnum criterionType) {
		crit.setCriterionType(criterionType);
	}

	public String getCriterion() {
		return crit.getCriterion();
	}

	public void setCriterion(String criterion) {
		crit.setCriterion(criterion);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isContains() {
		return crit.isContains();
	}

	public void setContains(boolean contains) {
		crit.setContains(contains);
	}
	
	/**
	 * Rebuilds a filter from the keys written by saveState and returns null for a null memento.
	 * Criterion values are read only when useCriterion was saved as true; otherwise the blank
	 * default criterion stays.
	 */
	public static ProblemsFilter create(IMemento memento)
	{	
		if(memento == null)
		{
			return null; 
		}
		ProblemsFilter filter = new ProblemsFilter(memento.getString(KEY_NAME));
		
		filter.setEnabled(TRUE.equals(memento.getString(KEY_ENABLED)));
			
		filter.setUsePackageFilter(TRUE.equals(memento.getString(KEY_USE_CURRENT_PACKAGE_FILTER)));
		filter.setSelectedPackageFilterName(memento.getString(KEY_PACKAGE_FILTER_NAME));
		filter.setUseBasedOnSelection(TRUE.equals(memento.getString(KEY_USE_BASED_ON_SELECTION)));

		boolean useCrit = TRUE.equals(memento.getString(KEY_USE_CRITERION));
		filter.setUseCriterion(useCrit);
		if (useCrit)
		{
			// getByName returns null for a missing or unknown label, which leaves the criterion
			// type null.
			filter.setCriterionType(ProblemsFilterCriteriaEnum.getByName(memento.getString(KEY_CRITERION_TYPE)));
			filter.setContains(TRUE.equals(memento.getString(KEY_CONTAINS)));
			filter.setCriterion(memento.getString(KEY_CRITERION));
		}
		
		
		boolean usePackageFilter = TRUE.equals(memento.getString(KEY_USE_CURRENT_PACKAGE_FILTER));
		filter.setUsePackageFilter(usePackageFilter);
		String filterName = memento.getString(KEY_PACKAGE_FILTER_NAME);
				
		if (usePackageFilter && filterName != null)
		{
			// Looks through all saved browser filters for one with the stored name. With no match,
			// packageFilter stays null, so the package stage is skipped. Because the loop does not
			// break, the last match wins when several filters share the name.
			List <BrowserViewFilter> filters = FilterPersister.loadFromFile();
			for (BrowserViewFilter browserFilter : filters) 
			{
				if (browserFilter.getFilterName().equals(filterName))
				{
					filter.setPackageFilter(new PackageFilter(browserFilter.getPkgFilter()));
				}
			}
			return filter;
		} else {
			return filter;
		}		
	}
	
	/**
	 * Criterion keys are written only while useCriterion is set, which mirrors what create reads
	 * back.
	 */
	public void saveState(IMemento memento)
	{
		memento.putString(KEY_NAME, name);
		memento.putString(KEY_ENABLED, enabled ? TRUE : FALSE);
		memento.putString(KEY_USE_CURRENT_PACKAGE_FILTER, usePackageFilter ? TRUE : FALSE);
		memento.putString(KEY_PACKAGE_FILTER_NAME, selectedPackageFilterName);
		memento.putString(KEY_USE_BASED_ON_SELECTION, useBasedOnSelection ? TRUE : FALSE);
		memento.putString(KEY_USE_CRITERION, useCriterion ? TRUE : FALSE);
		if (useCriterion)
		{
			memento.putString(KEY_CRITERION_TYPE, crit.getCriterionType().getName());
			memento.putString(KEY_CONTAINS, crit.isContains() ? TRUE : FALSE);
			memento.putString(KEY_CRITERION, crit.getCriterion());
		}
	}

	/**
	 * The copy gets its own criterion object, so editing it leaves this filter unchanged.
	 * packageFilter itself is not copied, only its name, so the copy has no package stage until
	 * reloadPackageFilter runs on it.
	 */
	public ProblemsFilter copy() {
		ProblemsFilter copy = new ProblemsFilter();
		copy.setName(name);
		copy.setEnabled(enabled);
		copy.setUsePackageFilter(usePackageFilter);
		copy.setSelectedPackageFilterName(selectedPackageFilterName);
		copy.setUseBasedOnSelection(useBasedOnSelection);
		copy.setUseCriterion(useCriterion);
		copy.setCrit(new ProblemsFilterCriterion(crit.getCriterionType(), crit.isContains(), crit.getCriterion()));

		return copy;
	}

	/**
	 * usePackageFilter and the selected name are left as they are; only the PackageFilter object
	 * is replaced.
	 */
	public void clearPackageFilter() {
		// the filter passes everything
		setPackageFilter(new PackageFilter());
	}

	/**
	 * Uses the first saved browser filter whose name matches; if none matches, the current
	 * packageFilter is kept.
	 */
	public void reloadPackageFilter() {
		List<BrowserViewFilter> allFilters = FilterPersister.loadFromFile();
		for (BrowserViewFilter f : allFilters)
		{
			if (f.getFilterName().equals(selectedPackageFilterName))
			{
				setPackageFilter(new PackageFilter(f.getPkgFilter()));
				break;
			}
		}
	}
	
}
