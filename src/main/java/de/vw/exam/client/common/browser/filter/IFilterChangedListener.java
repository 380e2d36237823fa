/*
 * Receives the events of FilterChangedNotifier, on the thread that fired them.
 */
package de.vw.exam.client.common.browser.filter;

/**
 * Told when a browser package filter is changed or removed, by its name.
 */
public interface IFilterChangedListener {

	void filterChanged(String filterName);

	void filterRemoved(String filterName);
}
