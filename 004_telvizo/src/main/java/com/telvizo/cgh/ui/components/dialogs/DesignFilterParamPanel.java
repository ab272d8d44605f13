/*
 * Embeds a DesignLevelFilterDialog's pane in a centred panel and keeps the chosen design-level
 * filter id in the current workflow's APPLIED_DESIGN_LEVEL_FILTER_ID parameter. createUI builds a
 * new filter dialog and a new jp every time it runs: from the constructor, from getPanelParameter
 * through initParamValue, and from validateParmetersOnRun when that check fails. saveFilterName
 * writes the selected filter's id only when it changed, marks the panel dirty and notifies the
 * manager. Validation fails when the filter dialog has pending updates, when the stored id is
 * missing or empty, or when the workspace holds no filter with that id.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jdom.JDOMException;

/**
 *This dialog provides the user to select from the list of different 
 *Design Filters defined earlier
 */
public class DesignFilterParamPanel extends AbstractIParameterDialog {

	private WorkSpace ws = WorkSpace.getInstance();

	JComboBox filterCombo;

	private ParameterDialogManager mgr;

	/**
	 * Set to true only by saveFilterName when it stores a new id; cleared only through setDirty.
	 */
	private boolean dirty;

	private String errorString;

	private JTextArea propertyArea = new JTextArea();

	/**
	 * Replaced on every getPanel call, so the validation methods check the most recently built
	 * dialog.
	 */
	private DesignLevelFilterDialog designLevelFilterDialog = null;

	// constructor
	public DesignFilterParamPanel() {
		createUI();
		

	}

	/**
	 * Creates the user interface for the panel
	 */
	public void createUI() {
		JPanel gctrlPanel = new JPanel();
		init(gctrlPanel);
		initListeners();
		// jp is rebuilt on each call, and getPanelParameter returns this new panel.
		jp = new JPanel();
		jp.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
		jp.add(gctrlPanel);

	}

	/**
	 * Initializing the event listeners
	 */
	public void initListeners() {

	}

	/**
	 * Initializes the panel
	 * 
	 * @param gctrlPanel
	 */
	public void init(JPanel gctrlPanel) {
		
		gctrlPanel.setLayout(new GridLayout(1, 1));
		gctrlPanel.add(getPanel());

	}

	/**
	 * Gets the Design filter panel which is a JPanel
	 * 
	 * @return pane
	 */

	public JPanel getPanel() {
		// showDataInDialog runs after createUI, so the dialog's components exist before workspace
		// data is loaded into them and the pane is returned.
		designLevelFilterDialog = new DesignLevelFilterDialog();
		designLevelFilterDialog.createUI();
		designLevelFilterDialog.canCallCommmd();
		designLevelFilterDialog.setUIManager(CGHUIManager.uiMgr);
		designLevelFilterDialog.showDataInDialog(ws);
		return designLevelFilterDialog.getPane();

	}

	/** 
	 * Saves the selected file name from the list of available files. Also
	 * displays the filter text and properties
	 */
	protected void saveFilterName() {
		// A selected name that matches no filter returns here and leaves the stored parameter
		// unchanged.
		if (ws.getFilters().getFilterByName((String) filterCombo.getSelectedItem()) == null)
			return;
		String filter_ID = ws.getFilters().getFilterByName(
				(String) filterCombo.getSelectedItem()).getId();

		// Index 1 of the workflow's parameter-set ids is the set read here, so the array must hold
		// at least two entries.
		int[] workFlowId = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet wsParameterSet = ws.getWorkflows().getParameterSet(
				workFlowId[1]);

		String prevSelectedId = null;
		ParameterSet.Parameter designFillterParameter = (ParameterSet.Parameter) wsParameterSet
				.getParameterList().get("APPLIED_DESIGN_LEVEL_FILTER_ID");

		if (null != designFillterParameter) {
			prevSelectedId = (String) ((ParameterSet.Parameter) wsParameterSet
					.getParameterList().get("APPLIED_DESIGN_LEVEL_FILTER_ID"))
					.getValue();
		}
		// Stores and notifies only when no id is stored yet or the id differs: with "7" stored and
		// "7" selected, it skips to the text refresh below.
		if (prevSelectedId == null || !filter_ID.equals(prevSelectedId)) {
			validateParmeters();
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(
					99,
					"APPLIED_DESIGN_LEVEL_FILTER_ID",
					"APPLIED_DESIGN_LEVEL_FILTER_ID", "String",
					filter_ID);
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}
		try {

			Filter apFilter = CGHUtil.getFilter(filter_ID);

			String filter_text = apFilter.getFilterInfo().trim();
			// The first argument is a regex, so each "AND" gets a line break after it: "a AND b"
			// shows as "a AND" and " b" on two lines.
			filter_text = filter_text.replaceAll("AND", "AND\n");

			if (apFilter != null) {
				propertyArea.setText(filter_text);
			}

		} catch (CommandConfigurationException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void actionCancelClicked() {
		
		
	}

	@Override
	public void actionOkClicked() {
		
		

	}

	@Override
	public String getAlgorithmName() {
		
		return CGHMessages.getMessage(31161);

	}

	@Override
	public JPanel getPanelDescription() {
		
		return CGHUtil.createDescriptionPanel(CGHMessages
				.getMessage(31162));

	}

	@Override
	public JPanel getPanelOkCancel() {
		
		return null;

	}

	@Override
	public JPanel getPanelParameter() {
		// Rebuilds the UI before returning jp, so each request gets a new panel filled from the
		// workspace.
		initParamValue();
		return jp;
	}

	/**
	 * Initialize the Parameter Values
	 * 
	 */
	public void initParamValue() {
		createUI();
	}

	/**
	 * Returns whether the parameters of the panel have been changed.
	 * 
	 */
	public boolean isDirty() {
		return dirty;

	}

	@Override
	public void loadFromXML() {
		

	}

	@Override
	public void resetPanelParameter() {
		// Stores an empty string, which validateParmeters treats as no filter because its length
		// is below 1.
		CGHUtil.saveParameterInCurrentWorkflow(
				99,
				"APPLIED_DESIGN_LEVEL_FILTER_ID",
				"APPLIED_DESIGN_LEVEL_FILTER_ID", "String", "");
	}

	@Override
	public boolean saveToXML() {
		

		return false;

	}

	@Override
	public boolean validateParmeters() {
		
		// Pending edits in the filter dialog fail validation before the stored id is looked at.
		if (designLevelFilterDialog != null) {
			if (designLevelFilterDialog.isFilterUpdated()) {
				return false;
			}
		}
		if (CGHUtil
				.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID") == null
				|| (CGHUtil
						.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID")
						.length() < 1)) {
			return false;
		} else if ((ws.getFilters() == null)
				|| (ws.getFilters().getFilterById(
						CGHUtil
								.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID")) == null)) {
			return false;
		}
		return true;

	}
	

	public com.telvizo.cgh.application.framework.ParameterDialogManager getManager() {
		
		return mgr;

	}

	/**
	 * 
	 * @param mgr
	 */
	public void setManager(
			com.telvizo.cgh.application.framework.ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public String getErrorString() {
		
		 return errorString;
		}
	

	/**
	 * Validation while hitting RunNow button
	 */
	public boolean validateParmetersOnRun() {
		
		if (designLevelFilterDialog != null) {
			if (designLevelFilterDialog.isFilterUpdated()) {
				return false;
			}
		}
		if (CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID") == null
				|| (CGHUtil
						.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID").length() < 1)) {
			// Unlike validateParmeters, each failing case here also rebuilds the panel through
			// initParamValue before returning false.
			initParamValue();
			return false;
		} else if ((ws.getFilters() == null)
				|| (ws.getFilters().getFilterById(
						CGHUtil
								.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID")) == null)) {
			initParamValue();
			return false;
		}
		return true;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;}

}
