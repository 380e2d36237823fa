/*
 * init accepts only an ExamObjectEditorInput, which showState later casts to. selectObjects keeps
 * the non-null ids and refreshes the text, but shows nothing before createPartControl has made it.
 * The editor is never dirty and never saves.
 */
package de.vw.exam.client.stubs.editor;

import de.vw.exam.client.common.editor.ISelectableEditorPart;
import de.vw.exam.client.common.editor.input.ExamObjectEditorInput;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Stand-in for the editors the client opens by id (diagrams, composer, parameter set, table and
 * manager, system configuration, python body, variable and event mapping), which are not rebuilt.
 * Registered under each of those ids, it shows in a read-only text its editor id, its input
 * element and the ids last selected through {@link #selectObjects(String[])}.
 */
public class StandInEditor extends EditorPart implements ISelectableEditorPart {

	private final List<String> selectedIds = new ArrayList<String>();
	private Text text;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof ExamObjectEditorInput)) {
			throw new PartInitException("Not a model element input: " + input);
		}
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		showState();
	}

	@Override
	public void selectObjects(String[] ids) {
		selectedIds.clear();
		for (String id : ids) {
			if (id != null) {
				selectedIds.add(id);
			}
		}
		showState();
	}

	/**
	 * @return the ids last selected, without the null entries
	 */
	public List<String> getSelectedIds() {
		return new ArrayList<String>(selectedIds);
	}

	private void showState() {
		if (text == null || text.isDisposed()) {
			return;
		}
		ModelElementTO element = ((ExamObjectEditorInput) getEditorInput()).getElement();
		text.setText("Editor: " + getSite().getId()
				+ "\nElement: " + getEditorInput().getName()
				+ "\nKind: " + element.getType()
				+ "\nId: " + element.getId()
				+ "\nSelected: " + String.join(", ", selectedIds));
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// nothing to save
	}

	@Override
	public void doSaveAs() {
		// nothing to save
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
