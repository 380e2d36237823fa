/*
 * Takes the roots from the server and each element's children and parent from its workbench
 * adapter. At every level it keeps only packages and elements of the configured kinds. hasChildren
 * fetches the children, so showing and expanding a node can cost two server calls. Without a
 * server connection, the tree is empty.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * The model element tree of the connected server, whatever the input: the root elements at the
 * top, children and parents through the elements' workbench adapters. It shows the elements of
 * the given kinds and the packages that may hold them.
 */
public class BrowserWorkbenchAdapterContentProvider implements ITreeContentProvider {

	/**
	 * The kinds shown besides packages. Packages always pass, so the elements they hold can be
	 * reached.
	 */
	private final Set<ElementKind> kinds;

	private final boolean showProject;

	private boolean excludeProjectIfUnambiguous;

	/**
	 * @param showProject
	 *            whether the project is shown as a node above the model; this client's model has no
	 *            project node, so the flag is only kept
	 */
	public BrowserWorkbenchAdapterContentProvider(Set<ElementKind> kinds, boolean showProject) {
		this.kinds = kinds;
		this.showProject = showProject;
	}

	/**
	 * Whether a single project is left out of the tree; kept only, see the constructor.
	 */
	public void setExcludeProjectIfUnambiguous(boolean excludeProjectIfUnambiguous) {
		this.excludeProjectIfUnambiguous = excludeProjectIfUnambiguous;
	}

	@Override
	public Object[] getElements(Object input) {
		if (!ExamServerRepo.INSTANCE.has()) {
			return new Object[0];
		}
		try {
			// Roots are filtered like children, so a root of another kind is hidden together with
			// everything below it.
			return shown(ExamServerRepo.INSTANCE.srv().modeler().getRootElements().toArray());
		} catch (ExamException | RemoteException e) {
			Log.logger(this).error("Cannot read the root elements", e);
			return new Object[0];
		}
	}

	@Override
	public Object[] getChildren(Object parent) {
		IWorkbenchAdapter adapter = adapter(parent);
		// An object without a workbench adapter is a leaf.
		return adapter == null ? new Object[0] : shown(adapter.getChildren(parent));
	}

	@Override
	public Object getParent(Object element) {
		IWorkbenchAdapter adapter = adapter(element);
		return adapter == null ? null : adapter.getParent(element);
	}

	@Override
	public boolean hasChildren(Object element) {
		// Example: a package whose children are all of kinds outside the set reports no children
		// and shows no expand arrow.
		return getChildren(element).length > 0;
	}

	private static IWorkbenchAdapter adapter(Object element) {
		// Model elements get ModelElementWorkbenchAdapter; other objects get whatever the platform
		// adapts them to.
		return (IWorkbenchAdapter) ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
	}

	private Object[] shown(Object[] elements) {
		// The array is copied into an ArrayList because the fixed-size list from Arrays.asList
		// cannot remove elements.
		List<Object> result = new ArrayList<Object>(Arrays.asList(elements));
		// Objects that are not model elements are dropped too. A package passes even when it holds
		// nothing of the wanted kinds.
		result.removeIf(e -> !(e instanceof ModelElementTO) || !isShown(((ModelElementTO) e).getType()));
		return result.toArray();
	}

	private boolean isShown(ElementKind kind) {
		return kind == ElementKind.PACKAGE || kinds.contains(kind);
	}
}
