package de.vw.exam.client.application.views.favorites.toolbox;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IEditorPart;

/**
 * This class helps to remember which toolbox tab (of a specific editor) has to be refreshed when it is activated.
 * The toolbox tab remembers if some refresh for this tab should have happened while it was deactivated.   
 */
public class ToolbxRefreshHelper {

	/**
	 * The map is keyed by editor part, and true marks a pending refresh for that editor's tab.
	 * Entries are removed in ToolboxFavoritesTab.dispose.
	 */
	private static Map<IEditorPart, Boolean> editorMap = new HashMap<IEditorPart, Boolean>();

	private ToolbxRefreshHelper() {
	} 
	
	/**
	 * @return the map containing information if a toolbox refresh has to happen the next time the tab is activated
	 */
	public static Map<IEditorPart, Boolean> getEditorMap() {
		return editorMap;
	}
	
}
