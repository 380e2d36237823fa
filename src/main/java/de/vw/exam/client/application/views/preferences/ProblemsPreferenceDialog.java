/*
 * Shows a resizable dialog for the problems limit, with a checkbox that turns limiting on or off
 * and a spinner for the number. createDialogArea loads both values from the views plug-in
 * preference store. updateEnablement greys out the number while the box is unchecked. okPressed
 * writes both values back; cancelling stores nothing.
 */
package de.vw.exam.client.application.views.preferences;

import static de.vw.exam.client.application.views.preferences.PreferenceConstants.P_LIMIT_PROBLEMS_NUMBER;
import static de.vw.exam.client.application.views.preferences.PreferenceConstants.P_PROBLEMS_LIMIT;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class ProblemsPreferenceDialog extends TrayDialog {

	private Button checkActivateLimit;
	private Label numberLabel;
	private Spinner numberSpinner;

	public ProblemsPreferenceDialog(Shell shell) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Problems Preferences");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		mainComposite.setLayout(new GridLayout(2, false));

		// The checkbox spans both grid columns, so the label and spinner created below share the
		// next row.
		checkActivateLimit = new Button(mainComposite, SWT.CHECK);
		checkActivateLimit.setText("Limit number of problems loaded from the database");
		checkActivateLimit.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		checkActivateLimit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateEnablement();
			}
		});

		numberLabel = new Label(mainComposite, SWT.NONE);
		numberLabel.setText("Number of problems: ");

		numberSpinner = new Spinner(mainComposite, SWT.BORDER);
		numberSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		numberSpinner.setDigits(0);
		numberSpinner.setIncrement(100);
		numberSpinner.setMinimum(0);
		// Stored values outside 0 to 5000 are clamped by the spinner, so a stored 7000 is shown as
		// 5000 and is saved as 5000 on OK.
		numberSpinner.setMaximum(5000);
		numberSpinner.setPageIncrement(1000);

		// Actually read the prefs
		IPreferenceStore store = ViewsPlugin.getDefault().getPreferenceStore();
		checkActivateLimit.setSelection(store.getBoolean(P_LIMIT_PROBLEMS_NUMBER));
		numberSpinner.setSelection(store.getInt(P_PROBLEMS_LIMIT));

		// Runs once after loading so the initial enablement matches the stored checkbox state; the
		// selection listener keeps it in step afterwards.
		updateEnablement();

		RCPTools.setExamHelp(mainComposite, this);
		return mainComposite;
	}

	/**
	 * Only enablement changes here; the spinner keeps its value while disabled, and okPressed
	 * saves that value as well.
	 */
	private void updateEnablement() {
		boolean active = checkActivateLimit.getSelection();
		numberLabel.setEnabled(active);
		numberSpinner.setEnabled(active);
	}

	@Override
	public void okPressed() {
		IPreferenceStore store = ViewsPlugin.getDefault().getPreferenceStore();
		// Both values are read before super.okPressed, which closes the dialog and disposes these
		// widgets.
		store.setValue(P_LIMIT_PROBLEMS_NUMBER, checkActivateLimit.getSelection());
		store.setValue(P_PROBLEMS_LIMIT, numberSpinner.getSelection());
		super.okPressed();
	}

}
