/*
 * Adds nothing but its class, so in equals it is never equal to a composer input on the same test
 * flow.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Opens a test flow in the parameter manager.
 */
public class ParametermanagerEditorInput extends ExamObjectEditorInput {

	public ParametermanagerEditorInput(ModelElementTO element) {
		super(element);
	}
}
