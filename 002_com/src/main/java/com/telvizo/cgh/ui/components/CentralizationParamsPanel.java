/*
 * Shows two text fields, a threshold and a bin size, and keeps them in step with the
 * CENTRALIZATION_THRESHOLD and CENTRALIZATION_BIN_SIZE parameters of the selected workflow. Values
 * come in through initParamValue, which falls back to 6.0 and 10 and stores those when the
 * workflow has none. Each field is checked by ValidateWorkflowKeys when it loses focus or Enter is
 * pressed. A valid value is written back to the workflow, and only a value that differs as text
 * from the stored one marks the panel dirty and notifies the manager. An invalid value shows an
 * error dialog, and two flags shared by the field checks and the two whole-panel checks keep the
 * same error from being shown twice.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * This class implements the centralization analysis parameters dialog
 */
public class CentralizationParamsPanel extends AbstractIParameterDialog {

	/**
	 * Default written to the field as DEFAULT_THRESHOLD + "", which gives the text "6.0"; used
	 * when the workflow holds no threshold and on reset.
	 */
	private static final float DEFAULT_THRESHOLD = 6.0f;

	/**
	 * Default bin size, written as the text "10" in the same cases as the threshold default.
	 */
	private static final int DEFAULT_BIN_SIZE = 10;
	private JLabel jlblBinSize;
	private JLabel jlblThreshold;
	private JTextField jtfBinSize;
	private JTextField jtfThreshold;
	private ParameterDialogManager mgr;
	/**
	 * Set when a save writes a changed value to the workflow; only setDirty clears it.
	 */
	private boolean dirty;
	/**
	 * Workspace instance taken once at construction; the save methods read the selected workflow's
	 * parameter set through it.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	private String errorString;

	protected final float minVal_f = 0.1f;
	protected final float maxVal_f = 50.0f;

	/**
	 * Set after a field check has shown its error dialog, and cleared by validateParmeters or
	 * validateParmetersOnRun so the run check does not show the same error again.
	 */
	private boolean errorDialogshown = false;

	/**
	 * True only while a check's error dialog is open; a check that runs during that time records
	 * its error but opens no second dialog.
	 */
	private boolean errorDialogshownNew = false;
	
	/**
	 * initParamValue writes into the text fields built by getPanel, so the panel must be built
	 * before it runs.
	 */
	public CentralizationParamsPanel() {
		this.createUI();
		this.initParamValue();
	}

	/**
	 * Both fields are checked, and saved when valid, on focus loss and on Enter.
	 */
	@Override
	public void initListeners() {
		jtfBinSize.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				validateCenBin();
			}
		});
		jtfBinSize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// focus listeners are detached so that validation does not run twice
				FocusListener[] listenerList = jtfBinSize.getFocusListeners();
				// getFocusListeners returns every focus listener on the field, so all of them are
				// off during the check and are appended back in their array order afterwards.
				if (listenerList != null && (listenerList.length > 0)) {
					for (int i = 0, length = listenerList.length; i < length; i++) {
						jtfBinSize.removeFocusListener(listenerList[i]);
					}
				}
				validateCenBin();
				if (listenerList != null && (listenerList.length > 0)) {
					for (int i = 0, length = listenerList.length; i < length; i++) {
						jtfBinSize.addFocusListener(listenerList[i]);
					}
				}
			}
		});
		jtfThreshold.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				validateCenThreshold();
			}
		});
		jtfThreshold.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Same detach, check, re-attach sequence as for the bin size field, so Enter on
				// the threshold runs its check once.
				FocusListener[] listenerList = jtfThreshold.getFocusListeners();
				if (listenerList != null && (listenerList.length > 0)) {
					for (int i = 0, length = listenerList.length; i < length; i++) {
						jtfThreshold.removeFocusListener(listenerList[i]);
					}
				}
				validateCenThreshold();
				if (listenerList != null && (listenerList.length > 0)) {
					for (int i = 0, length = listenerList.length; i < length; i++) {
						jtfThreshold.addFocusListener(listenerList[i]);
					}
				}
			}
		});
	}

	/**
	 * Validates the Centralization threshold
	 */
	private boolean validateCenThreshold() {
		boolean result = true;

		// Checks the trimmed text against the CENTRALIZATION_THRESHOLD rule; a valid value is
		// saved at once, so a true result also means the workflow holds this text.
		if (!ValidateWorkflowKeys.validateCGHKey("CENTRALIZATION_THRESHOLD", jtfThreshold.getText().trim())) {

			errorString = com.telvizo.dna.workflow.ValidateWorkflowKeys.getErrorString();
			// errorDialogshownNew is true only while the dialog is open, so a nested check skips
			// its own dialog; errorDialogshown stays set for the panel-level checks.
			if (!errorDialogshownNew) {
				errorDialogshownNew = true;
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				errorDialogshownNew = false;
				errorDialogshown = true;
			}
			result = false;

		} else {
			saveThreshold();
		}
		return result;
	}

	/**
	 * Validates the Centralization bin size
	 */
	private boolean validateCenBin() {
		boolean result = true;

		// Same flow as the threshold check, with the CENTRALIZATION_BIN_SIZE rule and saveBinSize.
		if (!ValidateWorkflowKeys.validateCGHKey("CENTRALIZATION_BIN_SIZE",
				jtfBinSize.getText().trim())) {
			errorString = com.telvizo.dna.workflow.ValidateWorkflowKeys.getErrorString();
			if (!errorDialogshownNew) {
				errorDialogshownNew = true;
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages
						.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				errorDialogshown = true;
				errorDialogshownNew = false;
			}
			result = false;
		} else {
			saveBinSize();
		}
		return result;
	}

	/**
	 * Saves the Centralization Threshold into workflow
	 */
	private void saveThreshold() {
		String tmpString = jtfThreshold.getText().trim();
		if (tmpString == null) {
			tmpString = "";
		} else if (tmpString.length() == 0) {
			tmpString = "";
		}
		Double dbl_prvVal = null;
		// Previous value comes from parameter set 1 of the selected workflow; a missing parameter
		// counts as changed.
		ParameterSet.Parameter param = ws.getWorkflows().getParameterSet(ws.getSelectedWorkflow().getId(), 1).getParameterList().get(
				"CENTRALIZATION_THRESHOLD");

		if (null != param) {
			dbl_prvVal = (Double) param.getValue();
		}
		// Compares as text: with a stored 6.0, the entry "6" differs from "6.0" and is saved
		// again, while "6.0" is not.
		if (null == dbl_prvVal || !tmpString.equals(dbl_prvVal.toString())) {
			dirty = true;
			// Stored under 99 with type double from the text; the manager, when set, is told of
			// the change.
			CGHUtil.saveParameterInCurrentWorkflow(99, "CENTRALIZATION_THRESHOLD",
					"CENTRALIZATION_THRESHOLD", "double", tmpString);
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}
		// Writes back the trimmed text, so surrounding spaces disappear from the field.
		jtfThreshold.setText(tmpString);
	}

	/**
	 * Saves the Centralization bin size into workflow
	 */
	private void saveBinSize() {
		String tmpString = jtfBinSize.getText().trim();
		if (tmpString == null) {
			tmpString = "";
		} else if (tmpString.length() == 0) {
			tmpString = "";
		}
		Integer int_prvVal = null;
		ParameterSet.Parameter param = ws.getWorkflows().getParameterSet(ws.getSelectedWorkflow().getId(), 1).getParameterList().get(
				"CENTRALIZATION_BIN_SIZE");

		if (null != param) {
			// The stored bin size is read as an Integer.
			int_prvVal = (Integer) param.getValue();
		}
		// A stored 10 matches the entry "10" and nothing is saved; "010" differs as text and is
		// saved.
		if (null == int_prvVal || !tmpString.equals(int_prvVal.toString())) {
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(99, "CENTRALIZATION_BIN_SIZE",
					"CENTRALIZATION_BIN_SIZE", "int", tmpString);
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}
		jtfBinSize.setText(tmpString);
	}

	/**
	 * Adds the Centralization parameter panel to the parent panel
	 */
	@Override
	public void init(JPanel parentPanel) {
		JPanel panel = null;
		parentPanel.setLayout(new GridBagLayout());
		// The built panel sits in grid cell (0,1) and fills both directions, with weights 1.0 and
		// 6.0.
		parentPanel.add(getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 6.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0,
				0));
	}

	/**
	 * Initializes the elements of the centralization analysis parameter user
	 * controls
	 * 
	 * @return JPanel
	 */
	public JPanel getPanel() {
		// Each call builds new labels and text fields and replaces the ones held in the fields, so
		// listeners added to earlier ones stay with those.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(""));

		try {
			this.jtfThreshold = new JTextField(10);
			this.jlblThreshold = new JLabel();
			this.jlblBinSize = new JLabel();
			this.jtfBinSize = new JTextField(10);
			jlblThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
			jlblThreshold.setText(CGHMessages.getMessage(30561));
			jlblBinSize.setHorizontalAlignment(SwingConstants.RIGHT);
			jlblBinSize.setText(CGHMessages.getMessage(30563));
			// Two rows: threshold in row 0, bin size in row 1, with right-aligned labels in column
			// 0 and ten-column fields in column 1.
			panel.add(jlblThreshold, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 1),
					0, 0));
			panel.add(jtfThreshold, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10),
					0, 0));
			panel.add(jlblBinSize, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 1), 0,
					0));
			panel.add(jtfBinSize, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10),
					0, 0));
		} catch (Exception e) {
			// Any failure while building is printed, and the panel is returned with whatever was
			// added so far.
			e.printStackTrace();
		}
		return panel;
	}

	@Override
	public void resetPanelParameter() {
		// Defaults are stored straight away; unlike the save methods, this leaves dirty unchanged
		// and does not notify the manager.
		jtfThreshold.setText(DEFAULT_THRESHOLD + "");
		CGHUtil.saveParameterInCurrentWorkflow(99, "CENTRALIZATION_THRESHOLD",
				"CENTRALIZATION_THRESHOLD", "double", jtfThreshold.getText().trim());
		jtfBinSize.setText(DEFAULT_BIN_SIZE + "");
		CGHUtil.saveParameterInCurrentWorkflow(99, "CENTRALIZATION_BIN_SIZE",
				"CENTRALIZATION_BIN_SIZE", "int", jtfBinSize.getText().trim());
	}

	@Override
	public boolean validateParmeters() {
		boolean result = false;
		// && stops at the first failure, so the bin size is not checked or saved when the
		// threshold fails, and at most one dialog appears.
		if (this.validateCenThreshold() && this.validateCenBin()) {
			result = true;
		} else {
			// After a field check has shown a dialog, the flag is cleared and errorString becomes
			// the fixed text "do not show Dialog.", which getErrorString then returns.
			if (errorDialogshown) {
				errorDialogshown = false;
				errorString = "do not show Dialog.";
			}
			result = false;
		}
		return result;
	}

	@Override
	public void initParamValue() {
		String parameterVal = null;
		// A stored non-empty value is shown as is without saving, so loading it does not make the
		// panel dirty; an empty or missing one is replaced by the default and saved.
		parameterVal = CGHUtil.getParameterValueofCurrentWorkflow("CENTRALIZATION_THRESHOLD");
		if (parameterVal != null && parameterVal.length() > 0) {
			jtfThreshold.setText(parameterVal);
		} else {
			jtfThreshold.setText(DEFAULT_THRESHOLD + "");
			saveThreshold();
		}
		parameterVal = CGHUtil.getParameterValueofCurrentWorkflow("CENTRALIZATION_BIN_SIZE");
		if (parameterVal != null && parameterVal.length() > 0) {
			jtfBinSize.setText(parameterVal);
		} else {
			jtfBinSize.setText(DEFAULT_BIN_SIZE + "");
			saveBinSize();
		}

	}

	@Override
	public boolean validateParmetersOnRun() {
		boolean result = true;
		// Only an error not yet shown by a field validation is displayed here; if one was shown,
		// the flag is reset and the result is false without a second dialog.
		if (!(this.validateCenThreshold() && this.validateCenBin())) {
			// errorString holds the message set by the check that just failed.
			if (!errorDialogshown) {
				// To display error messages
				CGHJOptionPane
						.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				result = false;
			} else {
				errorDialogshown = false;
				errorString = "do not show Dialog.";
				result = false;
			}
		} else {
			result = true;
		}

		return result;
	}

	@Override
	public boolean isDirty() {
		return this.dirty;
	}

	@Override
	public void loadFromXML() {
	}

	@Override
	public ParameterDialogManager getManager() {
		return this.mgr;
	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public String getErrorString() {
		return this.errorString;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public void actionOkClicked() {
	}

	@Override
	public void actionCancelClicked() {
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30890));
	}

	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		// Each request reloads the stored values into the fields, replacing any text not yet
		// saved.
		this.initParamValue();
		return this.jp;
	}

	@Override
	public String getAlgorithmName() {
		// The message text is returned with one trailing space.
		return CGHMessages.getMessage(30230) + " ";
	}

	@Override
	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(30890);
	}

}
