package de.vw.exam.client.application.views.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.rpc.api.project.ExamProjectNature;
import de.vw.exam.client.utilities.util.log.Log;

import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

/**
 * The workbench starts connected to the stand-in server: the project is open with the client's
 * nature, the problems load from the server, and the log reaches the workspace log.
 */
class ServerConnectionTest {

	@Test
	void startsConnectedAndLoadsProblems() throws Exception {
		IProject project = Workbench.connected();
		assertEquals("ExamTest", project.getName());
		assertTrue(project.hasNature(ExamProjectNature.ID));
		Workbench.waitFor("problems", () -> ViewsPlugin.getProblemManager().getProblems().size() == 8);
	}

	@Test
	void logReachesWorkspaceLog() throws Exception {
		Log.logger(this).error("log check " + System.nanoTime());
		String log = Files.readString(Platform.getLogFileLocation().toFile().toPath());
		assertTrue(log.contains("!ENTRY " + getClass().getName() + " 4"), log);
	}
}
