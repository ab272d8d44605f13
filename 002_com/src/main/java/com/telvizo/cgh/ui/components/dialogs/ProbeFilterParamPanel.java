/*
 * Wraps a ProbeLevelFilterDialog's pane as one panel of a workflow parameter dialog. Each
 * getPanelParameter call goes through initParamValue to createUI, which replaces the inherited jp
 * and builds a new filter dialog filled from the WorkSpace. resetPanelParameter records the
 * current filter's id in the current workflow under APPLIED_PROBE_LEVEL_FILTER_ID. Both validation
 * methods pass only when the filter dialog reports no pending update and that stored id resolves
 * to a filter in the workspace. Several interface methods are empty or return fixed values.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class ProbeFilterParamPanel extends AbstractIParameterDialog {
	private WorkSpace ws = WorkSpace.getInstance();	
	private ParameterDialogManager mgr;
	/**
	 * Changed only through setDirty.
	 */
	private boolean dirty;
	private String errorString;
	private ProbeLevelFilterDialog probeLevelFilterDialog = null;

	public ProbeFilterParamPanel() {
		createUI();
	}

	@Override
	public void createUI() {
		jp = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 1));
		init(jp);
		initListeners();
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void init(JPanel jp) {
		// Replaces the layout set in createUI with a leading FlowLayout using default gaps.
		jp.setLayout(new FlowLayout(FlowLayout.LEADING));
		jp.add(getPanel());
	}
	/**
	 * Returns panel in which all probe level parameters are given
	 */
	public JPanel getPanel() {
		// A new dialog is created on every rebuild, so this field always refers to the latest one
		// and earlier unapplied edits are dropped.
		probeLevelFilterDialog = new ProbeLevelFilterDialog();
		probeLevelFilterDialog.createUI();
		probeLevelFilterDialog.canCallCommmd();
		probeLevelFilterDialog.setUIManager(CGHUIManager.uiMgr);
		// The dialog's UI is built before showDataInDialog fills it from the workspace.
		probeLevelFilterDialog.showDataInDialog(ws);
		return probeLevelFilterDialog.getPane();
	}

	/**
	 * Not in use
	 */
	@Override
	public void actionCancelClicked() {
	}


	/**
	 * Not in use
	 */
	@Override
	public void actionOkClicked() {
	}

	@Override
	public String getAlgorithmName() {
		StringBuffer rtStr = new StringBuffer(CGHMessages.getMessage(30225));
		rtStr.append(" ");
		return rtStr.toString();
	}

	@Override
	public JPanel getPanelDescription() {
		
		final String fileName = CGHMessages.getMessage(30883);
		return CGHUtil.createDescriptionPanel(fileName);
	}

	@Override
	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(30883);
		
	}
	
	/**
	 * This method always returns null value
	 * @return JPanel object  
	 */
	@Override
	public JPanel getPanelOkCancel() {
		// Returns null, so callers must not expect an OK/Cancel panel from here.
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		initParamValue();
		return jp;
	}	

	@Override
	public void initParamValue() {
		// Rebuilds the whole panel, not just its values.
		createUI();
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void loadFromXML() {
	}

	@Override
	public void resetPanelParameter() {
		String currentFilterId = "";
		// If no filter is current, an empty id is stored, which later fails the validation length
		// check.
		Filter currentFilter = probeLevelFilterDialog.currentFilter;
		if(currentFilter != null){
			currentFilterId = currentFilter.getId();
		}
		CGHUtil.saveParameterInCurrentWorkflow(99, 
				"APPLIED_PROBE_LEVEL_FILTER_ID", "APPLIED_PROBE_LEVEL_FILTER_ID", "String", 
				currentFilterId);
	}

	@Override
	public boolean saveToXML() {
		// Not in use
		return false;
	}

	/**
	 * Validates whether changes are done for the selected filter but not applied
	 */
	@Override
	public boolean validateParmeters() {
		// Returns false while the dialog has unapplied changes. Otherwise it returns true only for
		// a stored, non-empty id that names an existing workspace filter; an id of "" returns
		// false.
		if(probeLevelFilterDialog != null && probeLevelFilterDialog.isFilterUpdated()){
			return false;
		}else if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID") != null && 
				CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID").length() >= 1 &&
			ws.getFilters() != null && ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID")) != null){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}
	@Override
	public String getErrorString() {
		return errorString;
	}
	/**
	 * Validates the applied filter before a run; rebuilds the panel when it is not valid
	 */
	@Override
	public boolean validateParmetersOnRun() {
		if(probeLevelFilterDialog != null && probeLevelFilterDialog.isFilterUpdated()){
			return false;
		}else if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID") != null && 
				CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID").length() >= 1 &&
			ws.getFilters() != null && ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID")) != null){
			return true;
		}else{
			// Only this failure branch rebuilds the panel; the pending-update branch above returns
			// false and keeps the unapplied edits.
			initParamValue();
			return false;
		}
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

}
