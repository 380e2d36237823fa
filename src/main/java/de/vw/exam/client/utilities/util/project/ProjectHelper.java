/*
 * Writer side of per-project text storage. file resolves a name under the project's working
 * location for this bundle, storeToFile writes there, and FileObjectLoader reads back through the
 * same resolver.
 */
package de.vw.exam.client.utilities.util.project;

import de.vw.exam.client.utilities.util.log.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.osgi.framework.FrameworkUtil;

/**
 * Stores text per project: a UTF-8 file in the project's working location of this bundle (under the
 * workspace's metadata, not a workspace resource), so it needs no workspace lock. Read back with
 * {@link FileObjectLoader}.
 */
public final class ProjectHelper {

	private ProjectHelper() {
	}

	/**
	 * Writes the content to the project's file of the name, replacing it or appended to it. Does nothing for a
	 * null or non-existent project; IO errors are logged.
	 */
	public static void storeToFile(IProject project, String fileName, String content, boolean append) {
		Path file = file(project, fileName);
		if (file == null) {
			return;
		}
		try {
			if (append) {
				// CREATE with APPEND makes the file if needed and adds to its end. No separator is
				// inserted, so callers supply their own line ends.
				Files.writeString(file, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
			} else {
				// With no options, writeString creates the file or truncates it, so the old
				// content is replaced.
				Files.writeString(file, content, StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// Errors are only logged, so a failed store is invisible to the caller.
			Log.logger(ProjectHelper.class).error("Could not store " + file, e);
		}
	}

	/**
	 * @return the path of the project's file of the name, null for a null or non-existent project
	 */
	static Path file(IProject project, String fileName) {
		IPath location = project == null ? null
				: project.getWorkingLocation(FrameworkUtil.getBundle(ProjectHelper.class).getSymbolicName());
		// The name is resolved as a relative path, so a name with separators points into a
		// subfolder, which must already exist for a write to succeed.
		return location == null ? null : location.toFile().toPath().resolve(fileName);
	}
}
