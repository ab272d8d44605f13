/*
 * Parameter panel for the LOH filter step of a workflow; it embeds the pane of an LOHFilterDialog.
 * Each call to getPanelParameter rebuilds the panel around a fresh dialog. resetPanelParameter
 * stores the dialog's current filter id under APPLIED_LOH_FILTER_ID in the current workflow. Both
 * validation methods then require that id to be set and to resolve to a workspace filter, and they
 * fail while the dialog reports unapplied filter edits.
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

public class LOHFilterParamPanel extends AbstractIParameterDialog {

	private WorkSpace ws = WorkSpace.getInstance();
	private ParameterDialogManager mgr;
	private boolean dirty;
	private String errorString;
	private LOHFilterDialog lohFilterDialog = null;
	
	public LOHFilterParamPanel() {
		createUI();
	}

	@Override
	public void createUI() {
		// jp is inherited; each call replaces it with a new panel, so callers must use the
		// returned panel rather than an old reference.
		jp = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 1));
		init(jp);
		initListeners();
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void init(JPanel jp) {
		jp.setLayout(new FlowLayout(FlowLayout.LEADING));
		jp.add(getPanel());
	}

	/**
	 * Creates a new dialog on every call and replaces lohFilterDialog, so reset and validation
	 * always see the latest one.
	 */
	public JPanel getPanel() {
		lohFilterDialog = new LOHFilterDialog();
		lohFilterDialog.createUI();
		lohFilterDialog.canCallCommmd();
		lohFilterDialog.setUIManager(CGHUIManager.uiMgr);
		lohFilterDialog.showDataInDialog(ws);
		return lohFilterDialog.getPane();
	}

	@Override
	public void actionCancelClicked() {
	}

	@Override
	public void actionOkClicked() {
	}

	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(31844);
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(getPanelDescriptionText());
	}

	@Override
	public String getPanelDescriptionText() {
		return "Filter algorithm detected LOH aberrations.";
	}
	
	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		initParamValue();
		return jp;
	}

	@Override
	public void initParamValue() {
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
		// With no current filter an empty id is saved, which both validation methods then reject
		// because its length is below 1.
		String filterId = "";
		Filter currentFilter = lohFilterDialog.currentFilter;
		if(currentFilter!=null)
			filterId = currentFilter.getId();
		CGHUtil.saveParameterInCurrentWorkflow(99,
				  "APPLIED_LOH_FILTER_ID", "APPLIED_LOH_FILTER_ID", "String",filterId);
	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public boolean validateParmeters() {
		// Unapplied edits in the dialog fail validation even when a valid filter id is already
		// saved.
		if(lohFilterDialog!=null && lohFilterDialog.isFilterUpdated()){
			return false;
		}
		if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID") == null || 
				CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID").length() < 1
				|| ws.getFilters() == null 
				|| ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID")) == null)
				 return false;		
		return true;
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

	@Override
	public boolean validateParmetersOnRun() {
		if(lohFilterDialog!=null && lohFilterDialog.isFilterUpdated()){
			return false;
		}else if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID") == null || 
				CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID").length() < 1
				|| ws.getFilters() == null 
				|| ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID")) == null){
					// On a failed run check the panel is rebuilt before returning false.
					initParamValue();
					return false;
				}
		return true;
	}

	@Override
	public void setDirty(boolean flag) {
		dirty = flag;
	}
}
