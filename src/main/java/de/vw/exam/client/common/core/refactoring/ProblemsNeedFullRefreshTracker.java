/*
 * Holds one process-wide flag that any thread may raise. Several requests made before the next
 * reload collapse into one.
 */
package de.vw.exam.client.common.core.refactoring;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Remembers that the problems must be reloaded in full, for example after a refactoring changed
 * many elements at once. The next reload of the problems consumes the request.
 */
public final class ProblemsNeedFullRefreshTracker {

	private static final AtomicBoolean FULL_REFRESH_NEEDED = new AtomicBoolean();

	private ProblemsNeedFullRefreshTracker() {
	}

	/**
	 * Requests a full reload of the problems at the next reload.
	 */
	public static void requestFullRefresh() {
		FULL_REFRESH_NEEDED.set(true);
	}

	/**
	 * @return whether a full reload was requested since the last call; the request is cleared
	 */
	public static boolean needsFullRefreshReset() {
		// getAndSet reads and clears in one atomic step. Two concurrent readers cannot both see
		// true for the same request, and a request made right after the read is kept for the next
		// call.
		return FULL_REFRESH_NEEDED.getAndSet(false);
	}
}
