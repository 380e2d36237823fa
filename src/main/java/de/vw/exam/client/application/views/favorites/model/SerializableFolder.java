package de.vw.exam.client.application.views.favorites.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A folder that can be serialized with JAXB.
 */
@XmlRootElement
public class SerializableFolder {
	/**
	 * The lists start empty and are never replaced, so the getters never return null.
	 */
	@XmlElement
	private final List<SerializableFolder> childFolders = new ArrayList<SerializableFolder>();
	@XmlElement
	private final List<SerializableEntry> childEntries = new ArrayList<SerializableEntry>();
	@XmlElement
	private String name;

	/**
	 * Constructor for JAXB.
	 */
	public SerializableFolder() {
	}

	/**
	 * Constructor to set the name for this folder.
	 * 
	 * @param name
	 *            the name this folder has to be set to
	 */
	public SerializableFolder(final String name) {
		this.name = name;
	}

	/**
	 * @param folders
	 *            list of subfolders to add to this folder
	 */
	public void addFolders(final Collection<SerializableFolder> folders) {
		// addAll appends and keeps duplicates. A null collection throws a NullPointerException.
		this.childFolders.addAll(folders);
	}

	/**
	 * @param entries
	 *            list of entries to add to this folder
	 */
	public void addEntries(final Collection<SerializableEntry> entries) {
		this.childEntries.addAll(entries);
	}

	/**
	 * @return List of SerializableFolders of this folder
	 */
	public List<SerializableFolder> getChildFolders() {
		return childFolders;
	}

	/**
	 * @return List of SerializableEntries of this folder
	 */
	public List<SerializableEntry> getChildEntries() {
		return childEntries;
	}

	/**
	 * @return name of this folder
	 */
	public String getName() {
		return name;
	}
}
