/*
 * Gives one entry point for adapter lookups. Model elements then always get the shared workbench
 * adapter singleton, whatever the platform has registered.
 */
package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Finds the adapters of the client's objects: the workbench adapter of model elements, else
 * what the object itself or the platform's adapter manager offers.
 */
public final class ExamAdapterManager {

	private ExamAdapterManager() {
	}

	/**
	 * @return the adapter of the object to the type, null when there is none or the object is null
	 */
	public static Object getAdapter(Object object, Class<?> adapter) {
		if (object == null) {
			return null;
		}
		// Only the exact IWorkbenchAdapter class matches here. A request for any other type falls
		// through to Adapters.adapt.
		if (object instanceof ModelElementTO && adapter == IWorkbenchAdapter.class) {
			return ModelElementWorkbenchAdapter.INSTANCE;
		}
		// Adapters.adapt returns the object itself when it already has the type, and otherwise
		// asks IAdaptable and the platform adapter manager.
		return Adapters.adapt(object, adapter);
	}
}
