package de.vw.exam.client.application.views.problems.internal;

import de.vw.exam.client.application.views.internal.ViewsPlugin;
import de.vw.exam.client.application.views.preferences.PreferenceConstants;
import de.vw.exam.shared.ws1.generator.GCProblemMetadataTO;
import de.vw.exam.shared.ws1.generator.GCProblemTO;
import de.vw.exam.shared.ws1.generator.GCProblemsListCTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * the model for the problem view, defines the set of problems by id
 *
 *
 */
class ProblemsModel {

    /**
     * Kept by reference. removeProblem changes its problem list, and ProblemManager compares
     * incoming CTOs with it by identity.
     */
    private final GCProblemsListCTO cto;
    private final Map<String, GCProblemTO> viaId;
    /**
     * An own list filled from the given metas; ProblemManager hands this instance out and later
     * refills it in place.
     */
    private final List<GCProblemMetadataTO> metas = new ArrayList<>();

    /**
     * constructor sets the initial set of problems
     * 
     * @param cto
     * @param metas
     */
    public ProblemsModel(final GCProblemsListCTO cto, List<GCProblemMetadataTO> metas) {

        this.cto = cto;
        if (metas != null) {
            this.metas.addAll(metas);
        }

        // cto and its problem list must not be null. The initial problems are indexed without the
        // preference limit, which only addProblems applies.
        viaId = new HashMap<String, GCProblemTO>(cto.getProblems().size());
        for (GCProblemTO problem : cto.getProblems()) {
            // register problem
            addProblem(problem);
        }
    }

    /**
     * @return the problems container
     */
    public GCProblemsListCTO getProblemsListCTO() {

        return this.cto;
    }

    /**
     * returns the meta
     */
    public List<GCProblemMetadataTO> getMetas() {

        return this.metas;
    }

    /**
     * @return the array of problems
     */
    public synchronized GCProblemTO[] getProblems() {

        int size = this.viaId.size();
        if (size == 0) {
            // The shared empty array for an empty model.
            return ProblemManager.NO_MODEL_INCONSISTENCY;
        }
        GCProblemTO[] result = this.viaId.values().toArray(new GCProblemTO[size]);
        return result;
    }

    /**
     * @param problemIds
     * @return the array of deleted problems
     */
    public synchronized GCProblemTO[] removeProblems(List<String> problemIds) {

        List<GCProblemTO> result = new ArrayList<>(problemIds.size());
        for (String problemId : problemIds) {
            // Unknown ids are ignored; the result holds only problems actually removed.
            GCProblemTO removed = removeProblem(problemId);
            if (removed != null) {
                result.add(removed);
            }
        }
        return result.toArray(new GCProblemTO[result.size()]);
    }

    /**
     * @param inserted
     * @return the array of inserted problems
     */
    public synchronized GCProblemTO[] addProblems(List<GCProblemTO> inserted) {

        // if a limit is set, only insert up to the limit
        IPreferenceStore store = ViewsPlugin.getDefault().getPreferenceStore();
        boolean hasLimit = store.getBoolean(PreferenceConstants.P_LIMIT_PROBLEMS_NUMBER);
        int limit = store.getInt(PreferenceConstants.P_PROBLEMS_LIMIT);
        int allowedProblems = inserted.size();
        if (hasLimit) {
            // check if current problems + allowed problems exceed the limit
            int currentProblems = getProblems().length;
            // Example: limit 100 with 95 present and 10 inserted allows 5; with 120 present it
            // allows 0.
            allowedProblems = limit - currentProblems;
            // allow non-negative number of problems
            allowedProblems = Math.max(allowedProblems, 0);
            // allow not more problems than the ones that should be inserted
            allowedProblems = Math.min(allowedProblems, inserted.size());
        }

        List<GCProblemTO> result = new ArrayList<>(allowedProblems);
        // The first allowedProblems entries are taken in list order; the rest are dropped and not
        // reported.
        for (int i = 0; i < allowedProblems; i++) {
            GCProblemTO problem = inserted.get(i);
            addProblem(problem);
            result.add(problem);
        }

        return result.toArray(new GCProblemTO[result.size()]);
    }

    /**
     * Keyed by id, so a problem with an existing id replaces the earlier entry.
     */
    private void addProblem(GCProblemTO problem) {

        // register problem
        this.viaId.put(problem.getId(), problem);
    }

    /**
     * Removes the problem with the given id from the index and from the
     * container. Called by {@link #removeProblems(List)}.
     * 
     * @param id
     */
    private GCProblemTO removeProblem(String id) {

        final GCProblemTO problem = this.viaId.remove(id);
        // Keeps the CTO's problem list in step with the index.
        this.cto.getProblems().remove(problem);
        return problem;
    }
}
