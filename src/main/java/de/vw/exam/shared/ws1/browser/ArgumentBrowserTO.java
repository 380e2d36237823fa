package de.vw.exam.shared.ws1.browser;

/**
 * An argument of an operation.
 */
public class ArgumentBrowserTO extends BrowserElementTO {
}
