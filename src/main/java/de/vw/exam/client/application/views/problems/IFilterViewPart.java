package de.vw.exam.client.application.views.problems;

import java.util.List;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * View parts that support filtering need to implement this interface so that the filters
 * of the {@link de.vw.exam.client.application.views.problems.filter.ProblemFilterDialog} work on the respective problems view.
 *
 * @param <T>
 *            the type of the filters
 */
public interface IFilterViewPart<T extends ViewerFilter> {

	/**
	 * Receives the filters to use; the two methods below switch them on and off.
	 */
	void setFilters(List<T> filter);

	void activateFilters();

	void deactivateFilters();
}
