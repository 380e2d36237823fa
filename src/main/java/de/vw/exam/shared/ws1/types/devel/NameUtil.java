/*
 * Static helpers that build text fragments and names through TypesMeta.FACTORY.
 */
package de.vw.exam.shared.ws1.types.devel;

import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.util.List;

/**
 * Helpers for names and texts with references.
 */
public final class NameUtil {

	private NameUtil() {
	}

	/**
	 * Appends plain text to the end of the fragments: to the last fragment when that is plain
	 * text, else as a new fragment. Empty text changes nothing.
	 */
	public static void addSuffix(List<TextFragmentTO> fragments, String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		// On an empty list, last is null and a new fragment is added.
		TextFragmentTO last = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
		// A reference's text is never extended: ["a"] plus "b" gives ["ab"], but [ref] plus "b"
		// gives [ref, "b"].
		if (last != null && !(last instanceof TextReferenceTO)) {
			// A null display text counts as empty, so the result is the new text itself.
			last.setDisplayText(last.getDisplayText() == null ? text : last.getDisplayText() + text);
			return;
		}
		TextFragmentTO fragment = TypesMeta.FACTORY.createTextFragmentTO();
		fragment.setDisplayText(text);
		fragments.add(fragment);
	}

	/**
	 * @return a new name with the same text, or null for null
	 */
	public static NameTO copy(NameTO name) {
		if (name == null) {
			return null;
		}
		// Only the display text is copied, into a new object from the factory.
		NameTO copy = TypesMeta.FACTORY.createNameTO();
		copy.setDisplayText(name.getDisplayText());
		return copy;
	}
}
