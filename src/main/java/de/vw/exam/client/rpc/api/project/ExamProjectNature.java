/*
 * Project nature with no setup or teardown of its own: adding it only tags a project so the client
 * can find it later. The workspace hands the project in through setProject.
 */
package de.vw.exam.client.rpc.api.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Marks the workspace project that holds the client's data for the model of the server.
 */
public class ExamProjectNature implements IProjectNature {

	/**
	 * The nature id that ProjectHelperExam passes to hasNature; a project is recognised only if it
	 * carries exactly this string.
	 */
	public static final String ID = "de.vw.exam.client.application.views.examNature";

	private IProject project;

	@Override
	public void configure() {
		// nothing to set up
	}

	@Override
	public void deconfigure() {
		// nothing to remove
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
