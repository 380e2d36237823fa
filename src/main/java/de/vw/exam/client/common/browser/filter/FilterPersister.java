/*
 * Parses the filter file into BrowserViewFilter objects, in file order, and never writes it. The
 * file's path is built from the state location of the bundle that holds this class.
 */
package de.vw.exam.client.common.browser.filter;

import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.utilities.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

/**
 * Reads the browser package filters from the file {@value #FILE_NAME} in the plug-in's state
 * folder of the workspace: one filter a line, {@code name=pkg1,pkg2}, the packages by dotted full
 * name; empty lines and lines starting with {@code #} are skipped.
 */
public final class FilterPersister {

	public static final String FILE_NAME = "browserFilters.properties";

	private FilterPersister() {
	}

	/**
	 * @return the filters in the order of the file; empty when there is no file
	 */
	public static List<BrowserViewFilter> loadFromFile() {
		List<BrowserViewFilter> filters = new ArrayList<BrowserViewFilter>();
		File file = Platform.getStateLocation(FrameworkUtil.getBundle(FilterPersister.class)).append(FILE_NAME)
				.toFile();
		// A missing file, or a folder with that name, is not an error: the result is an empty
		// list.
		if (!file.isFile()) {
			return filters;
		}
		try {
			// All lines are read before any parsing, so a read error gives an empty list, never a
			// partial one.
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				// Only the first '=' separates the name from the packages, so any later '=' stays
				// in the package part.
				int eq = line.indexOf('=');
				// Lines without '=' are skipped without a log entry.
				if (line.trim().isEmpty() || line.trim().startsWith("#") || eq < 0) {
					continue;
				}
				List<String> packages = new ArrayList<String>();
				// Example: "core = a.b, ,c.d" gives the name "core" and the packages [a.b, c.d].
				// Blank items from doubled or trailing commas are dropped.
				for (String pkg : line.substring(eq + 1).split(",")) {
					if (!pkg.trim().isEmpty()) {
						packages.add(pkg.trim());
					}
				}
				// The name is trimmed, and so is each package.
				filters.add(new BrowserViewFilter(line.substring(0, eq).trim(), packages));
			}
		} catch (IOException e) {
			Log.logger(FilterPersister.class).error("Cannot read the browser filters from " + file, e);
		}
		return filters;
	}
}
