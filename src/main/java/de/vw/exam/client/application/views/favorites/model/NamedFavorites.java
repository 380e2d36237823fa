/*
 * Keeps the one mutable name that folders and entries share. The name is never checked and may be
 * null, which BrowserViewComparator treats as an empty string.
 */
package de.vw.exam.client.application.views.favorites.model;

/**
 * Common base of the nodes of the favorites tree, folders and entries: a node with a name.
 */
public abstract class NamedFavorites {

	protected String name;

	protected NamedFavorites(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}
}
