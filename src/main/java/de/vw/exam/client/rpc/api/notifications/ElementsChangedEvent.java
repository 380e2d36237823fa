package de.vw.exam.client.rpc.api.notifications;

/**
 * Several model elements have changed.
 */
public class ElementsChangedEvent {
}
