/*
 * Fills a filtered list dialog with every server element whose kind is in the given set, fetched
 * once in the constructor through ExamServerRepo. Labels come from
 * BrowserWorkbenchAdapterLabelProvider with the element's full name appended. After the dialog is
 * opened and confirmed, getLastSelection gives the chosen elements.
 */
package de.vw.exam.client.common.ui.dialog;

import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.rmi.RemoteException;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user choose model elements of some kinds from all elements of the server, filtered
 * by what is typed; the list shows name and full name.
 */
public class ElementSelectionByKindsDialog extends ElementListSelectionDialog {

	public ElementSelectionByKindsDialog(Set<ElementKind> kinds, boolean multi) {
		super(PlatformUI.getWorkbench().getModalDialogShellProvider().getShell(),
				new BrowserWorkbenchAdapterLabelProvider() {
					@Override
					public String getText(Object element) {
						String label = super.getText(element);
						// Only a BrowserElementTO that has a full name gets the suffix; for
						// example, label "Speed" with full name text "Car.Speed" becomes "Speed -
						// Car.Speed".
						if (element instanceof BrowserElementTO && ((BrowserElementTO) element).getFullname() != null) {
							label += " - " + ((BrowserElementTO) element).getFullname().getDisplayText();
						}
						return label;
					}
				});
		setTitle("Select Elements");
		setMessage("Type a name to filter (? = any character, * = any string):");
		setMultipleSelection(multi);
		try {
			// srv() throws IllegalServerStateException when no connected server is registered;
			// only ExamException and RemoteException are caught below.
			setElements(ExamServerRepo.INSTANCE.srv().modeler().findByKinds(kinds).toArray());
		} catch (ExamException | RemoteException e) {
			Log.logger(this).error("Cannot read the elements of the kinds " + kinds, e);
			// On a failed read the dialog still opens, with an empty list.
			setElements(new Object[0]);
		}
	}

	/**
	 * @return the elements chosen, after OK
	 */
	public Object[] getLastSelection() {
		// SelectionDialog.getResult is null when the dialog was cancelled.
		return getResult();
	}
}
