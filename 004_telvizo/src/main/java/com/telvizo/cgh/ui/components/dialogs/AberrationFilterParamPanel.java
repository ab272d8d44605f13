/*
 * Embeds an aberration filter dialog as a workflow parameter panel and tracks the applied filter
 * through the APPLIED_ABERRATION_LEVEL_FILTER_ID workflow parameter. Every getPanelParameter call
 * rebuilds the whole UI, creating a fresh filter dialog filled from the workspace. Both validation
 * methods accept the settings only when the dialog has no pending filter update and the stored id
 * names a filter the workspace holds. resetPanelParameter stores an empty id, which fails that
 * check.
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

public class AberrationFilterParamPanel extends AbstractIParameterDialog {

	/** fields */

	private WorkSpace ws;
	private ParameterDialogManager mgr;
	private JComboBox filterCombo;
	private boolean dirty;
	private String errorString;

	private JTextArea propertyArea;


	/**
	 * Replaced on each getPanel call, so the validators consult only the latest instance; while it
	 * is null, the pending-update check is skipped.
	 */
	private AberrationFilterDialog aberrationFilterDialog = null;


	public AberrationFilterParamPanel() {

		/*
		 * get workspace instance
		 */
		ws = WorkSpace.getInstance();

		createUI();

	}

	public void initListeners() {

	}

	/*
	 * Lays out the dialog contents
	 *
	 * @param panel parent JPanel that holds the dialog
	 */

	public void init(JPanel panel) {

		// A 1x1 grid makes the embedded dialog pane fill the panel.
		panel.setLayout(new GridLayout(1, 1));

		panel.add(getPanel());
	}

	/**
	 * Overrides the base version with 10-pixel gaps instead of 50 and stores the wrapper in the
	 * inherited jp field.
	 */
	public void createUI() {

		JPanel rp = new JPanel();
		this.init(rp);
		this.initListeners();

		jp = new JPanel();
		jp.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
		jp.add(rp);
	}

	/**
	 * The dialog is built, set up, given the UI manager and filled from the workspace before its
	 * pane is handed out.
	 */
	public JPanel getPanel() {
		aberrationFilterDialog = new AberrationFilterDialog();
		aberrationFilterDialog.createUI();
		aberrationFilterDialog.canCallCommmd();
		aberrationFilterDialog.setUIManager(CGHUIManager.uiMgr);
		aberrationFilterDialog.showDataInDialog(ws);
		return aberrationFilterDialog.getPane();
	}

	protected void saveFilterName() {
		// A selection that names no known filter is ignored, so the stored id and the dirty flag
		// stay untouched.
		if(ws.getFilters().getFilterByName((String) filterCombo.getSelectedItem()) == null){
			return;
		}
		String id = ws.getFilters().getFilterByName(
				(String) filterCombo.getSelectedItem()).getId();
		// Element 1 of the workflow's parameter set ids picks the set that holds the applied
		// filter id.
		int[] paramsetId = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet parameterSet = ws.getWorkflows().getParameterSet(
				paramsetId[1]);
		ParameterSet.Parameter parameter = (ParameterSet.Parameter) parameterSet.getParameterList().get("APPLIED_ABERRATION_LEVEL_FILTER_ID");
		String value = null;
		if(null != parameter)
		{
			value = (String) ((ParameterSet.Parameter) parameterSet.getParameterList()
				.get("APPLIED_ABERRATION_LEVEL_FILTER_ID")).getValue();
		}
		// Saves only when no id is stored yet or the selection differs, so choosing the already
		// applied filter again neither marks the panel dirty nor notifies the manager.
		if(null == value || !id.equals(value))
		{
			validateParmeters();
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(
					99, "APPLIED_ABERRATION_LEVEL_FILTER_ID","APPLIED_ABERRATION_LEVEL_FILTER_ID",
					"String", id);
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}

		// Load failures are only printed, and the property area keeps its previous text.
		try {
			Filter filter = CGHUtil.getFilter(id);
			if(filter != null) {
				String info = filter.getFilterInfo().trim();
				// Adds a line break after each AND, so "A>1 AND B<2" shows as "A>1 AND" above "
				// B<2".
				info = info.replaceAll("AND", "AND\n");
				propertyArea.setText(info);
			}

		} catch (CommandConfigurationException e) {
			e.printStackTrace();
		} catch (JDOMException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void actionCancelClicked() {

	}

	public void actionOkClicked() {
	}

	public String getAlgorithmName() {
		return CGHMessages.getMessage(30236);
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages
				.getMessage(30885));
	}

	public JPanel getPanelOkCancel() {
		return null;
	}

	public JPanel getPanelParameter() {
		// initParamValue calls createUI, so each fetch builds a new filter dialog and a new jp.
		initParamValue();

		return jp;
	}

	public void initParamValue() {
		createUI();
	}

	public boolean isDirty() {
		return dirty;
	}

	public void loadFromXML() {

	}

	public void resetPanelParameter() {
		// An empty id makes both validators fail until a filter is applied again.
		CGHUtil.saveParameterInCurrentWorkflow(
				99,"APPLIED_ABERRATION_LEVEL_FILTER_ID","APPLIED_ABERRATION_LEVEL_FILTER_ID",
				"String", "");
	}

	public boolean saveToXML() {


		return false;
	}

	public boolean validateParmeters() {
		// return true if the current settings are valid
		if(aberrationFilterDialog != null && aberrationFilterDialog.isFilterUpdated()){
			return false;
		}
		if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID") == null ||
				CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID").length() < 1 ||
				ws.getFilters() == null || ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID")) == null){
			return false;
		}


		return true;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	public String getErrorString() {
		return errorString;
	}

	public boolean validateParmetersOnRun() {
		// Runs the same checks as validateParmeters.
		if(aberrationFilterDialog != null && aberrationFilterDialog.isFilterUpdated()){
			return false;
		}
		if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID") == null ||
				CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID").length() < 1 ||
				ws.getFilters() == null || ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID")) == null){
			return false;
		}


		return true;
	}

	@Override
	public void setDirty(boolean b) {
		dirty = b;
	}

}
