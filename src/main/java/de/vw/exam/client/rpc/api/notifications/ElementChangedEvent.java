/*
 * Immutable carrier of the one model element a change notification is about; every listener gets
 * the same event object.
 */
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * A model element has changed.
 */
public class ElementChangedEvent {

	private final ModelElementTO affectedElement;

	public ElementChangedEvent(ModelElementTO affectedElement) {
		this.affectedElement = affectedElement;
	}

	public ModelElementTO getAffectedElement() {
		return affectedElement;
	}
}
