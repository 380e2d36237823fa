package de.vw.exam.client.application.views.problems.actions;

import de.vw.exam.client.application.views.problems.ProblemsModel;
import de.vw.exam.client.application.views.problems.ProblemsView;

import org.eclipse.jface.action.IAction;

/**
 * Action that sets the attribute "grouped by" of the Problems view to GROUPED_BY_AUTHOR.
 */
public class GroupByAuthor extends BaseProblemsAction {

    public void run(IAction dummyAction) {
        // Throws ClassCastException if this delegate was initialised with a view other than
        // ProblemsView.
        ProblemsView v = (ProblemsView) viewPart;
        v.setGroupedBy(ProblemsModel.GroupedBy.GROUPED_BY_AUTHOR);
    }

}
