/*
 * Holds a filter name and its package list as given. The list is stored and returned without
 * copying, so later changes to it by the caller show through.
 */
package de.vw.exam.client.common.ui.browser;

import java.util.List;

/**
 * A named package filter of the browsers: the dotted full names of the packages it hides.
 */
public class BrowserViewFilter {

	private final String filterName;

	private final List<String> pkgFilter;

	public BrowserViewFilter(String filterName, List<String> pkgFilter) {
		this.filterName = filterName;
		this.pkgFilter = pkgFilter;
	}

	public String getFilterName() {
		return filterName;
	}

	public List<String> getPkgFilter() {
		return pkgFilter;
	}
}
