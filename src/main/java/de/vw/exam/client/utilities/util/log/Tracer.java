/*
 * Per-bundle debug switch that reads the platform debug options on every call, so a changed option
 * takes effect at once.
 */
package de.vw.exam.client.utilities.util.log;

import org.eclipse.core.runtime.Platform;

/**
 * The debug switch of a bundle: the Eclipse debug option {@code <bundle symbolic name>/debug}, off unless it is
 * set to "true" (for example with {@code -debug} and an options file).
 */
public class Tracer {

	private final String option;

	public Tracer(String bundleName) {
		// Example: bundle "a.b" reads option "a.b/debug".
		this.option = bundleName + "/debug";
	}

	/**
	 * @return whether the debug option is "true"
	 */
	public boolean isDebug() {
		// A missing option gives null and so false; case is ignored, so "TRUE" also counts.
		return "true".equalsIgnoreCase(Platform.getDebugOption(option));
	}
}
