/*
 * Empty implementation of the four project callbacks; a subclass overrides only the events it
 * needs and ignores the rest.
 */
package de.vw.exam.client.utilities.util.project;

import org.eclipse.core.resources.IProject;

/**
 * An {@link IProjectLifecycleListener} that does nothing, to override only the events of interest.
 */
public abstract class ProjectLifecycleAdapter implements IProjectLifecycleListener {

	@Override
	public void projectCreated(IProject project) {
	}

	@Override
	public void projectOpened(IProject project) {
	}

	@Override
	public void projectClosed(IProject project) {
	}

	@Override
	public void projectDeleted(IProject project) {
	}
}
