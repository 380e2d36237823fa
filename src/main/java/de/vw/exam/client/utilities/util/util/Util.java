/*
 * Null-tolerant emptiness test; a string of blanks does not count as empty.
 */
package de.vw.exam.client.utilities.util.util;

/**
 * Small string helpers.
 */
public final class Util {

	private Util() {
	}

	/**
	 * @return whether the string is null or ""
	 */
	public static boolean isEmpty(String string) {
		return string == null || string.isEmpty();
	}
}
