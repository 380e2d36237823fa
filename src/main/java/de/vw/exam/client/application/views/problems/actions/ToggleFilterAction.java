package de.vw.exam.client.application.views.problems.actions;

import de.vw.exam.client.application.views.problems.IFilterViewPart;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * This action toggles the states of the filters of an (Exam-) view.
 */
public class ToggleFilterAction extends Action {
	
	private IFilterViewPart<?> view;
	private boolean state;

	/**
	 * Constructs the action
	 * @param view The view containing the filter, that should be toggled
	 * @param initalState The initial state of the filters
	 */
	public ToggleFilterAction(IFilterViewPart<?> view, boolean initalState) {
		// Empty text with AS_CHECK_BOX gives an icon-only toggle that shows a checked state.
		super("", IAction.AS_CHECK_BOX);
		this.view = view;
		this.state = initalState;
		setChecked(state);
		setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.FILTER));
		setToolTipText("Toggle filters");
	}

	@Override
	public void run() {
		// The view is switched according to the state field, not isChecked(). If the field and the
		// check mark drift apart, the toggle acts inverted.
		if(state) {
			view.deactivateFilters();
			state = false;
		} else {
			view.activateFilters();
			state = true;
		}
	}
	
	/**
	 * @return The current state of filters
	 */
	public boolean getState() {
		return state;
	}
	
	/**
	 * Sets state of filters
	 */
	public void setState(boolean newState) {
		// Only the field and the check mark change here. The view's filters are neither activated
		// nor deactivated.
		state = newState;
		setChecked(state);
	}
}
