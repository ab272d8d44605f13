/*
 * Builds the Swing parameter side of the inter-array normalization choice and keeps its settings
 * in the shared WorkSpace singleton. The constructor reads or seeds entry 30062 (the
 * central-tendency choice, median or one-step Tukey biweight) and the Boolean flag under key, and
 * snapshots both for cancel. When WORK_MODE is 3, combo changes are saved to the current
 * workflow's CENTRAL_TENDENCY_COMMON_PROBES parameter and flag the dialog dirty. getPanelParameter
 * reloads that value each time it is called in that mode.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class NormInterArrayMedianNormalization implements
		INormalizationDialog {

	/**
	 * Workspace slot of the Boolean selection flag, read and flipped by getKeyValue and
	 * toggleSelectionState.
	 */
	private int key = 30019;
	private JPanel paramPanel = null;
	private JPanel descriptionPanel = null;
	WorkSpace ws = null;
	private JComboBox comboCentTendency = null;

	/**
	 * Index 0, "median", is the default seeded whenever entry 30062 is absent.
	 */
	public static final String[] STR_COMBO_OPTIONS = {  "median", "One-step Tukey biweight" };

	private ParameterDialogManager mgr;

	private boolean dirtyFlag = false;
	private String org_strCombo;
	private boolean checked;

	/**
	 * init runs first so the combo exists. The listener is added last, so the selection set during
	 * init does not fire a save.
	 */
	public NormInterArrayMedianNormalization() {
		ws = WorkSpace.getInstance();
		init();
		createParameterPanel();
		createDescriptionPanel();
		setupListener();
	}

	private void init() {
		this.comboCentTendency = new JComboBox(STR_COMBO_OPTIONS);
		String val = (String) (ws.get(30062));
		if (val == null) {
			ws.set(30062, STR_COMBO_OPTIONS[0]);
			this.comboCentTendency.setSelectedItem(STR_COMBO_OPTIONS[0]);
			org_strCombo = STR_COMBO_OPTIONS[0];
		} else {
			// A stored value not in STR_COMBO_OPTIONS is ignored by the non-editable combo but
			// still kept in org_strCombo for cancel.
			this.comboCentTendency.setSelectedItem(val);
			org_strCombo = val;
		}
		

		// A missing flag is stored as false so later reads and cancel have a value.
		Boolean dyeSwap = (Boolean) ws.get(key);
		if (dyeSwap == null) {
			ws.set(key, new Boolean(false));
			checked = false;
		} else {
			checked = dyeSwap.booleanValue();
		}
	}

	/**
	 * Seeds only entry 30062 and leaves the selection flag unset.
	 */
	public static void loadingWorkspaceKeys() {
		WorkSpace instance = WorkSpace.getInstance();
		if (instance.get(30062) == null) {
			instance.set(30062, STR_COMBO_OPTIONS[0]);
		}
	}

	/*
	 * Setup combo listener
	 */
	private void setupListener() {

		ActionListener comboListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// In modes other than 3 the choice goes straight to workspace entry 30062; the
				// cast assumes WORK_MODE holds an Integer.
				if (((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() != 3) {
					ws.set(30062, comboCentTendency.getSelectedItem());
				} else {
					/*
					 * Save to the current workflow instead of the workspace
					 */
					dirtyFlag = true;
					// Saves under the fixed id 34 as a "String" parameter, then notifies the
					// manager if one is set.
					CGHUtil.saveParameterInCurrentWorkflow(34, 
							"CENTRAL_TENDENCY_COMMON_PROBES", "CENTRAL_TENDENCY_COMMON_PROBES",
							"String", (String) comboCentTendency.getSelectedItem());
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
					objLogger.debug("saved CENTRAL_TENDENCY_COMMON_PROBES as " + comboCentTendency.getSelectedItem());
				}
			}
		};
		comboCentTendency.addActionListener(comboListener);
	}

	private void createParameterPanel() {
		
		// The panel is given only a border and a centered FlowLayout; no components are added to
		// it here.
		paramPanel = new JPanel();
		paramPanel.setBorder(BorderFactory.createEmptyBorder(5, 1, 1, 1));
		paramPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 50));
	}

	private void createDescriptionPanel() {
		// The description text comes from message id 30786.
		String msg = CGHMessages.getMessage(30786);
		descriptionPanel = CGHUtil.createDescriptionPanel(msg);
	}

	/*
	 * Public Methods
	 */
	public int getKey() {
		return key;
	}

	public void setKeyValue(Object value) {
		ws.set(key, value);
	}

	public boolean getKeyValue() {
		Object value = WorkSpace.getInstance().get(key);
		if (value != null) {
			return ((Boolean) value).booleanValue();
		}
		return false;
	}

	public String getAlgorithmName() {
		return getNormalizationName();
	}

	public static String getNormalizationName() {
		return "Inter-Array Median Normalization";
	}

	public JPanel getPanelDescription() {
		return this.descriptionPanel;
	}

	public JPanel getPanelParameter() {
		if (((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3) {
			// UI should be refreshed from workflow object
			initParamValue();
			// Reloading triggers the combo listener, which marks the dialog dirty. Resetting the
			// flag here keeps a refresh from looking like an edit.
			dirtyFlag = false;
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}
		return this.paramPanel;
	}

	public JPanel getPanelOkCancel() {
		return null;
	}

	public void actionOkClicked() {
	}

	/**
	 * Restores both construction-time snapshots to the workspace.
	 */
	public void actionCancelClicked() {
		WorkSpace.getInstance().set(30062, org_strCombo);
		WorkSpace.getInstance().set(key, new Boolean(checked));
	}

	public void resetPanelParameter() {
	}

	public boolean validateParmeters() {
		return true;
	}

	public void loadFromXML() {
	}

	public boolean saveToXML() {
		return false;
	}

	public boolean isDirty() {
		return dirtyFlag;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public void setManager(ParameterDialogManager manager) {
		this.mgr = manager;
	}

	public String toString() {
		return getAlgorithmName();
	}

	/**
	 * Returns a new BorderLayout wrapper with the description on top and the parameters in the
	 * center, using empty placeholders for null panels.
	 */
	public JPanel getNormPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BorderLayout(2, 2));
		if (this.descriptionPanel == null) {
			pnl.add(new JPanel(), BorderLayout.NORTH);
		} else {
			pnl.add(this.descriptionPanel, BorderLayout.NORTH);
		}

		if (this.paramPanel == null) {
			pnl.add(new JPanel(), BorderLayout.CENTER);
		} else {
			pnl.add(this.paramPanel, BorderLayout.CENTER);
		}
		return pnl;
	}

	/**
	 * Flips the stored flag, treating a missing value as false, and logs the new value.
	 */
	public void toggleSelectionState() {
		boolean value = this.getKeyValue();
		this.setKeyValue(!value);
		objLogger.debug("Normalization selection changed for Key:" + key
				+ " new value: " + !value);
	}

	public void init(JPanel panel) {
	}

	public void initListeners() {
	}

	public String getErrorString() {
		return null;
	}
	
	/**
	 * Leaves the combo unchanged when the workflow has no value for the parameter.
	 */
	public void initParamValue() {
		String val = CGHUtil
				.getParameterValueofCurrentWorkflow("CENTRAL_TENDENCY_COMMON_PROBES");

		if (val != null) {
			this.comboCentTendency.setSelectedItem(val);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#validateParmetersOnRun
	 * ()
	 */
	public boolean validateParmetersOnRun() {
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#setDirty(boolean)
	 */
	public void setDirty(boolean dirty) {
		this.dirtyFlag = dirty;
		
	}


}
