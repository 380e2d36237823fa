/*
 * Collects a level and a message through a single page and writes the message to the application
 * log at the chosen level, prefixed with the USERNAME environment variable and " : ". addPages
 * creates the page and keeps it in a field that performFinish reads, so finishing relies on
 * addPages having run first. init only sets the window title and banner image.
 */
package de.vw.exam.client.application.views.log;

import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/** Wizard that allows adding new log entries. */
public class NewLogEntryWizard extends Wizard implements INewWizard {
	private NewLogEntryWizardPage page;

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("New LogEntry");
		setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_LOGENTRY));
	}

	@Override
	public boolean performFinish() {
		// The level comes from the page's read-only combo, which holds exactly the four values
		// tested below.
		String level = this.page.getEntryLevelString();
		String message = this.page.getMessageTextString();
		String user = System.getenv("USERNAME");

		// An empty message returns false, which keeps the wizard open instead of finishing it.
		if (message != null && !message.isEmpty()) {

			message = user + " : " + message;
			if (level.equals("ERROR")) {
				Log.logger(this).error(message);
			} else if (level.equals("INFO")) {
				Log.logger(this).info(message);
			} else if (level.equals("WARNING")) {
				Log.logger(this).warn(message);
			} else if (level.equals("DEBUG")) {
				Log.logger(this).debug(message);
			}
			return true;
		}
		return false;
	}

	@Override
	public void addPages() {
		// For this class the help ID becomes
		// de.vw.exam.client.assistance.help.NewLogEntryWizard-1.
		String helpId = "de.vw.exam.client.assistance.help." + this.getClass().getSimpleName() + "-1";

		this.page = new NewLogEntryWizardPage("New LogEntry");
		this.page.setTitle("New LogEntry");
		this.page.setDescription("Create a new LogEntry.");
		this.page.setHelp(helpId);
		addPage(this.page);
	}
}
