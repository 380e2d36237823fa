/*
 * Holds one display text. ModelFileServer sets it to the dotted path, e.g. "Root.Pkg.Item".
 */
package de.vw.exam.shared.ws1.types;

/**
 * The full name of a model element: the names from the top of the model down to it, joined
 * with dots.
 */
public class FullnameTO {

	private String displayText;

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
}
