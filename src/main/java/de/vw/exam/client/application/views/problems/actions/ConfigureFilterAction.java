/*
 * Opens the filter dialog on copies of the Problems view's filters. Only when the user confirms
 * does it give the edited list back to the view; on cancel the view keeps its filters unchanged.
 */
package de.vw.exam.client.application.views.problems.actions;

import de.vw.exam.client.application.views.problems.ProblemsView;
import de.vw.exam.client.application.views.problems.filter.ProblemFilterDialog;
import de.vw.exam.client.application.views.problems.filter.ProblemsFilter;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;

public class ConfigureFilterAction extends BaseProblemsAction {
    public void run(IAction act) {
        // The cast assumes this action is only contributed to a ProblemsView.
        ProblemsView view = (ProblemsView) super.viewPart;
        ProblemFilterDialog dialog =
            new ProblemFilterDialog(super.viewPart.getViewSite().getShell(), view.getFilters());
        if (dialog.open() == Dialog.OK) {
            // The copies carry the package filter name only; each resolves its package filter here.
            for (ProblemsFilter filter : dialog.getFilters()) {
                filter.reloadPackageFilter();
            }
            // The list is reloaded before setFilters so the view never receives filters whose
            // package filter is unresolved.
            view.setFilters(dialog.getFilters());
        }
    }
}
