/*
 * Test-thread helpers for the running workbench, all built on ui, which runs a block synchronously
 * on the display thread and rethrows its failure as an AssertionError. The model helpers snapshot
 * the server's model file on the first connected call and replace it atomically, so restoreModel
 * needs connected to have run.
 */
package de.vw.exam.client.application.views.tests;

import static org.junit.jupiter.api.Assertions.fail;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.stubs.connect.ConnectAtStartup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Drives the running workbench from the test thread: runs code on the UI thread, waits for
 * conditions, shows views, runs commands, answers dialogs and rewrites the stand-in server's model
 * file.
 */
final class Workbench {

	/**
	 * Read when the class loads; Paths.get throws if the exam.model property is unset.
	 */
	private static final Path MODEL = Paths.get(System.getProperty("exam.model"));
	private static byte[] originalModel;

	private Workbench() {
	}

	/** Waits until the stand-in server is connected and the project is open. */
	static IProject connected() throws Exception {
		waitFor("connected", () -> ExamServerRepo.INSTANCE.has()
				&& ProjectHelperExam.getDefaultEXAMProject() != null);
		if (originalModel == null) {
			originalModel = Files.readAllBytes(MODEL);
		}
		return ProjectHelperExam.getDefaultEXAMProject();
	}

	static <T> T ui(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// syncExec blocks until the block has run; called from the UI thread it runs inline, which
		// lets helpers such as showView call page inside a ui block.
		Display.getDefault().syncExec(() -> {
			try {
				result.set(call.call());
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			// The caught throwable becomes the cause, so the test report shows the original
			// failure.
			throw new AssertionError(failure.get());
		}
		return result.get();
	}

	static void ui(Runnable run) {
		ui(() -> {
			run.run();
			return null;
		});
	}

	/** Polls the condition (on the UI thread) until it holds, for at most 20 s. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		// Checked before the deadline, so a condition that already holds returns at once; fail
		// throws and ends the loop.
		while (!ui(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(100);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static IWorkbenchPage page() {
		return ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	@SuppressWarnings("unchecked")
	static <T extends IViewPart> T showView(String id) {
		return (T) ui(() -> page().showView(id));
	}

	/**
	 * Runs a command as the workbench does from a menu, with the given selection as the current
	 * selection (null keeps the workbench's).
	 */
	static Object execute(String commandId, ISelection selection) {
		return ui(() -> {
			IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
			// The snapshot comes from the current workbench state; a given selection is added as
			// the current-selection variable.
			IEvaluationContext context = handlers.createContextSnapshot(false);
			if (selection != null) {
				context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
			}
			Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId);
			// No parameters; exceptions from the handler reach the caller as AssertionError
			// through ui.
			return handlers.executeCommandInContext(new org.eclipse.core.commands.ParameterizedCommand(command, null),
					null, context);
		});
	}

	/** Answers the next dialog that opens on the UI thread. */
	static void answerNextShell(Consumer<Shell> answer) {
		Display display = Display.getDefault();
		Shell before = ui(() -> display.getActiveShell());
		// Polls from its own thread, so call this before the action that opens the dialog; the
		// modal loop still runs the poller's blocks.
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				sleep(200);
				boolean done = ui(() -> {
					Shell shell = display.getActiveShell();
					if (shell != null && shell != before && shell.isVisible()) {
						answer.accept(shell);
						return true;
					}
					return false;
				});
				if (done) {
					return;
				}
			}
		});
		// Daemon, so a dialog that never appears does not keep the VM alive; the thread just gives
		// up after 20 s.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Replaces the model file (through a temporary file, so the server never reads half a file)
	 * and waits until the server has read it.
	 */
	static void writeModel(String xml) throws Exception {
		long before = ConnectAtStartup.getServer().getModelFile().lastModified();
		Path tmp = MODEL.resolveSibling("model.tmp");
		Files.writeString(tmp, xml);
		// Forces a later timestamp: with before at 10000 and now 10400 the file gets 11000, so the
		// change shows even on coarse file timestamps.
		tmp.toFile().setLastModified(Math.max(System.currentTimeMillis(), before + 1000));
		Files.move(tmp, MODEL, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		// A fixed pause for the server to pick the file up.
		sleep(1500);
	}

	static String originalModel() {
		return new String(originalModel, java.nio.charset.StandardCharsets.UTF_8);
	}

	static void restoreModel() throws Exception {
		// Rewrites only on a difference, skipping the write and its pause otherwise.
		if (!originalModel().equals(Files.readString(MODEL))) {
			writeModel(originalModel());
		}
	}
}
