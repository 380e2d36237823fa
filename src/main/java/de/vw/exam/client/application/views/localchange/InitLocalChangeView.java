/*
 * Background job that restores the history for one project. It reads the stored ids through
 * LocalChangePersister, fetches the matching elements from the server in a single findById call,
 * and appends the non-null ones to the list it was given. The caller owns that list and sees the
 * additions through it. When the project is not open with the EXAM nature, or no connected server
 * exists, it returns OK and leaves the list untouched.
 */
package de.vw.exam.client.application.views.localchange;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class InitLocalChangeView extends Job {

	private final List<BrowserElementTO> elements;

	private final IProject project;

	public InitLocalChangeView(final IProject project, final List<BrowserElementTO> elements) {
		super("Init Local Change View");
		this.elements = elements;
		this.project = project;
		// LONG priority lets shorter jobs run ahead of this one.
		setPriority(Job.LONG);
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {

		if (!ProjectHelperExam.isOpenAndHasEXAMProjectNature(project)) {
			return Status.OK_STATUS;
		}

		ExamServer server = ExamServerRepo.INSTANCE.get();
		if (server != null && server.isConnected()) {
			final List<String> ids = LocalChangePersister.readFromFile(project);
			List<BrowserElementTO> result = new ArrayList<BrowserElementTO>();

			try {
				// With no stored ids the server is not called and result stays empty, so nothing
				// is added.
				if (!ids.isEmpty()) {
					result = server.modeler().findById(ids);
				}
			} catch (ExamException | RemoteException e) {
				// On a failed lookup nothing is appended, and the error is reported as a WARNING
				// status instead of an error.
				return new Status(IStatus.WARNING, ViewsPlugin.getDefault().getSymbolicName()
						,"Could not initialize local change view. " + e.getMessage(), e);
			}

			for (BrowserElementTO be : result) {
				// findById may return null entries, and these are skipped.
				if (be != null) {
					elements.add(be);
				}
			}
			return Status.OK_STATUS;
		}
		return Status.OK_STATUS;
	}
}
