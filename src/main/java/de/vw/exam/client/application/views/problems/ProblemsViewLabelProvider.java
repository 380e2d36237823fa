/*
 * Supplies text, icon and tooltip for one column of the problems tree, with one instance per
 * column index. Groups show content only in the message column: their name and item count, with an
 * icon matched to the grouping. Problems show the check name, owning entity name, author or
 * creation date, with icons for severity and for the owning element's kind. update pulls all of it
 * into a ViewerCell, taking colors and font from the inherited defaults.
 */
package de.vw.exam.client.application.views.problems;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.InconsistencySolverKind;
import de.vw.exam.shared.ws1.basetypes.Severity;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.generator.GCElementTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.text.SimpleDateFormat;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

class ProblemsViewLabelProvider extends ColumnLabelProvider {

  /**
   * Column indices as passed to the constructor and reported by ViewerCell; the message column is
   * index 0.
   */
  public static final int DATE = 3;
  public static final int AUTHOR = 2;
  public static final int OWNING_ENTITY = 1;
  public static final int MESSAGE = 0;
  private int column = MESSAGE;

  /**
   * Shared by tooltips and cell text so both show the same date form, with fields from most to
   * least significant and zero-padded.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

  public ProblemsViewLabelProvider(final int column) {
    super();
    this.column = column;
  }

  /**
   * Uses the column this provider was built for, not a cell index; groups and unknown columns get
   * null, so no tooltip appears.
   */
  @Override
  public String getToolTipText(final Object element) {
    if (element instanceof Problem) {
      final Problem p = (Problem) element;
      switch (column) {
        case MESSAGE: {
          return p.getCheckName();
        }
        case OWNING_ENTITY: {
          String owningEntity = p.getOwningEntityFullName();
          if (owningEntity == null) {
            owningEntity = "";
          }
          return owningEntity;
        }
        case AUTHOR: {
          return p.getCausingUser();
        }
        case DATE: {
          return dateFormat.format(p.getCreationDate());
        }
        default:
          break;
      }
    }
    return null;
  }

  @Override
  public void update(final ViewerCell cell) {
    final Object element = cell.getElement();
    // The cell's own column index drives text and image, while the tooltip uses the constructor's
    // column.
    final int index = cell.getColumnIndex();
    cell.setText(getColumnText(element, index));
    cell.setImage(getColumnImage(element, index));
    cell.setBackground(getBackground(element));
    cell.setForeground(getForeground(element));
    cell.setFont(getFont(element));
  }

  /**
   * Fetches the workbench's shared images on each call; only Problem and ProblemsGroup elements
   * get an image.
   */
  public Image getColumnImage(final Object element, final int columnIndex) {
    final ISharedImages images = PlatformUI.getWorkbench().getSharedImages();

    if (element instanceof Problem) {
      return getImageForProblem(element, columnIndex, images);
    } else if (element instanceof ProblemsGroup) {
      return getImageForProblemsGroup(element, columnIndex, images);
    }
    return null;
  }

  private static Image getImageForProblem(final Object element, final int columnIndex, final ISharedImages images) {
    final Problem p = (Problem) element;
    switch (columnIndex) {
      case MESSAGE: {
        // A problem without severity gets no icon; severities other than info, warning and error
        // fall through to null.
        final Severity severity = p.getSeverity();
        if (severity == null) {
          return null;
        }
        switch (severity) {
          case INFO:
            return images.getImage(ISharedImages.IMG_OBJS_INFO_TSK);
          case WARNING:
            return images.getImage(ISharedImages.IMG_OBJS_WARN_TSK);
          case ERROR:
            return images.getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
          default:
            break;
        }
        break;
      }
      case OWNING_ENTITY: {
        final GCElementTO owningElement = p.getOwningElement();
        if (owningElement == null) {
          return null;
        }
        final ElementKind kind = owningElement.getType();
        final NameTO name = owningElement.getName();
        return getImage(kind, name);
      }
      default:
        break;
    }
    return null;
  }

  private static Image getImageForProblemsGroup(final Object element, final int columnIndex, final ISharedImages images) {
    final ProblemsGroup g = (ProblemsGroup) element;
    switch (columnIndex) {
      case MESSAGE: {

        // Severity groups are named after the severity, so the icon is found by comparing the
        // group name with each severity name. A severity group named "Problems", which holds
        // problems without severity, gets no icon.
        String name = g.getName();

        if (g.getType() == ProblemsModel.GroupedBy.GROUPED_BY_SEVERITY) {
          if (name.equals(Severity.INFO.getName())) {
            return images.getImage(ISharedImages.IMG_OBJS_INFO_TSK);
          } else if (name.equals(Severity.WARNING.getName())) {
            return images.getImage(ISharedImages.IMG_OBJS_WARN_TSK);
          } else if (name.equals(Severity.ERROR.getName())) {
            return images.getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
          }
        } else if (g.getType() == ProblemsModel.GroupedBy.GROUPED_BY_AUTHOR) {
          return ImageHelper.getImage(ImageConstants.AUTHOR);
        } else if (g.getType() == ProblemsModel.GroupedBy.GROUPED_BY_PERSPECTIVE) {
          return getImageByPerspective(name);
        }
        break;
      }
      default:
        break;
    }
    return null;
  }

  /**
   * Maps a perspective group name to its perspective icon. The parameter manager and parameter set
   * kinds share one icon, and unmatched names, including the fallback group name, give null.
   */
  private static Image getImageByPerspective(final String name) {
    if (name.equals(InconsistencySolverKind.MODELER.getName())) {
      return ImageHelper.getImage(ImageConstants.MODELER_PERSPECTIVE);
    } else if (name.equals(InconsistencySolverKind.EXAM_DOORS_SYNCHRONIZER.getName())) {
      return ImageHelper.getImage(ImageConstants.DOORS_PERSPECTIVE);
    } else if (name.equals(InconsistencySolverKind.PARAMETER_MANAGER.getName())) {
      return ImageHelper.getImage(ImageConstants.PARAMETERMANAGER_PERSPECTIVE);
    } else if (name.equals(InconsistencySolverKind.PARAMETER_SET.getName())) {
      return ImageHelper.getImage(ImageConstants.PARAMETERMANAGER_PERSPECTIVE);
    } else if (name.equals(InconsistencySolverKind.COMPOSER.getName())) {
      return ImageHelper.getImage(ImageConstants.COMPOSER_PERSPECTIVE);
    } else if (name.equals(InconsistencySolverKind.UNDEFINED)) {
      // no image for undefined
    }
    return null;
  }

  public String getColumnText(final Object element, final int columnIndex) {
    // Starts empty so columns without text, such as the author column of a group row, show
    // nothing.
    String label = "";

    if (element instanceof ProblemsGroup) {
      final ProblemsGroup g = (ProblemsGroup) element;
      switch (columnIndex) {
        case MESSAGE: {
          label = g.getName();
          // For example, a group named "Problems" holding 3 problems reads "Problems (3 items)".
          label += " (" + g.size() + " items)";
          break;
        }
        default:
          break;
      }
    } else if (element instanceof Problem) {
      final Problem p = (Problem) element;
      switch (columnIndex) {
        case MESSAGE:
          label = p.getCheckName();
          break;
        case OWNING_ENTITY:
          // A problem with no owning entity shows an empty cell rather than null.
          label = p.getOwningEntityFullName();
          if (label == null) {
            label = "";
          }
          break;
        case AUTHOR:
          label = p.getCausingUser();
          break;
        case DATE:
          label = dateFormat.format(p.getCreationDate());
          break;
      }
    }
    return label;
  }

  /**
   * Builds a temporary browser element of the given kind carrying a copy of the name, so that the
   * workbench adapter registered for it can supply the icon. Kinds without a factory entry or
   * without an adapter give null.
   */
  private static Image getImage(final ElementKind kind, final NameTO name) {
    final BrowserElementTO element = BrowserTOFactory.create(kind);
    if (element == null) {
      return null;
    }
    element.setName(NameUtil.copy(name));
    final IWorkbenchAdapter adapter = (IWorkbenchAdapter) ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
    if (adapter == null) {
      return null;
    }
    final ImageDescriptor img = adapter.getImageDescriptor(element);
    return ImageHelper.getImage(img);
  }
}
