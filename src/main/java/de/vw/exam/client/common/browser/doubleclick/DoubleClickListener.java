/*
 * Handles a double click on the first selected object. A model element is sent to the editor
 * chosen by its kind. Any other non-null object toggles its expansion, but only when the viewer is
 * a tree. open checks the kind groups in a fixed order, so a kind in several groups opens in the
 * first matching editor. Only kinds with no editor fall back to the model browser. Subclasses can
 * override extract to pick another object from the selection.
 */
package de.vw.exam.client.common.browser.doubleclick;

import de.vw.exam.client.common.editor.input.ComposerEditorInput;
import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.editor.input.ParameterSetEditorInput;
import de.vw.exam.client.common.editor.input.ParameterTableEditorInput;
import de.vw.exam.client.common.editor.input.PythonBodyEditorInput;
import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Opens a double-clicked model element in the editor of its kind, or shows it in the model
 * browser when its kind has no editor; other nodes of a tree are expanded or collapsed.
 */
public class DoubleClickListener implements IDoubleClickListener {

	/**
	 * Used only to toggle expansion, and only when it is a TreeViewer.
	 */
	private final StructuredViewer viewer;

	private final IWorkbenchPage page;

	private final IWorkbenchPartSite site;

	@SuppressWarnings("rawtypes")
	private final List list;

	/**
	 * @param page
	 *            the page of the viewer's part
	 * @param site
	 *            the site of the viewer's part
	 * @param list
	 *            kept as given
	 */
	public DoubleClickListener(StructuredViewer viewer, IWorkbenchPage page, IWorkbenchPartSite site,
			@SuppressWarnings("rawtypes") List list) {
		this.viewer = viewer;
		this.page = page;
		this.site = site;
		this.list = list;
	}

	@Override
	public void doubleClick(DoubleClickEvent event) {
		// The cast requires the viewer to deliver structured selections.
		Object object = extract((IStructuredSelection) event.getSelection());
		if (object instanceof ModelElementTO) {
			open((ModelElementTO) object);
		} else if (object != null && viewer instanceof TreeViewer) {
			TreeViewer tree = (TreeViewer) viewer;
			// Reads the current state and writes its opposite, so an expanded node collapses and a
			// collapsed one expands.
			tree.setExpandedState(object, !tree.getExpandedState(object));
		}
	}

	/**
	 * @return the object to open for the selection: its first element
	 */
	protected Object extract(IStructuredSelection selection) {
		// An empty selection gives null, which doubleClick ignores.
		return selection.getFirstElement();
	}

	private static void open(ModelElementTO element) {
		ElementKind kind = element.getType();
		// The editor id is looked up first but used only when none of the special kinds below
		// matches.
		String editorId = editorOf(kind);
		// Test flow kinds are tested first, so they take the composer even if a kind is also in
		// the parameter-table group.
		if (ElementKindUtil.TEST_FLOW_KINDS.contains(kind)) {
			AbstractOpenIn.openEditor(new ComposerEditorInput(element), "editor.composer.editComposition");
		} else if (ElementKindUtil.ELEMENT_CONTAINING_SERIALIZED_PARAMETER_TABLE.contains(kind)) {
			// Elements of these kinds open in the parameter table editor, with an input of their
			// own class.
			AbstractOpenIn.openEditor(new ParameterTableEditorInput(element),
					"editor.param.parametertableditor.editParameterTable");
		} else if (kind == ElementKind.PARAMETER_SET) {
			AbstractOpenIn.openEditor(new ParameterSetEditorInput(element),
					"editor.param.parameterseteditor.editParameterSetInParameterSetEditor");
		} else if (kind == ElementKind.OPERATION_IMPLEMENTATION) {
			AbstractOpenIn.openEditor(new PythonBodyEditorInput(element), "editor.editPythonBody");
		} else if (editorId != null) {
			AbstractOpenIn.openEditor(new ExamElementEditorInput(element), editorId);
		} else {
			// Kinds with neither a special input nor an editor id are shown and selected in the
			// non-restricted model browser instead.
			BrowserTools.showInBrowser("perspective.modeler.nonRestricted", "view.modeler.modelbrowser.nonRestricted",
					element);
		}
	}

	/**
	 * @return the id of the editor that opens elements of the kind with an ExamElementEditorInput
	 */
	private static String editorOf(ElementKind kind) {
		// Only these six kinds map to an editor id. Every other kind falls to the default case,
		// and its null result sends the element to the browser.
		switch (kind) {
		case RELATION_DIAGRAM:
			return "editor.rd.editRelationDiagram";
		case SEQUENCE_DIAGRAM:
			return "editor.sd.editSequenceDiagram";
		case ACTIVITY_DIAGRAM:
			return "editor.ad.editActivityDiagram";
		case SYSTEM_CONFIGURATION:
			return "editor.sysconfig.editSystemConfiguration";
		case VARIABLE_MAPPING:
			return "editor.vmapping.editVariableMapping";
		case EVENT_MAPPING:
			return "editor.emapping.editEventMapping";
		default:
			return null;
		}
	}
}
