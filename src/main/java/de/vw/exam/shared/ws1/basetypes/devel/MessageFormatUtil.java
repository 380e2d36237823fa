/*
 * Walks the template once and gathers literal text in piece until a placeholder outside quotes
 * ends it. Only the number before a comma inside the braces is kept.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

import java.util.List;

/**
 * Reads message templates in the syntax of {@link java.text.MessageFormat}: "{0}" places
 * argument 0, text between single quotes is taken as it is, and "''" is one quote.
 */
public final class MessageFormatUtil {

	private MessageFormatUtil() {
	}

	/**
	 * Appends the literal pieces of the template to strings and the argument indexes to indexes,
	 * in their order. Pieces and indexes alternate, starting and ending with a piece, so strings
	 * gets one more entry than indexes ("a {0} b" gives "a ", " b" and 0).
	 *
	 * @throws IllegalArgumentException for an unclosed or non-numeric placeholder
	 */
	public static void splitPattern(String template, List<String> strings, List<Integer> indexes) {
		StringBuilder piece = new StringBuilder();
		boolean quoted = false;
		int i = 0;
		while (i < template.length()) {
			char c = template.charAt(i);
			if (c == '\'') {
				// Two quotes in a row give one quote, inside or outside quoted text. The extra i++
				// skips the second quote.
				if (i + 1 < template.length() && template.charAt(i + 1) == '\'') {
					piece.append('\'');
					i++;
				} else {
					// A lone quote only switches quoting and is not kept.
					quoted = !quoted;
				}
			} else if (c == '{' && !quoted) {
				int close = template.indexOf('}', i);
				if (close < 0) {
					throw new IllegalArgumentException("Unmatched braces in the pattern: " + template);
				}
				String argument = template.substring(i + 1, close).trim();
				// For "{ 1 , number }" the argument is "1 , number", the part before the comma
				// trims to "1", and index 1 is added.
				int comma = argument.indexOf(',');
				try {
					indexes.add(Integer.valueOf(comma < 0 ? argument : argument.substring(0, comma).trim()));
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Can't parse argument number: " + argument, e);
				}
				strings.add(piece.toString());
				piece.setLength(0);
				i = close;
			} else {
				piece.append(c);
			}
			i++;
		}
		// Always adds the last piece, even when it is empty: "{0}" gives strings "" and "" with
		// index 0.
		strings.add(piece.toString());
	}
}
