/*
 * Wraps one model element as an editor input, and the name, tooltip and adapters all come from
 * that element. equals and hashCode combine the exact runtime class with the element. Inputs of
 * different subclasses on the same element therefore stay unequal and open separate editors.
 * exists is false and there is no persistable, so the workbench neither lists the input among
 * recent editors nor restores it at startup.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The input of an editor that edits one model element. Inputs of the same class on the same
 * element are equal, so an editor already open on the element is found again.
 */
public abstract class ExamObjectEditorInput implements IEditorInput {

	private final ModelElementTO element;

	protected ExamObjectEditorInput(ModelElementTO element) {
		this.element = element;
	}

	public ModelElementTO getElement() {
		return element;
	}

	public ElementKind getType() {
		return element.getType();
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ELEMENT);
	}

	@Override
	public String getName() {
		// Without a name, the id's string form is shown. String.valueOf turns a null id into the
		// text "null".
		return element.getName() == null ? String.valueOf(element.getId()) : element.getName().getDisplayText();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Gives the element itself when it has the requested type, so an Adapters lookup for
		// ModelElementTO finds it.
		return adapter.isInstance(element) ? adapter.cast(element) : null;
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing exact classes instead of using instanceof keeps equals symmetric between the
		// subclasses.
		return obj != null && obj.getClass() == getClass()
				&& Objects.equals(element, ((ExamObjectEditorInput) obj).element);
	}

	@Override
	public int hashCode() {
		// The class is hashed too, which keeps hashCode consistent with equals.
		return Objects.hash(getClass(), element);
	}
}
