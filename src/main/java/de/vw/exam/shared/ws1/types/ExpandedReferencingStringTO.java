/*
 * Wraps a live, ordered list of TextFragmentTO and TextReferenceTO pieces. NameUtil.addSuffix
 * appends plain text to it.
 */
package de.vw.exam.shared.ws1.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A text made of plain fragments and references to model elements.
 */
public class ExpandedReferencingStringTO {

	private final List<TextFragmentTO> fragments = new ArrayList<TextFragmentTO>();

	public List<TextFragmentTO> getFragments() {
		return fragments;
	}
}
