/*
 * Provides the parameter panel for density-based clustering, whose only choice is a combo box
 * holding "OPTICS". The constructor reads or seeds that choice in workspace key 30061 and builds
 * the panels before attaching the listener. When the workspace WORK_MODE is 3, a selection goes to
 * the current workflow instead, sets the dirty flag and notifies the ParameterDialogManager. In
 * any other mode it is written straight to the workspace. A separate Boolean flag under key 30230
 * is flipped by toggleSelectionState.
 */
package com.telvizo.cgh.clustering.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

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
 * UI for Density based parameter dialog
 * 
 */
public class DensityBasedParamDialog implements IClusteringParamDialog {

	/**
	 * Workspace key of a Boolean selection flag, read by getKeyValue and flipped by
	 * toggleSelectionState.
	 */
	private int key = 30230;

	private JPanel paramPanel = null;

	private JPanel descriptionPanel = null;

	WorkSpace ws = null;

	// Components
	private JComboBox comboCentTendency = null;

	// ComboBox values
	public static final String[] STR_COMBO_OPTIONS = { "OPTICS" };

	private ParameterDialogManager mgr;

	private boolean dirtyFlag = false;

	/**
	 * Selection seen at construction, which actionCancelClicked writes back to key 30061.
	 */
	private String org_strCombo;

	public DensityBasedParamDialog() {
		ws = WorkSpace.getInstance();
		// init must run first because it creates the combo box that the panels and the listener
		// use.
		init();

		createParameterPanel();
		createDescriptionPanel();
		setupListener();
	}

	private void init() {
		comboCentTendency = new JComboBox(STR_COMBO_OPTIONS);
		String strCombo = (String) ws.get(30061);
		// With no stored value, the first option is written to the workspace and also kept as the
		// value to restore on cancel.
		if (strCombo == null) {
			ws.set(30061, STR_COMBO_OPTIONS[0]);
			comboCentTendency.setSelectedItem(STR_COMBO_OPTIONS[0]);
			org_strCombo = STR_COMBO_OPTIONS[0];
		} else {
			comboCentTendency.setSelectedItem(strCombo);
			org_strCombo = strCombo;
		}
	}

	/**
	 * Seeds key 30061 with "OPTICS" when it is unset, without building any UI.
	 */
	public static void loadingWorkspaceKeys() {
		WorkSpace ws = WorkSpace.getInstance();
		if (ws.get(30061) == null) {
			ws.set(30061, STR_COMBO_OPTIONS[0]);
		}
	}

	private void setupListener() {
		ActionListener lis1 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// WORK_MODE must be present in the workspace because it is unboxed here; mode 3
				// sends the choice to the workflow.
				if ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE) != 3) {
					ws.set(30061, comboCentTendency.getSelectedItem());
				} else {
					// save the selection into the current workflow
					dirtyFlag = true;
					CGHUtil.saveParameterInCurrentWorkflow(33,
							"CENTRAL_TENDENCY_BLANK_PROBES",
							"CENTRAL_TENDENCY_BLANK_PROBES", "String",
							(String) comboCentTendency.getSelectedItem());
					if (mgr != null)
						mgr.notifyParamterChange();
					IParameterDialog.objLogger.debug("saved " + "CENTRAL_TENDENCY_BLANK_PROBES"
							+ " as " + comboCentTendency.getSelectedItem());
				}
			}
		};
		// The listener is attached only after init has set the initial selection, so that setup
		// does not reach it.
		comboCentTendency.addActionListener(lis1);
	}

	/**
	 * Create Parameter Panel
	 */
	private void createParameterPanel() {
		JPanel paraPanel = new JPanel();
		paraPanel.setLayout(new GridBagLayout());

		Insets insets = new Insets(2, 2, 0, 0);
		Insets insets1 = new Insets(2, 2, 0, 2);
		JLabel lbl = new JLabel("Cluster Samples by:", JLabel.LEFT);

		paraPanel.add(lbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0));
		// The combo sits on the row below the label and spans two columns.
		paraPanel.add(comboCentTendency, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets1, 0, 0));

		paramPanel = new JPanel();
		paramPanel.setBorder(BorderFactory.createEmptyBorder(5, 1, 1, 1));
		// The inner grid is centred with a 10-pixel horizontal gap and a 50-pixel vertical gap.
		paramPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 50));
		paramPanel.add(paraPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0));
	}

	/**
	 * Create description Panel
	 */
	private void createDescriptionPanel() {
		descriptionPanel = CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30927));
	}

	public int getKey() {
		return key;
	}

	public void setKeyValue(Object val) {
		ws.set(key, val);
	}

	public boolean getKeyValue() {
		// An unset key reads as false, so the first toggle stores true. A stored value must be a
		// Boolean.
		Object keyValue = WorkSpace.getInstance().get(key);
		if (keyValue != null) {
			return (Boolean) keyValue;
		}
		return false;
	}

	/**
	 * @see com.telvizo.cgh.clustering.dialogs.IClusteringParamDialog#getAlgorithmName()
	 */
	public String getAlgorithmName() {
		return "Density Based ";
	}

	public static String getNormalizationName() {
		return "OPTICS";
	}

	public JPanel getPanelDescription() {
		return descriptionPanel;
	}

	public JPanel getPanelParameter() {
		// In mode 3 the panel is reloaded from the workflow each time it is fetched and then
		// marked clean, so loading alone does not count as a change.
		if ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE) == 3) {
			initParamValue();
			dirtyFlag = false;
			if (mgr != null)
				mgr.notifyParamterChange();
		}
		return paramPanel;
	}

	public JPanel getPanelOkCancel() {
		return null;
	}

	public void actionOkClicked() {
	}

	public void actionCancelClicked() {
		// Cancel restores the construction-time selection, undoing any workspace writes made by
		// the listener.
		ws.set(30061, org_strCombo);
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

	@Override
	public boolean isDirty() {

		return dirtyFlag;
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public void setManager(ParameterDialogManager manager) {
		this.mgr = manager;

	}

	@Override
	public String toString() {
		return getAlgorithmName();
	}

	public JPanel getNormPanel() {
		JPanel normPanel = new JPanel();
		normPanel.setLayout(new BorderLayout(2, 2));

		// Missing panels are replaced by empty ones, so both regions of the layout are always
		// filled.
		if (descriptionPanel == null)
			normPanel.add(new JPanel(), BorderLayout.NORTH);
		else
			normPanel.add(descriptionPanel, BorderLayout.NORTH);

		if (paramPanel == null)
			normPanel.add(new JPanel(), BorderLayout.CENTER);
		else
			normPanel.add(paramPanel, BorderLayout.CENTER);

		return normPanel;
	}

	public void init(JPanel normPanel) {
	}

	public void toggleSelectionState() {

		boolean oldSetting = getKeyValue();
		setKeyValue(!oldSetting);
		objLogger.debug("Normalization selection changed for Key:" + key + " new value: " + !oldSetting);
	}

	@Override
	public String getErrorString() {
		return null;
	}

	@Override
	public void initListeners() {
	}

	/**
	 * Set values from model
	 */
	public void initParamValue() {
		String tendency = CGHUtil
				.getParameterValueofCurrentWorkflow("CENTRAL_TENDENCY_BLANK_PROBES");
		// A workflow without this parameter leaves the current selection unchanged.
		if (tendency != null) {
			comboCentTendency.setSelectedItem(tendency);
		}
	}

	@Override
	public boolean validateParmetersOnRun() {
		return true;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirtyFlag = dirty;

	}
}
