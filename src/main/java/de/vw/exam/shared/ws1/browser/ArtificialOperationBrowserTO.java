package de.vw.exam.shared.ws1.browser;

/**
 * An operation that exists only in the browser, not in the model.
 */
public class ArtificialOperationBrowserTO extends BrowserElementTO {
}
