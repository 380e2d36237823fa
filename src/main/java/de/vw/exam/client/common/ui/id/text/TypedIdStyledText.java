/*
 * Renders a text made of fragments in a StyledText and marks each visible reference fragment with
 * a link-underlined StyleRange whose data holds the TextReferenceTO. The mouse listeners find the
 * reference under the pointer through those ranges. Moving the mouse shows the reference's tooltip
 * and a hand cursor. Releasing the left button schedules asyncExecClickOn, which looks the element
 * up on the server and shows it in the modeler's model browser.
 */
package de.vw.exam.client.common.ui.id.text;

import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A text that shows references to model elements as links: a link shows its tooltip on hover,
 * and a click on it shows the element.
 */
public class TypedIdStyledText extends StyledText {

	public TypedIdStyledText(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.MouseMove, e -> {
			TextReferenceTO ref = referenceAt(e);
			String tooltip = ref == null ? null : ref.getTooltip();
			// Sets the tooltip only when it differs, so moving within one link does not reset it
			// on every event.
			if (!Objects.equals(tooltip, getToolTipText())) {
				setToolTipText(tooltip);
			}
			// A null cursor restores the control's default cursor once the pointer leaves a link.
			setCursor(ref == null ? null : getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		});
		addListener(SWT.MouseUp, e -> {
			TextReferenceTO ref = referenceAt(e);
			// Button 1 is the primary button; other buttons and releases outside a link do
			// nothing.
			if (e.button == 1 && ref != null) {
				// Deferred with asyncExec, so the server lookup and the view change run after the
				// mouse event has been handled.
				getDisplay().asyncExec(() -> asyncExecClickOn(ref));
			}
		});
	}

	/**
	 * Shows the plain text.
	 */
	public void setDisplayText(String text) {
		setText(text);
	}

	/**
	 * Shows the fragments of the text, the visible references as links.
	 */
	public void setDisplayText(ExpandedReferencingStringTO text) {
		StringBuilder content = new StringBuilder();
		List<StyleRange> links = new ArrayList<StyleRange>();
		for (TextFragmentTO fragment : text.getFragments()) {
			// A null display text counts as empty, so the link offsets still match the text that
			// is built.
			String fragmentText = fragment.getDisplayText() == null ? "" : fragment.getDisplayText();
			if (fragment instanceof TextReferenceTO && ((TextReferenceTO) fragment).isVisible()) {
				StyleRange link = new StyleRange();
				// The range starts at the length built so far; for example, fragments "See " and a
				// reference "X1" give a link with start 4 and length 2.
				link.start = content.length();
				link.length = fragmentText.length();
				link.underline = true;
				link.underlineStyle = SWT.UNDERLINE_LINK;
				// referenceAt reads the reference back from this data on hover and click.
				link.data = fragment;
				links.add(link);
			}
			content.append(fragmentText);
		}
		setText(content.toString());
		// The ranges are built in text order, so they are ascending and do not overlap.
		setStyleRanges(links.toArray(new StyleRange[0]));
	}

	/**
	 * Called on the UI thread after a click on a reference: shows the referenced element in the
	 * model browser.
	 *
	 * @return the element, null when the server does not know it
	 */
	protected BrowserElementTO asyncExecClickOn(TextReferenceTO ref) {
		try {
			// srv() throws IllegalServerStateException when not connected, and it is not caught
			// here.
			BrowserElementTO element = ExamServerRepo.INSTANCE.srv().modeler().findById(ref.getId());
			if (element != null) {
				BrowserTools.showInBrowser("perspective.modeler.nonRestricted",
						"view.modeler.modelbrowser.nonRestricted", element);
			}
			return element;
		} catch (ExamException | RemoteException e) {
			Log.logger(this).error("Cannot find the element " + ref.getId(), e);
			return null;
		}
	}

	private TextReferenceTO referenceAt(Event event) {
		// getOffsetAtPoint returns -1 when the point is not over a character, and that case is
		// treated as no reference.
		int offset = getOffsetAtPoint(new Point(event.x, event.y));
		StyleRange range = offset < 0 ? null : getStyleRangeAtOffset(offset);
		return range != null && range.data instanceof TextReferenceTO ? (TextReferenceTO) range.data : null;
	}
}
