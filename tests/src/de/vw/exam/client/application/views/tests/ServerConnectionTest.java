/*
 * Checks that the workbench comes up connected: the default project is named ExamTest and carries
 * the client's project nature, and the problem manager ends up holding eight problems.
 */
package de.vw.exam.client.application.views.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.rpc.api.project.ExamProjectNature;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

/**
 * The workbench starts connected to the stand-in server: the project is open with the client's
 * nature, and the problems load from the server.
 */
class ServerConnectionTest {

	@Test
	void startsConnectedAndLoadsProblems() throws Exception {
		IProject project = Workbench.connected();
		assertEquals("ExamTest", project.getName());
		assertTrue(project.hasNature(ExamProjectNature.ID));
		// Polled rather than asserted, since the problems arrive after connecting; waitFor fails
		// after 20 s.
		Workbench.waitFor("problems", () -> ViewsPlugin.getProblemManager().getProblems().size() == 8);
	}
}
