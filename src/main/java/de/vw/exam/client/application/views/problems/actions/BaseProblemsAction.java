/*
 * Base for the Problems view's toolbar and menu actions. It keeps the view handed to init and the
 * most recent action and selection, so subclasses can read viewPart when run is called.
 */
package de.vw.exam.client.application.views.problems.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Base class for actions for the Problems View.
 */
public abstract class BaseProblemsAction implements IViewActionDelegate {
	protected IViewPart viewPart;
	protected IAction action;
	protected ISelection selection;

	@Override
	public void init(IViewPart view) {
		// The framework calls init before any run, so subclasses can rely on viewPart being set by
		// then.
		viewPart = view;
	}

	@Override
	public void selectionChanged(IAction newAction,
			ISelection newSelection) {
		action = newAction;
		selection = newSelection;
	}
}
