package de.vw.exam.client.application.views.propertytester;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.generator.GCProblemTO;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Decides on commands such as popup menu entries if a selected item has a problem entry or not 
 * 
 */
public class HasProblemPropertyTester extends PropertyTester {

	/* DEUTSCH ************************************************************************************
	 * String fuer die Propertybeschreibung hasProblem fuer das Plugin.
	 * 
	 * ENGLISH ************************************************************************************
	 * String for the property description hasProblem for the plugin.
    */
	private static final String HAS_PROBLEM_PROPERTY = "hasProblem";

	/* DEUTSCH ************************************************************************************
	 * Entscheidet in Hinblick ob der selektierte Eintrag ein Problem hat.
	 * 
	 * @param receiver Objekt, welches befragt werden soll
	 * @param property Property die im Objekt befragt werden soll
   * @param args Unused property tester parameters
   * @param expectedValue The expected value (Unused), if the value matches, the test returns true, else false.
   *
   * @return <TRUE>, boolean Werte <CODE>true</CODE>, wenn den der selektierte Eintrag ein Problem haben sollte. 
   *
	 * ENGLISH ************************************************************************************
	 * Decides about whether the selected object has a problem or not.
	 * 
	 * @param receiver Object which should be asked.
	 * @param property Property to be probed by this object.
	 * @param args Unused property tester parameters.
	 * @param expectedValue The expected value (Unused), if the value matches, the test returns true, else false.
	 * 
	 * @return <TRUE>, return boolean value <CODE>true</CODE>, if the object has a problem. 
	 */
	@SuppressWarnings("unchecked")
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// Any other property name answers false. args and expectedValue are never read, so the
		// expression can only test for a true result.
		if(HAS_PROBLEM_PROPERTY.equals(property)) {
			if ( receiver instanceof List<?> ) {
				// Only the first BrowserElementTO in the list decides the answer, and later
				// elements are not examined. A list without one yields false.
				for ( Object o : (List<Object>)receiver ) {
					if ( o instanceof BrowserElementTO ) {
						BrowserElementTO element = (BrowserElementTO)o;
						return hasProblem (element);
					}
				}
			}			
		}
		return false;	
	}

	/* DEUTSCH ************************************************************************************
	 * Ermittelt ob zum uebergebenen {@link BrowserElementTO} ein Model-Inkonsistenz oder eine Gruppen-Problem im
	 * @{@link ProblemManager}vorliegt oder nicht.
	 * 
	 * @param o {@link BrowserElementTO} {@link BrowserElementTO} welches ausgewercht werden soll
	 * @return <CODE>true</CODE> wenn ein Problem sich mit dem übergebenen Element verbindet, sonst <CODE>false</CODE> 
	 * 
	 * ENGLISH ************************************************************************************
	 * Returns whether a {@link BrowserElementTO} has a model inconsistency or a group problem in 
	 * the {@link ProblemManager} or not.
	 * 
	 * @param o {@link BrowserElementTO} which should be evaluated.
	 * @return <CODE>true</CODE> if there is a problem with the specified element, otherwise <CODE>false</CODE>
	 */
	private static boolean hasProblem (BrowserElementTO o) {
		// The element id is the lookup key. The meaning of the true flag lies in the problem
		// manager.
		GCProblemTO[] incs = ViewsPlugin.getProblemManager().getModelInconsistencies(o.getId(), true);
		// A null result and an empty array both count as no problem.
		if ((incs != null) && (incs.length != 0)) {
			return true;
		} else {
			return false;
		}
	}
}
