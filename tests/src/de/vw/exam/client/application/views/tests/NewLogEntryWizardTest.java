/*
 * Looks the new-log-entry wizard up in the workbench's new-wizard registry and runs it once per
 * level. Each run opens in a non-blocking dialog that the test drives with SWT calls and events.
 * Afterwards it reads the platform log file and checks that every submission left exactly one
 * entry. The stamp taken from System.nanoTime is part of every message, so entries from earlier
 * runs in the same log cannot match.
 */
package de.vw.exam.client.application.views.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.application.views.log.NewLogEntryWizard;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.jupiter.api.Test;

/**
 * New LogEntry wizard (File > New > Other... > EXAM): Finish, enabled once there is a message,
 * writes it with the chosen level and the user's name to the workspace log.
 */
class NewLogEntryWizardTest {

	@Test
	void writesOneLogEntryPerLevel() throws Exception {
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("wizard.application.views.newLogEntry.nonRestricted");
		assertEquals("EXAM", descriptor.getCategory().getLabel());
		String[] levels = { "INFO", "ERROR", "WARNING", "DEBUG" };
		// Runs parallel to levels: index i pairs a level label with the IStatus severity its log
		// entry must carry, so DEBUG is expected as IStatus.OK.
		int[] severities = { IStatus.INFO, IStatus.ERROR, IStatus.WARNING, IStatus.OK };
		String run = Long.toString(System.nanoTime());
		for (int i = 0; i < levels.length; i++) {
			INewWizard wizard = (INewWizard) descriptor.createWizard();
			WizardDialog dialog = Workbench.ui(() -> {
				wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
				WizardDialog opened = new WizardDialog(Workbench.page().getWorkbenchWindow().getShell(), wizard);
				// Without setBlockOnOpen(false), open() would run the dialog's event loop and
				// would not return control to the test.
				opened.setBlockOnOpen(false);
				opened.open();
				return opened;
			});
			try {
				Composite shell = Workbench.ui(() -> dialog.getShell());
				CCombo level = Workbench.ui(() -> find(shell, CCombo.class).get(0));
				// Only editable texts are kept, so read-only Text widgets in the dialog are
				// skipped and the first editable one is taken as the message field.
				Text message = Workbench.ui(() -> find(shell, Text.class).stream().filter(Text::getEditable)
						.findFirst().get());
				Button finish = Workbench.ui(() -> find(shell, Button.class).stream()
						.filter(b -> b.getText().equals(IDialogConstants.FINISH_LABEL)).findFirst().get());
				assertEquals(List.of(levels), Workbench.ui(() -> List.of(level.getItems())));
				// Finish must start disabled while the message is empty and become enabled once
				// setText has given it content.
				assertFalse(Workbench.ui(() -> finish.isEnabled()));
				// Copies i into an effectively final local so the lambdas below can capture it.
				int index = i;
				Workbench.ui(() -> {
					level.select(index);
					message.setText(levels[index] + " " + run);
				});
				assertTrue(Workbench.ui(() -> finish.isEnabled()));
				// Fires Selection at the Finish button the way a click would, so the wizard's
				// finish handling writes the entry.
				Workbench.ui(() -> finish.notifyListeners(SWT.Selection, new Event()));
			} finally {
				// The shell is null once the dialog has closed; otherwise close() is called, so a
				// failed step does not leave a dialog open for the next pass.
				Workbench.ui(() -> dialog.getShell() == null || dialog.close());
			}
		}
		String log = Files.readString(Platform.getLogFileLocation().toFile().toPath());
		for (int i = 0; i < levels.length; i++) {
			// An entry is an !ENTRY line naming the wizard class, the expected severity and code
			// 0, followed on the next line by the message with the user name, the level and the
			// run stamp; \R accepts any line break. For example, the second pass expects severity
			// IStatus.ERROR and a message of ERROR plus the stamp.
			Pattern entry = Pattern.compile("!ENTRY " + Pattern.quote(NewLogEntryWizard.class.getName()) + " "
					+ severities[i] + " 0 .*\\R!MESSAGE tester : " + levels[i] + " " + run + "\\R");
			assertEquals(1, entry.matcher(log).results().count(), levels[i]);
		}
	}

	/**
	 * Walks the widget tree depth first and returns matches in that order; a matching Composite is
	 * not searched further, so matches nested inside it are not returned.
	 */
	private static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}
}
