/*
 * Lets the user pick two text options from combo boxes and keeps them in the shared WorkSpace
 * under integer keys, along with a Boolean selection flag under key. The constructor fills in
 * missing workspace values with the first option and records them for cancel. It then builds the
 * panels and attaches the listener last. Outside work mode 3, a combo change writes straight to
 * the workspace. In mode 3 it is saved into the current workflow, marks the dialog dirty and
 * notifies the manager, and getPanelParameter reloads the combos from that workflow.
 * actionCancelClicked puts the workspace back to the recorded values.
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

public class NormIntraArrayDyeBiasMedianParamDialog implements INormalizationDialog {
	WorkSpace ws = null;
	private JPanel paramPanel = null;
	private JPanel descriptionPanel = null;
	/**
	 * Workspace key of the Boolean that says whether this normalization is selected;
	 * toggleSelectionState flips it and actionCancelClicked restores it.
	 */
	private int key = 30020;
	private JComboBox comboCentTendency = null;
	private JComboBox comboNormalizeBy = null;
	private ParameterDialogManager mgr;
	/**
	 * Set only by the listener in work mode 3; cleared by getPanelParameter after a reload and by
	 * setDirty.
	 */
	private boolean dirtyFlag = false;

	/**
	 * Selection flag as read in init, written back by actionCancelClicked.
	 */
	private boolean checked;

	/**
	 * Combo values as they stood at construction, the state that cancel returns the workspace to.
	 */
	private String org_strCombo;
	private String org_strNormalize;

	public NormIntraArrayDyeBiasMedianParamDialog() {
		ws = WorkSpace.getInstance();
		// init must run first because it creates the combos that createParameterPanel adds.
		// setupListener runs last so that the setSelectedItem calls in init reach no listener and
		// write nothing back.
		init();
		createParameterPanel();
		createDescriptionPanel();
		setupListener();
	}

	private void init() {
		comboCentTendency = new JComboBox(STR_COMBO_OPTIONS);
		// A missing value is stored as the first option in both the workspace and the record; for
		// example, an empty workspace ends with 30063 = "median". If the stored string is not
		// among the options, the uneditable combo keeps its first item while org_strCombo keeps
		// the stored string.
		String str = (String) ws.get(30063);
		if (str == null) {
			ws.set(30063, STR_COMBO_OPTIONS[0]);
			comboCentTendency.setSelectedItem(STR_COMBO_OPTIONS[0]);
			org_strCombo = STR_COMBO_OPTIONS[0];
		} else {
			comboCentTendency.setSelectedItem(str);
			org_strCombo = str;
		}

		comboNormalizeBy = new JComboBox(STR_NORMALIZE_BY);
		String normalizeBy = (String) ws.get(30065);
		if (normalizeBy == null) {
			ws.set(30065, STR_NORMALIZE_BY[0]);
			comboNormalizeBy.setSelectedItem(STR_NORMALIZE_BY[0]);
			org_strNormalize = STR_NORMALIZE_BY[0];
		} else {
			comboNormalizeBy.setSelectedItem(normalizeBy);
			org_strNormalize = normalizeBy;
		}

		// A missing flag is stored as false so that getKeyValue and cancel always find a Boolean
		// here after construction.
		Boolean chked = (Boolean) ws.get(key);
		if (chked == null) {
			ws.set(key, new Boolean(false));
			checked = false;
		} else
			checked = chked.booleanValue();
	}

	/**
	 * Seeds the two combo keys without building a dialog; the selection flag under key is left
	 * alone here and is seeded only by the constructor.
	 */
	public static void loadingWorkspaceKeys() {
		WorkSpace ws = WorkSpace.getInstance();
		Object obj = ws.get(30063);
		if (obj == null) {
			ws.set(30063, STR_COMBO_OPTIONS[0]);

		}
		obj = ws.get(30065);
		if (obj == null) {
			ws.set(30065, STR_NORMALIZE_BY[0]);

		}
	}

	private void createParameterPanel() {

		JPanel paramElementsPanel = new JPanel();
		paramElementsPanel.setLayout(new GridBagLayout());
		paramElementsPanel.add(new JLabel("Normalize by:", JLabel.LEFT), new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));

		// The combo sits in the row under the label and spans two grid columns.
		paramElementsPanel
				.add(comboNormalizeBy, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));

		paramPanel = new JPanel();
		paramPanel.setBorder(BorderFactory.createEmptyBorder(5, 1, 1, 1));
		// FlowLayout ignores the GridBagConstraints passed below; its 50-pixel vertical gap sets
		// how far the grid sits from the top.
		paramPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 50));
		paramPanel.add(paramElementsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
	}

	private void createDescriptionPanel() {
		descriptionPanel = CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30787));
	}

	private void setupListener() {

		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// mode 3 means a workflow is being viewed; changes go to the workflow
				Integer wMode = (Integer) (ws.get(CGHWorkspaceKeys.WORK_MODE));
				// Unboxing needs WORK_MODE to hold an Integer whenever a combo fires an action.
				boolean isReadMode = wMode == 3;
				if (e.getSource().equals(comboCentTendency)) {
					if (!isReadMode) {
						ws.set(30063, comboCentTendency.getSelectedItem());
					} else {
						dirtyFlag = true;
						// In mode 3 the choice goes only to the current workflow, so the workspace
						// value and the cancel record stay as they were.
						CGHUtil.saveParameterInCurrentWorkflow(35, "CENTRAL_TENDENCY_DATA_PROBES",
								"CENTRAL_TENDENCY_DATA_PROBES", "String",
								(String) comboCentTendency.getSelectedItem());
						if (mgr != null)
							mgr.notifyParamterChange();
						objLogger.debug("saved CENTRAL_TENDENCY_DATA_PROBES as "
								+ comboCentTendency.getSelectedItem());
					}

				} else if (e.getSource().equals(comboNormalizeBy)) {

					if (!isReadMode) {
						ws.set(30065, comboNormalizeBy.getSelectedItem());
					} else {
						dirtyFlag = true;
						CGHUtil.saveParameterInCurrentWorkflow(36, "NORMALIZE_INTRA_ARRAY_DYE_BIAS_MEDIAN_BY",
								"NORMALIZE_INTRA_ARRAY_DYE_BIAS_MEDIAN_BY",
								"String", (String) comboNormalizeBy.getSelectedItem());
						if (mgr != null)
							mgr.notifyParamterChange();
						objLogger.debug("saved NORMALIZE_INTRA_ARRAY_DYE_BIAS_MEDIAN_BY as "
								+ comboNormalizeBy.getSelectedItem());
					}
				}
			}

		};
		comboCentTendency.addActionListener(al);
		comboNormalizeBy.addActionListener(al);
	}

	public int getKey() {
		return key;
	}

	public void setKeyValue(Object obj) {
		ws.set(key, obj);
	}

	public boolean getKeyValue() {
		Object storedFlag = WorkSpace.getInstance().get(key);
		if (storedFlag != null) {
			return ((Boolean) storedFlag).booleanValue();
		}
		return false;
	}

	/**
	 * Builds a new wrapper on each call, and a Swing component has only one parent. Adding
	 * descriptionPanel and paramPanel here therefore removes them from any earlier wrapper. Empty
	 * panels fill a region whose part is null.
	 */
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

	public void toggleSelectionState() {
		// An unset flag reads as false, so the first toggle stores true.
		boolean sel = getKeyValue();
		setKeyValue(!sel);
		objLogger.debug("Normalization selection changed " + "for Key:" + key + " new value: " + sel);
	}

	public String getAlgorithmName() {
		return "Dye-bias (intra-array) Median Normalization";
	}

	public static String getNormalizationName() {
		return "Dye-bias (intra-array) Median Normalization";
	}

	public static final String[] STR_COMBO_OPTIONS = new String[] { "median",
			"One-step Tukey biweight" };

	public static final String[] STR_NORMALIZE_BY = new String[] {
			"equalizing central tendencies of IP and WCE channels",
			"normalizing central tendency of log ratios to 1" };

	public JPanel getPanelDescription() {
		return descriptionPanel;
	}

	public JPanel getPanelParameter() {
		Integer wMode = (Integer) (ws.get(CGHWorkspaceKeys.WORK_MODE));
		boolean isReadMode = wMode == 3;

		if (isReadMode) {
			// The setSelectedItem calls in initParamValue can reach the listener, which in this
			// mode marks the dialog dirty and saves. Clearing dirtyFlag afterwards keeps a plain
			// reload from counting as an edit.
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
		// Restores the values from construction, so changes made during any earlier opening of
		// this same instance are reverted as well.
		ws.set(30063, org_strCombo);
		ws.set(30065, org_strNormalize);
		ws.set(key, new Boolean(checked));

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

	public void init(JPanel panelParameter) {

	}

	public void initListeners() {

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

	public String toString() {
		return getAlgorithmName();
	}

	@Override
	public void initParamValue() {
		// A null workflow value leaves the combo as it is.
		String valCTDP = CGHUtil.getParameterValueofCurrentWorkflow("CENTRAL_TENDENCY_DATA_PROBES");
		if (valCTDP != null) {
			comboCentTendency.setSelectedItem(valCTDP);
		}
		String valNIE = CGHUtil.getParameterValueofCurrentWorkflow("NORMALIZE_INTRA_ARRAY_DYE_BIAS_MEDIAN_BY");
		if (valNIE != null) {
			comboNormalizeBy.setSelectedItem(valNIE);
		}
	}

	@Override
	public boolean validateParmetersOnRun() {
		return true;
	}

	public void setDirty(boolean dirtyFlag) {
		this.dirtyFlag = dirtyFlag;
	}
}
