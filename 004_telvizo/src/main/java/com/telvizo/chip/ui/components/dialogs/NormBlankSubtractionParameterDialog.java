/*
 * Builds a Swing panel for choosing how the central tendency of blank probes is estimated, and
 * keeps that choice and an on/off selection flag in the shared WorkSpace singleton. The
 * constructor reads or seeds workspace entry 30061 (the combo choice) and the entry under key (a
 * Boolean selection flag), snapshotting both so actionCancelClicked can restore them. When
 * WORK_MODE is 3, combo changes are saved as the current workflow's CENTRAL_TENDENCY_BLANK_PROBES
 * parameter instead, marking the dialog dirty and notifying the manager. In that mode
 * getPanelParameter reloads the combo from the workflow before returning the panel.
 */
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

public class NormBlankSubtractionParameterDialog implements
		INormalizationDialog {

	/**
	 * Workspace slot for the Boolean selection flag: getKeyValue reads it, toggleSelectionState
	 * flips it and actionCancelClicked restores it.
	 */
	private int key = 30018;
	private JPanel paramPanel = null;
	private JPanel descriptionPanel = null;
	WorkSpace ws = null;
	private JComboBox comboCentTendency = null;

	public static final String[] STR_COMBO_OPTIONS = { "median" };

	private ParameterDialogManager mgr;

	private boolean dirtyFlag = false;
	/**
	 * Snapshots taken once in init; cancel writes these back, so it reverts to the state at
	 * construction, not to the last OK.
	 */
	private boolean checked;
	private String org_strCombo;

	/**
	 * Order matters: init must create the combo before createParameterPanel adds it. The listener
	 * is attached last, because setSelectedItem in init fires action events that would otherwise
	 * write to the workspace or workflow at startup.
	 */
	public NormBlankSubtractionParameterDialog() {
		ws = WorkSpace.getInstance();
		init();
		createParameterPanel();
		createDescriptionPanel();
		setupListener();
	}

	private void init() {
		this.comboCentTendency = new JComboBox(STR_COMBO_OPTIONS);
		String val = (String) (ws.get(30061));
		if (val == null) {
			ws.set(30061, STR_COMBO_OPTIONS[0]);
			this.comboCentTendency.setSelectedItem(STR_COMBO_OPTIONS[0]);
			org_strCombo = STR_COMBO_OPTIONS[0];
		} else {
			// A non-editable JComboBox ignores items not in its list, so an unknown stored value
			// leaves "median" showing while org_strCombo keeps the stored value.
			this.comboCentTendency.setSelectedItem(val);
			org_strCombo = val;
		}

		// An absent flag is seeded as false, so getKeyValue and cancel see a defined Boolean.
		Boolean dyeSwap = (Boolean) ws.get(key);
		if (dyeSwap == null) {
			ws.set(key, new Boolean(false));
			checked = false;
		} else {
			checked = dyeSwap.booleanValue();
		}
	}

	/**
	 * Seeds only the combo entry, without building any UI; the flag under key is left alone.
	 */
	public static void loadingWorkspaceKeys() {
		WorkSpace instance = WorkSpace.getInstance();
		if (instance.get(30061) == null) {
			instance.set(30061, STR_COMBO_OPTIONS[0]);
		}
	}

	/*
	 * Setup combo listener
	 */
	private void setupListener() {

		ActionListener comboListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Expects WORK_MODE to hold an Integer; the cast and unboxing fail if it is
				// missing.
				if (((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() != 3) {
					ws.set(30061, comboCentTendency.getSelectedItem());
				} else {
					/*
					 * Save to the current workflow instead of the workspace
					 */
					dirtyFlag = true;
					// The parameter name is passed twice and the value as a "String" type,
					// alongside the fixed id 33.
					CGHUtil.saveParameterInCurrentWorkflow(33, 
							"CENTRAL_TENDENCY_BLANK_PROBES", "CENTRAL_TENDENCY_BLANK_PROBES",
							"String", (String) comboCentTendency.getSelectedItem());
					if (mgr != null) {
						mgr.notifyParamterChange();
					}
					objLogger.debug("saved CENTRAL_TENDENCY_BLANK_PROBES as " + comboCentTendency.getSelectedItem());
				}
			}
		};
		comboCentTendency.addActionListener(comboListener);
	}

	private void createParameterPanel() {
		JLabel lblTredency = new JLabel(
				"Estimate central tendency of blank probes by:",
				JLabel.LEFT);

		JPanel pnlCentTendency = new JPanel();
		pnlCentTendency.setLayout(new GridBagLayout());
		pnlCentTendency.add(lblTredency, new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 0, 0), 0, 0));
		// The combo sits in row 1 under the label and spans two columns.
		pnlCentTendency.add(this.comboCentTendency, new GridBagConstraints(0,
				1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));

		paramPanel = new JPanel();
		paramPanel.setBorder(BorderFactory.createEmptyBorder(5, 1, 1, 1));
		paramPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 50));
		paramPanel.add(pnlCentTendency, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 0, 0), 0, 0));

	}

	private void createDescriptionPanel() {
		String msg = CGHMessages.getMessage(30785);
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
		return "Blank Subtraction Normalization";
	}

	public JPanel getPanelDescription() {
		return this.descriptionPanel;
	}

	public JPanel getPanelParameter() {
		if (((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3) {
			// UI should be refreshed from workflow object
			initParamValue();
			// initParamValue's setSelectedItem fires the listener, which sets dirtyFlag to true
			// and saves. Clearing the flag afterwards means a plain reload never counts as a user
			// edit.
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

	public void actionCancelClicked() {
		// Writes back the construction-time snapshots, undoing any combo change or toggle made in
		// non-3 modes.
		WorkSpace.getInstance().set(30061, org_strCombo);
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
	 * Builds a new wrapper on each call. Swing gives a component only one parent, so adding the
	 * shared panels here detaches them from any earlier wrapper. Null panels are replaced by empty
	 * placeholders.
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
	 * For example, an unset flag reads as false, so the first toggle stores true and the second
	 * stores false.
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
	 * A null workflow value leaves the current selection untouched.
	 */
	public void initParamValue() {
		String val = CGHUtil
				.getParameterValueofCurrentWorkflow("CENTRAL_TENDENCY_BLANK_PROBES");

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
