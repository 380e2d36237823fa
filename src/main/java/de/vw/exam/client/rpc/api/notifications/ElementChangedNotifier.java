/*
 * Static hub that fans each kind of element change out to every registered listener. Each notify
 * method wraps the matching listener call in a lambda and hands it to one shared loop. The
 * listener set is global and outlives any caller, so a listener stays registered until it is
 * removed.
 */
package de.vw.exam.client.rpc.api.notifications;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

import org.eclipse.core.runtime.SafeRunner;

/**
 * Tells the registered listeners about changes of model elements. It may be called on any thread;
 * the listeners are called on that thread, and one failing listener does not stop the others.
 */
public final class ElementChangedNotifier {

	/**
	 * A copy-on-write set, so listeners may be added or removed while a notification loops over
	 * it. The loop sees the set as it was when the loop began, and the set holds each listener
	 * once.
	 */
	private static final Set<IElementChangedListener> LISTENERS = new CopyOnWriteArraySet<IElementChangedListener>();

	private ElementChangedNotifier() {
	}

	/**
	 * Adds the listener; a listener that is already added stays added once.
	 */
	public static void addElementChangedListener(IElementChangedListener listener) {
		LISTENERS.add(listener);
	}

	public static void removeElementChangedListener(IElementChangedListener listener) {
		LISTENERS.remove(listener);
	}

	public static void notifyElementCreated(ElementChangedEvent event) {
		notify(l -> l.elementCreated(event));
	}

	public static void notifyElementModified(ElementChangedEvent event) {
		notify(l -> l.elementModified(event));
	}

	public static void notifyElementDetailsModified(ElementChangedEvent event) {
		notify(l -> l.elementDetailsModified(event));
	}

	public static void notifyElementContentsModified(ElementChangedEvent event) {
		notify(l -> l.elementContentsModified(event));
	}

	public static void notifyElementDeleted(ElementChangedEvent event) {
		notify(l -> l.elementDeleted(event));
	}

	/**
	 * @param event
	 *            the elements whose overlays changed, null for all elements
	 */
	public static void notifyElementOverlayChanged(ElementsChangedEvent event) {
		notify(l -> l.elementOverlayChanged(event));
	}

	private static void notify(Consumer<IElementChangedListener> call) {
		for (IElementChangedListener listener : LISTENERS) {
			// SafeRunner catches and logs what a listener throws, so the loop goes on with the
			// next listener.
			SafeRunner.run(() -> call.accept(listener));
		}
	}
}
