/*
 * Adds nothing but its class, which keeps parameter table editors apart from other inputs on the
 * same element in equals.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Opens the parameter table of an element in the parameter table editor.
 */
public class ParameterTableEditorInput extends ExamObjectEditorInput {

	public ParameterTableEditorInput(ModelElementTO element) {
		super(element);
	}
}
