/*
 * Plain holder of one problem kind. GCProblemTO points to it by problemMetadataID, and
 * ModelFileServer copies each field from the model file.
 */
package de.vw.exam.shared.ws1.generator;

import de.vw.exam.shared.ws1.basetypes.InconsistencySolverKind;
import de.vw.exam.shared.ws1.basetypes.Severity;

/**
 * The kind of a problem: its heading, severity, where it can be solved and its message template.
 */
public class GCProblemMetadataTO {

	/**
	 * The key that GCProblemTO.problemMetadataID refers to.
	 */
	private String problemMetadataID;
	private String heading;
	private Severity severity;
	private InconsistencySolverKind canBeSolvedAt;
	/**
	 * Stored as given. MessageFormatUtil.splitPattern can split it into literal pieces and
	 * argument indexes.
	 */
	private String messageTemplate;

	public String getProblemMetadataID() {
		return problemMetadataID;
	}

	public void setProblemMetadataID(String problemMetadataID) {
		this.problemMetadataID = problemMetadataID;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public InconsistencySolverKind getCanBeSolvedAt() {
		return canBeSolvedAt;
	}

	public void setCanBeSolvedAt(InconsistencySolverKind canBeSolvedAt) {
		this.canBeSolvedAt = canBeSolvedAt;
	}

	public String getMessageTemplate() {
		return messageTemplate;
	}

	public void setMessageTemplate(String messageTemplate) {
		this.messageTemplate = messageTemplate;
	}
}
