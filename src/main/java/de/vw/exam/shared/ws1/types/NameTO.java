/*
 * Holds one display text. TypesFactory creates it and NameUtil.copy duplicates it.
 */
package de.vw.exam.shared.ws1.types;

/**
 * The name of a model element.
 */
public class NameTO {

	private String displayText;

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
}
