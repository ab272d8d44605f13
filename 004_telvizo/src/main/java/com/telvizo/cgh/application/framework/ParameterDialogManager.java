/*
 * Lazily created single manager that caches parameter panels by class name and tracks whether the
 * current workflow or its parameters have unsaved changes. showParameterPanel obtains a panel from
 * the cache, places it in the dialog chosen by the module mode stored under workspace key 30217,
 * then rechecks the selected workflow. Panels call back through notifyParamterChange, which
 * rescans every cached panel; whenever something is found dirty, the save button of the mode's
 * toolbar is enabled. The dirty flag is written by both checks and by setDirty, so the last one to
 * run decides it.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.components.CGHParameterDialog;
import com.telvizo.chip.ui.components.IWorkflowToolbar;
import com.telvizo.chip.ui.components.WorkflowToolbar;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTree;

import org.apache.log4j.Logger;

public class ParameterDialogManager {
	private static Logger objLogger = Logger.getLogger(ParameterDialogManager.class
			.getName());
	protected WorkflowToolbar workflowToolbar;
	/**
	 * Panel instances keyed by fully qualified class name; each class is instantiated at most
	 * once.
	 */
	private Hashtable<String, IParameterDialog> htParamPanels;
	protected JTree workflowTree;
	private boolean dirty;
	private Workflow selectedworkflow;

	private WorkSpace workSpace = WorkSpace.getInstance();

	private static ParameterDialogManager paramDlgManager;

	private String selectedPanel = null; // contains the string of the selected
											// panel

	private ParameterDialogManager() {
		htParamPanels = new Hashtable<String, IParameterDialog>();
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ParameterDialogManager getInstance() {

		if (paramDlgManager == null) {

			paramDlgManager = new ParameterDialogManager();

		}
		return paramDlgManager;

	}

	public void showParameterPanel(String className) {
		try {
			IParameterDialog paramPanelClass = getParameterPanel(className);
			// Recorded only after the lookup above succeeds, since any reflection failure jumps
			// straight to the catch blocks.
			selectedPanel = className;

			final WorkSpace ws = WorkSpace.getInstance();
			String moduleMode = (String) (workSpace.get(30217));
			CGHParameterDialog paramDialog = null;
			// "Workflow" mode uses the dialog registered with the UI manager; "Analysis Method"
			// mode uses the dialog stored in the workspace under key 30397.
			if (moduleMode.equals("Workflow")) {
				paramDialog = (CGHParameterDialog) CGHUIManager
						.getInstance().getCGHComponent(
								"workflowParameterDialog");
			} else if (moduleMode.equals("Analysis Method")) {
				paramDialog = (CGHParameterDialog) (ws
						.get(30397));
			}

			paramDialog.setParamPanel(paramPanelClass);
			checkDirtyWorkflow();
		} catch (ClassNotFoundException e) {
			objLogger.error("Parameter dialog not defined. <" + className + ">",
					e);
		} catch (InstantiationException e) {
			objLogger
					.error(
							"Parameter dialog not defined for parameter. <"
									+ className + ">", e);
		} catch (IllegalAccessException e) {
			objLogger.error("Parameter dialog not defined for this parameter <"
					+ className + ">", e);
		}

	}

	public IParameterDialog getParameterPanel(String className)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
		// On a cache miss the class is loaded by name and created through its no-argument
		// constructor; an object that is not an IParameterDialog is neither cached nor returned,
		// so the result is null.
		IParameterDialog paramPanelClass = htParamPanels.get(className);
		if (null == paramPanelClass) {
			Object fClass = Class.forName(className).newInstance();
			if (fClass instanceof IParameterDialog) {
				paramPanelClass = (IParameterDialog) fClass;
				// A panel that already has a manager keeps it; only panels without one are tied to
				// this manager.
				if (null == paramPanelClass.getManager()) {
					paramPanelClass.setManager(this);
				}
				htParamPanels.put(className, paramPanelClass);
			}
		}
		return paramPanelClass;
	}

	public void setDirty(boolean state) {
		dirty = state;
	}

	public boolean isDirty() {
		return dirty;
	}

	private void checkDirtyWorkflow() {
		String moduleMode;
		IWorkflowToolbar toolBar = null;

		selectedworkflow = workSpace.getSelectedWorkflow();
		// With no selected workflow the dirty flag keeps its previous value.
		if (selectedworkflow != null) {
			// Both calls run before isDirtyWorkflow is queried.
			selectedworkflow.setKeyValue();
			selectedworkflow.setDirtyWorkflowFlag();
			if (selectedworkflow.isDirtyWorkflow()) {
				dirty = true;
				moduleMode = (String) (workSpace.get(30217));
				if (moduleMode.equals("Workflow")) {
					toolBar = CGHUIManager.getInstance()
							.getWorkflowToolBarAsPerMode();
				} else if (moduleMode.equals("Analysis Method")) {
					toolBar = (IWorkflowToolbar) (workSpace
							.get(30397));
				}
				// The save button is only enabled here; a clean workflow does not disable it.
				toolBar.enableSaveBut((boolean) true);
			} else {
				dirty = false;
			}
		}

	}

	private void checkDirtyParameters() {
		String moduleMode;
		IWorkflowToolbar toolBar = null;

		// Each clean panel sets dirty to false, and the first dirty panel sets it to true and
		// stops the scan, so the result is true if any panel is dirty; with no cached panels the
		// flag is unchanged.
		Enumeration e = htParamPanels.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (!((IParameterDialog) (htParamPanels.get(key))).isDirty()) {
				dirty = false;
			} else {
				dirty = true;
				moduleMode = (String) (workSpace.get(30217));
				if (moduleMode.equals("Workflow")) {
					toolBar = CGHUIManager.getInstance()
							.getWorkflowToolBarAsPerMode();
				} else if (moduleMode.equals("Analysis Method")) {
					toolBar = (IWorkflowToolbar) (workSpace
							.get(30397));
				}
				toolBar.enableSaveBut((boolean) true);
				break;
			}
		}
	}

	public void notifyParamterChange() {
		checkDirtyParameters();
	}

	public String getSelectedPanel() {

		return selectedPanel;
	}

	public void setSelectedPanel(String str) {

		selectedPanel = str;
	}
}
