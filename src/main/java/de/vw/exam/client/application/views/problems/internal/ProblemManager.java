package de.vw.exam.client.application.views.problems.internal;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.application.views.problems.IProblemChangedListener;
import de.vw.exam.client.application.views.problems.IProblemManager;
import de.vw.exam.client.application.views.problems.Problem;
import de.vw.exam.client.application.views.problems.ReloadType;
import de.vw.exam.client.common.core.refactoring.ProblemsNeedFullRefreshTracker;
import de.vw.exam.client.rpc.api.notifications.ElementChangedEvent;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.ElementsChangedEvent;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleAdapter;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.shared.ws1.basetypes.Severity;
import de.vw.exam.shared.ws1.generator.GCElementTO;
import de.vw.exam.shared.ws1.generator.GCProblemMetadataTO;
import de.vw.exam.shared.ws1.generator.GCProblemTO;
import de.vw.exam.shared.ws1.generator.GCProblemsListCTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Default implementation of the problems manager used in the GUI-part of the
 * client. This manager work tightly coupled with IElementChangedListener, so
 * changes to model trigger load problems operation and after loading all
 * listeners (views) are notified about the changed problems.
 *
 *
 */
public class ProblemManager implements IProblemManager, IElementChangedListener {

    /** empty result */
    public static final GCProblemTO[] NO_MODEL_INCONSISTENCY = new GCProblemTO[0];

    /**
     * Created lazily by getInstance. The constructor registers for project and element events, so
     * creating the instance starts automatic loading.
     */
    private static ProblemManager instance = null;
    private final Set<IProblemChangedListener> listeners = new HashSet<>();

    private ProblemsModel model = null;

    /**
     * Maps the <code>fullname</code> of the {@link GCElementTO} to the
     * problemcount for the Profile Explorer.
     */
    private final Map<String, Integer> fullnamesProblems;

    /**
     * Maps the <code>fullname</code> of the {@link GCElementTO} to the
     * warningcount for the Profile Explorer.
     */
    private final Map<String, Integer> fullnamesWarnings;

    /**
     * listens to project-open/-close events
     */
    private final ProjectLifecycleAdapter projectLifecycleAdapter = new ProjectLifecycleAdapter() {
        @Override
        public void projectOpened(IProject project) {
            // reloading problems only when user has right to see it
            if (FunctionalRightHelper.hasFunctionalRight(FunctionalRight.SEE_PROBLEMS)) {
                // Loads without delay after a project opens.
                loadProblems(0);
            }
        }

        @Override
        public void projectClosed(IProject project) {
            // remove model on project-close
            removeModel();

        }
    };

    /**
     * Get the instance
     * 
     * @return the ProblemManager
     */
    public static ProblemManager getInstance() {

        if (instance == null) {
            instance = new ProblemManager();
        }
        return instance;
    }

    private ProblemManager() {

        // Synchronized maps, because counts are updated from the load job and read by the
        // navigation tree. getProblemFullnames hands out the live map, so iterating it needs
        // synchronized on the map.
        this.fullnamesProblems = Collections.synchronizedMap(new HashMap<>());
        this.fullnamesWarnings = Collections.synchronizedMap(new HashMap<>());

        ProjectLifecycleNotifier.register(projectLifecycleAdapter);
        ElementChangedNotifier.addElementChangedListener(this);
    }

    /**
     * @see de.vw.exam.client.application.views.problems.IProblemManager#
     *      getProblems()
     */
    @Override
    public Set<GCProblemTO> getProblems() {

        // Always a new set, so callers may change it without touching the model.
        if (this.model == null) {
            return new HashSet<>();
        }
        Set<GCProblemTO> ret = new HashSet<GCProblemTO>();
        ret.addAll(Arrays.asList(this.model.getProblems()));
        return ret;
    }

    @Override
    public GCProblemsListCTO getProblemsListCTO() {

        if (this.model == null) {
            // Null tells LoadProblems there is no cached CTO to reuse.
            return null;
        }
        return this.model.getProblemsListCTO();
    }

    @Override
    public List<GCProblemMetadataTO> getProblemMetas() {

        if (this.model == null) {
            return new ArrayList<>();
        }
        // This is the model's live list, not a copy; problemsAvailable recognizes unchanged
        // metadata by this identity.
        return this.model.getMetas();
    }

    /**
     * @see de.vw.exam.client.application.views.problems.IProblemManager#
     *      addProblemChangedListener
     *      (de.vw.exam.client.application.views.problems.IProblemChangedListener)
     */
    @Override
    public void addProblemChangedListener(IProblemChangedListener listener) {

        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * @see de.vw.exam.client.application.views.problems.IProblemManager#
     *      removeProblemChangedListener
     *      (de.vw.exam.client.application.views.problems.IProblemChangedListener)
     */
    @Override
    public void removeProblemChangedListener(IProblemChangedListener listener) {

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private IProblemChangedListener[] getListeners() {

        IProblemChangedListener[] list;
        synchronized (listeners) {
            // Listeners are called on a snapshot outside the lock, so a listener may add or remove
            // listeners while being notified.
            list = listeners.toArray(new IProblemChangedListener[listeners.size()]);
        }
        return list;
    }

    /**
     * e.g. on project close or a full reload
     */
    void removeModel() {

        this.model = null;
        sendFullRefresh();
    }

    /**
     * Problems were received, distribute among listeners.
     * 
     * @param cto
     *            the container
     */
    public void problemsAvailable(GCProblemsListCTO cto, List<GCProblemMetadataTO> metas) {

        // problems going to be notified, if model is created the list is
        // ignored
        Set<GCProblemTO> addSet = new HashSet<GCProblemTO>();
        // model undefined or the meta-informtion has changed, => full-refresh
        boolean fullRefresh = false;
        if (this.model != null) {
            // Compared by identity: any list other than the model's own instance counts as
            // changed, even with equal content, and triggers a full refresh.
            if (metas != this.model.getMetas()) {
                // new instance where received (not same instance has been
                // broadcasted), meta information changed
                this.model.getMetas().clear();
                this.model.getMetas().addAll(metas);
                fullRefresh = true;
            } else if (this.model.getProblemsListCTO() != cto) {
                // problem information has changed
                // => add these problems to the model
                GCProblemTO[] added = this.model.addProblems(cto.getProblems());
                addSet.addAll(Arrays.asList(added));
            }
        } else {
            // set new model
            fullRefresh = true;
            // On the first load the model copies metas and indexes cto, which must not be null.
            this.model = new ProblemsModel(cto, metas);
        }

        // A full refresh covers everything, so no separate added event is sent.
        if (fullRefresh) {
            sendFullRefresh();
        } else if (!addSet.isEmpty()) {
            sendProblemsAdded(addSet);
        }
    }

    /**
     * Problems were deleted (but model exists), remove them
     * 
     * @param problemIds
     */
    public void removeProblems(List<String> problemIds) {

        if (this.model == null) {
            return;
        }
        // Listeners are notified even when no problem was removed, with an empty set.
        GCProblemTO[] removed = this.model.removeProblems(problemIds);
        Set<GCProblemTO> removeSet = new HashSet<>();
        removeSet.addAll(Arrays.asList(removed));
        sendProblemsDeleted(removeSet);
    }

    private void sendFullRefresh() {

        // Counts are rebuilt before listeners run, so listeners that read the maps see the new
        // state. Added and deleted events keep the same order.
        recalculateProblemFullnames();

        IProblemChangedListener[] list = getListeners();
        for (IProblemChangedListener listener : list) {
            listener.fullRefresh();
        }
    }

    private void sendProblemsDeleted(Set<GCProblemTO> removeSet) {

        removeProblemFullnames(removeSet);

        IProblemChangedListener[] list = getListeners();
        for (IProblemChangedListener listener : list) {
            listener.problemsDeleted(removeSet);
        }
    }

    private void sendProblemsAdded(Set<GCProblemTO> addSet) {

        addProblemFullnames(addSet);

        IProblemChangedListener[] list = getListeners();
        for (IProblemChangedListener listener : list) {
            listener.problemsAdded(addSet);
        }
    }

    /**
     * @see de.vw.exam.client.application.views.problems.IProblemManager
     *      #reloadProblems(de.vw.exam.client.application.views.problems.ReloadType)
     */
    @Override
    public void reloadProblems(ReloadType reloadType) {

        // reloading problems only when current user has right to use
        // problems view
        if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.SEE_PROBLEMS)) {
            return;
        }

        // A pending request of the tracker turns any reload type into RELOAD_ALL.
        boolean reloadAll = ProblemsNeedFullRefreshTracker.needsFullRefreshReset();
        // the caller does not reload all, but the tracker requests a full
        // refresh
        ReloadType realReloadType = reloadAll ? ReloadType.RELOAD_ALL : reloadType;

        if (ReloadType.RELOAD_ALL == realReloadType) {
            // Without a model the next load builds a new one and sends a full refresh instead of
            // incremental events.
            removeModel();
        }
        loadProblems(0);
    }

    /**
     * @see de.vw.exam.client.rpc.api.notifications.IElementChangedListener#elementContentsModified(de.vw.exam.client.rpc.api.notifications.ElementChangedEvent)
     */
    @Override
    public void elementContentsModified(ElementChangedEvent event) {

        // wait a few seconds, then refresh the problems
        loadProblems(5000);
    }

    /**
     * @see de.vw.exam.client.rpc.api.notifications.IElementChangedListener#elementCreated(de.vw.exam.client.rpc.api.notifications.ElementChangedEvent)
     */
    @Override
    public void elementCreated(ElementChangedEvent event) {

        // 5000 ms delay. Each new event cancels the pending job, so a burst of changes within five
        // seconds leads to one load.
        loadProblems(5000);
    }

    /**
     * @see de.vw.exam.client.rpc.api.notifications.IElementChangedListener#elementDeleted(de.vw.exam.client.rpc.api.notifications.ElementChangedEvent)
     */
    @Override
    public void elementDeleted(ElementChangedEvent event) {

        loadProblems(5000);
    }

    /**
     * @see de.vw.exam.client.rpc.api.notifications.IElementChangedListener#elementModified(de.vw.exam.client.rpc.api.notifications.ElementChangedEvent)
     */
    @Override
    public void elementModified(ElementChangedEvent event) {

        loadProblems(5000);
    }

    /**
     * @see de.vw.exam.client.rpc.api.notifications.IElementChangedListener#elementDetailsModified(de.vw.exam.client.rpc.api.notifications.ElementChangedEvent)
     */
    @Override
    public void elementDetailsModified(ElementChangedEvent event) {

        loadProblems(5000);
    }

    /**
     * @see de.vw.exam.client.rpc.api.notifications.IElementChangedListener#elementOverlayChanged(de.vw.exam.client.rpc.api.notifications.ElementsChangedEvent)
     */
    @Override
    public void elementOverlayChanged(ElementsChangedEvent event) {

    }

    /**
     * do a job executing the server-call to load problems
     */
    protected static void loadProblems(int initialWait) {

        // Checked here as well, because project and element events call this method directly.
        if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.SEE_PROBLEMS)) {
            return;
        }

        IJobManager jobMan = Job.getJobManager();
        Job[] jobs = jobMan.find(LoadProblems.LOAD_PROBLEMS_JOB_FAMILY);
        for (Job job : jobs) {
            if (job instanceof LoadProblems) {
                // Cancel stops a waiting job. A running one may finish, but mutexRule keeps the
                // new job from overlapping it.
                job.cancel();
            }
        }

        // A new instance rather than a reschedule, so the limit preference is read again and the
        // retry count starts at zero.
        LoadProblems job = new LoadProblems();
        job.schedule(initialWait);
    }

    /**
     * @see de.vw.exam.client.application.views.problems.IProblemManager#clear()
     */
    @Override
    public void clear() {

        // Unlike removeModel, this sends no refresh and leaves the count maps as they are.
        this.model = null;
    }

    /*
     * @see
     * de.vw.exam.client.application.views.problems.IProblemManager#getModelInconsistencies
     * (java.lang.String, boolean)
     */
    @Override
    public GCProblemTO[] getModelInconsistencies(String elementId, boolean returnFirstFoundOnly) {

        Set<GCProblemTO> problems = ViewsPlugin.getProblemManager().getProblems();

        List<GCProblemTO> ret = new ArrayList<>();
        if (problems == null) {
            return NO_MODEL_INCONSISTENCY;
        }
        for (GCProblemTO problem : problems) {
            // Problems without an owning element are skipped; elementId must not be null.
            if (problem.getOwningElement() == null || !elementId.equals(problem.getOwningElement().getId())) {
                continue;
            }
            ret.add(problem);
            if (returnFirstFoundOnly) {
                break;
            }
        }

        if (ret.isEmpty()) {
            // The shared empty array is returned whenever nothing matches.
            return NO_MODEL_INCONSISTENCY;
        }
        return ret.toArray(new GCProblemTO[ret.size()]);
    }

    /**
     * returns the the map with the fullname informations about problems
     */
    @Override
    public Map<String, Integer> getProblemFullnames() {

        // Live map: keys are fullname display texts, values are counts of at least 1.
        return fullnamesProblems;
    }

    /**
     * returns the the map with the fullname informations about warnings
     */
    @Override
    public Map<String, Integer> getWarningFullnames() {

        return fullnamesWarnings;
    }

    /**
     * Fills the Maps {@link #fullnamesProblems} and {@link #fullnamesWarnings}
     * with the fullnames of Elements, so navigation-Tree can get this
     * information easily. Both Maps will be cleared on beginning.
     */
    private synchronized void recalculateProblemFullnames() {

        // Both maps are rebuilt from the model; without a model they end up empty.
        this.fullnamesProblems.clear();
        this.fullnamesWarnings.clear();

        Set<GCProblemTO> problems = getProblems();
        addProblemFullnames(problems);
    }

    /**
     * adds fullnames from given problems into the internal maps:
     * {@link #fullnamesProblems} and {@link #fullnamesWarnings}
     * 
     * @param problems
     *            details the problems of an update. So fullnames will be added.
     */
    private void addProblemFullnames(Set<GCProblemTO> problems) {

        if (problems == null) {
            return;
        }
        for (GCProblemTO problem : problems) {
            GCElementTO owningElement = problem.getOwningElement();
            GCProblemMetadataTO problemMeta = Problem.getProblemMeta(problem);
            // Problems lacking an owning element or metadata are not counted.
            if (owningElement == null || problemMeta == null) {
                continue;
            }

            String displayText = owningElement.getFullname().getDisplayText();
            addFullname(fullnamesOf(problemMeta.getSeverity()), displayText);
        }
    }

    /**
     * removes fullnames from given problems into the internal maps:
     * {@link #fullnamesProblems} and {@link #fullnamesWarnings}
     * 
     * @param problems
     *            details the problems of an update. So fullnames will be
     *            deleted.
     */
    private void removeProblemFullnames(Set<GCProblemTO> problems) {

        if (problems == null) {
            return;
        }
        for (GCProblemTO problem : problems) {
            GCElementTO owningElement = problem.getOwningElement();
            GCProblemMetadataTO problemMeta = Problem.getProblemMeta(problem);
            // Removal counts down the map that addProblemFullnames counted up.
            if (owningElement == null || problemMeta == null) {
                continue;
            }
            String displayText = owningElement.getFullname().getDisplayText();
            removeFullname(fullnamesOf(problemMeta.getSeverity()), displayText);
        }
    }

    /**
     * @return the map a problem of this severity counts in: warnings, or problems for ERROR,
     *         INFO and null
     */
    private Map<String, Integer> fullnamesOf(Severity severity) {
        return Severity.WARNING.equals(severity) ? fullnamesWarnings : fullnamesProblems;
    }

    private static void addFullname(Map<String, Integer> fullnameMap, String fullname) {

        synchronized (fullnameMap) {
            // Read and write happen under the map's lock so concurrent updates are not lost;
            // absent becomes 1, 3 becomes 4.
            Integer currentCount = fullnameMap.getOrDefault(fullname, 0);
            fullnameMap.put(fullname, currentCount + 1);
        }
    }

    private static void removeFullname(Map<String, Integer> fullnameMap, String fullname) {

        synchronized (fullnameMap) {
            Integer currentCount = fullnameMap.getOrDefault(fullname, 0);
            // Entries never hold zero: 2 becomes 1, while 1 or absent removes the key.
            if (currentCount <= 1) {
                fullnameMap.remove(fullname);
            } else {
                fullnameMap.put(fullname, currentCount - 1);
            }
        }
    }
}
