/*
 * Adds nothing but its class, which keeps it apart in equals. DoubleClickListener uses it with the
 * editor ids from editorOf.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Opens a model element in the editor of its kind (diagrams, system configurations).
 */
public class ExamElementEditorInput extends ExamObjectEditorInput {

	public ExamElementEditorInput(ModelElementTO element) {
		super(element);
	}
}
