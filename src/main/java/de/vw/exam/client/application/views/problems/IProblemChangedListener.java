package de.vw.exam.client.application.views.problems;

import de.vw.exam.shared.ws1.generator.GCProblemTO;

import java.util.Set;

/**
 * A class that wants to know when problems are added or deleted should implement this interface.
 *
 */
public interface IProblemChangedListener {

	/**
	 * Informs all interested listeners that the problems have been refreshed and that all old problem don't exist any longer
	 */
	void fullRefresh();

	/**
	 * Informs all interested listeners that problems were added
	 *
	 * @param addedProblems
	 *            the problems that were added
	 */
	void problemsAdded(Set<GCProblemTO> addedProblems);

	/**
	 * Informs all interested listeners that problems were deleted
	 *
	 * @param deletedProblems
	 *            the problems that were deleted
	 */
	void problemsDeleted(Set<GCProblemTO> deletedProblems);
}
