/*
 * Keys under which the problems limit settings and the favorites tree are kept in the views
 * plug-in preference store.
 */
package de.vw.exam.client.application.views.preferences;

/**
 * Constant definitions for plug-in preferences
 *
 */
public interface PreferenceConstants {

	public static final String P_PROBLEMS_LIMIT = "Problems.problemsLimit";
	public static final String P_LIMIT_PROBLEMS_NUMBER = "Problems.limitProblemsNumber";
	public static final String EXAM_FAVORITES = "de.exam.common.views.favorites";

}
