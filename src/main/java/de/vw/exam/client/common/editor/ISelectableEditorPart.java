package de.vw.exam.client.common.editor;

/**
 * An editor in which objects can be selected by their ids.
 */
public interface ISelectableEditorPart {

	/**
	 * Selects the objects with the ids; null entries are skipped.
	 */
	void selectObjects(String[] ids);
}
