/*
 * Holds a single read-only, wrapping, multi-line text field that shows a tooltip's text.
 */
package de.vw.exam.client.application.views.problems;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ProblemsEntryToolTipComposite extends Composite {

	private final Text columnContent;

	public ProblemsEntryToolTipComposite(Composite parent, int style, String content) {
		super(parent, style);
		setLayout(new GridLayout());
		columnContent = new Text(this, SWT.FLAT | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The 400 pixel width hint makes long text wrap and grow downward when the composite is
		// packed, rather than widening the tooltip.
		gd.widthHint = 400;
		gd.minimumWidth = 300;
		columnContent.setLayoutData(gd);
		columnContent.setText(content);
	}

	/**
	 * Sets the background color of the text field to the same color as the parent background
	 */
	public void adjustLayout() {
		// Call this after the composite's own background is set, since the text field copies the
		// background only at the moment of this call.
		columnContent.setBackground(getBackground());

	}
}
