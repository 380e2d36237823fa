/*
 * A text piece that also names an element by id and kind, with a tooltip, a visibility flag and
 * sub ids.
 */
package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A piece of text that refers to a model element (and to objects inside it by their sub ids).
 */
public class TextReferenceTO extends TextFragmentTO {

	private String id;
	private ElementKind type;
	/**
	 * Starts true, while the other fields start null or empty.
	 */
	private boolean visible = true;
	private String tooltip;
	/**
	 * A live EMF list filled through getSubID(). There is no setter.
	 */
	private final EList<String> subID = new BasicEList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ElementKind getType() {
		return type;
	}

	public void setType(ElementKind type) {
		this.type = type;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public EList<String> getSubID() {
		return subID;
	}
}
