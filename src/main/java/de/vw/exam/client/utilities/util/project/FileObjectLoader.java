/*
 * Reader side of ProjectHelper.storeToFile: it finds the same per-project file through
 * ProjectHelper.file and returns its UTF-8 text. Every absence or read failure becomes null.
 */
package de.vw.exam.client.utilities.util.project;

import de.vw.exam.client.utilities.util.log.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;

/**
 * Reads back what {@link ProjectHelper#storeToFile} stored for a project under a file name. The stored object
 * is the text itself, so T is String.
 */
public class FileObjectLoader<T> {

	private final IProject project;

	private final String fileName;

	public FileObjectLoader(IProject project, String fileName) {
		this.project = project;
		this.fileName = fileName;
	}

	/**
	 * @return the stored text, or null when nothing is stored, the project is null or does not exist, or the
	 *         file cannot be read (logged)
	 */
	@SuppressWarnings("unchecked")
	public T loadObjectFromFile() {
		// Uses the same path rule as the writer, so both sides agree on where the file lives.
		Path file = ProjectHelper.file(project, fileName);
		if (file == null || !Files.exists(file)) {
			return null;
		}
		try {
			return (T) Files.readString(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Logged and swallowed, so a caller cannot tell a read error from a missing file.
			Log.logger(FileObjectLoader.class).error("Could not read " + file, e);
			return null;
		}
	}
}
