/*
 * Adds nothing but its class. A distinct class keeps it unequal to other inputs on the same
 * element.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Opens a test flow in the composer.
 */
public class ComposerEditorInput extends ExamObjectEditorInput {

	public ComposerEditorInput(ModelElementTO element) {
		super(element);
	}
}
