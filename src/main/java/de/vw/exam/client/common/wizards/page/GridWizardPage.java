/*
 * Builds the page on a grid-layout composite filled by createPageContent, then attaches one modify
 * listener to every Text, Combo, CCombo and Spinner in the tree, so each edit re-runs
 * checkConstraint and sets the page's completeness. The first check runs with a null event after
 * the control is set, so checkConstraint must accept null.
 */
package de.vw.exam.client.common.wizards.page;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A wizard page on a composite with a grid layout. The page is complete while
 * {@link #checkConstraint(ModifyEvent)} holds; it is checked when the page is created (with a null
 * event) and on every change of the page's texts, combos and spinners.
 */
public abstract class GridWizardPage extends WizardPage {

	/**
	 * Applied only in createControl, so setHelp must be called before the page is created.
	 */
	private String helpId;

	protected GridWizardPage(String pageName) {
		super(pageName);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		createPageContent(composite);
		// Listeners are added after createPageContent, so only controls that exist by then are
		// wired; inputs created later are not checked on edit.
		addModifyListener(composite, e -> setPageComplete(checkConstraint(e)));
		if (helpId != null) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, helpId);
		}
		setControl(composite);
		// The initial check runs once the control is set and passes a null event.
		setPageComplete(checkConstraint(null));
	}

	/**
	 * Creates the page's controls in the composite.
	 */
	protected abstract void createPageContent(Composite parent);

	/**
	 * @param e
	 *            the change of an input, null for the check when the page is created
	 * @return whether the page is complete
	 */
	protected abstract boolean checkConstraint(ModifyEvent e);

	/**
	 * Sets the context help id of the page; applied when the control is created.
	 */
	public void setHelp(String helpId) {
		this.helpId = helpId;
	}

	private static void addModifyListener(Control control, ModifyListener listener) {
		// Combo, CCombo and Spinner are themselves Composites, so these checks must come before
		// the Composite branch, or those controls would be searched for children instead of
		// getting the listener.
		if (control instanceof Text) {
			((Text) control).addModifyListener(listener);
		} else if (control instanceof Combo) {
			((Combo) control).addModifyListener(listener);
		} else if (control instanceof CCombo) {
			((CCombo) control).addModifyListener(listener);
		} else if (control instanceof Spinner) {
			((Spinner) control).addModifyListener(listener);
		} else if (control instanceof Composite) {
			// Recurses depth-first into the children, so inputs nested at any depth get the
			// listener.
			for (Control child : ((Composite) control).getChildren()) {
				addModifyListener(child, listener);
			}
		}
	}
}
