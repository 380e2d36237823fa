package de.vw.exam.client.application.views.favorites;

import de.vw.exam.client.application.views.favorites.model.FavoritesEntry;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Shared base for both favorites columns: it greys out entries whose element is missing and
 * decides whether an element may be used in a given editor's toolbox.
 */
abstract class FavoritesViewAbstractColumnLabelProvider extends ColumnLabelProvider {

	@Override
	public Color getBackground(Object element) {
		
		// custom background color for non-existing elements
		if (element instanceof FavoritesEntry) {
			FavoritesEntry entry = (FavoritesEntry)element;
			BrowserElementTO to = entry.getElement();
			// An entry counts as non-existing when it is a dead link, has no element or its full
			// name has empty display text. Only such entries get the grey background.
			if (to == null || entry.isDeadLink()
				|| StringUtil.isEmpty(to.getFullname().getDisplayText())) {
				return ColorHelper.get("COLOR_GREY");
			}		
		}		
		return super.getBackground(element);
	}
	
	/**
	 * Returns a IWorkbenchAdapter for the passed element type (or null if none could be found).
	 * Needed to determine the correct image or label for the passed instance.
	 * 
	 * @return 	IWorkbenchAdapter
	 */
	protected IWorkbenchAdapter getAdapter(Object o) {
		// May return null when no adapter is registered, so callers must check the result.
		return (IWorkbenchAdapter) ExamAdapterManager.getAdapter(o, IWorkbenchAdapter.class);
	}
	
	/**
	 * The sequence diagram editor id is checked twice because isOperation picks between the
	 * operation and flow rule sets. Any editor id not listed here, and a missing element, return
	 * false.
	 */
	protected boolean isElementUsableInCurrentToolbox(BrowserElementTO to, String editorId, boolean isOperation) {
		if (to == null) {
			return false;
		}
		
		if ("editor.sd.editSequenceDiagram".equals(editorId) && isOperation) {
			return isUsableInOpSeqDiagEditor(to);
		}
		if ("editor.sd.editSequenceDiagram".equals(editorId) && !isOperation) {
			return isUsableInFlowSeqDiagEditor(to);
		}
		if ("editor.editPythonBody".equals(editorId)) {
			return isUsableInPythonEditor(to);
		}
		if ("editor.vmapping.editVariableMapping".equals(editorId)) {
			return isUsableInVarMappingEditor(to);
		}
		if ("editor.emapping.editEventMapping".equals(editorId)) {
			return isUsableInEventMappingEditor(to);
		}
		if ("editor.sysconfig.editSystemConfiguration".equals(editorId)) {
			return isUsableInSysConfigEditor(to);
		}
		if ("editor.param.parametertableditor.editParameterTable".equals(editorId)) {
			return isUsableInParameterTableEditor(to);
		}
		return false;
	}
	
	private static boolean isUsableInOpSeqDiagEditor(BrowserElementTO to) {
		// All listed cases fall through to the single return true. A new allowed type must be
		// placed above it, or it lands in default and is rejected.
		switch (to.getType()) {
			case IMPLEMENTATION_CLASS:
			case OPERATION_DECLARATION:
			case OPERATION_IMPLEMENTATION:
			case ARTIFICIAL_OPERATION:
				
			// def var
			case ATTRIBUTE:
				
			// global cand vars
			case MAPPING_CLASS:
			case MAPPING_VARIABLE:
			case VARIABLE_MAPPING:
			
			// events
			case EVENT:	
			case EVENT_MAPPING:
			
			// Parameters
			case PARAMETER_CLASS:
			case PARAMETER_GROUP:
			
			// interface
			case INTERFACE:
				
			// Short name
			case SHORT_NAME:
			
			// enum literal
			case ENUM_LITERAL:	
			
			// placeholder
			case PLACEHOLDER:	
			
			// attachment
			case ATTACHMENT:
			
				return true;
				
			default:
				return false;
		}
	}
	
		
	
	/**
	 * Unlike the operation variant, this set has no ATTRIBUTE. It adds admin, test case, test
	 * activity, test sequence and their legacy kinds.
	 */
	private static boolean isUsableInFlowSeqDiagEditor(BrowserElementTO to) {
		switch (to.getType()) {
			case IMPLEMENTATION_CLASS:
			case OPERATION_DECLARATION:
			case OPERATION_IMPLEMENTATION:
			case ARTIFICIAL_OPERATION:
			case MAPPING_CLASS:
			case MAPPING_VARIABLE:
			case VARIABLE_MAPPING:
			
			// events
			case EVENT:	
			case EVENT_MAPPING:
				
			// interface
			case INTERFACE:
				
			// Short name
			case SHORT_NAME:		
			
			// enum literal
			case ENUM_LITERAL:		
			
			// Parameters
			case PARAMETER_CLASS:
			case PARAMETER_GROUP:
				
			// administration case
			case ADMIN_CASE:	
			
			// test case
			case TEST_CASE:	
			
			//test activity
			case TEST_ACTIVITY:
			
			//test sequence
			case TEST_SEQUENCE:			
			
			//legacy admin case
			case LEGACY_ADMIN_CASE:
				
			//legacy test case
			case LEGACY_TEST_CASE:
			
			// placeholder
			case PLACEHOLDER:	
			
			// attachment
			case ATTACHMENT:
				
				return true;
			default:
				return false;
		}
	}
	
	
	
	
	
	private static boolean isUsableInVarMappingEditor(BrowserElementTO to) {
		switch (to.getType()) {
			case MAPPING_CLASS:
				
			// Short name
			case SHORT_NAME:		
				
				return true;
								
			default:
				return false;
		}
	}
	
	private static boolean isUsableInEventMappingEditor(BrowserElementTO to) {
		switch (to.getType()) {
			
			case EVENT:	
				
			// Short name
			case SHORT_NAME:		
				
				return true;
				
			default:
				return false;
		}
	}
	
	private static boolean isUsableInSysConfigEditor(BrowserElementTO to) {
		switch (to.getType()) {
		case IMPLEMENTATION_CLASS:
			return true;
			
		default:
			return false;
		}
	}
	
	private static boolean isUsableInParameterTableEditor(BrowserElementTO to) {
		switch(to.getType()) {
		// Accepts PARAMETER here, whereas both sequence diagram sets accept PARAMETER_CLASS
		// instead.
		case PARAMETER:
		case PARAMETER_GROUP:
			return true;
		default:
			return false;
		}
	}
	
	private static boolean isUsableInPythonEditor(BrowserElementTO to) {	
		// The allowed kinds come from the shared PYTHON_BODY_MAY_REFERENCE set rather than a local
		// switch.
		return ElementKindUtil.PYTHON_BODY_MAY_REFERENCE.contains(
				to.getType());
	}
}
