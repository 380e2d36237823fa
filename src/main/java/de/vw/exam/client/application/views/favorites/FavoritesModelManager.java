/*
 * Converts the favorites tree held by the singleton root to and from XML kept in the plugin
 * preferences, and resolves stored entries to server elements. rebuildFavorites clears the root
 * and unmarshals the preference string into serializable folders and entries. It rebuilds model
 * folders and entries from them, grouping entries by uuid, then fetches all those uuids from the
 * server in one call and attaches each returned element. persistFavoritesInPreference walks the
 * model the other way and writes the marshalled XML back. copy and markDeadFavoritesAll edit the
 * same root that the view displays.
 */
package de.vw.exam.client.application.views.favorites;

import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.application.views.favorites.model.FavoritesFolder;
import de.vw.exam.client.application.views.favorites.model.FavoritesRoot;
import de.vw.exam.client.application.views.favorites.model.NamedFavorites;
import de.vw.exam.client.application.views.favorites.model.SerializableEntry;
import de.vw.exam.client.application.views.favorites.model.SerializableFolder;
import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.application.views.preferences.PreferenceConstants;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;

public class FavoritesModelManager {

	private FavoritesModelManager() {
		// avoid creating instance Util class.
	}

	/**
	 * Clearing first means an empty preference leaves an empty model rather than stale content.
	 * Any exception from parsing or lookup is logged as a warning and not rethrown.
	 */
	public static void rebuildFavorites() {
		FavoritesRoot root = FavoritesRoot.getInstance();
		root.clear();
		final String stringRepresentation = ViewsPlugin.getDefault().getPreferenceStore().getString(
				PreferenceConstants.EXAM_FAVORITES);

		if (Log.tracer(FavoritesView.class).isDebug()) {
			Log.logger(FavoritesView.class).info("Favorites: reading favorites");
		}

		if (Util.isEmpty(stringRepresentation)) {
			if (Log.tracer(FavoritesView.class).isDebug()) {
				Log.logger(FavoritesView.class).warn("Favorites: favorites are empty");
			}
			return;
		}

		try {
			rebuildFavorites(stringRepresentation);
		} catch (Exception e) {
			Log.logger(FavoritesView.class).warn("Retrieving the Favorites failed. " + e.getMessage(), e);
		}
	}

	public static void persistFavoritesInPreference() {
		if (Log.tracer(FavoritesView.class).isDebug()) {
			Log.logger(FavoritesView.class).info("Favorites: persisting favorites into preferences.");
		}
		final FavoritesRoot root = FavoritesRoot.getInstance();
		final String stringRepresentationToPersist = serialize(root);

		if (Log.tracer(FavoritesView.class).isDebug() && Util.isEmpty(stringRepresentationToPersist)) {
			Log.logger(FavoritesView.class).warn("Favorites: favorites are empty.");
		}

		// Stores the marshalled tree, so the next rebuildFavorites reads back this same structure.
		ViewsPlugin.getDefault().getPreferenceStore().setValue(PreferenceConstants.EXAM_FAVORITES,
				stringRepresentationToPersist);
	}

	/**
	 * Wraps the top-level elements in a folder named "root", which is the shape of
	 * DEFAULT_CONTENT. The bytes are decoded as UTF-8, the encoding the marshaller writes and
	 * deserialize uses in getBytes().
	 */
	private static String serialize(FavoritesRoot root) {
		SerializableFolder rootFolder = new SerializableFolder("root");
		fillSerializableFolder(root.getRootElements(), rootFolder);
		try {
			JAXBContext jc = JAXBContext.newInstance(SerializableFolder.class);
			Marshaller m = jc.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			m.marshal(rootFolder, os);
			return new String(os.toByteArray(), StandardCharsets.UTF_8);
		} catch (JAXBException e) {
			Log.logger(FavoritesView.class).error("Retrieving the Favorites failed. " + e.getMessage(), e);
		}
		return "";
	}

	/**
	 * Recursive walk. For a folder, its subfolders are queued before its entries, so child folders
	 * are added to the serialized folder first; elements of any other type are skipped with a
	 * warning. Example: folder A holding entry e and folder B becomes SerializableFolder A with
	 * child folder B and child entry e.
	 */
	private static void fillSerializableFolder(Collection<NamedFavorites> favorites,
			SerializableFolder serializableFolder) {
		for (NamedFavorites favorite : favorites) {
			if (favorite instanceof FavoritesFolder) {
				FavoritesFolder favoriteFolder = (FavoritesFolder) favorite;
				List<NamedFavorites> children = new ArrayList<NamedFavorites>();
				children.addAll(favoriteFolder.getContainedFolders());
				children.addAll(favoriteFolder.getFavoritesEntries());
				SerializableFolder newFolder = new SerializableFolder(favoriteFolder.getName());
				// The new folder is attached to its parent before it is filled, so the recursion
				// writes into an element already in the tree.
				serializableFolder.addFolders(Collections.singletonList(newFolder));
				fillSerializableFolder(children, newFolder);
			}
			else if (favorite instanceof FavoritesEntry) {
				FavoritesEntry favoriteEntry = (FavoritesEntry) favorite;
				SerializableEntry sEntry = new SerializableEntry(favoriteEntry.getName());
				sEntry.setUuid(favoriteEntry.getUuid());
				serializableFolder.addEntries(Collections.singletonList(sEntry));
			}
			else {
				Log.logger(FavoritesView.class).warn("Content of the Favorites View may be corrupt.");
			}
		}
	}

	/**
	 * Entries are grouped by uuid because the same element can be stored in several folders, and
	 * every entry in a list receives the same server element. Example: uuid u at top level and in
	 * folder A gives u -> [entry1, entry2]. One returned element with uuid u is set on both and
	 * clears their dead-link flag. Entries whose uuid the server does not return are not touched
	 * here.
	 */
	private static void rebuildFavorites(String xmlString) {
		FavoritesRoot root = FavoritesRoot.getInstance();
		Map<String, List<FavoritesEntry>> uuid2FavsMap = new HashMap<String, List<FavoritesEntry>>();

		SerializableFolder serRoot = deserialize(xmlString);

		fillTopLevelFavoriteFolders(serRoot.getChildFolders(), root, uuid2FavsMap);
		fillTopLevelFavoriteEntries(serRoot.getChildEntries(), root, uuid2FavsMap);

		// One server lookup covers all distinct uuids.
		List<BrowserElementTO> browserElmts = findElementsByUuid(new ArrayList<String>(uuid2FavsMap.keySet()));
		for (BrowserElementTO browserElmt : browserElmts) {
			for (FavoritesEntry favEntry : uuid2FavsMap.get(browserElmt.getUuid())) {
				favEntry.setDeadLink(false);
				favEntry.setElement(browserElmt);
			}
		}
	}

	private static SerializableFolder deserialize(String xmlString) {
		// Encoded as UTF-8 to match the charset serialize decodes with.
		final ByteArrayInputStream is = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8));
		try {
			JAXBContext jc = JAXBContext.newInstance(SerializableFolder.class);
			Unmarshaller u = jc.createUnmarshaller();
			// no DTDs or external entities in the stored favorites
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			JAXBElement<SerializableFolder> element = u.unmarshal(xif.createXMLStreamReader(new StreamSource(is)),
					SerializableFolder.class);
			return element.getValue();
		} catch (JAXBException | XMLStreamException e) {
			Log.logger(FavoritesView.class).error("Retrieving the Favorites failed. " + e.getMessage(), e);
		}

		// On a parse failure an empty folder is returned, so the caller builds no favorites
		// instead of failing.
		return new SerializableFolder();
	}

	/**
	 * Top-level folders are appended directly to the root's element list. Within each folder, its
	 * entries are built before its subfolders.
	 */
	private static void fillTopLevelFavoriteFolders(Collection<SerializableFolder> serFolders, FavoritesRoot root,
			Map<String, List<FavoritesEntry>> uuid2FavsMap) {
		for (SerializableFolder serFolder : serFolders) {
			FavoritesFolder favFolder = new FavoritesFolder(serFolder.getName());
			root.getRootElements().add(favFolder);
			fillFavoriteEntries(serFolder.getChildEntries(), favFolder, uuid2FavsMap);
			fillFavoriteFolders(serFolder.getChildFolders(), favFolder, uuid2FavsMap);
		}
	}

	private static void fillTopLevelFavoriteEntries(Collection<SerializableEntry> serEntries, FavoritesRoot root,
			Map<String, List<FavoritesEntry>> uuid2FavsMap) {
		for (SerializableEntry serEntry : serEntries) {
			final String uuid = serEntry.getUuid();
			FavoritesEntry favoriteEntry = new FavoritesEntry(serEntry.getName());
			favoriteEntry.setUuid(uuid);
			root.getRootElements().add(favoriteEntry);
			addToMap(uuid2FavsMap, uuid, favoriteEntry);
		}
	}

	/**
	 * Adds the entry to the list for its uuid and creates the list the first time that uuid is
	 * seen. An entry whose uuid repeats joins the existing list.
	 */
	private static void addToMap(final Map<String, List<FavoritesEntry>> uuid2FavsMap, final String uuid,
			FavoritesEntry favoriteEntry) {
		List<FavoritesEntry> list = uuid2FavsMap.get(uuid);
		if (list == null) {
			list = new ArrayList<FavoritesEntry>();
			uuid2FavsMap.put(uuid, list);
		}

		list.add(favoriteEntry);
	}

	private static void fillFavoriteFolders(Collection<SerializableFolder> serFolders, FavoritesFolder parentFolder,
			Map<String, List<FavoritesEntry>> uuid2FavsMap) {
		for (SerializableFolder serFolder : serFolders) {
			// Nested folders are created through addChildFolder, while top-level folders are
			// appended to the root list directly.
			FavoritesFolder childFavFolder = parentFolder.addChildFolder(serFolder.getName());
			fillFavoriteEntries(serFolder.getChildEntries(), childFavFolder, uuid2FavsMap);
			fillFavoriteFolders(serFolder.getChildFolders(), childFavFolder, uuid2FavsMap);
		}
	}

	private static void fillFavoriteEntries(List<SerializableEntry> serEntries, FavoritesFolder parentFolder,
			Map<String, List<FavoritesEntry>> uuid2FavsMap) {
		for (SerializableEntry serEntry : serEntries) {
			// Entries inside a folder get that folder as their parent, unlike the top-level
			// entries built above.
			FavoritesEntry favoriteEntry = new FavoritesEntry(parentFolder, serEntry.getName());
			parentFolder.getFavoritesEntries().add(favoriteEntry);
			final String uuid = serEntry.getUuid();
			favoriteEntry.setUuid(uuid);
			addToMap(uuid2FavsMap, uuid, favoriteEntry);
		}
	}

	/**
	 * Returns an empty list when no server connection is present or the remote call fails, so the
	 * rebuild then attaches no elements.
	 */
	private static List<BrowserElementTO> findElementsByUuid(final List<String> uuids) {
		try {
			if (ExamServerRepo.INSTANCE.has()) {
				return ExamServerRepo.INSTANCE.srv().modeler().findByUuid(uuids);
			}
		} catch (RemoteException | ExamException e) {
			Log.logger(FavoritesView.class).error("Retrieving the Favorites failed. " + e.getMessage(), e);
		}

		return new ArrayList<BrowserElementTO>();
	}

	/**
	 * Copies the given {@link FavoritesEntry} to the given target
	 * {@link FavoritesFolder}. If the target folder is null the entry will be
	 * added to top level.
	 *
	 * @param entry
	 * @param targetFolder
	 * @return the new entry, or null if an entry with the same uuid already
	 *         existed there (its element is updated instead)
	 */
	public static FavoritesEntry copy(FavoritesEntry entry, FavoritesFolder targetFolder) {
		final FavoritesRoot root = FavoritesRoot.getInstance();

		FavoritesEntry found = null;
		// The duplicate check only looks in the target scope: the folder when one is given,
		// otherwise the root. The same uuid can therefore still exist in other folders after a
		// copy.
		if (targetFolder != null) {
			found = targetFolder.findByUuid(entry.getUuid());
		}
		else {
			found = root.findByUuid(entry.getUuid());
		}

		// For a duplicate, only the element is refreshed. The existing entry keeps its name and
		// dead-link flag, and the caller receives null.
		if (found != null) {
			found.setElement(entry.getElement());
			return null;
		}
		else {
			// A null targetFolder is passed on as the new entry's parent.
			FavoritesEntry ret = new FavoritesEntry(targetFolder, entry.getName());
			ret.setUuid(entry.getUuid());
			ret.setElement(entry.getElement());
			ret.setDeadLink(entry.isDeadLink());
			if (targetFolder != null) {
				targetFolder.getFavoritesEntries().add(ret);
			}
			else {
				root.getRootElements().add(ret);
			}

			return ret;
		}
	}

	/**
	 * Flags every entry in the tree as a dead link, descending through nested folders. The view
	 * calls this when a project closes; a later rebuild clears the flag for elements the server
	 * returns.
	 */
	public static void markDeadFavoritesAll() {
		FavoritesRoot root = FavoritesRoot.getInstance();

		for (NamedFavorites namedFav : root.getRootElements()) {
			if (namedFav instanceof FavoritesFolder) {
				markDeadFolder((FavoritesFolder) namedFav);
			}
			else if (namedFav instanceof FavoritesEntry) {
				markDeadEntry((FavoritesEntry) namedFav);
			}
		}
	}

	/**
	 * Subfolders are handled before the folder's own entries. The order does not change the
	 * result, because each entry only has its flag set.
	 */
	private static void markDeadFolder(FavoritesFolder folder) {
		for (FavoritesFolder childFolder : folder.getContainedFolders()) {
			markDeadFolder(childFolder);
		}

		for (FavoritesEntry entry : folder.getFavoritesEntries()) {
			markDeadEntry(entry);
		}
	}

	private static void markDeadEntry(FavoritesEntry entry) {
		entry.setDeadLink(true);
	}
}
