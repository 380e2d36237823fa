/*
 * Opens an editor on an input through the active workbench page. When there is no active window or
 * page, or the editor fails to initialise, it logs the problem and returns null instead of
 * throwing.
 */
package de.vw.exam.client.common.ui.commands;

import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens model elements in their editors.
 */
public abstract class AbstractOpenIn {

	/**
	 * Opens the editor on the input in the active page, or activates the editor already open on it.
	 * Must be called on the UI thread.
	 *
	 * @return the editor, null when none could be opened
	 */
	public static IEditorPart openEditor(IEditorInput input, String editorId) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// getActiveWorkbenchWindow returns null off the UI thread or when no window is active, and
		// both cases end in the error branch.
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null) {
			Log.logger(AbstractOpenIn.class).error("No active page to open editor " + editorId + " in");
			return null;
		}
		try {
			// IWorkbenchPage.openEditor reuses and activates an editor already open on an equal
			// input instead of opening a second one.
			return page.openEditor(input, editorId);
		} catch (PartInitException e) {
			Log.logger(AbstractOpenIn.class).error("Cannot open editor " + editorId + " on " + input.getName(), e);
			return null;
		}
	}
}
