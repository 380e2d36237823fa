/*
 * Global map of running timings keyed by name: start stores a nanoTime stamp, and stop removes it
 * and logs the elapsed milliseconds when the bundle's debug switch is on.
 */
package de.vw.exam.client.utilities.util.util;

import de.vw.exam.client.utilities.util.log.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named timings: {@link #start(String)} begins one, {@link #stop(String)} ends it and, when the debug switch is
 * on, logs how long it took.
 */
public final class PerformMeasureUtil {

	private static final Map<String, Long> STARTS = new ConcurrentHashMap<String, Long>();

	private PerformMeasureUtil() {
	}

	/**
	 * Starts the timing of the name, restarting it if it is running.
	 */
	public static void start(String name) {
		STARTS.put(name, Long.valueOf(System.nanoTime()));
	}

	/**
	 * Ends the timing of the name; does nothing when it was not started.
	 */
	public static void stop(String name) {
		// The entry is removed even when debug is off, so each stop ends its timing and a second
		// stop does nothing.
		Long start = STARTS.remove(name);
		if (start != null && Log.tracer(PerformMeasureUtil.class).isDebug()) {
			// Integer division truncates: 1,999,999 ns is logged as 1 ms.
			long millis = (System.nanoTime() - start.longValue()) / 1000000L;
			Log.logger(PerformMeasureUtil.class).info(name + " took " + millis + " ms");
		}
	}
}
