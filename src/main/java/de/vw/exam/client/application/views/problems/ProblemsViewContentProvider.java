/*
 * Maps a ProblemsModel to a two-level tree: the groups at the top, and each group's map values as
 * its children. inputChanged keeps the current model in a field because getParent finds a
 * problem's group by searching that model.
 */
package de.vw.exam.client.application.views.problems;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the Problems view: the groups of the {@link ProblemsModel}, below each group its
 * problems.
 */
public class ProblemsViewContentProvider implements ITreeContentProvider {

	private ProblemsModel model;

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// Any input other than a ProblemsModel clears the field, after which getParent returns
		// null for every element.
		model = newInput instanceof ProblemsModel ? (ProblemsModel) newInput : null;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		if (inputElement instanceof ProblemsModel) {
			return ((ProblemsModel) inputElement).getGroups().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		if (parentElement instanceof ProblemsGroup) {
			return ((ProblemsGroup) parentElement).getProblems().values().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(final Object element) {
		if (element instanceof Problem && model != null) {
			// Linear search over all groups. containsValue uses equals, and the first group
			// holding an equal problem wins, so a problem found in two groups is reported under
			// the earlier one.
			for (final ProblemsGroup group : model.getGroups()) {
				if (group.getProblems().containsValue(element)) {
					return group;
				}
			}
		}
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		return element instanceof ProblemsGroup && !((ProblemsGroup) element).getProblems().isEmpty();
	}
}
