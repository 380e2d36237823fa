package de.vw.exam.client.utilities.util.project;

import org.eclipse.core.resources.IProject;

/**
 * Told by {@link ProjectLifecycleNotifier} when a workspace project is created, opened, closed or deleted.
 * Called on the thread that changes the workspace, often not the UI thread.
 */
public interface IProjectLifecycleListener {

	/**
	 * The project was added to the workspace.
	 */
	void projectCreated(IProject project);

	/**
	 * The project is now open, after being opened or created open.
	 */
	void projectOpened(IProject project);

	/**
	 * The project is about to be closed; it is still open.
	 */
	void projectClosed(IProject project);

	/**
	 * The project is about to be deleted.
	 */
	void projectDeleted(IProject project);
}
