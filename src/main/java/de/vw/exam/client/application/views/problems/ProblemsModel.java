/*
 * Keeps the problems shown in the problems view, stored by id, and sorts them into named groups.
 * The current GroupedBy mode decides which problem attribute names a problem's group: author,
 * solving perspective or severity. NOT_GROUPED, or a null attribute, puts the problem in the
 * "Problems" group. Adding first removes by id, so each id is held once in the main map and in one
 * group. Changing the mode with setGroupedBy empties the groups and reassigns every stored
 * problem.
 */
package de.vw.exam.client.application.views.problems;

import de.vw.exam.shared.ws1.generator.GCProblemTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProblemsModel {
  private static final String PROBLEMS_GROUP_NAME = "Problems";

  public enum GroupedBy {
    GROUPED_BY_AUTHOR,
    GROUPED_BY_PERSPECTIVE,
    GROUPED_BY_SEVERITY,
    NOT_GROUPED;

  }

  /**
   * Always overwritten by the constructor; if null is passed, the switch in assignToGroup throws a
   * NullPointerException.
   */
  private GroupedBy groupedBy = GroupedBy.GROUPED_BY_SEVERITY;

  private final Map<String, ProblemsGroup> groups = new HashMap<String, ProblemsGroup>();

  /** maps id to Problem */
  private final Map<Object, Problem> problems = new HashMap<Object, Problem>();

  public ProblemsModel(final GroupedBy groupedBy) {
    this.groupedBy = groupedBy;
  }

  public void setGroupedBy(final GroupedBy groupedBy) {
    this.groupedBy = groupedBy;
    initGroups();
  }

  public GroupedBy getGroupedBy() {
    return groupedBy;
  }

  /**
   * The grouping argument is used only when the group is created; an existing group keeps the type
   * it was made with.
   */
  public ProblemsGroup getGroup(final String groupName, final GroupedBy grouping) {
    ProblemsGroup group = groups.get(groupName);
    if (group == null) {
      group = new ProblemsGroup(groupName, grouping); // create an empty problems group
      groups.put(groupName, group);
    }
    return group;
  }

  public void removeGroup(final ProblemsGroup group) {
    groups.remove(group.getName());
  }

  /**
   * A live view of the map: later adds and regroupings show through it.
   */
  public Collection<ProblemsGroup> getGroups() {
    return groups.values();
  }

  public void clearGroups() {
    groups.clear();
  }

  public void add(final Problem problem) {
    // A problem with an id already present replaces the stored one, also in the groups.
    remove(problem.getId());
    problems.put(problem.getId(), problem); // add it to main list
    assignToGroup(problem);
  }

  private void assignToGroup(final Problem problem) {
    String groupName = null;
    switch (groupedBy) {
      case NOT_GROUPED:
        break;
      case GROUPED_BY_AUTHOR:
        groupName = problem.getCausingUser();
        break;
      case GROUPED_BY_PERSPECTIVE:
        groupName = problem.getCanBeSolvedAtLiteral();
        break;
      case GROUPED_BY_SEVERITY:
        groupName = problem.getSeverityName();
        break;
      default:
        break;
    }
    if (groupName == null) {
      groupName = PROBLEMS_GROUP_NAME;
    }
    final ProblemsGroup group = getGroup(groupName, groupedBy);
    group.add(problem);
  }

  public void remove(final Problem problem) {
    final String id = problem.getId();
    remove(id);
  }

  /**
   * Searches every group because the id alone does not tell which group holds the problem; groups
   * left empty stay in the map.
   */
  public void remove(final String id) {
    problems.remove(id);
    for (final ProblemsGroup g : groups.values()) {
      g.remove(id);
    }
  }

  public void initGroups() {
    groups.clear();
    for (final Problem p : problems.values()) {
      assignToGroup(p);
    }
  }

  public void addInconsistencies(final Set<GCProblemTO> inserted) {
    for (final GCProblemTO inc : inserted) {
      addInconsistency(inc);
    }
  }

  public void addInconsistency(final GCProblemTO inserted) {
    final Problem problem = new Problem(inserted);
    add(problem);
  }

}
