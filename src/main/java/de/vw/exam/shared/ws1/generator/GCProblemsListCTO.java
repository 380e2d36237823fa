/*
 * Wraps a live list of problems that callers fill through getProblems().
 */
package de.vw.exam.shared.ws1.generator;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of problems.
 */
public class GCProblemsListCTO {

	private final List<GCProblemTO> problems = new ArrayList<GCProblemTO>();

	public List<GCProblemTO> getProblems() {
		return problems;
	}
}
