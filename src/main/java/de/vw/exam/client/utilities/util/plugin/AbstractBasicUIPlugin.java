/*
 * Base for activators that adds two conveniences to AbstractUIPlugin: the plug-in id taken from
 * its bundle, and statuses stamped with that id.
 */
package de.vw.exam.client.utilities.util.plugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base of the client's UI plug-in activators: knows the plug-in's id (its bundle's symbolic name) and
 * makes statuses carrying it.
 */
public abstract class AbstractBasicUIPlugin extends AbstractUIPlugin {

	public AbstractBasicUIPlugin() {
		super();
	}

	/**
	 * @return the symbolic name of this plug-in's bundle, which is its plug-in id
	 */
	public String getSymbolicName() {
		return getBundle().getSymbolicName();
	}

	/**
	 * @return a status of the given severity (an {@link IStatus} constant) with this plug-in's id
	 */
	public IStatus createStatus(int severity, String message) {
		// Severity is passed through unchecked, so callers must give an IStatus constant such as
		// IStatus.ERROR.
		return new Status(severity, getSymbolicName(), message);
	}
}
