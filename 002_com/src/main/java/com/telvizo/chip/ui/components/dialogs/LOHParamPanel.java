/*
 * Edits two parameters of the selected workflow: a numeric LOH threshold kept as text in a field,
 * and a boolean stored under CALL_LOH_ACROSS_PQ_ARM shown as a check box. Values are read from the
 * workflow when the panel is built or its parameter panel is requested. They are written back
 * through CGHUtil.saveParameterInCurrentWorkflow when they differ from the stored value; each
 * write sets dirty and notifies the manager if setManager has supplied one. The threshold is
 * validated on focus loss, on Enter and through the two validateParmeters methods, but only those
 * two methods show an error dialog.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.misc.SNPUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class LOHParamPanel extends AbstractIParameterDialog {

	private ParameterDialogManager mgr;
	private JTextField txtLOHthreshold;
	/**
	 * Last threshold read from the workflow's parameter set; it keeps its previous value when that
	 * parameter is missing.
	 */
	private Double oldLOHthreshold;
	private Boolean oldSplitLOH;
	private JCheckBox splitLOH;
	/**
	 * error string of the last validation.
	 */
	protected String errorString = "";

	/**
	 * Shared workspace whose selected workflow supplies parameter set 1, read by both update
	 * methods.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Set to true by every save path here; nothing in this class sets it back to false.
	 */
	boolean dirty = false;

	/**
	 * Constructor
	 */
	public LOHParamPanel() {
		createUI();
		// Fills the field and check box from the current workflow, falling back to defaults when
		// no value is stored.
		initParamValue();
	}

	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(31645) + " ";
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHUIManager.getInstance().getMessage(31646));
	}

	@Override
	public String getPanelDescriptionText() {
		return CGHUIManager.getInstance().getMessage(31646);
	}

	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		// Reloads stored values each time the panel is requested, so edits made elsewhere in the
		// workflow show up here.
		initParamValue();
		return jp;
	}

	@Override
	public void init(final JPanel pnlParam) {
		pnlParam.setLayout(new GridBagLayout());
		JPanel tmpPanel = new JPanel(new GridBagLayout());
		JLabel lblLohLevel = new JLabel("LOH " + CGHMessages.getMessage(6198));
		txtLOHthreshold = new JTextField(5);

		splitLOH = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.CALL_LOH_CALLS_ACROSS_PQ_ARM));

		txtLOHthreshold.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				// A failed check only leaves the marker text in errorString; a valid value is
				// saved by validateLOHThreshold itself.
				if (!validateLOHThreshold()) {
					// don't show a dialog here...
					errorString = "do not show Dialog.";
				}
			}
		});

		txtLOHthreshold.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Focus listeners are detached while Enter is handled, so a focus change during
				// validation cannot start a second validation for the same input. They are
				// re-attached afterwards in their original order.
				FocusListener[] focusListeners = txtLOHthreshold.getFocusListeners();
				if (focusListeners != null && focusListeners.length > 0) {
					for (int i = 0, length = focusListeners.length; i < length; i++) {
						txtLOHthreshold.removeFocusListener(focusListeners[i]);
					}
				}

				if (!validateLOHThreshold()) {
					// don't show a dialog here...
					errorString = "do not show Dialog.";
				}

				if (focusListeners != null && focusListeners.length > 0) {
					for (int i = 0, length = focusListeners.length; i < length; i++) {
						txtLOHthreshold.addFocusListener(focusListeners[i]);
					}
				}
			}
		});

		

		splitLOH.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// Fires for user clicks and also for setSelected calls in initParamValue that
				// change the state, so loading a value saves it again.
				CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.CALL_LOH_ACROSS_PQ_ARM, getSplitPQArmKey(), getSplitPQArmKey(),
						"boolean", String.valueOf(splitLOH.isSelected()));

				dirty = true;
				if (getManager() != null) {
					getManager().notifyParamterChange();
				}
			}
		});

		tmpPanel.setBorder(new TitledBorder(""));

		lblLohLevel.setHorizontalAlignment(SwingConstants.RIGHT);
		Dimension textDim = new Dimension(100, 25);
		txtLOHthreshold.setMaximumSize(textDim);
		txtLOHthreshold.setMinimumSize(textDim);
		txtLOHthreshold.setPreferredSize(textDim);

		tmpPanel.add(lblLohLevel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
		tmpPanel.add(txtLOHthreshold, new GridBagConstraints(1, 0, 3, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 10), 0, 0));
		tmpPanel.add(splitLOH, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
		pnlParam.add(tmpPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initParamValue() {
		// If nothing is stored under the threshold key, SNPUtil.LOH_DEFAULT_VALUE is shown and
		// saved as the starting value.
		String threshold = CGHUtil.getParameterValueofCurrentWorkflow(getLOHThresholdKey());
		if (threshold != null && threshold.length() > 0) {
			updateLOHthreshold(threshold);
		}else{
			 updateLOHthreshold(""+SNPUtil.LOH_DEFAULT_VALUE);
		}

		String splitLOHStr = CGHUtil.getParameterValueofCurrentWorkflow(getSplitPQArmKey());

		if (splitLOHStr != null && splitLOHStr.length() > 0) {
			updateSplitLOHSetting(Boolean.valueOf(splitLOHStr));
			splitLOH.setSelected(Boolean.valueOf(splitLOHStr));
		}else{
			updateSplitLOHSetting(false);
			splitLOH.setSelected(false);
		}

			// Deferred to the event thread. Boolean.parseBoolean yields false for a missing
			// "LOH_FLAG", which disables both controls.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					boolean lohflag = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("LOH_FLAG"));
					splitLOH.setEnabled(lohflag);
					txtLOHthreshold.setEnabled(lohflag);
				}
			});


	}

	/**
	 * Sets the threshold text and, when it differs from the stored value, saves it to the current
	 * workflow and notifies the manager.
	 * 
	 * @param txt
	 */
	public void updateLOHthreshold(final String txt) {
		txtLOHthreshold.setText(txt);
		// Reads the stored parameter from set 1 of the selected workflow and casts its value to
		// Double.
		ParameterSet.Parameter p = ws.getWorkflows().getParameterSet(ws.getSelectedWorkflow().getId(), 1).getParameterList().get(getLOHThresholdKey());
		if (null != p) {
			oldLOHthreshold = (Double) p.getValue();
		}

		// Text and stored value are compared as strings. For example, a stored 0.5 against typed
		// "0.50" counts as a change, because Double.toString gives "0.5", so the value is saved
		// again and dirty is set.
		if (null == oldLOHthreshold || !txt.equals(oldLOHthreshold.toString())) {
			CGHUtil.saveParameterInCurrentWorkflow(1004, getLOHThresholdKey(), getLOHThresholdKey(), "double", txt);

			dirty = true;
			if (getManager() != null) {
				getManager().notifyParamterChange();
			}
		}
	}

	public void updateSplitLOHSetting(final Boolean event) {

		// Same read-compare-save pattern as the threshold, but it compares Boolean values rather
		// than text.
		ParameterSet.Parameter p = ws.getWorkflows().getParameterSet(ws.getSelectedWorkflow().getId(), 1).getParameterList().get(getSplitPQArmKey());

		if (null != p) {
			oldSplitLOH = (Boolean) p.getValue();
		}

		if (null == oldSplitLOH || !event.equals(oldSplitLOH)) {
			CGHUtil.saveParameterInCurrentWorkflow(80521, getSplitPQArmKey(), getSplitPQArmKey(), "boolean", event.toString());

			dirty = true;
			if (getManager() != null) {
				getManager().notifyParamterChange();
			}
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
		// Writes the default threshold and false for the split flag into the workflow only. The
		// field, check box and dirty flag are not touched until initParamValue runs again.
		CGHUtil.saveParameterInCurrentWorkflow(1004, "LOH_THRESHOLD", "LOH_THRESHOLD",
						"double", "" + SNPUtil.LOH_DEFAULT_VALUE);
		
		CGHUtil.saveParameterInCurrentWorkflow(80521, getSplitPQArmKey(), getSplitPQArmKey(), "boolean", "false");
	}

	/**
	 * This method gets the LOH threshold key
	 * 
	 * @return
	 */
	public String getLOHThresholdKey() {
		return "LOH_THRESHOLD";
	}
	
	public String getSplitPQArmKey() {
		return "CALL_LOH_ACROSS_PQ_ARM";
	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public void setDirty(final boolean dirty) {
	}

	@Override
	public void setManager(final ParameterDialogManager mgr) {
		this.mgr = mgr;

	}

	@Override
	public boolean validateParmeters() {
		if (!validateLOHThreshold()) {
			// Shows the message from the failed check, then resets errorString to the marker so a
			// later getErrorString call does not repeat it.
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
			errorString = "do not show Dialog.";
			return false;
		}
		return true;
	}

	@Override
	public boolean validateParmetersOnRun() {
		// Same check and dialog as validateParmeters, used when the algorithm is run.
		if (!validateLOHThreshold()) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
			errorString = "do not show Dialog.";
			return false;
		}
		return true;
	}

	/**
	 * Validate The LOH Threshold to make sure it is valid
	 * 
	 * @return
	 */
	private boolean validateLOHThreshold() {
		try {
			// Leading and trailing spaces are trimmed before the blank check, so input made only
			// of spaces counts as blank.
			String lohParam = txtLOHthreshold.getText().trim();
			if (lohParam.equals("")) {
				errorString = "LOH threshold Level value should not be blank.";
				return false;
			}

			double threshold = Double.parseDouble(lohParam);
			
			double minThreshold;
			minThreshold = 0;
			
			double maxThreshold;
			maxThreshold = 0;
			minThreshold =  SNPUtil.LOH_DEFAULT_MIN_VALUE;
			maxThreshold =  SNPUtil.LOH_DEFAULT_MAX_VALUE;

			// Both bounds are inclusive: a value equal to LOH_DEFAULT_MIN_VALUE or
			// LOH_DEFAULT_MAX_VALUE passes.
			if (threshold < minThreshold || threshold > maxThreshold) {
				errorString = "LOH threshold value should be between "+ minThreshold + " to "+maxThreshold;
				return false;
			}
		} catch (final NumberFormatException ne) {
			// Non-numeric text such as "abc" makes Double.parseDouble throw and lands here.
			errorString = CGHMessages.getMessage(6235);
			return false;
		}
		// Validation also commits the value: the trimmed text is saved and the manager is notified
		// when it differs from the stored value.
		updateLOHthreshold(txtLOHthreshold.getText().trim());
		return true;
	}

	@Override
	public void actionCancelClicked() {}

	@Override
	public void actionOkClicked() {
		
	}

	@Override
	public String getErrorString() {
		// Holds either the last validation message or the marker text set after a failure was
		// handled.
		return errorString;
	}
}
