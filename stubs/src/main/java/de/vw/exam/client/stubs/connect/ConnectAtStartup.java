/*
 * Sets the static server only after it has started and been registered, so getServer() stays null
 * when any earlier step throws. The project job is scheduled last, so it runs only once the server
 * is up. Every failure is only logged.
 */
package de.vw.exam.client.stubs.connect;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.project.ExamProjectNature;
import de.vw.exam.client.stubs.server.ModelFileServer;
import de.vw.exam.client.utilities.util.log.Log;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IStartup;
import org.osgi.framework.FrameworkUtil;

/**
 * Stand-in for the log-in and connection to the model server: at workbench start it creates the
 * {@link ModelFileServer} on the model file named by the system property {@code exam.model} (the
 * bundle's own model.xml when absent), registers it in {@link ExamServerRepo}, and creates and
 * opens the workspace project of the model with the client's project nature. Runs off the UI
 * thread. A project left open by the last session is closed and opened again, as a log-in opens
 * it afresh.
 */
public class ConnectAtStartup implements IStartup {

	private static volatile ModelFileServer server;

	/**
	 * @return the running server, null before the start has connected or when it failed
	 */
	public static ModelFileServer getServer() {
		return server;
	}

	@Override
	public void earlyStartup() {
		try {
			String path = System.getProperty("exam.model");
			File file = path != null ? new File(path)
					: new File(FileLocator.toFileURL(
							FrameworkUtil.getBundle(getClass()).getEntry("model.xml")).getPath());
			ModelFileServer started = new ModelFileServer(file);
			started.start();
			ExamServerRepo.INSTANCE.register(started);
			server = started;
			createProject(started.getProjectName());
		} catch (Exception e) {
			Log.logger(this).error("Cannot start the model server stand-in.", e);
		}
	}

	private static void createProject(String name) {
		// A plain job, not one workspace operation: each step is reported on its own, so a close and
		// the open after it are not merged into no change.
		Job.create("Open project " + name, monitor -> {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProject project = workspace.getRoot().getProject(name);
			try {
				if (!project.exists()) {
					IProjectDescription description = workspace.newProjectDescription(name);
					description.setNatureIds(new String[] {ExamProjectNature.ID});
					project.create(description, monitor);
				}
				if (project.isOpen()) {
					project.close(monitor);
				}
				project.open(monitor);
				return Status.OK_STATUS;
			} catch (CoreException e) {
				return e.getStatus();
			}
		}).schedule();
	}
}
