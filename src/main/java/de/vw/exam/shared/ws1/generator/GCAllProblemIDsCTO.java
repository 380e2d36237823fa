/*
 * Holds a live id list, which callers fill through its getter, and a generation flag.
 */
package de.vw.exam.shared.ws1.generator;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the problems, and whether the generator is still at work.
 */
public class GCAllProblemIDsCTO {

	private final List<String> problemIds = new ArrayList<String>();
	/**
	 * False until set. ModelFileServer always sets it to false.
	 */
	private boolean problemGenerationInProgress;

	public List<String> getProblemIds() {
		return problemIds;
	}

	public boolean isProblemGenerationInProgress() {
		return problemGenerationInProgress;
	}

	public void setProblemGenerationInProgress(boolean problemGenerationInProgress) {
		this.problemGenerationInProgress = problemGenerationInProgress;
	}
}
