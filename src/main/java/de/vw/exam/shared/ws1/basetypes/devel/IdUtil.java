/*
 * Splits ids at their first '#': isLocalId checks that both sides are non-empty, getLocalId
 * returns the right side and asVAL parses the left side as a number.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

/**
 * Model element ids are decimal numbers, e.g. "1001". An object inside an element (a diagram
 * node, a table row) has a local id: the element id, '#' and the local part, e.g. "1001#n2".
 */
public final class IdUtil {

	public static final char LOCAL_SEPARATOR = '#';

	private IdUtil() {
	}

	/**
	 * @return true when the id names an object inside an element
	 */
	public static boolean isLocalId(String id) {
		// Needs a '#' with text on both sides, so "#n2" and "1001#" give false. "1001#a#b" gives
		// true, and its local part is "a#b".
		return id != null && id.indexOf(LOCAL_SEPARATOR) > 0 && id.indexOf(LOCAL_SEPARATOR) < id.length() - 1;
	}

	/**
	 * @return the local part of a local id ("n2" of "1001#n2"), null for any other id
	 */
	public static String getLocalId(String id) {
		return isLocalId(id) ? id.substring(id.indexOf(LOCAL_SEPARATOR) + 1) : null;
	}

	/**
	 * @return the number of the element the id belongs to (1001 for "1001" and "1001#n2"), -1 for
	 *         null and for ids that do not start with a number
	 */
	public static long asVAL(String id) {
		if (id == null) {
			return -1;
		}
		int end = id.indexOf(LOCAL_SEPARATOR);
		try {
			// An empty or over-long number also throws and gives -1. "1001#" still gives 1001,
			// though it is not a local id.
			return Long.parseLong(end < 0 ? id : id.substring(0, end));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
