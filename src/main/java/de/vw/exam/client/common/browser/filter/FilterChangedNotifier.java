/*
 * Keeps one process-wide set of filter listeners and calls each of them in turn for every change
 * or removal. Because the set is copy-on-write, a listener may add or remove listeners while an
 * event is being sent. The running loop keeps going over the set as it stood when the loop began.
 */
package de.vw.exam.client.common.browser.filter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the registered listeners about changed and removed browser package filters, on the
 * caller's thread.
 */
public final class FilterChangedNotifier {

	/**
	 * Being a set, it ignores duplicate registrations. Iteration follows insertion order.
	 */
	private static final Set<IFilterChangedListener> LISTENERS = new CopyOnWriteArraySet<IFilterChangedListener>();

	private FilterChangedNotifier() {
	}

	public static void addFilterChangedListener(IFilterChangedListener listener) {
		LISTENERS.add(listener);
	}

	public static void removeFilterChangedListener(IFilterChangedListener listener) {
		LISTENERS.remove(listener);
	}

	public static void fireFilterChanged(String filterName) {
		for (IFilterChangedListener listener : LISTENERS) {
			// An exception from one listener stops the loop and reaches the caller, and the later
			// listeners are not told.
			listener.filterChanged(filterName);
		}
	}

	public static void fireFilterRemoved(String filterName) {
		for (IFilterChangedListener listener : LISTENERS) {
			listener.filterRemoved(filterName);
		}
	}
}
