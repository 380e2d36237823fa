/*
 * Command handler that clears the history of the active part when that part is a LocalChangeView;
 * any other active part is left unchanged.
 */
package de.vw.exam.client.application.views.localchange;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Clear the contents of a {@link LocalChangeView}
 */
public class ClearLocalChange extends AbstractHandler {

	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// Throws ExecutionException when the event carries no active part.
		final IWorkbenchPart part = HandlerUtil.getActivePartChecked(event);
		if (part instanceof LocalChangeView) {
			((LocalChangeView) part).clearHistory();
		}
		// The handler produces no result value.
		return null;
	}

}
