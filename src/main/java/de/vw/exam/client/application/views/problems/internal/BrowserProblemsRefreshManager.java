/*
 * Redraws the overlay icons whenever the problem manager reports a change. A full refresh, added
 * problems and deleted problems all fire the same element-overlay notification with null, and the
 * changed problem sets are never read. One lazily created instance registers itself with the
 * manager, so nothing is heard until getInstance is first called.
 */
package de.vw.exam.client.application.views.problems.internal;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.application.views.problems.IProblemChangedListener;
import de.vw.exam.client.application.views.problems.IProblemManager;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.shared.ws1.generator.GCProblemTO;

import java.util.Set;

/**
 * Used for refreshing the Navigation Tree with the overlay icons of the
 * {@link GCProblemTO}
 *
 *
 */
public class BrowserProblemsRefreshManager implements IProblemChangedListener {

    private static BrowserProblemsRefreshManager instance = null;
    /**
     * Resolved when the class initializes, before any instance exists, because the constructor
     * dereferences it.
     */
    private static IProblemManager manager = ViewsPlugin.getProblemManager();

    /**
     * Singleton-Constructor
     */
    private BrowserProblemsRefreshManager() {

        // Runs once, since later getInstance calls return the already registered instance.
        manager.addProblemChangedListener(this);
    }

    /**
     * Singleton-Getter
     */
    public static BrowserProblemsRefreshManager getInstance() {

        if (instance == null) {
            instance = new BrowserProblemsRefreshManager();
        }
        return instance;
    }

    /**
     * Fire an overlay change so the overlay icons get refreshed
     */
    @Override
    public void fullRefresh() {

        ElementChangedNotifier.notifyElementOverlayChanged(null);
    }

    @Override
    public void problemsAdded(Set<GCProblemTO> problems) {

        ElementChangedNotifier.notifyElementOverlayChanged(null);
    }

    @Override
    public void problemsDeleted(Set<GCProblemTO> problems) {

        ElementChangedNotifier.notifyElementOverlayChanged(null);
    }
}
