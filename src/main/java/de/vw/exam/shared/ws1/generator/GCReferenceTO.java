/*
 * Holds one referenced element and a live, possibly empty list of sub ids filled through
 * getSubID().
 */
package de.vw.exam.shared.ws1.generator;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference to a model element, and to objects inside it by their sub ids.
 */
public class GCReferenceTO {

	private GCElementTO referencedElement;
	/**
	 * Holds GCRefSubIdTO and GCStringSubIdTO entries in the order they were added.
	 */
	private final List<GCSubIdTO> subID = new ArrayList<GCSubIdTO>();

	public GCElementTO getReferencedElement() {
		return referencedElement;
	}

	public void setReferencedElement(GCElementTO referencedElement) {
		this.referencedElement = referencedElement;
	}

	public List<GCSubIdTO> getSubID() {
		return subID;
	}
}
