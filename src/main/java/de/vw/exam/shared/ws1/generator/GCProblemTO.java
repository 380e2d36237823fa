/*
 * Holds one problem with its metadata id, cause, owner and ordered arguments. The cause and the
 * argument list are created with the object and filled through their getters.
 */
package de.vw.exam.shared.ws1.generator;

import java.util.ArrayList;
import java.util.List;

/**
 * A problem found in the model. Its message is the template of its metadata filled with its
 * arguments.
 */
public class GCProblemTO {

	private String id;
	/**
	 * Refers to GCProblemMetadataTO.problemMetadataID, the kind that holds the heading and
	 * template.
	 */
	private String problemMetadataID;
	/**
	 * Milliseconds since the epoch. ModelFileServer fills it from Instant.toEpochMilli.
	 */
	private long creationDate;
	private String author;
	private final GCCauseTO cause = new GCCauseTO();
	private GCElementTO owningElement;
	/**
	 * Kept in insertion order. It mixes GCTextTO and GCReferencesTO entries in the order
	 * ModelFileServer adds them.
	 */
	private final List<GCArgumentTO> arguments = new ArrayList<GCArgumentTO>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProblemMetadataID() {
		return problemMetadataID;
	}

	public void setProblemMetadataID(String problemMetadataID) {
		this.problemMetadataID = problemMetadataID;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public GCCauseTO getCause() {
		return cause;
	}

	public GCElementTO getOwningElement() {
		return owningElement;
	}

	public void setOwningElement(GCElementTO owningElement) {
		this.owningElement = owningElement;
	}

	public List<GCArgumentTO> getArguments() {
		return arguments;
	}
}
