/*
 * Turns workspace resource change events into project life-cycle callbacks. register adds a
 * listener and installs one resource change listener the first time. Its handler maps PRE_CLOSE to
 * closed and PRE_DELETE to deleted, and walks POST_CHANGE deltas for created and opened projects.
 * The listener set and the installed flag are shared static state, and the workspace listener
 * stays installed even after every listener unregisters.
 */
package de.vw.exam.client.utilities.util.project;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.SafeRunner;

/**
 * Tells the registered listeners about the projects' life cycle, as seen by one workspace resource change
 * listener installed at the first registration. Listeners are called on the thread that changes the
 * workspace; one failing listener does not stop the others.
 */
public final class ProjectLifecycleNotifier {

	private static final Set<IProjectLifecycleListener> LISTENERS = new CopyOnWriteArraySet<>();

	/**
	 * Read and set only inside the synchronized install, so only one resource change listener is
	 * ever added.
	 */
	private static boolean installed;

	private ProjectLifecycleNotifier() {
	}

	/**
	 * Adds the listener; a listener that is already registered stays registered once.
	 */
	public static void register(IProjectLifecycleListener listener) {
		LISTENERS.add(listener);
		install();
	}

	public static void unregister(IProjectLifecycleListener listener) {
		LISTENERS.remove(listener);
	}

	private static synchronized void install() {
		if (!installed) {
			// The mask limits the handler to these three event types; without PRE_CLOSE and
			// PRE_DELETE the closed and deleted callbacks would never fire.
			ResourcesPlugin.getWorkspace().addResourceChangeListener(ProjectLifecycleNotifier::resourceChanged,
					IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE
							| IResourceChangeEvent.PRE_DELETE);
			installed = true;
		}
	}

	private static void resourceChanged(IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			// For PRE_CLOSE and PRE_DELETE the event's resource is the project itself, hence the
			// cast.
			IProject project = (IProject) event.getResource();
			notify(l -> l.projectClosed(project));
		} else if (event.getType() == IResourceChangeEvent.PRE_DELETE) {
			IProject project = (IProject) event.getResource();
			notify(l -> l.projectDeleted(project));
		} else if (event.getDelta() != null) {
			// The workspace root's children are the projects. A project that was closed also carries the
			// OPEN flag, but it was reported at PRE_CLOSE: only projects open now count as opened.
			for (IResourceDelta delta : event.getDelta().getAffectedChildren()) {
				// Only the root delta's direct children are walked, and those are projects;
				// changes deeper in a project are ignored.
				IProject project = (IProject) delta.getResource();
				if (delta.getKind() == IResourceDelta.ADDED) {
					notify(l -> l.projectCreated(project));
					// A project added closed is reported only as created; an added open project
					// gives created, then opened.
					if (project.isOpen()) {
						notify(l -> l.projectOpened(project));
					}
				} else if ((delta.getFlags() & IResourceDelta.OPEN) != 0 && project.isOpen()) {
					notify(l -> l.projectOpened(project));
				}
			}
		}
	}

	private static void notify(Consumer<IProjectLifecycleListener> call) {
		for (IProjectLifecycleListener listener : LISTENERS) {
			// SafeRunner logs what a listener throws and lets the loop go on with the rest.
			SafeRunner.run(() -> call.accept(listener));
		}
	}
}
