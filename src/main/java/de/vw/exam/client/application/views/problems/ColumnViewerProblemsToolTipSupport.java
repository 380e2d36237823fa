/*
 * Replaces the default tooltip body of a column viewer with a ProblemsEntryToolTipComposite, a
 * fixed-width wrapping text field. The colors, background image and font given for the hovered
 * cell are carried over to it.
 */
package de.vw.exam.client.application.views.problems;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Tooltip support for column viewers that shows the tooltip text in a wrapping text field.
 */
public class ColumnViewerProblemsToolTipSupport extends ColumnViewerToolTipSupport {

	protected ColumnViewerProblemsToolTipSupport(ColumnViewer viewer, int style, boolean manualActivation) {
		super(viewer, style, manualActivation);
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent) {

		Image bgImage = getBackgroundImage(event);
		Color fgColor = getForegroundColor(event);
		Color bgColor = getBackgroundColor(event);
		Font font = getFont(event);

		ProblemsEntryToolTipComposite tooltipComposite = new ProblemsEntryToolTipComposite(parent, getStyle(event),
				getText(event));

		// Each style value is applied only when one is supplied; a missing value leaves the
		// composite's inherited default.
		if (fgColor != null) {
			tooltipComposite.setForeground(fgColor);
		}
		if (bgColor != null) {
			tooltipComposite.setBackground(bgColor);
		}
		if (bgImage != null) {
			tooltipComposite.setBackgroundImage(bgImage);
		}
		if (font != null) {
			tooltipComposite.setFont(font);
		}

		// Must follow setBackground so the text field copies the final background; pack then sizes
		// the tooltip to the wrapped text.
		tooltipComposite.adjustLayout();
		tooltipComposite.pack();
		return tooltipComposite;
	}

	public static void enableFor(ColumnViewer viewer, int style) {
		// The instance is not kept, because the superclass constructor attaches it to the viewer;
		// false lets tooltips appear on hover without manual activation.
		new ColumnViewerProblemsToolTipSupport(viewer, style, false);
	}
}
