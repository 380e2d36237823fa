/*
 * Registers default values in the views plug-in preference store; these apply whenever no value
 * has been stored for a key.
 */
package de.vw.exam.client.application.views.preferences;

import static de.vw.exam.client.application.views.preferences.PreferenceConstants.EXAM_FAVORITES;
import static de.vw.exam.client.application.views.preferences.PreferenceConstants.P_LIMIT_PROBLEMS_NUMBER;
import static de.vw.exam.client.application.views.preferences.PreferenceConstants.P_PROBLEMS_LIMIT;

import de.vw.exam.client.application.views.internal.ViewsPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = ViewsPlugin.getDefault().getPreferenceStore();

		// The favorites default is an XML document holding a single serializable folder named
		// root, with no children.
		store.setDefault(EXAM_FAVORITES, "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n" + 
				"<serializableFolder>\r\n" + 
				"    <name>root</name>\r\n" + 
				"</serializableFolder>");
		
		// Limiting is on by default, at 1000 problems, which lies inside the 0 to 5000 range of
		// the dialog's spinner.
		store.setDefault(P_LIMIT_PROBLEMS_NUMBER, true);
		store.setDefault(P_PROBLEMS_LIMIT, 1000); // value must be >= 0

	}

}
