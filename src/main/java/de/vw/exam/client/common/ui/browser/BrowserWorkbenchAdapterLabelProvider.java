package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.utilities.util.image.ImageHelper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Labels and images of the browser elements, as their workbench adapters give them.
 */
public class BrowserWorkbenchAdapterLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		IWorkbenchAdapter adapter = getAdapter(element);
		return adapter == null ? super.getText(element) : adapter.getLabel(element);
	}

	@Override
	public Image getImage(Object element) {
		IWorkbenchAdapter adapter = getAdapter(element);
		ImageDescriptor descriptor = adapter == null ? null : adapter.getImageDescriptor(element);
		return descriptor == null ? null : ImageHelper.getImage(descriptor);
	}

	private static IWorkbenchAdapter getAdapter(Object element) {
		return (IWorkbenchAdapter) ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
	}
}
