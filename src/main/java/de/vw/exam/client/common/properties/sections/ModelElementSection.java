/*
 * Builds four read-only rows, each a label and a text field, in a two-column grid, and fills them
 * from the element found in the selection. The framework calls createControls once, then setInput
 * for each new selection and refresh to redraw the fields. The element field carries the value
 * from setInput to refresh. The nested Filter decides whether the section applies, using the same
 * adapt call as setInput.
 */
package de.vw.exam.client.common.properties.sections;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The properties section of a model element, or of what adapts to one: its name, full name, kind
 * and id, read-only.
 */
public class ModelElementSection extends AbstractPropertySection {

	private Text name;

	private Text fullname;

	private Text kind;

	private Text id;

	/**
	 * Set by setInput and read by refresh; it is replaced on every new selection.
	 */
	private ModelElementTO element;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		super.createControls(parent, page);
		Composite composite = getWidgetFactory().createComposite(parent);
		// Two columns of unequal width: the labels keep their natural width, and the text fields
		// take the rest.
		composite.setLayout(new GridLayout(2, false));
		name = createRow(composite, "Name:");
		fullname = createRow(composite, "Full name:");
		kind = createRow(composite, "Kind:");
		id = createRow(composite, "Id:");
	}

	private Text createRow(Composite composite, String label) {
		getWidgetFactory().createLabel(composite, label);
		Text text = getWidgetFactory().createText(composite, "", SWT.READ_ONLY);
		// The fields grab horizontal space, so they stretch with the view.
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Only the first selected object is shown. Adapters.adapt returns it unchanged if it
		// already is a ModelElementTO.
		element = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), ModelElementTO.class);
	}

	@Override
	public void refresh() {
		// valueOf turns a null display text into an empty string before setText.
		name.setText(element.getName() == null ? "" : valueOf(element.getName().getDisplayText()));
		// Only browser elements carry a full name, so other model elements show an empty full
		// name.
		BrowserElementTO browserElement = element instanceof BrowserElementTO ? (BrowserElementTO) element : null;
		fullname.setText(browserElement == null || browserElement.getFullname() == null ? ""
				: valueOf(browserElement.getFullname().getDisplayText()));
		// The kind is shown by its toString text.
		kind.setText(valueOf(element.getType()));
		id.setText(valueOf(element.getId()));
	}

	/**
	 * Selects the objects that are or adapt to a model element.
	 */
	public static class Filter implements IFilter {

		@Override
		public boolean select(Object object) {
			// Uses the same lookup as setInput, so the section is offered exactly for the objects
			// it can display.
			return Adapters.adapt(object, ModelElementTO.class) != null;
		}
	}

	/**
	 * The one null guard shared by all the text fields.
	 */
	private static String valueOf(Object value) {
		return value == null ? "" : value.toString();
	}
}
