/*
 * Adds nothing but its class, which keeps parameter set editors apart from other editors on the
 * same element.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Opens a parameter set in the parameter set editor.
 */
public class ParameterSetEditorInput extends ExamObjectEditorInput {

	public ParameterSetEditorInput(ModelElementTO element) {
		super(element);
	}
}
