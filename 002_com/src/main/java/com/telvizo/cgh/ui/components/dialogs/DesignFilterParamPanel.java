/*
 * Wraps the pane of a DesignLevelFilterDialog as a workflow parameter panel and stores the chosen
 * filter's id in the current workflow. createUI builds a panel around a newly created dialog that
 * is loaded from the shared WorkSpace, and getPanelParameter and initParamValue rebuild it on
 * every call. resetPanelParameter saves the dialog's current filter id under
 * APPLIED_DESIGN_LEVEL_FILTER_ID. Both validation methods read that id back and accept it only
 * when WorkSpace still holds a filter with that id.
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

public class DesignFilterParamPanel extends AbstractIParameterDialog {
	private WorkSpace ws = WorkSpace.getInstance();
	private ParameterDialogManager mgr;
	
	private boolean dirty;
	private String errorString;
	/** Design level filter dialog*/
	private DesignLevelFilterDialog designLevelFilterDialog = null;
	/**
	 * Key under which the selected filter's id is saved to, and read from, the current workflow.
	 */
	private static final String APPLIED_DESIGN_LEVEL_FILTER_ID = "APPLIED_DESIGN_LEVEL_FILTER_ID";

	public DesignFilterParamPanel() {
		createUI();
	}


	@Override
	public void createUI() {
		// init immediately replaces this layout with a leading FlowLayout that uses default gaps.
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
	/**\details Method to get panel.
	 * @return JPanel
	 */
	public JPanel getPanel() {
		// Each call replaces the field with a new dialog, so resetPanelParameter and the
		// validators see only the most recently built one.
		designLevelFilterDialog = new DesignLevelFilterDialog();
		designLevelFilterDialog.createUI();
		designLevelFilterDialog.canCallCommmd();
		designLevelFilterDialog.setUIManager(CGHUIManager.uiMgr);
		designLevelFilterDialog.showDataInDialog(ws);
		return designLevelFilterDialog.getPane();		
	}

	@Override
	public void actionCancelClicked() {		
	}

	@Override
	public void actionOkClicked() {		
	}

	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(31161) + " ";
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31162));
	}

	@Override
	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(31162);
	}

	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		// Rebuilds the panel first, so each request returns a panel freshly loaded from WorkSpace.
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
		// Stays empty when no filter is selected; the validators then reject it because its length
		// is below 1.
		String filteredID = "";
		Filter filter = designLevelFilterDialog.currentFilter;
		if(filter != null ) {
			filteredID = filter.getId();
		}
		CGHUtil.saveParameterInCurrentWorkflow(99, APPLIED_DESIGN_LEVEL_FILTER_ID, APPLIED_DESIGN_LEVEL_FILTER_ID,
				"String", filteredID);
	}
	@Override
	public boolean saveToXML() {		
		return false;
	}

	@Override
	public boolean validateParmeters() {
		// Unapplied changes in the dialog fail validation before the stored id is checked at all.
		if(designLevelFilterDialog != null && designLevelFilterDialog.isFilterUpdated()) {
			return false;
		}
		// The id must be non-null and non-empty and must resolve through getFilterById; an id left
		// behind by a deleted filter gives false.
		if(CGHUtil.getParameterValueofCurrentWorkflow(APPLIED_DESIGN_LEVEL_FILTER_ID) != null){
			if(CGHUtil.getParameterValueofCurrentWorkflow(APPLIED_DESIGN_LEVEL_FILTER_ID).length()>=1) {
				if(ws.getFilters()!=null){
					if(ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow(APPLIED_DESIGN_LEVEL_FILTER_ID)) !=null) {
						return true;
					}
				}
			}
		}
		return false;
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
		if(designLevelFilterDialog != null && designLevelFilterDialog.isFilterUpdated()) {
			return false;
		}
		if(CGHUtil.getParameterValueofCurrentWorkflow(APPLIED_DESIGN_LEVEL_FILTER_ID) != null){
			if(CGHUtil.getParameterValueofCurrentWorkflow(APPLIED_DESIGN_LEVEL_FILTER_ID).length()>=1) {
				if(ws.getFilters()!=null){
					if(ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow(APPLIED_DESIGN_LEVEL_FILTER_ID)) !=null) {
						return true;
					}
				}
			}
		}
		// Unlike validateParmeters, a failed run-time check also rebuilds the panel, which reloads
		// the dialog from WorkSpace.
		initParamValue();
		return false;
	}

	@Override
	public void setDirty(boolean flag) {
		this.dirty = flag;
	}
}
