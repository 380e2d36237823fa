/*
 * Null-safe emptiness check for shared code; strings of whitespace only are not treated as empty.
 */
package de.vw.exam.shared.common.util;

/**
 * String helpers shared by client and server.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * @return true for null and for the empty string
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
