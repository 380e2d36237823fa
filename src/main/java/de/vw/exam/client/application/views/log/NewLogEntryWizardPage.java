/*
 * Builds a two-column form with a read-only level combo and a multi-line message field, and hands
 * both values to the owning wizard as strings. The widgets exist only after createPageContent has
 * run, so checkConstraint and both getters depend on that order.
 */
package de.vw.exam.client.application.views.log;

import de.vw.exam.client.common.wizards.page.GridWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** WizardPage that allows the user to set the text for a new entry. */
public class NewLogEntryWizardPage extends GridWizardPage {
	protected Text messageText;
	protected CCombo entryLevel;

	public NewLogEntryWizardPage(String pageName) {
		super(pageName);
	}

	@Override
	public void createPageContent(Composite parent) {
		// create GridLayout
		GridLayout layout = new GridLayout();

		// create GridData
		GridData labelData = new GridData(SWT.FILL, SWT.FILL, false, false);
		// Only the message field grabs extra space in both directions, so it fills whatever room
		// the labels and combo leave.
		GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true);

		// pack the other components into the parent.
		layout.numColumns = 2;
		parent.setLayout(layout);

		Label label = new Label(parent, SWT.NONE);
		label.setText("Level:");
		label.setLayoutData(labelData);

		this.entryLevel = new CCombo(parent, SWT.BORDER | SWT.READ_ONLY);
		this.entryLevel.add("INFO");
		this.entryLevel.add("ERROR");
		this.entryLevel.add("WARNING");
		this.entryLevel.add("DEBUG");
		// Selecting the first item means getEntryLevelString returns INFO until the user picks
		// another level, and getItem always receives a valid index; READ_ONLY keeps the choice
		// among these four.
		this.entryLevel.select(0);

		label = new Label(parent, SWT.NONE);
		label.setText("Message:");
		label.setLayoutData(labelData);

		this.messageText = new Text(parent, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		this.messageText.setLayoutData(messageData);
	}

	@Override
	protected boolean checkConstraint(ModifyEvent e) {
		// Returns false while the message field is empty, whatever level is selected.
		if (this.messageText.getText().isEmpty()) {
			return false;
		}
		return true;
	}

	public String getEntryLevelString() {
		return this.entryLevel.getItem(this.entryLevel.getSelectionIndex());
	}

	public String getMessageTextString() {
		return this.messageText.getText();
	}
}
