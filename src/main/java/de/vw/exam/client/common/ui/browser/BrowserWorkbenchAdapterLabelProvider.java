/*
 * Reduces the input to one object (the first element of a selection, replaced by its
 * ModelElementTO adaptation when there is one), then asks the IWorkbenchAdapter found through
 * ExamAdapterManager for that object's label or image descriptor. getText and getImage both go
 * through single and getAdapter, so text and image always describe the same object.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Labels and images of the browser elements, as their workbench adapters give them. A selection (the title of
 * the tabbed Properties view passes one) is labelled by its first element, an object that adapts to a model
 * element by that element.
 */
public class BrowserWorkbenchAdapterLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		Object single = single(element);
		IWorkbenchAdapter adapter = getAdapter(single);
		// Without an adapter, the text falls back to LabelProvider's default string for the
		// reduced object.
		return adapter == null ? super.getText(single) : adapter.getLabel(single);
	}

	@Override
	public Image getImage(Object element) {
		Object single = single(element);
		IWorkbenchAdapter adapter = getAdapter(single);
		ImageDescriptor descriptor = adapter == null ? null : adapter.getImageDescriptor(single);
		// Having no adapter or no descriptor yields no image; otherwise the image comes from
		// ImageHelper for the descriptor.
		return descriptor == null ? null : ImageHelper.getImage(descriptor);
	}

	private static Object single(Object element) {
		Object single = element instanceof IStructuredSelection ? ((IStructuredSelection) element).getFirstElement()
				: element;
		ModelElementTO modelElement = Adapters.adapt(single, ModelElementTO.class);
		// The model element is preferred, so adapters registered for ModelElementTO apply even
		// when the shown object only adapts to one.
		return modelElement == null ? single : modelElement;
	}

	private static IWorkbenchAdapter getAdapter(Object element) {
		return (IWorkbenchAdapter) ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
	}
}
