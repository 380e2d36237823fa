/*
 * A sub id kept as plain text, the counterpart of GCRefSubIdTO, which carries an element.
 */
package de.vw.exam.shared.ws1.generator;

/**
 * A sub id given as text.
 */
public class GCStringSubIdTO extends GCSubIdTO {

	private String stringID;

	public String getStringID() {
		return stringID;
	}

	public void setStringID(String stringID) {
		this.stringID = stringID;
	}
}
