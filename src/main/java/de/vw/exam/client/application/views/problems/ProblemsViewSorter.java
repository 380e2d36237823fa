/*
 * Orders the problems tree by the column chosen through setColumnToCompare, reversing the order of
 * problems when the direction is SWT.DOWN. Problems compare by the matching attribute with the
 * inherited string comparison, and by id for an unknown column. Groups always compare by name in
 * ascending order, and other elements fall back to the inherited comparison.
 */
package de.vw.exam.client.application.views.problems;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

class ProblemsViewSorter extends ViewerSorter {
  /**
   * Column keys compared as strings in compare, alongside the column names that ProblemsView
   * defines.
   */
  private static final String CAUSING_OBJECT = "CausingObject";
  private static final String SEVERITY = "Severity";
  private static final String PERSPECTIVE = "Perspective";

  /**
   * Sorts by message in ascending order until the view sets another column or direction.
   */
  private String columnToCompare = ProblemsView.COL_MESSAGE;
  private int direction = SWT.UP;

  /**
   * Zero-padded and year-first, so comparing the formatted strings gives the same order as
   * comparing the times to the second.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

  public ProblemsViewSorter() {
  }

  @Override
  public int compare(final Viewer viewer, final Object e1, final Object e2) {
    if (e1 instanceof Problem) {
      int result = 0;
      final Problem p1 = (Problem) e1;
      final Problem p2 = (Problem) e2;
      if (ProblemsView.COL_MESSAGE.equals(columnToCompare)) {
        result = super.compare(viewer, p1.getCheckName(), p2.getCheckName());
      } else if (CAUSING_OBJECT.equals(columnToCompare)) {
        result = super.compare(viewer, p1.getCausingObjectId(), p2.getCausingObjectId());
      } else if (ProblemsView.COL_OWNING_ENTITY.equals(columnToCompare)) {
        result = super.compare(viewer, p1.getOwningEntityFullName(), p2.getOwningEntityFullName());
      } else if (ProblemsView.COL_AUTHOR.equals(columnToCompare)) {
        result = super.compare(viewer, p1.getCausingUser(), p2.getCausingUser());
      } else if (PERSPECTIVE.equals(columnToCompare)) {
        result = super.compare(viewer, p1.getCanBeSolvedAtLiteral(), p2.getCanBeSolvedAtLiteral());
      } else if (SEVERITY.equals(columnToCompare)) {
        result = super.compare(viewer, p1.getSeverityName(), p2.getSeverityName());
      } else if (ProblemsView.COL_DATE.equals(columnToCompare)) {
        result = super.compare(viewer, dateFormat.format(p1.getCreationDate()), dateFormat.format(p2.getCreationDate()));
      } else {
        result = super.compare(viewer, p1.getId(), p2.getId());
      }
      // Negating reverses the order, so a comparison result of -1 becomes 1.
      if (direction == SWT.DOWN) {
        result *= -1;
      }
      return result;
    } else if (e1 instanceof ProblemsGroup) {
      final ProblemsGroup g1 = (ProblemsGroup) e1;
      final ProblemsGroup g2 = (ProblemsGroup) e2;
      return super.compare(viewer, g1.getName(), g2.getName());
    }
    return super.compare(viewer, e1, e2);
  }

  public void setColumnToCompare(final String column) {
    columnToCompare = column;
  }

  public void setDirection(final int dir) {
    direction = dir;
  }

}
