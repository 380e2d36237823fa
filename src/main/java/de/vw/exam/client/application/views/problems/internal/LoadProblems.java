package de.vw.exam.client.application.views.problems.internal;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.application.views.preferences.PreferenceConstants;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.IllegalServerStateException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.generator.GCAllProblemIDsCTO;
import de.vw.exam.shared.ws1.generator.GCProblemMetadataTO;
import de.vw.exam.shared.ws1.generator.GCProblemTO;
import de.vw.exam.shared.ws1.generator.GCProblemsListCTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * New Load Problems Algorithm
 *
 * <ul>
 * <li>List All ProblemsIDs from Server</li>
 * <li>Calculate Removed Problems from Client Sent to Server</li>
 * <li>Calculate Added Problems from Client Sent to Server</li>
 * <li>Load the added Problems</li>
 * <li>Process the changed Problems</li>
 * </ul>
 */
public class LoadProblems extends Job {

    /**
     * Load Problems Job id for informing the Logic if the Job is currently
     * running
     */
    public static final Object LOAD_PROBLEMS_JOB_FAMILY = new Object();

    /**
     * After each Retry we waiting one Minute for the Server
     */
    public static final int WAIT_FOR_NEXT_RETRY = 60000;

    /**
     * Maximum number of retries while the Server is still generating the
     * Problems
     */
    public static final int MAX_RETRIES = 10;

    /**
     * After a successful Load a new Call to the Server should be triggered
     * after a time
     */
    public static final int WAIT_FOR_NEXT_REGULAR_CALL = 15 * 60 * 1000;

    /**
     * The Limit in which the load of the Problems is limited
     */
    private int limit = -1;

    /**
     * The Retry to reach all Problems
     */
    private int actualRetry = 0;

    /**
     * Settings are read per instance. A job that reschedules itself keeps its limit, while a job
     * created by ProblemManager.loadProblems picks up changed preferences.
     */
    public LoadProblems() {

        super("LoadProblems");
        // With mutexRule no two LoadProblems jobs run at the same time, even when one is scheduled
        // while another is still running.
        setRule(mutexRule);
        setPriority(Job.LONG);
        IPreferenceStore store = ViewsPlugin.getDefault().getPreferenceStore();
        boolean hasLimit = store.getBoolean(PreferenceConstants.P_LIMIT_PROBLEMS_NUMBER);

        if (hasLimit) {
            this.limit = store.getInt(PreferenceConstants.P_PROBLEMS_LIMIT);
            // Zero or negative means no limit and is sent to the server as -1.
            if (limit <= 0) {
                // 0 => no limit
                this.limit = -1;
            }
        }
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {

        ExamServer server = ExamServerRepo.INSTANCE.get();
        if (server == null || !server.isConnected()) {
            // Returning without rescheduling ends the periodic loop until loadProblems is called
            // again.
            return Status.CANCEL_STATUS;
        }

        ProblemManager problemManager = ProblemManager.getInstance();

        try {
            if (Log.tracer(this).isDebug()) {
                Log.logger(this).info("Loading Problems: Retry(" + actualRetry + ") Limit(" + limit + ")");
            }
            GCAllProblemIDsCTO allProblemsCTO = server.generator().getAllProblemIDs(limit);
            List<String> allProblemIDs = null;
            if (allProblemsCTO != null) {
                allProblemIDs = allProblemsCTO.getProblemIds();
            } else {
                // A missing answer counts as an empty server list, so every local problem ends up
                // in toDelete.
                allProblemIDs = new ArrayList<String>();
            }
            Set<GCProblemTO> localProblems = ProblemManager.getInstance().getProblems();
            List<String> localProblemIDs = new ArrayList<String>();
            for (GCProblemTO p : localProblems) {
                localProblemIDs.add(p.getId());
            }

            List<String> toDelete = new ArrayList<>(localProblemIDs);
            List<String> toAdd = new ArrayList<>(allProblemIDs);

            // Example: local [a, b] and server [b, c] give toDelete [a] and toAdd [c].
            toDelete.removeAll(allProblemIDs);
            toAdd.removeAll(localProblemIDs);

            // Deletions are applied and reported before any additions.
            problemManager.removeProblems(toDelete);
            GCProblemsListCTO cto = null;

            // If no problem in the Client is new => use the Client Cache
            if (toAdd.isEmpty()) {
                // Passing back the model's own CTO instance makes problemsAvailable add nothing.
                // Without a model this returns null and the server is asked.
                cto = problemManager.getProblemsListCTO();
            }

            // Otherwise load the new Problems from the Server
            if (cto == null) {
                cto = server.generator().getProblemsByID(toAdd);
            }

            // if we already have metas with the Client => use them
            List<GCProblemMetadataTO> metas = problemManager.getProblemMetas();

            // Load the Metas from the Server only if none are cached
            if (metas.isEmpty()) {
                try {
                    metas = server.generator().getProblemMetadataByID(null);
                }catch (IllegalServerStateException e) {
                    Log.logger(this).error("Error Loading Problem Metadata", e);
                }
            }

            // Inform the Clients about the Changes => instantly for the Problems
            problemManager.problemsAvailable(cto, metas);

            // Server still generating Problems => retry later
            if (allProblemsCTO != null && allProblemsCTO.isProblemGenerationInProgress()) {
                if (Log.tracer(this).isDebug()) {
                    Log.logger(this).info("Loading Problems: Not all Changes processed. Scheduling Again for Retry.");
                }
                // At most MAX_RETRIES retries one minute apart, about ten minutes in all; after
                // that the job returns without rescheduling.
                if (actualRetry < MAX_RETRIES) {
                    actualRetry++;
                    schedule(WAIT_FOR_NEXT_RETRY);
                }
                return Status.OK_STATUS;
            }

            if (Log.tracer(this).isDebug()) {
                Log.logger(this).info("Loading Problems: All Changes processed. Scheduling Again for Regular Execution.");
            }
            // A complete load resets the retry count and repeats every 15 minutes (900000 ms).
            actualRetry = 0;
            schedule(WAIT_FOR_NEXT_REGULAR_CALL);

        } catch (Exception e) {
            Log.logger(this).error("Error Loading Problems", e);
            // Errors also end the loop; the next loadProblems call starts a new job.
            return Status.CANCEL_STATUS;
        }

        return Status.OK_STATUS;
    }

    @Override
    public boolean belongsTo(Object family) {

        // ProblemManager.loadProblems finds pending and running instances through this family in
        // order to cancel them.
        if (LOAD_PROBLEMS_JOB_FAMILY.equals(family)) {
            return true;
        }
        return false;
    }

    // The Rule only allows one Load Problems Process to run
    private static ISchedulingRule mutexRule = new ISchedulingRule() {
        public boolean isConflicting(ISchedulingRule rule) {

            // Only the identical rule object conflicts, so the rule serializes just the jobs that
            // share mutexRule.
            if (rule == this) {
                return true;
            }
            return false;
        }

        public boolean contains(ISchedulingRule rule) {

            if (rule == this) {
                return true;
            }
            return false;
        }
    };
}
