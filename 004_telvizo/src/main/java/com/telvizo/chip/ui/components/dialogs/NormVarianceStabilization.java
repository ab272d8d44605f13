package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Parameter dialog for variance stabilization normalization. Its selection flag lives in the workspace
 * under key 30022 and its normalization-basis choice under key 30297.
 */
public class NormVarianceStabilization implements INormalizationDialog {

	private int key = 30022;

	private JPanel paramPanel = null;
	private JPanel descriptionPanel = null;

	WorkSpace ws = null;
	private JComboBox comboNormalizeBy = null;
	public static final String[] STR_COMBO_OPTIONS = new String[] { "all data probes",
			"all common probes", "gene desert probes" };
	private ParameterDialogManager mgr;
	private boolean dirtyFlag = false;
	private boolean checked;

	private String org_strCombo;

	public NormVarianceStabilization() {
		ws = WorkSpace.getInstance();
		init();
		createParameterPanel();
		createDescriptionPanel();
		setupListener();
	}

	public void init() {

		comboNormalizeBy = new JComboBox(STR_COMBO_OPTIONS);
		// A missing workspace value is seeded with the first option, "all data probes". The value
		// in effect is kept so that cancel can restore it.
		String str = (String) ws.get(CGHWorkspaceKeys.NORMALIZE_VARIANCE_STABILIZATION);
		if (str == null) {
			ws.set(CGHWorkspaceKeys.NORMALIZE_VARIANCE_STABILIZATION, STR_COMBO_OPTIONS[0]);
			comboNormalizeBy.setSelectedItem(STR_COMBO_OPTIONS[0]);
			org_strCombo = STR_COMBO_OPTIONS[0];
		} else {
			comboNormalizeBy.setSelectedItem(str);
			org_strCombo = str;
		}

		// The selection state is snapshotted here so that actionCancelClicked can undo any
		// toggles.
		Boolean chked = (Boolean) ws.get(key);
		if (chked == null) {
			ws.set(key, new Boolean(false));
			checked = false;
		} else
			checked = chked.booleanValue();
	}

	private void createParameterPanel() {

		JPanel paramElementsPanel = new JPanel();
		paramElementsPanel.setLayout(new GridBagLayout());
		paramElementsPanel.add(new JLabel("Regression curve is fitted to:", JLabel.LEFT), new GridBagConstraints(0, 0,
				1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));

		paramElementsPanel
				.add(comboNormalizeBy, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));

		paramPanel = new JPanel();
		paramPanel.setBorder(BorderFactory.createEmptyBorder(5, 1, 1, 1));
		paramPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 50));
		paramPanel.add(paramElementsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));

	}

	private void setupListener() {

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// mode 3 means a workflow is being viewed; changes go to the workflow
				Integer wMode = (Integer) (ws.get(CGHWorkspaceKeys.WORK_MODE));
				// Unboxing throws a NullPointerException if the mode key is unset.
				boolean isReadMode = wMode == 3;
				if (e.getSource().equals(comboNormalizeBy)) {
					if (!isReadMode) {
						ws.set(CGHWorkspaceKeys.NORMALIZE_VARIANCE_STABILIZATION,
								comboNormalizeBy.getSelectedItem());
					} else {
						// In read mode the choice goes to the current workflow under this
						// parameter name, and the dialog is marked dirty. The spelling of the name
						// must match initParamValue and the stored workflow.
						dirtyFlag = true;
						CGHUtil.saveParameterInCurrentWorkflow(53, "NORMALIZE_VARIANCE_STABILIZATION",
								"NORMALIZE_VARIANCE_STABILIZATION",
								"String", (String) comboNormalizeBy.getSelectedItem());
						if (mgr != null)
							mgr.notifyParamterChange();
						objLogger.debug("saved NORMALIZE_VARIANCE_STABILIZATION as "
								+ comboNormalizeBy.getSelectedItem());
					}
				}

			}
		};
		comboNormalizeBy.addActionListener(al);

	}

	public int getKey() {
		return key;
	}

	public void setKeyValue(Object obj) {
		ws.set(key, obj);
	}

	/**
	 * Seeds the default fit target without building the dialog. An existing value is kept.
	 */
	public static void loadingWorkspaceKeys() {
		WorkSpace ws = WorkSpace.getInstance();
		Object storedSetting = ws.get(CGHWorkspaceKeys.NORMALIZE_VARIANCE_STABILIZATION);
		if (storedSetting == null)
			ws.set(CGHWorkspaceKeys.NORMALIZE_VARIANCE_STABILIZATION, STR_COMBO_OPTIONS[0]);

	}

	/**
	 * Missing means not selected. Any value under this key must be a Boolean.
	 */
	public boolean getKeyValue() {
		Object storedFlag = WorkSpace.getInstance().get(key);
		if (storedFlag != null) {
			return ((Boolean) storedFlag).booleanValue();
		}
		return false;
	}

	public JPanel getNormPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(2, 2));

		if (descriptionPanel == null) {
			mainPanel.add(new JPanel(), BorderLayout.NORTH);
		} else {
			mainPanel.add(descriptionPanel, BorderLayout.NORTH);
		}

		if (paramPanel == null) {
			mainPanel.add(new JPanel(), BorderLayout.CENTER);
		} else {
			mainPanel.add(paramPanel, BorderLayout.CENTER);
		}
		return mainPanel;
	}

	/**
	 * Toggle the selection state for this NormalizationAlgorithm
	 */
	public void toggleSelectionState() {
		boolean sel = getKeyValue();
		setKeyValue(!sel);
		// The logged value is the state before toggling, not the new one.
		objLogger.debug("Normalization selection changed " + "for Key:" + key + " new value: " + sel);
	}

	/**
	 * Reverts the workspace to the values captured at construction. Workflow edits made in read
	 * mode remain.
	 */
	public void actionCancelClicked() {
		ws.set(CGHWorkspaceKeys.NORMALIZE_VARIANCE_STABILIZATION, org_strCombo);
		ws.set(key, new Boolean(checked));

	}

	public void actionOkClicked() {

	}

	public String getAlgorithmName() {
		return "Variance Stabilization Normalization";
	}

	public static String getNormalizationName() {
		return "Variance Stabilization Normalization";
	}

	public String getErrorString() {
		return null;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	private void createDescriptionPanel() {
		descriptionPanel = CGHUtil.createDescriptionPanel(CGHMessages
				.getMessage(31145));
	}

	public JPanel getPanelDescription() {
		return descriptionPanel;
	}

	public JPanel getPanelOkCancel() {
		return null;
	}

	/**
	 * Reloading in read mode triggers the listener, which sets dirty. Dirty is cleared afterwards
	 * so that simply opening the panel does not count as a change.
	 */
	public JPanel getPanelParameter() {
		Integer wMode = (Integer) (ws.get(CGHWorkspaceKeys.WORK_MODE));
		boolean isReadMode = wMode == 3;

		if (isReadMode) {
			initParamValue();
			dirtyFlag = false;
			if (mgr != null)
				mgr.notifyParamterChange();
		}
		return paramPanel;
	}

	public void initListeners() {

	}

	/**
	 * A null from the workflow keeps whatever the combo already shows.
	 */
	public void initParamValue() {
		String valNIAIDB = CGHUtil
				.getParameterValueofCurrentWorkflow("NORMALIZE_VARIANCE_STABILIZATION");
		if (valNIAIDB != null) {
			comboNormalizeBy.setSelectedItem(valNIAIDB);
		}

	}

	public boolean isDirty() {

		return dirtyFlag;
	}

	public void loadFromXML() {

	}

	public void resetPanelParameter() {

	}

	public boolean saveToXML() {
		return false;
	}

	public void setDirty(boolean dirtyFlag) {
		this.dirtyFlag = dirtyFlag;

	}

	public boolean validateParmeters() {
		return true;
	}

	@Override
	public boolean validateParmetersOnRun() {
		return true;
	}

	@Override
	public void init(JPanel panelParameter) {

	}
	public String toString(){
		return this.getAlgorithmName();
	}
}
