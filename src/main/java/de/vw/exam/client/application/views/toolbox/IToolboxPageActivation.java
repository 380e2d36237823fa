package de.vw.exam.client.application.views.toolbox;

/**
 * Both page kinds implement this. The view can then switch activation on the current page whether
 * it holds one contribution or several tabs.
 */
public interface IToolboxPageActivation {

	/* DEUTSCH ************************************************************************************
	 * Aktiviert die Seite.
	 * 
	 * ENGLISH ************************************************************************************
	 *
	 * Activates the {@link ToolboxPage}/{@link TabbedToolboxPage}.
	 */
	public void activatePage();

	/* DEUTSCH ************************************************************************************
	 * Deaktiviert die Seite.
	 * 
	 * ENGLISH ************************************************************************************
	 *
	 * Deactivates the {@link ToolboxPage}/{@link TabbedToolboxPage}.
	*/
	public void deactivatePage();

}
