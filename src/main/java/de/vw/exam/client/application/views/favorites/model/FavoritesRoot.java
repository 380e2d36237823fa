package de.vw.exam.client.application.views.favorites.model;

import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Data class to represent the favorite data.
 * 
 */
public class FavoritesRoot {
	/**
	 * Top level folders and top level entries share this one list and are told apart with
	 * instanceof.
	 */
	private List<NamedFavorites> rootElements;

	// whether the favorites have to be rebuilt the next time an EXAM project is opened
	private boolean isRebuildOfFavoritesNeeded = true;

	// ToolboxFavoritesTab registers itself as IProjectLifecycleListener but never unregisters,
	// so this flag makes sure the registration happens only once.
	private boolean isToolboxAlreadyRegistered = false;

	/**
	 * The instance for this singleton.
	 */
	private static FavoritesRoot instance;

	/**
	 * Searches for a folder by a given name.
	 * 
	 * @param folderName
	 *            the name of the folder
	 * @return the folder or <code>null</code> if the folder was not found
	 */
	public FavoritesFolder getFolderByName(String folderName) {
		// Only folders are compared, so an entry with the same name is ignored. A null name
		// returns null.
		for (NamedFavorites fav : rootElements) {
			if (fav instanceof FavoritesFolder) {
				FavoritesFolder projFolder = (FavoritesFolder) fav;
				if (projFolder.getName().equals(folderName)) {
					return projFolder;
				}
			}
		}

		return null;
	}

	/**
	 * Adds a new top level folder for a project.
	 * 
	 * @param folderName
	 *            the name of new folder
	 * @return the new FavoritesFolder or the old instance if a folder with the same name already
	 *         exists
	 */
	public FavoritesFolder addFavoritesFolder(String folderName) {
		FavoritesFolder found = getFolderByName(folderName);

		// check if a project folder with this name already exists
		if (found != null) {
			// the folder exists already --> don't create another instance
			return found;
		}

		// The null parent is what makes the folder count as top level in isTopLevelFolder.
		final FavoritesFolder projFolder = new FavoritesFolder(null, folderName);
		rootElements.add(projFolder);

		return projFolder;
	}

	/**
	 * Adds a new top level favorites entry.
	 * 
	 * @param browserElementTO
	 *            the modelelement to add
	 * @return the new FavoritesEntry or null if the element was already added (= updated)
	 */
	public FavoritesEntry addFavoritesEntry(BrowserElementTO browserElementTO) {

		// Only top level entries are checked, so the same uuid may still exist inside a folder. A
		// duplicate refreshes the element and returns null.
		FavoritesEntry found = findByUuid(browserElementTO.getUuid());
		if (found != null) {
			found.setElement(browserElementTO);
			return null;
		}

		// Unlike FavoritesFolder.addEntry, this entry is created without an owning folder.
		final FavoritesEntry ret = new FavoritesEntry(browserElementTO.getName().getDisplayText());
		ret.setUuid(browserElementTO.getUuid());
		ret.setElement(browserElementTO);
		ret.setDeadLink(false);

		rootElements.add(ret);

		return ret;
	}

	/**
	 * Removes an entry by a given uuid.
	 * 
	 * @param uuid
	 *            the uuid
	 * @return the removed entry or <code>null</code> if no entry was found
	 */
	public FavoritesEntry removeFavoritesEntry(final String uuid) {
		FavoritesEntry child = null;

		for (final NamedFavorites entry : rootElements) {
			if (entry instanceof FavoritesEntry) {
				if (((FavoritesEntry) entry).getUuid().equals(uuid)) {
					child = (FavoritesEntry) entry;
					break;
				}
			}
		}

		// Removal happens after the loop to avoid a ConcurrentModificationException.
		if (child != null) {
			rootElements.remove(child);
		}

		return child;
	}

	/**
	 * Searches for an entry with the given uuid in the root elements
	 * 
	 * @param uuid
	 *            the uuid to search for
	 * @return the entry or <code>null</code> if it could not be found
	 */
	public FavoritesEntry findByUuid(final String uuid) {
		for (final NamedFavorites child : rootElements) {
			if (child instanceof FavoritesEntry) {
				if (((FavoritesEntry) child).getUuid().equals(uuid)) {
					return (FavoritesEntry) child;
				}
			}
		}

		return null;
	}

	/**
	 * Removes a top level project folder with a given name.
	 * 
	 * @param folderName
	 *            the name of the folder to delete
	 * @return the removed folder or <code>null</code> if the folder was not found
	 */
	public FavoritesFolder removeTopLevelFolder(String folderName) {
		FavoritesFolder removedProjFolder = getFolderByName(folderName);
		if (removedProjFolder != null) {
			// The folder's sub folders and entries leave the tree with it.
			rootElements.remove(removedProjFolder);
		}
		return removedProjFolder;
	}

	// ---------------------------------------------------------------------------------------- //
	// Getter and Setter //

	public List<NamedFavorites> getRootElements() {
		// This is the live list, so changes made through it act on the shared model.
		return rootElements;
	}

	// ---------------------------------------------------------------------------------------- //
	// Constructor //

	/**
	 * Instantiates the singleton.
	 */
	protected FavoritesRoot() {
		rootElements = new ArrayList<NamedFavorites>();
	}

	/**
	 * Returns the only instance for this class.
	 * 
	 * @return the shared {@link FavoritesRoot}
	 */
	public static FavoritesRoot getInstance() {
		// The instance is created on the first call, with no locking.
		if (instance == null) {
			instance = new FavoritesRoot();
		}

		return instance;
	}

	/**
	 * Removes all the elements in the FavoritesView and the ToolboxFavoritesTab.
	 */
	public void clear() {
		rootElements.clear();

		// The message is logged at info level, but only when debug tracing is on.
		if (Log.tracer(this).isDebug()) {
			Log.logger(this).info("Favorites: clearing favorites view");
		}
	}

	/**
	 * Searches for a folder with the given name and returns the next free name. We return name_1
	 * or name_2 or ...
	 * 
	 * @param name
	 *            the name to search for
	 * @return the given name if it is free, otherwise the next free name
	 */
	public String calculateNextFreeNameFor(final String name) {
		// Only top level folders block a name; an entry with the same name does not. For example,
		// "P" with "P" present gives "P_1".
		int counter = 1;
		String proposedName = name;
		FavoritesFolder subFolder = getFolderByName(proposedName);

		while (subFolder != null) {
			proposedName = name + "_" + counter;
			counter++;
			subFolder = getFolderByName(proposedName);
		}

		return proposedName;
	}

	public boolean isRebuildOfFavoritesNeeded() {
		return isRebuildOfFavoritesNeeded;
	}

	public void setRebuildOfFavoritesNeeded(boolean isRebuildOfFavoritesNeeded) {
		this.isRebuildOfFavoritesNeeded = isRebuildOfFavoritesNeeded;
	}

	public boolean isToolboxAlreadyRegistered() {
		return isToolboxAlreadyRegistered;
	}

	public void setToolboxAlreadyRegistered(boolean isToolboxAlreadyRegistered) {
		this.isToolboxAlreadyRegistered = isToolboxAlreadyRegistered;
	}
}
