/*
 * Adds error or warning overlay icons to browser elements whose full name is a dotted prefix of a
 * known problem's full name. decorate asks hasProblem, which scans the problem manager's error
 * names and then its warning names. reallyStartsWith matches only at whole name segments.
 * Decoration happens only when the decoration context sets the "Problems" property to true.
 */
package de.vw.exam.client.application.views.problems.decorator;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.util.PerformMeasureUtil;
import de.vw.exam.shared.ws1.basetypes.Severity;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Displays problem markers in the Browser.
 */
public class BrowserProblemsDecorator extends LabelProvider 
						implements ILightweightLabelDecorator {
	
    /**
     * Every call that passes the property check ends by stopping the "Expand Browser" measurement,
     * including calls for elements that are not BrowserElementTO.
     */
    public void decorate(Object element, IDecoration decoration) {
    	// only decorate when the decoration context asks for problems
    	if(!Boolean.TRUE.equals(decoration.getDecorationContext().
    			getProperty("Problems"))) return;

		if (element instanceof BrowserElementTO) {
			BrowserElementTO browserElement = (BrowserElementTO) element;

			// The result is null when there is no match, so neither branch adds an overlay.
			Severity severity = hasProblem(browserElement); 
			if(severity == Severity.WARNING) {
				decoration.addOverlay(
					ImageHelper.getImageDescriptor(ImageConstants.WARNING_OVR));
			} else if(severity == Severity.ERROR) {
				decoration.addOverlay(
					ImageHelper.getImageDescriptor(ImageConstants.PROBLEM_OVR));
			}
		}

		PerformMeasureUtil.stop("Expand Browser");
	}
    
    /**
     * Errors are checked before warnings, so an element with both kinds of descendants gets the
     * error result. A null element, a null full name, or an empty display text yields null.
     */
    private static Severity hasProblem(BrowserElementTO element) {
        if(element == null) return null;
        
        FullnameTO fullname = element.getFullname();
        if(fullname == null) return null;
		String elementFullname = fullname.getDisplayText();
		if(elementFullname == null || elementFullname.isEmpty()) return null;
		
		Map<String, Integer> problemFullnamesMap = ViewsPlugin
				.getProblemManager().getProblemFullnames();
		Set<String> problemFullnames = problemFullnamesMap.keySet();
        // The loop locks the map whose key set it iterates, so other code that changes the map
        // while holding the same lock cannot change it during the scan.
        synchronized(problemFullnamesMap) {
            for(String problemFullname : problemFullnames) {
                if(reallyStartsWith(problemFullname, elementFullname)) {
                    return Severity.ERROR;
                }
            }
        }
        
        Map<String, Integer> warningFullnamesMap = ViewsPlugin
        		.getProblemManager().getWarningFullnames();
		Set<String> warningFullnames = warningFullnamesMap.keySet();
        synchronized(warningFullnamesMap) {
            for(String warningFullname : warningFullnames) {
                if(reallyStartsWith(warningFullname, elementFullname)) {
                    return Severity.WARNING;
                }
            }
        }
        
        return null;
    }
    
    /**
     * E. g., a problem 'FOO.BAR' starts with 'FOO' and 'FOO.BAR' starts with 'FO' as well.
     * 
     * <p>This lets 'FOO.BAR starts with 'FO' return false.
     */
    private static boolean reallyStartsWith(String problem, String element) {
        // Worked through: for problem "FOO.BAR" and element "FOO", the character at index 3 is
        // '.', so the result is true. For element "FO", the character at index 2 is 'O', so the
        // result is false. For equal strings the length test returns true.
        if(problem.startsWith(element)) {
            // Since problem starts with element, it cannot be shorter, so this case means the two
            // strings are equal.
            if(problem.length() <= element.length()) {
                return true;
            } else if(problem.charAt(element.length()) == '.') {
                return true; // e. g., 'FOO.bar' starts with 'FOO.'
            }
        }
        return false;
    }
}
