/*
 * Bundle activator that keeps the most recently constructed instance in a static field and, when
 * the bundle starts, calls getInstance on the browser problems refresh manager after the base
 * class start. getProblemManager hands out the problem manager singleton.
 */
package de.vw.exam.client.application.views.internal;

import de.vw.exam.client.application.views.problems.IProblemManager;
import de.vw.exam.client.application.views.problems.internal.BrowserProblemsRefreshManager;
import de.vw.exam.client.application.views.problems.internal.ProblemManager;
import de.vw.exam.client.utilities.util.plugin.AbstractBasicUIPlugin;

import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class ViewsPlugin extends AbstractBasicUIPlugin {

    // The shared instance
    private static ViewsPlugin plugin;

    public ViewsPlugin() {
        // getDefault returns null until this constructor has run.
        plugin = this;
    }

    @Override
    public void start(final BundleContext context) throws Exception {
        // Base start runs first, so the refresh manager is touched only after the base plug-in
        // setup has completed.
        super.start(context);
        BrowserProblemsRefreshManager.getInstance();
    }

    public static ViewsPlugin getDefault() {
        return plugin;
    }

    public static IProblemManager getProblemManager() {
        return ProblemManager.getInstance();
    }
}
