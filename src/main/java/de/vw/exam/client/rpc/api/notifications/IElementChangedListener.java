/*
 * Callback contract for element changes. Five methods each get one affected element, while overlay
 * changes arrive as one event for several elements, which may be null for all.
 */
package de.vw.exam.client.rpc.api.notifications;

/**
 * Told about the changes of model elements on the server. It may be called on any thread.
 */
public interface IElementChangedListener {

	void elementCreated(ElementChangedEvent event);

	void elementModified(ElementChangedEvent event);

	void elementDetailsModified(ElementChangedEvent event);

	void elementDeleted(ElementChangedEvent event);

	void elementContentsModified(ElementChangedEvent event);

	void elementOverlayChanged(ElementsChangedEvent event);
}
