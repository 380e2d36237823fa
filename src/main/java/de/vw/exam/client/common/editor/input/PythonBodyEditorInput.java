/*
 * Adds nothing but its class, which keeps the python body editor apart from other editors on the
 * same operation.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Opens the python body of an operation in the python editor.
 */
public class PythonBodyEditorInput extends ExamObjectEditorInput {

	public PythonBodyEditorInput(ModelElementTO element) {
		super(element);
	}
}
