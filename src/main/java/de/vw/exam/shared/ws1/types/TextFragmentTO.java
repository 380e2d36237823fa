/*
 * Holds one display text. Its subclass TextReferenceTO marks pieces that refer to elements, and
 * NameUtil.addSuffix never extends those.
 */
package de.vw.exam.shared.ws1.types;

/**
 * A piece of plain text in a text with references.
 */
public class TextFragmentTO {

	private String displayText;

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
}
