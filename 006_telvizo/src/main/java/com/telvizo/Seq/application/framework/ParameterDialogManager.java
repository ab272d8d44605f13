package com.telvizo.Seq.application.framework;

import com.telvizo.Seq.ui.components.WorkflowParameterDialog;
import com.telvizo.Seq.ui.components.WorkflowToolbar;
import com.telvizo.Seq.ui.components.dialogs.IParameterDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTree;

import org.apache.log4j.Logger;

/**
 * This is a singleton class and is responsible for managing workflow parameter
 * detail panels.
 */
public class ParameterDialogManager {
	/**
	 * Caches one parameter panel per class name and keeps the workflow dirty flag that controls
	 * the toolbar Save button.
	 */
	private static Logger objLogger = Logger
			.getLogger(ParameterDialogManager.class.getName());
	protected WorkflowToolbar workflowToolbar;
	private Hashtable<String, IParameterDialog> htParamPanels;
	protected JTree workflowTree;
	private boolean dirty;
	private Workflow selectedworkflow;
	private WorkSpace workSpace = WorkSpace.getInstance();
	private static ParameterDialogManager paramDlgManager;
	private String selectedPanel=null;

	private ParameterDialogManager() {
		htParamPanels = new Hashtable<String, IParameterDialog>();
	}

	/**
	 * @return This method returns the instance of ParameterDialogManager class.
	 */
	public static ParameterDialogManager getInstance() {
		// Lazy creation without synchronization; it is meant to be called from a single thread
		// such as the UI thread.
		if (paramDlgManager == null) {
			paramDlgManager = new ParameterDialogManager();
		}
		return paramDlgManager;
	}

	/**
	 * This method will be called from showing correct parameter dialog
	 * depending on the parameters name.
	 * 
	 * @param sParamName
	 *            Name of the selected parameter.
	 */
	public void showParameterPanel(String sParamName) {
		IParameterDialog objParamDlg = null;
		try {
			// The parameter name is a fully qualified class name; it is loaded by reflection and
			// created with a no-argument constructor.
			objParamDlg = this.getParameterPanel(sParamName);
			selectedPanel= sParamName;
			((WorkflowParameterDialog) (Object) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog"))
					.setParamPanel(objParamDlg);
			checkDirtyWorkflow();
		} catch (ClassNotFoundException e) {
			objLogger.error("Parameter dialog not defined. <" + sParamName
					+ ">", e);

		} catch (InstantiationException e) {
			objLogger.error("Parameter dialog not defined for parameter. <"
					+ sParamName + ">", e);
		} catch (IllegalAccessException e) {
			objLogger
					.error("Parameter dialog not defined for this parameter <"
							+ sParamName + ">", e);
		}
	}

	/**
	 * @param sParamName
	 *            Name of the paramter that needs to be shown in detail panel.
	 * @return Instance of IParameterDialog class.
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public IParameterDialog getParameterPanel(String sParamName)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		IParameterDialog iParamPanel = htParamPanels.get(sParamName);
		if (null == iParamPanel) {
			Object created = Class.forName(sParamName).newInstance();
			// A class that is not an IParameterDialog is neither cached nor returned, so the
			// caller gets null.
			if (created instanceof IParameterDialog) {
				iParamPanel = (IParameterDialog) created;
				// Set Manager
				if (null == iParamPanel.getManager()) {
					iParamPanel.setManager(this);
				}
				htParamPanels.put(sParamName, iParamPanel);
			}
		}

		return iParamPanel;

	}

	/**
	 * 
	 * @param dirty
	 *            Mark the data of a workflow is dirty or not.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * @return returns a boolean value for workflow is dirty or not.
	 */
	public boolean isDirty() {
		return this.dirty;
	}

	private void checkDirtyWorkflow() {
		selectedworkflow = this.workSpace.getSelectedWorkflow();
		// The key values are set before the dirty flag is computed, and the dirty check reads that
		// flag.
		selectedworkflow.setKeyValue();		
		selectedworkflow.setDirtyWorkflowFlag();
		if (selectedworkflow.isDirtyWorkflow()) {
			this.dirty = true;
			((WorkflowToolbar)CGHUIManager.getInstance().getCGHComponent("workflowToolbar")).enableSaveBut(true);
		} else {
			this.dirty = false;
		}
	}

	private void checkDirtyParameters() {

		Enumeration<String> paramDlg = htParamPanels.keys();

		while (paramDlg.hasMoreElements()) {
			String Key = paramDlg.nextElement();
			// Stops at the first dirty panel; if none are dirty the flag ends false, and with no
			// cached panels it is not changed.
			if (htParamPanels.get(Key).isDirty()) {
				this.dirty = true;
				((WorkflowToolbar)CGHUIManager.getInstance().getCGHComponent("workflowToolbar")).enableSaveBut(true);
				break;
			} else {
				this.dirty = false;
			}
		}
	}

	/**
	 * This method should be called only by the parameter panels to notify the
	 * parameter manager that the value of some parameters have changed.
	 */
	public void notifyParamterChange() {
		checkDirtyParameters();
	}

	public String getSelectedPanel() {
		return selectedPanel;
	}

	public void setSelectedPanel(String selectedPanel) {
		this.selectedPanel = selectedPanel;
	}

}
