package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class creates a panel to enter or update GC correction window size
 * parameter.
 * 
 */
public class GCCorrectionParamsPanel extends AbstractIParameterDialog {
	public String[] COMBO_STR_FOR_GC_WINDOW_SIZE = null;
	WorkSpace ws = WorkSpace.getInstance();
	private JComboBox comboGCwinSize;
	private JLabel jlblGCWinSize;
	private ParameterDialogManager mgr;
	private boolean dirty;
	private String errorString;

	/**
	 * The constructor calls createUI and then initParamValue, so the combo box must already exist
	 * when initParamValue selects an item; if no stored value is found it is saved straight away.
	 */
	public GCCorrectionParamsPanel() {
		createUI();
		initParamValue();
	}

	@Override
	public void actionCancelClicked() {
	}

	@Override
	public void actionOkClicked() {
	}

	/**
	 * Returns gc correction algorithm name
	 * 
	 * @return name of the algorithm
	 */
	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(31652);
	}

	/**
	 * Returns the error string upon unsuccessful run of parameter validation.
	 * 
	 * @return the error string.
	 */
	@Override
	public String getErrorString() {
		return errorString;
	}

	/**
	 * This method returns the parameter dialog manager for this pop up window
	 * panel. It is initially set while creating a new parameter dialog for
	 * panel.
	 */
	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	/**
	 * Gets a panel containing description about gc correction algorithm which
	 * is used in the dialogs UI.
	 * 
	 * @return Gc Correction description panel.
	 */
	@Override
	public JPanel getPanelDescription() {
		String labelText = CGHMessages.getMessage(31653);
		return CGHUtil.createDescriptionPanel(labelText);
	}

	/**
	 * This method is overridden not to get any jpanel.
	 */
	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	/**
	 * Get the Gc correction parameter panel after refreshing the window size
	 * from the current workflow.
	 * 
	 * @return a gc correction parameter panel.
	 */
	@Override
	public JPanel getPanelParameter() {
		// The selection is reloaded from the current workflow on every call, so a panel shown
		// again reflects any later change to that workflow.
		initParamValue();
		return jp;
	}

	/**
	 * Create Main UI panel and adds it to supplied panel
	 * 
	 * @param anyPanel
	 *            : Display panel for Gc correction parameters.
	 */
	@Override
	public void init(JPanel anyPanel) {
		anyPanel.setLayout(new GridBagLayout());

		Insets insNorth = new Insets(5, 5, 5, 10);
		anyPanel.add(getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 6.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, insNorth, 0, 0));


	}

	/**
	 * This method creates GC correction UI panel.
	 * 
	 * @return GC correction UI panel.
	 */
	public JPanel getPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		try {
			// The items come from CGHUtil.getDefaultWindowSizes; resetPanelParameter later reads
			// element 0 of this array, so it must not be empty.
			COMBO_STR_FOR_GC_WINDOW_SIZE = CGHUtil.getDefaultWindowSizes();
			comboGCwinSize = new JComboBox(COMBO_STR_FOR_GC_WINDOW_SIZE);
			jlblGCWinSize = new JLabel();
			jlblGCWinSize.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 11));
			jlblGCWinSize.setHorizontalAlignment(SwingConstants.RIGHT);
			jlblGCWinSize.setText(CGHMessages.getMessage(6208));

			panel.add(
					jlblGCWinSize,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(1, 20, 20, 1), 0, 0));

			panel.add(
					comboGCwinSize,
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(1, 20, 20, 1), 0, 0));

		} catch (Exception ex) {
			// Any failure here is only printed and an empty panel is returned, which leaves
			// comboGCwinSize unset for later calls.
			ex.printStackTrace();
		}
		return panel;
	}

	/**
	 * Adds listeners to comboGcWinSize combo box.
	 * 
	 */
	@Override
	public void initListeners() {
		ActionListener windowSizeListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The listener is attached to comboGCwinSize alone, so this check only guards
				// against being reused on another source.
				if ((event.getSource()).equals(comboGCwinSize)) {
					saveGCWinSize();
				}
			}

		};
		comboGCwinSize.addActionListener(windowSizeListener);
	}

	/**
	 * Saves GC Window Size to Workflow as parameter
	 * 
	 */
	private void saveGCWinSize() {
		String windowSize;
		// A null or blank selection is stored as an empty string rather than skipped.
		Object gcWinSize = comboGCwinSize.getSelectedItem();
		if (gcWinSize != null) {
			windowSize = comboGCwinSize.getSelectedItem().toString().trim();
			if (windowSize == null || windowSize.length() == 0) {
				windowSize = "";
			}
		} else {
			windowSize = "";
		}

		// The GC window size is read from the second parameter set id of the selected workflow, so
		// the workflow must have at least two ids.
		int[] paramSetID = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet paramset = ws.getWorkflows().getParameterSet(paramSetID[1]);

		ParameterSet.Parameter pARam = (ParameterSet.Parameter) paramset.getParameterList()
				.get("GC_CORRECTION_WINDOW_SIZE");
		String value = null;
		if (null != pARam) {
			value = (String) pARam.getValue();
		}

		// Saving, marking dirty and notifying the manager only happen when the value changed,
		// which avoids needless change notices; a missing stored value always counts as a change.
		if (null == value || !windowSize.equals(value.toString())) {
			dirty = true;

			/* Save the GC window size */
			CGHUtil.saveParameterInCurrentWorkflow(1006,
					"GC_CORRECTION_WINDOW_SIZE",
					"GC_CORRECTION_WINDOW_SIZE", "String", windowSize);

			if (mgr != null) {
				mgr.notifyParamterChange();
			}

		}
		// The combo box is set back to the trimmed value that was saved.
		comboGCwinSize.setSelectedItem(windowSize);
	}

	/**
	 * Gets the current workflow's GC correction parameter value. If value not
	 * found set by default value
	 * 
	 */
	@Override
	public void initParamValue() {
		String winSize = CGHUtil
				.getParameterValueofCurrentWorkflow("GC_CORRECTION_WINDOW_SIZE");
		if (winSize != null && winSize.length() > 0) {
			// A stored value that is not among the combo box items is not added to the list.
			comboGCwinSize.setSelectedItem(winSize);
		} else {
			// With no stored value, the first default window size is selected and written back to
			// the workflow.
			comboGCwinSize.setSelectedIndex(0);
			saveGCWinSize();
		}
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
		// Reset always saves, even if the value is unchanged, and neither marks the panel dirty
		// nor notifies the manager.
		comboGCwinSize.setSelectedItem(COMBO_STR_FOR_GC_WINDOW_SIZE[0]);
		/* Save the GC window size in Workflow */
		CGHUtil.saveParameterInCurrentWorkflow(1006,
				"GC_CORRECTION_WINDOW_SIZE", "GC_CORRECTION_WINDOW_SIZE",
				"String", comboGCwinSize.getSelectedItem().toString().trim());
	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public boolean validateParmeters() {
		// Validation never fails; it only pushes the current selection into the workflow.
		saveGCWinSize();
		return true;
	}

	/***
	 * Validated the Parameter on Run.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean validateParmetersOnRun() {
		saveGCWinSize();

		return true;
	}

}
