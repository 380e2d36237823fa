package de.vw.exam.client.application.views.favorites.toolbox;

/**
 * The state of the tree in the Favorites Tab.
 * This class is used to save the state of the tree when the Toolbox tab is deactivated.
 * 
 */
public class ToolboxFavoritesTabStructure {
	/**
	 * One static state is shared by all favorites tabs. The last deactivated tab's expansion is
	 * restored in whichever tab activates next.
	 */
	private static Object[] expandedFolders = new Object[0];

	private ToolboxFavoritesTabStructure() {		
	}
	
	/**
	 * Sets the expanded elements of the tree in the favorites tab.
	 * 
	 * @param expandedFolders the expanded elements
	 */
	public static void setExpandedFolders(Object[] expandedFolders) {
		// The array is stored as given, so later changes to it show through.
		ToolboxFavoritesTabStructure.expandedFolders = expandedFolders;
	}

	/**
	 * @return the expanded folders of the tree in the favorites tab
	 */
	public static Object[] getExpandedFolders() {
		return expandedFolders;
	}

}
