/*
 * Thin wrapper over the platform log. Every public method maps to a severity and ends in one
 * private call that builds a Status tagged with the logger's name.
 */
package de.vw.exam.client.utilities.util.log;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;

/**
 * Writes messages to the platform log (the workspace's {@code .metadata/.log}). Each entry is a status whose
 * plug-in id is this logger's name.
 */
public class Logger {

	/**
	 * Used as the status plug-in id; Log passes a class name here, so entries show the owning
	 * class.
	 */
	private final String name;

	public Logger(String name) {
		this.name = name;
	}

	public void error(String message) {
		log(IStatus.ERROR, message, null);
	}

	public void error(String message, Throwable throwable) {
		log(IStatus.ERROR, message, throwable);
	}

	/**
	 * Logs an error whose message is the given parts joined by blanks.
	 */
	public void error(Throwable throwable, String... messages) {
		// Example: error(e, "Could not", "load", "x") logs "Could not load x".
		log(IStatus.ERROR, String.join(" ", messages), throwable);
	}

	public void warn(String message) {
		log(IStatus.WARNING, message, null);
	}

	public void warn(String message, Throwable throwable) {
		log(IStatus.WARNING, message, throwable);
	}

	public void info(String message) {
		log(IStatus.INFO, message, null);
	}

	/**
	 * Logs with severity {@link IStatus#OK}, which the platform log takes as its debug level.
	 */
	public void debug(String message) {
		log(IStatus.OK, message, null);
	}

	private void log(int severity, String message, Throwable throwable) {
		// The log is always the one of this class's bundle, whatever the name is; the name only
		// tags the entry.
		Platform.getLog(FrameworkUtil.getBundle(Logger.class)).log(new Status(severity, name, message, throwable));
	}
}
