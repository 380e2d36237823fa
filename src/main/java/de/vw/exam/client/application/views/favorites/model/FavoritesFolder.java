package de.vw.exam.client.application.views.favorites.model;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder node of the favorites tree. It holds sub folders and entries, and its parent is null for
 * a top level folder.
 */
public class FavoritesFolder extends NamedFavorites {
	private FavoritesFolder parent;
	private List<FavoritesFolder> containedFolders;
	private List<FavoritesEntry> entries;

	public FavoritesFolder(final String name) {
		super(name);
		containedFolders = new ArrayList<FavoritesFolder>();
		entries = new ArrayList<FavoritesEntry>();
	}

	public FavoritesFolder(final FavoritesFolder parent, final String name) {
		this(name);
		this.parent = parent;
	}

	public List<FavoritesEntry> getFavoritesEntries() {
		return entries;
	}

	/**
	 * An empty folder yields false. Only this folder's own entries are checked, not those in sub
	 * folders.
	 */
	public boolean hasValidEntry() {
		for (final FavoritesEntry entry : entries) {
			if (!entry.isDeadLink()) {
				return true;
			}
		}

		return false;
	}

	public void setFavoritesEntries(final List<FavoritesEntry> favoritesEntries) {
		entries = favoritesEntries;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public FavoritesFolder getParent() {
		return parent;
	}

	public void setParent(final FavoritesFolder parent) {
		this.parent = parent;
	}

	public List<FavoritesFolder> getContainedFolders() {
		return containedFolders;
	}

	public void setContainedFolders(final List<FavoritesFolder> containedFolders) {
		this.containedFolders = containedFolders;
	}

	/**
	 * Adds a new favorites entry to the current folder.
	 * 
	 * @param browserElementTO
	 *            the browserElementTO to add
	 * @return the new FavoritesEntry or <code>null</code> if an entry with the same uuid
	 *         already exists
	 */
	public FavoritesEntry addEntry(BrowserElementTO browserElementTO) {
		// check if favorites entry with this uuid already exists
		FavoritesEntry found = findByUuid(browserElementTO.getUuid());
		// A known uuid only refreshes the stored element. Null is returned so callers can tell
		// that nothing new was added.
		if (found != null) {
			// the entry exists already --> don't create another instance
			found.setElement(browserElementTO);
			return null;
		}

		// The new entry is owned by this folder and starts out as a live link.
		final FavoritesEntry ret = new FavoritesEntry(this, browserElementTO.getName().getDisplayText());
		ret.setUuid(browserElementTO.getUuid());
		ret.setElement(browserElementTO);
		ret.setDeadLink(false);
		getFavoritesEntries().add(ret);

		return ret;
	}

	/**
	 * Searches for an entry with the given uuid in the current folder.
	 * 
	 * @param uuid
	 *            the uuid to search for
	 * @return the entry or <code>null</code> if it could not be found
	 */
	public FavoritesEntry findByUuid(final String uuid) {
		for (final FavoritesEntry child : getFavoritesEntries()) {
			// Every stored entry must carry a uuid. A null argument simply matches nothing.
			if (child.getUuid().equals(uuid)) {
				return child;
			}
		}

		return null;
	}

	/**
	 * Adds a new sub folder to the current folder.
	 * 
	 * @param name
	 *            the name to add
	 * @return the new FavoritesFolder or the old instance if a folder with the same name
	 *         already exists
	 */
	public FavoritesFolder addChildFolder(final String name) {
		// check if a favorites folder with this name already exists
		for (final FavoritesFolder child : getContainedFolders()) {
			// Names compare case sensitively, so "Tests" and "tests" become two separate folders.
			if (child.getName().equals(name)) {
				// the folder exists already --> don't create another instance
				return child;
			}
		}

		final FavoritesFolder ret = new FavoritesFolder(this, name);
		getContainedFolders().add(ret);

		return ret;
	}

	/**
	 * Searches for a sub folder with the given name in the current folder and returns the next
	 * free name. We return name_1 or name_2 or ...
	 * 
	 * @param name
	 *            the name to search for
	 * @return the given name if it is free, otherwise the next free name
	 */
	public String calculateNextFreeNameFor(final String name) {
		// For example, with "A" and "A_1" present, "A" yields "A_2". The plain name is tried first
		// and the suffix counter starts at 1.
		int counter = 1;
		String proposedName = name;
		FavoritesFolder subFolder = findByName(proposedName);

		while (subFolder != null) {
			proposedName = name + "_" + counter;
			counter++;
			subFolder = findByName(proposedName);
		}

		return proposedName;
	}

	/**
	 * Searches for a sub folder with the given name in the current folder.
	 * 
	 * @param name
	 *            the name to search for
	 * @return the folder or <code>null</code> if it could not be found
	 */
	public FavoritesFolder findByName(final String name) {
		// A null name never matches, so calculateNextFreeNameFor(null) returns null at once.
		if (name == null) {
			return null;
		}

		for (final FavoritesFolder child : getContainedFolders()) {
			if (name.equals(child.getName())) {
				return child;
			}
		}

		return null;
	}

	/**
	 * @return <code>true</code> if this is a top level folder
	 */
	public boolean isTopLevelFolder() {
		return parent == null;
	}

	/**
	 * Removes a sub folder by a given name.
	 * 
	 * @param name
	 *            the name of the folder
	 * @return the removed folder or <code>null</code> if the folder was not found
	 */
	public FavoritesFolder removeChildFolder(final String name) {
		final FavoritesFolder ret = findByName(name);

		if (ret != null) {
			// Only a direct child is removed, together with everything below it. Nested folders
			// are not searched.
			getContainedFolders().remove(ret);
		}

		return ret;
	}

	/**
	 * Removes an entry by a given uuid.
	 * 
	 * @param uuid
	 *            the uuid
	 * @return the removed entry or <code>null</code> if no entry was found
	 */
	public FavoritesEntry removeChildEntry(final String uuid) {
		FavoritesEntry child = null;

		// The match is removed after the loop, because removing inside the for-each would throw a
		// ConcurrentModificationException.
		for (final FavoritesEntry entry : getFavoritesEntries()) {
			if (entry.getUuid().equals(uuid)) {
				child = entry;
				break;
			}
		}

		if (child != null) {
			getFavoritesEntries().remove(child);
		}

		return child;
	}
}
