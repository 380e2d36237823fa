/*
 * Answers the workbench adapter questions for model element transfer objects. The tree structure
 * comes from the server, and the images come from the workbench's shared images. getChildren and
 * getParent each make a remote call, and only when a server is connected. Failures are logged and
 * turned into an empty result, so the viewer keeps working.
 */
package de.vw.exam.client.common.adapter;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.rmi.RemoteException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The workbench adapter of model element transfer objects: the name as label, an image by kind,
 * and children and parent as the connected server tells them.
 */
public class ModelElementWorkbenchAdapter extends AbstractFilterableWorkbenchAdapter {

	/**
	 * Holds no state, so one instance serves every element. ExamAdapterManager hands out this
	 * instance.
	 */
	public static final ModelElementWorkbenchAdapter INSTANCE = new ModelElementWorkbenchAdapter();

	/**
	 * The empty array returned when there is no server or the call fails.
	 */
	private static final Object[] NONE = new Object[0];

	@Override
	public Object[] getChildren(Object object) {
		if (!ExamServerRepo.INSTANCE.has()) {
			return NONE;
		}
		try {
			// The object is cast without a check, so callers must pass a ModelElementTO.
			return ExamServerRepo.INSTANCE.srv().modeler().getChildren((ModelElementTO) object).toArray();
		} catch (ExamException | RemoteException e) {
			Log.logger(this).error("Cannot read the children of " + object, e);
			return NONE;
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor(Object object) {
		// Packages get the folder image; every other kind gets the generic element image.
		String key = ((ModelElementTO) object).getType() == ElementKind.PACKAGE ? ISharedImages.IMG_OBJ_FOLDER
				: ISharedImages.IMG_OBJ_ELEMENT;
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(key);
	}

	@Override
	public String getLabel(Object object) {
		ModelElementTO element = (ModelElementTO) object;
		// A missing name gives an empty label rather than null.
		return element.getName() == null ? "" : element.getName().getDisplayText();
	}

	@Override
	public Object getParent(Object object) {
		if (!ExamServerRepo.INSTANCE.has()) {
			return null;
		}
		try {
			return ExamServerRepo.INSTANCE.srv().modeler().getParent((ModelElementTO) object);
		} catch (ExamException | RemoteException e) {
			Log.logger(this).error("Cannot read the parent of " + object, e);
			return null;
		}
	}
}
