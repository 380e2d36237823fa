package de.vw.exam.client.application.views.toolbox;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * 
 * {@link ISelectionProvider} which may dynamically select a target {@link ISelectionProvider}.
 * This is needed so that the 'property view' shows properties that belongs to the current selected element.
 * 
 */
public class SelectionProviderDelegator implements ISelectionProvider {

	/**
	 * ListenerList ignores a listener that is already registered, so adding one twice still
	 * notifies it once.
	 */
	private final ListenerList<ISelectionChangedListener> selectionDelegatorListeners = new ListenerList<>();
	protected ISelectionProvider delegate;
	/**
	 * Listener to the selection of the {@link ISelectionProvider} which triggers a {@link SelectionChangedEvent}. 
	 */
	private ISelectionChangedListener selectionDelegateListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			// Events from a provider that is no longer the delegate are dropped. A late event from
			// a previous target cannot overwrite the current selection.
			if (event.getSelectionProvider() == delegate) {
				fireSelectionChanged(event.getSelection());
			}
		}
	};

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionDelegatorListeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		selectionDelegatorListeners.remove(listener);

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
	 */
	public ISelection getSelection() {
		// Without a delegate there is no selection, and callers must handle null.
		return delegate == null ? null : delegate.getSelection();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	public void setSelection(ISelection selection) {
		if (delegate != null) {
			delegate.setSelection(selection);
		}

	}

	/**
	 * Calls all listeners which notify about selection changes.
	 * 
	 * @param selection selected elements
	 */
	protected void fireSelectionChanged(final ISelection selection) {
		final SelectionChangedEvent event = new SelectionChangedEvent(delegate,
				selection);
		// Iterates over a snapshot, so listeners may remove themselves while being notified. The
		// event names the delegate as its source, not this object.
		Object[] listAsArray = selectionDelegatorListeners.getListeners();
		for (Object listenerObject : listAsArray) {
			ISelectionChangedListener listener = (ISelectionChangedListener) listenerObject;
						listener.selectionChanged(event);
		}
	}

	/**
	 * Sets the delegate so this {@link ISelectionProvider} delegates all requests to the current {@link ISelectionProvider}.
	 * 
	 * @param newDelegate {@link ISelectionProvider} which should be targeted.
	 */
	public void setDelegate(final ISelectionProvider newDelegate) {
		// Setting the same target again neither re-registers the listener nor fires an event.
		if (delegate == newDelegate) {
			return;
		}
		// Detaching from the old target first keeps it from notifying this object after the
		// switch.
		if (delegate != null) {
			delegate.removeSelectionChangedListener(selectionDelegateListener);
		}
		delegate = newDelegate;
		if (newDelegate != null) {
			delegate.addSelectionChangedListener(selectionDelegateListener);
			// Listeners receive the new target's current selection immediately. Setting null fires
			// nothing, so listeners keep the last selection they saw.
			fireSelectionChanged(newDelegate.getSelection());
		}
	}

}
