/*
 * Holds a cause id string and the causing element. GCProblemTO owns one instance and exposes it
 * for filling.
 */
package de.vw.exam.shared.ws1.generator;

/**
 * What caused a problem: the id of the causing object, written "@id@" (may be empty), and the
 * causing element (may be null).
 */
public class GCCauseTO {

	private String causeID;
	private GCElementTO causingElement;

	public String getCauseID() {
		return causeID;
	}

	public void setCauseID(String causeID) {
		this.causeID = causeID;
	}

	public GCElementTO getCausingElement() {
		return causingElement;
	}

	public void setCausingElement(GCElementTO causingElement) {
		this.causingElement = causingElement;
	}
}
