/*
 * A sub id that carries a whole element rather than text, the counterpart of GCStringSubIdTO.
 */
package de.vw.exam.shared.ws1.generator;

/**
 * A sub id that is a model element itself.
 */
public class GCRefSubIdTO extends GCSubIdTO {

	private GCElementTO referencedElement;

	public GCElementTO getReferencedElement() {
		return referencedElement;
	}

	public void setReferencedElement(GCElementTO referencedElement) {
		this.referencedElement = referencedElement;
	}
}
