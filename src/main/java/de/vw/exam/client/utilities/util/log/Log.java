/*
 * Factory for Logger and Tracer that accepts either a class or an instance and resolves both to a
 * class first.
 */
package de.vw.exam.client.utilities.util.log;

import org.osgi.framework.FrameworkUtil;

/**
 * Gives the logger and the tracer of an owner, an object or a class.
 */
public final class Log {

	private Log() {
	}

	/**
	 * @return a logger named after the owner's class
	 */
	public static Logger logger(Object owner) {
		return new Logger(type(owner).getName());
	}

	/**
	 * @return the debug switch of the bundle of the owner's class
	 */
	public static Tracer tracer(Object owner) {
		return new Tracer(FrameworkUtil.getBundle(type(owner)).getSymbolicName());
	}

	private static Class<?> type(Object owner) {
		// A Class is used as it is, and any other object gives its runtime class; a null owner
		// would throw on getClass.
		return owner instanceof Class ? (Class<?>) owner : owner.getClass();
	}
}
