/*
 * One message argument that is just a string, the counterpart of GCReferencesTO.
 */
package de.vw.exam.shared.ws1.generator;

/**
 * A text argument of a problem message.
 */
public class GCTextTO extends GCArgumentTO {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
