/*
 * Static shortcuts into the workbench UI. getActiveEditor and showView build on getActiveWindow,
 * and setExamHelp derives a help context id from the owner's class.
 */
package de.vw.exam.client.utilities.util.rcp;

import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Shortcuts to the workbench: help contexts, the active window and editor, opening views. To be called on the
 * UI thread.
 */
public final class RCPTools {

	private static final String HELP_PREFIX = "de.vw.exam.client.assistance.help.";

	private RCPTools() {
	}

	/**
	 * Sets the help context of the control: the help plug-in's prefix followed by the owner's simple class
	 * name, e.g. "de.vw.exam.client.assistance.help.ProblemsView".
	 */
	public static void setExamHelp(Control control, Object owner) {
		// Only the simple class name is used, so classes with the same simple name in different
		// packages share one help context.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, HELP_PREFIX + owner.getClass().getSimpleName());
	}

	public static IWorkbenchWindow getActiveWindow() {
		// Null when no workbench window is active, and also when called off the UI thread.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * @return the active editor of the active page, or null when there is none
	 */
	public static IEditorPart getActiveEditor() {
		IWorkbenchWindow window = getActiveWindow();
		// Window and page may each be null, so the chain is checked step by step instead of being
		// called straight through.
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		return page == null ? null : page.getActiveEditor();
	}

	/**
	 * Shows the view in the active page.
	 *
	 * @return the view, or null when it could not be created (the failure is logged)
	 */
	public static IViewPart showView(String viewId) {
		try {
			// Needs an active window with an active page; only a PartInitException is caught and
			// turned into null.
			return getActiveWindow().getActivePage().showView(viewId);
		} catch (PartInitException e) {
			Log.logger(RCPTools.class).error("Could not show view " + viewId, e);
			return null;
		}
	}
}
