package de.vw.exam.client.application.views.problems;

import de.vw.exam.shared.ws1.generator.GCProblemMetadataTO;
import de.vw.exam.shared.ws1.generator.GCProblemTO;
import de.vw.exam.shared.ws1.generator.GCProblemsListCTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface defines the offered services for managing the problems.
 *
 */
public interface IProblemManager {

	/**
	 * Add a listener that can be informed when the set of problems changed.
	 *
	 * @param listener
	 *            the listener
	 */
	void addProblemChangedListener(IProblemChangedListener listener);

	/**
	 * Remove a listener.
	 *
	 * @param listener
	 *            the listener
	 */
	void removeProblemChangedListener(IProblemChangedListener listener);

	/**
	 * Returns the known problems.
	 *
	 * @return the problems.
	 */
	Set<GCProblemTO> getProblems();

	/**
	 * Returns the list of known problem metadata.
	 *
	 * @return the list of problem meta data
	 */
	List<GCProblemMetadataTO> getProblemMetas();

	/**
	 * Returns the problem full names.
	 *
	 * @return a map from problem meta name to the count of problem with this name
	 */
	Map<String, Integer> getProblemFullnames();

	/**
	 * Returns the warning full names.
	 *
	 * @return a map from problem meta name to the count of problem with this name
	 */
	Map<String, Integer> getWarningFullnames();

	/**
	 * Returns the problems as CTO containing also the limited indicator.
	 *
	 * @return the problems list CTO
	 */
	GCProblemsListCTO getProblemsListCTO();

	/**
	 * Reloads the problems
	 *
	 * @param whatToLoad
	 *            The kind of problems to load
	 */
	void reloadProblems(ReloadType whatToLoad);

	/**
	 * Clears the maintained problems.
	 */
	void clear();

	/**
	 * Gets the model inconsistencies for a problem id
	 *
	 * @return problems
	 */
	GCProblemTO[] getModelInconsistencies(String problemId, boolean load);
}
