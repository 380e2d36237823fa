/*
 * Static checks for the client's nature on workspace projects, plus a lookup of the first project
 * that carries it. Every check ends in hasEXAMProjectNature, which turns a failed read into false.
 */
package de.vw.exam.client.rpc.api.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Finds the workspace projects of the client, those with the {@link ExamProjectNature}.
 */
public final class ProjectHelperExam {

	private ProjectHelperExam() {
	}

	/**
	 * @return whether the project is open and has the nature; false for null. The same as
	 *         {@link #hasEXAMProjectNature(IProject)}, which reads natures of open projects only
	 */
	public static boolean isOpenAndHasEXAMProjectNature(IProject project) {
		return hasEXAMProjectNature(project);
	}

	/**
	 * @return whether the project has the nature; false for null and for closed projects, whose
	 *         natures cannot be read
	 */
	public static boolean hasEXAMProjectNature(IProject project) {
		try {
			// isOpen is tested first because hasNature throws a CoreException for a closed
			// project. The null test keeps a null project away from both calls.
			return project != null && project.isOpen() && project.hasNature(ExamProjectNature.ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * @return the first open project with the nature, or null
	 */
	public static IProject getDefaultEXAMProject() {
		// Projects are scanned in the order the workspace root returns them, and the first match
		// wins. With several such projects, that order decides the result.
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (isOpenAndHasEXAMProjectNature(project)) {
				return project;
			}
		}
		return null;
	}
}
