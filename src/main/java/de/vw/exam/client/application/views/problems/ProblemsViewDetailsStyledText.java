/*
 * Read-only, wrapping text pane that shows the details of the problem selected in the problems
 * view and opens the model elements its references point to. A click is resolved against the
 * selected Problem. Diagram references are first turned into their owning element's kind and id
 * and passed to the inherited handling. If the reference carries sub ids and the problem has an
 * owning element, the element is then opened in a diagram, parameter set or parameter table editor
 * with those sub ids selected.
 */
package de.vw.exam.client.application.views.problems;

import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.ws1.base.BaseMeta;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.generator.GCElementTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;

public class ProblemsViewDetailsStyledText extends TypedIdStyledText {

  private ProblemsView view;

  public ProblemsViewDetailsStyledText(final ProblemsView view, final Composite parent) {
    super(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
    this.view = view;
  }

  @Override
  protected BrowserElementTO asyncExecClickOn(final TextReferenceTO referenceTO) {
    // Only the first selected element is used; a group or an empty selection yields null and
    // nothing opens.
    final IStructuredSelection sel = (IStructuredSelection) view.getViewer().getSelection();
    final Object obj = sel.getFirstElement();
    if (!(obj instanceof Problem)) {
      return null;
    }
    final Problem entry = (Problem) obj;
    final GCElementTO entity = entry.getOwningElement();

    // Kept so the diagram kind can be restored after the inherited click handling has seen the
    // owning element's kind.
    final ElementKind orig = referenceTO.getType();

    // diagram references are opened as their owning entity
    if (entity != null && (ElementKind.ACTIVITY_DIAGRAM.equals(referenceTO.getType()) ||
        ElementKind.SEQUENCE_DIAGRAM.equals(referenceTO.getType()))) {
      referenceTO.setType(entity.getType());
    }

    // Strips a trailing diagram suffix, so "E12_ad" becomes "E12"; the reference object keeps the
    // shortened id afterwards, also for the editor opening below.
    String id = referenceTO.getId();
    if (id.endsWith("_ad")) {
      id = id.substring(0, id.lastIndexOf("_ad"));
    } else if (id.endsWith("_sd")) {
      id = id.substring(0, id.lastIndexOf("_sd"));
    }
    referenceTO.setId(id);

    final BrowserElementTO element = super.asyncExecClickOn(referenceTO);

    // try to open editor with appropriate reference to the diagram object
    final EList<String> subIDs = referenceTO.getSubID();
    final List<String> clickableSubIds = new ArrayList<>();
    // Empty sub ids are skipped; otherwise the local part from IdUtil is preferred, and the full
    // sub id is used when that part is empty.
    for (final String subId : subIDs) {
      if (Util.isEmpty(subId)) {
        continue;
      }
      final String localId = IdUtil.getLocalId(subId);
      if (Util.isEmpty(localId)) {
        clickableSubIds.add(subId);
        continue;
      }
      clickableSubIds.add(localId);
    }

    // Without an owning entity no diagram editor can be named, and only the element is shown.
    if (!clickableSubIds.isEmpty() && entity != null) {
      referenceTO.setType(orig); // restore the original kind before opening the editor
      openInDiagrammEditor(referenceTO, entity, clickableSubIds);
    }

    return element;
  }

  /**
   * Tries the diagram editor first. Only when none opens does the owning element's kind choose a
   * parameter set editor or, for kinds that hold a serialized parameter table, a parameter table
   * editor; other kinds open nothing.
   */
  private static void openInDiagrammEditor(final TextReferenceTO referenceTO, final GCElementTO entity,
      final List<String> clickableSubIds) {
    final ModelElementTO elementTO = BaseMeta.FACTORY.createModelElementTO();
    elementTO.setId(referenceTO.getId());
    elementTO.setName(NameUtil.copy(entity.getName()));
    elementTO.setType(referenceTO.getType());
    // Marked invisible when either the reference or the entity is invisible; otherwise the
    // factory's default visibility stays.
    if (!referenceTO.isVisible() || !entity.isVisible()) {
      elementTO.setVisible(false);
    }
    IEditorPart editor = ProblemsView.openDiagramEditor(elementTO);
    if (editor != null) {
      ProblemsView.selectObjectsInEditor(editor, clickableSubIds.toArray(new String[0]));
    } else {
      if (ElementKind.PARAMETER_SET.equals(entity.getType())) {
        editor = ProblemsView.openParameterSetEditor(entity);
        ProblemsView.selectObjectsInEditor(editor, clickableSubIds.toArray(new String[0]));
      } else if (ElementKindUtil.ELEMENT_CONTAINING_SERIALIZED_PARAMETER_TABLE.contains(entity.getType())) {
        editor = ProblemsView.openParameterTableEditor(elementTO);
        ProblemsView.selectObjectsInEditor(editor, clickableSubIds.toArray(new String[0]));
      }
    }
  }

}
