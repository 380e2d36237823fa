/*
 * Holds the state of one favorites link: a parent fixed at construction, a uuid, and the resolved
 * element together with a dead-link flag. The flag is not derived from the element. Callers set
 * the two separately, so they can disagree until both are updated.
 */
package de.vw.exam.client.application.views.favorites.model;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Leaf node of the favorites tree: a link to a model element by its uuid. Its parent is null for
 * a top level entry. The element is null, and the entry a dead link, until the server resolves
 * the uuid. It adapts to its element, so the Properties view shows the element.
 */
public class FavoritesEntry extends NamedFavorites implements IAdaptable {
	private final FavoritesFolder parent;
	private String uuid;
	private BrowserElementTO element;
	/**
	 * Starts true, so every new entry counts as dead until setDeadLink(false) is called.
	 */
	private boolean deadLink = true;

	public FavoritesEntry(final String name) {
		// A null parent makes a top level entry.
		this(null, name);
	}

	/**
	 * The entry does not add itself to the parent; the caller does.
	 */
	public FavoritesEntry(final FavoritesFolder parent, final String name) {
		super(name);
		this.parent = parent;
	}

	public FavoritesFolder getParent() {
		return parent;
	}

	public boolean isTopLevelEntry() {
		return parent == null;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(final String uuid) {
		this.uuid = uuid;
	}

	public BrowserElementTO getElement() {
		return element;
	}

	public void setElement(final BrowserElementTO element) {
		this.element = element;
	}

	public boolean isDeadLink() {
		return deadLink;
	}

	public void setDeadLink(final boolean deadLink) {
		this.deadLink = deadLink;
	}

	@Override
	public <T> T getAdapter(final Class<T> adapter) {
		// While the element is unresolved, isInstance(null) is false, so every lookup gives null.
		// Otherwise the element is returned when it is of the requested type.
		return adapter.isInstance(element) ? adapter.cast(element) : null;
	}
}
