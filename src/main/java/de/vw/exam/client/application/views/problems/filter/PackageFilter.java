package de.vw.exam.client.application.views.problems.filter;

import de.vw.exam.client.application.views.problems.Problem;
import de.vw.exam.client.application.views.problems.ProblemsGroup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This filter filters all problems based on certain packages. 
 */
public class PackageFilter extends ViewerFilter {

	private List<String> pkgFilter = new ArrayList<String>();

	/**
	 * Constructs the filter with no packages to be filtered.
	 */
	public PackageFilter() {
	}

	/**
	 * Constructs a filter with packages to be filtered.
	 * 
	 * @param pkgFilter
	 *            A list of package names to be filtered.
	 */
	public PackageFilter(List<String> pkgFilter) {
		// The list is kept by reference, not copied, so later changes by the caller affect
		// filtering. A null list makes select throw for Problem elements.
		this.pkgFilter = pkgFilter;
	}

	/**
	 * Sets the packages that should be filtered.
	 * 
	 * @param pkgFilter
	 *            A list of package names to be filtered.
	 */
	public void setPkgFilter(List<String> pkgFilter) {
		this.pkgFilter = pkgFilter;
	}
	
	/**
	 * @return The packages that should be filtered
	 */
	public List<String> getPkgFilter() {
		return pkgFilter;
	}

	/**
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(Viewer, Object, Object)
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		// Groups always pass so the tree keeps its structure; only Problem rows are filtered.
		if (element instanceof ProblemsGroup) {
			return true;
		} else if (element instanceof Problem) {
			Problem p = (Problem) element;

			String fullName = p.getOwningEntityFullName();
			
			//test if the element starts with any package defined in the filter
			for (String filterString : pkgFilter) {
				// Only strict descendants are hidden: filter 'a.b' hides 'a.b.C' but not 'a.b'
				// itself or 'a.bc.D'.
				if (fullName.startsWith(filterString) &&
						fullName.substring(filterString.length())
							.startsWith(".")) {
					return false;
				}
			}
		}
		return true;

	}

}
