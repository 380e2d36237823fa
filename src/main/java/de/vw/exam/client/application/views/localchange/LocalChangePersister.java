/*
 * Persists the history as one string in the project file "history". The string holds the element
 * ids, each followed by "|". Reading splits that string back into ids in stored order and keeps
 * only the first occurrence of each id. Loading goes through FileObjectLoader and saving through
 * ProjectHelper.storeToFile.
 */
package de.vw.exam.client.application.views.localchange;

import de.vw.exam.client.utilities.util.project.FileObjectLoader;
import de.vw.exam.client.utilities.util.project.ProjectHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;

public class LocalChangePersister {

	private static final String HISTORY_FILE_NAME = "history";

	protected static final String SEPARATOR = "|";

	private LocalChangePersister() {

	}

	@SuppressWarnings("unchecked")
	public static List<String> readFromFile(final IProject project) {

		final List<String> result = new ArrayList<String>();

		@SuppressWarnings("rawtypes")
		FileObjectLoader<String> loader = new FileObjectLoader(project, HISTORY_FILE_NAME);
		// A null result, meaning nothing could be loaded, yields an empty list.
		final String stringRepresentation = loader.loadObjectFromFile();

		if (stringRepresentation != null) {
			// StringTokenizer skips empty tokens, so the trailing separator yields none: "a|b|a|"
			// gives [a, b].
			StringTokenizer tokenizer = new StringTokenizer(stringRepresentation, SEPARATOR);
			String eachID = null;
			while (tokenizer.hasMoreTokens()) {
				eachID = tokenizer.nextToken();
				if (!result.contains(eachID)) {
					result.add(eachID);
				}
			}
			return result;
		}

		return result;
	}

	public static void storeToFile(final IProject project, final List<BrowserElementTO> elements) {

		final StringBuilder result = new StringBuilder();

		// Iterates an array returned by toArray rather than the list itself. For example, [a, b]
		// becomes "a|b|", and an empty list stores "".
		for (ModelElementTO eachTO : elements.toArray(new ModelElementTO[0])) {
			result.append(eachTO.getId());
			result.append(SEPARATOR);
		}

		// persist all
		ProjectHelper.storeToFile(project, HISTORY_FILE_NAME, result.toString(), false);

	}
}
