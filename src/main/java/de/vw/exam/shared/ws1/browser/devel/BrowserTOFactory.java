/*
 * Maps an element kind to the matching BrowserElementTO subclass and stamps the kind on the
 * object.
 */
package de.vw.exam.shared.ws1.browser.devel;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.ArgumentBrowserTO;
import de.vw.exam.shared.ws1.browser.ArtificialOperationBrowserTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

/**
 * Creates the browser transfer object that fits an element kind.
 */
public final class BrowserTOFactory {

	private BrowserTOFactory() {
	}

	/**
	 * @return a new, empty transfer object of the kind, or null when no kind is given
	 */
	public static BrowserElementTO create(ElementKind kind) {
		if (kind == null) {
			return null;
		}
		BrowserElementTO to;
		// Only ARGUMENT and ARTIFICIAL_OPERATION have subclasses. Every other kind gets the base
		// class, so callers tell those two apart by instanceof or by the type set below.
		if (kind == ElementKind.ARGUMENT) {
			to = new ArgumentBrowserTO();
		} else if (kind == ElementKind.ARTIFICIAL_OPERATION) {
			to = new ArtificialOperationBrowserTO();
		} else {
			to = new BrowserElementTO();
		}
		to.setType(kind);
		return to;
	}
}
