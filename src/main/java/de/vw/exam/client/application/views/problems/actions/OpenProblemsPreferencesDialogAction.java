/*
 * Shows the problems preferences dialog. Only when the user confirms are all problems reloaded, so
 * cancelling causes no reload.
 */
package de.vw.exam.client.application.views.problems.actions;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.application.views.preferences.ProblemsPreferenceDialog;
import de.vw.exam.client.application.views.problems.ReloadType;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;

/**
 * This action shows the problems preferences dialog.
 */
public class OpenProblemsPreferencesDialogAction extends BaseProblemsAction {

	@Override
	public void run(IAction dummyAction) {

		ProblemsPreferenceDialog dialog = 
			new ProblemsPreferenceDialog(viewPart.getViewSite().getShell());

		if (dialog.open() == Dialog.OK) {
			// RELOAD_ALLCHANGE asks the problem manager for a full reload, since changed
			// preferences can affect every problem.
			ViewsPlugin.getProblemManager().reloadProblems(
					ReloadType.RELOAD_ALLCHANGE);
		}

	}
}
