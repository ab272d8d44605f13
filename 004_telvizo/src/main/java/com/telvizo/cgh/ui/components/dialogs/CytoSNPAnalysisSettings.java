/*
 * Builds a Swing settings tab with an ASCN section and an LOH section, and moves their flags and
 * thresholds between its widgets and a report's experimental condition. createUI creates every
 * widget, so it must run before fillData or saveReportData. fillData loads the stored values into
 * the checkboxes and text fields and records the loaded numbers as fallbacks. Focus listeners
 * check threshold text against SNPAnalysisPane bounds and put back the last accepted value when
 * the text is rejected. The LOH checkbox drives the disabled ASCN checkbox, and saveReportData
 * writes the widget state back.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.SNPAnalysisPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class CytoSNPAnalysisSettings extends CytoReportsCommon {

	private static final long serialVersionUID = 1953445167998712859L;
	private static Logger objLogger = Logger
			.getLogger(CytoSNPAnalysisSettings.class.getName());

	/**
	 * Disabled in createASCNPanel, so its selection changes only through code: fillData and the
	 * LOH checkbox listener.
	 */
	private JCheckBox chkASCN;
	private JCheckBox chkLOH;
	private JTextField txtAscnCGHthreshold;
	private JTextField txtAscnSNPthreshold;
	private JTextField txtLOHthreshold;
	/**
	 * Last accepted threshold values, restored into a field when new text is rejected; they stay
	 * null until fillData or a successful focus check sets them.
	 */
	private Double oldAscnCGH;
	private Double oldAscnSNP;
	private Double oldLOHthresh;
	private JPanel lohpanel = null;

	/**
	 * Always passes, because thresholds are checked on focus loss rather than at save time.
	 */
	@Override
	protected boolean checkBeforeSave() {
		return true;
	}

	@Override
	protected void loadDefaultValuesFromXML() {
	}

	@Override
	protected boolean saveReportData(CytoReport rep) {
		// A missing condition is replaced by a new object, so the setters below always have a
		// target.
		ExperimentalConditionCGH expConditionCGH = rep
				.getExperimentalCondition();
		if (expConditionCGH == null) {
			expConditionCGH = new ExperimentalConditionCGH();
		}

		expConditionCGH.setAscnFlag(this.chkASCN.isSelected());
		expConditionCGH.setAscnManuallyReassignFlag(false); // default false;
		// Double.valueOf throws NumberFormatException on non-numeric text, so this relies on the
		// focus check having left a number in the field.
		if (this.chkASCN.isSelected()) {
			String thresholdText = this.txtAscnSNPthreshold.getText();
			expConditionCGH.setAscnSNPThreshold(Double.valueOf(thresholdText)
					.doubleValue());
			expConditionCGH.setAscnCGHThreshold(Double.valueOf(thresholdText)
					.doubleValue());
		}
		// LOH is stored only when its box is both enabled and selected; in every other case the
		// flag is forced false and the stored LOH threshold is left untouched.
		if (this.chkLOH.isEnabled() && this.chkLOH.isSelected()) {
			expConditionCGH.setLohFlag(this.chkLOH.isSelected());

			expConditionCGH.setLohThreshold(Double.valueOf(
					this.txtLOHthreshold.getText()).doubleValue());
		} else {
			expConditionCGH.setLohFlag(false);
		}
		return true;
	}

	/**
	 * Stacks the ASCN panel (row 0, which takes all extra space through weight 1.0), the LOH panel
	 * (row 1) and a 150-pixel strut (row 3) in a titled grid, then centres it in this component.
	 */
	public void createUI() {
		JPanel pnlAnalysis = new JPanel();
		pnlAnalysis.setBorder(BorderFactory.createTitledBorder(CGHMessages
				.getMessage(31627)));
		pnlAnalysis.setToolTipText(CGHMessages
				.getMessage(31627));
		pnlAnalysis.setLayout(new GridBagLayout());

		// Must come before the add of lohpanel below, because the return value is ignored and the
		// method fills the lohpanel field instead.
		createLOHPanel();
		pnlAnalysis.add(createASCNPanel(), new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlAnalysis.add(lohpanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		pnlAnalysis.add(Box.createVerticalStrut(150), new GridBagConstraints(0,
				3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.setLayout(new BorderLayout(10, 5));
		this.add(pnlAnalysis, BorderLayout.CENTER);
	}

	/**
	 * Lays out the LOH checkbox, label and threshold field left to right with spacer struts, and
	 * wires their listeners; it also assigns the lohpanel field.
	 */
	private Component createLOHPanel() {
		lohpanel = new JPanel();
		TitledBorder title = BorderFactory
				.createTitledBorder(CGHMessages.getMessage(31628));

		lohpanel.setBorder(title);

		lohpanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JLabel txtLOHlbl = new JLabel(CGHMessages.getMessage(6198));

		chkLOH = new JCheckBox(CGHMessages.getMessage(31634));
		chkLOH.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		txtLOHthreshold = new JTextField(5);

		lohpanel.add(chkLOH);
		lohpanel.add(Box.createHorizontalStrut(5));
		lohpanel.add(txtLOHlbl);
		lohpanel.add(Box.createHorizontalStrut(10));
		lohpanel.add(txtLOHthreshold);
		lohpanel.add(Box.createHorizontalStrut(370));
		// The source test accepts either checkbox, but the listener is attached here to chkLOH
		// alone.
		ActionListener actListener = new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				if (event.getSource().equals(chkASCN)
						|| event.getSource().equals(chkLOH)) {

					// Reads the sibling workspace tab at index 1 of the dialog's tab pane; a
					// different component at that index would make this cast fail.
					CytoWorkspaceSettings workspace = (CytoWorkspaceSettings) desEditdlg.tabPane
							.getComponent(1);

					// ASCN and LOH cannot be used together with Z-score HMM,
					// so both checkboxes are cleared
					if (workspace.isZscoreHMMSelected()) {						
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31774),
								CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						chkASCN.setSelected(false);
						chkLOH.setSelected(false);

					} else {
						desEditdlg.setEnableSaveButton(true);
						// Keeps ASCN in step with LOH: ticking LOH ticks ASCN, and clearing LOH
						// clears ASCN.
						if (chkLOH.isSelected()) {
							chkASCN.setSelected(true);
						} else {
							chkASCN.setSelected(false);
						}
						chkASCN.updateUI();
					}

				}

			}
		};
		chkLOH.addActionListener(actListener);
		// On focus loss a valid entry is trimmed and becomes the new fallback; a rejected entry
		// has already been reset to the old value. Either way, the save button is enabled.
		txtLOHthreshold.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				String thresholdText = txtLOHthreshold.getText().trim();

				if (validateTextboxThreshold(txtLOHthreshold, oldLOHthresh)) {
					thresholdText = txtLOHthreshold.getText().trim();
					txtLOHthreshold.setText(thresholdText);

					double thresholdValue = Double.parseDouble(thresholdText);
					oldLOHthresh = thresholdValue;
				}
				desEditdlg.setEnableSaveButton(true);
			}
		});

		return lohpanel;
	}

	public boolean isLOHchecked() {
		return chkLOH.isSelected();
	}

	/**
	 * Places the SNP label across columns 1–2, the SNP threshold field in column 3 and a 330-pixel
	 * strut in column 4 of a titled grid. It then attaches one shared focus handler to both ASCN
	 * threshold fields.
	 */
	private Component createASCNPanel() {
		JPanel pnlASCNasCHG = new JPanel();
		pnlASCNasCHG.setBorder(BorderFactory
				.createTitledBorder(CGHMessages.getMessage(31629)));
		pnlASCNasCHG.setAlignmentX(Component.LEFT_ALIGNMENT);

		pnlASCNasCHG.setLayout(new GridBagLayout());

		JLabel txtAscnLbl = new JLabel(CGHMessages.getMessage(31634));
		JLabel txtCnvLbl = new JLabel(CGHMessages.getMessage(31672));
		JLabel txtSnpCNlbl = new JLabel(CGHMessages.getMessage(31673));

		chkASCN = new JCheckBox(CGHMessages.getMessage(31634));
		chkASCN.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		txtAscnCGHthreshold = new JTextField(5);
		txtAscnSNPthreshold = new JTextField(5);

		pnlASCNasCHG.add(txtSnpCNlbl, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 0, 0));		
		pnlASCNasCHG.add(txtAscnSNPthreshold, new GridBagConstraints(3, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 0, 0));

	
		pnlASCNasCHG.add(Box.createHorizontalStrut(330), new GridBagConstraints(4, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 0, 0));

		
		// One adapter serves both threshold fields, telling them apart by event source and
		// updating the matching fallback value.
		FocusAdapter fadp = new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (e.getSource().equals(txtAscnCGHthreshold)) {
					String thresholdText = txtAscnCGHthreshold.getText().trim();
					if (validateTextboxThreshold(txtAscnCGHthreshold, oldAscnCGH)) {
						thresholdText = txtAscnCGHthreshold.getText().trim();
						double thresholdValue = Double.parseDouble(thresholdText);
						oldAscnCGH = thresholdValue;
						txtAscnCGHthreshold.setText(thresholdText);
						desEditdlg.setEnableSaveButton(true);
					}

					desEditdlg.setEnableSaveButton(true);
				} else if (e.getSource().equals(txtAscnSNPthreshold)) {
					String thresholdText = txtAscnSNPthreshold.getText().trim();
					if (validateTextboxThreshold(txtAscnSNPthreshold, oldAscnSNP)) {
						thresholdText = txtAscnSNPthreshold.getText().trim();
						double thresholdValue = Double.parseDouble(thresholdText);
						oldAscnSNP = thresholdValue;
						txtAscnSNPthreshold.setText(thresholdText);
					}

					desEditdlg.setEnableSaveButton(true);
				}
			}

		};
		txtAscnCGHthreshold.addFocusListener(fadp);
		txtAscnSNPthreshold.addFocusListener(fadp);
		// The user cannot tick ASCN directly; it follows the LOH checkbox.
		chkASCN.setEnabled(false);

		return pnlASCNasCHG;
	}

	/**
	 * Gives each threshold field tooltip text from the message catalogue.
	 */
	private void setTooltips() {
		txtAscnCGHthreshold.setToolTipText(CGHMessages
				.getMessage(30122));
		txtAscnSNPthreshold.setToolTipText(CGHMessages
				.getMessage(30123));
		txtLOHthreshold.setToolTipText(CGHMessages
				.getMessage(30124));

	}

	/**
	 * Returns false for empty text. Out-of-range input shows a dialog and resets the field to the
	 * section's default value instead of a previous value. Unparsable text shows a message and
	 * leaves the field as typed.
	 */
	private boolean validateThreshold(JTextField txtfield) {

		try {
			String tmpStr = txtfield.getText().trim();
			if (tmpStr.equals("")) {
				return false;
			}

			double num, max_val, min_val, default_val;
			num = Double.parseDouble(tmpStr);
			max_val = default_val = min_val = 0;

			if (txtfield.equals(txtLOHthreshold)) {
				default_val = SNPAnalysisPane.LOH_DEFAULT_VALUE;
				min_val = SNPAnalysisPane.LOH_DEFAULT_MIN_VALUE;

				max_val = SNPAnalysisPane.LOH_DEFAULT_MAX_VALUE;
			} else {
				default_val = SNPAnalysisPane.ASCN_DEFAULT_VALUE;
				min_val = SNPAnalysisPane.ASCN_DEFAULT_MIN_VALUE;
				max_val = SNPAnalysisPane.ASCN_DEFAULT_MAX_VALUE;
			}

			if (num < min_val || num > max_val || num == -min_val) {
				JOptionPane.showMessageDialog(null, "Threshold value should "
						+ "be between " + min_val + " to " + max_val);
				txtfield.setText(default_val + "");
				return false;
			}
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, CGHMessages
					.getMessage(6235));
			return false;
		}
		return true;
	}

	/**
	 * Parses the field text, which Double.parseDouble accepts with surrounding whitespace, and
	 * checks it against the LOH bounds or, for any other field, the ASCN bounds. On rejection it
	 * shows an error, writes oldValue back and selects it for retyping. Empty text counts as valid
	 * once it has been refilled from a non-null oldValue.
	 */
	private boolean validateTextboxThreshold(JTextField textbox,
			Double oldValue) {

		double num;
		if (textbox.getText().length() > 0) {
			try {
				num = Double.parseDouble(textbox.getText());
				double min_val, max_val, default_val;
				min_val = max_val = default_val = 0;
				if (textbox.equals(txtLOHthreshold)) {
					min_val = SNPAnalysisPane.LOH_DEFAULT_MIN_VALUE;

					max_val = SNPAnalysisPane.LOH_DEFAULT_MAX_VALUE;
				} else {
					min_val = SNPAnalysisPane.ASCN_DEFAULT_MIN_VALUE;

					max_val = SNPAnalysisPane.ASCN_DEFAULT_MAX_VALUE;
				}

				// The string test catches negative zero: if the minimum is 0.0, input "-0" parses
				// to -0.0, which passes both comparisons (-0.0 < 0.0 is false), yet its text
				// "-0.0" equals "-" + 0.0.
				if (num < min_val || num > max_val || Double.toString(num).equals("-" + min_val)) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							"Threshold value should be between " + min_val
									+ " to " + max_val, CGHMessages
									.getMessage(2), JOptionPane.ERROR_MESSAGE);
					textbox.setText(oldValue + "");
					textbox.selectAll();
					return false;
				}

			} catch (NumberFormatException e1) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                        .getPattern(20094, new String[] {textbox.getText()}),
						CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
				textbox.setText(oldValue + "");
				textbox.selectAll();
				return false;
			}
		} else {
			if (null != oldValue) {
				textbox.setText(oldValue + "");
				textbox.selectAll();
			}
		}

		return true;
	}

	/**
	 * Requires the report to carry a non-null experimental condition, since its flags are read
	 * without a check. When a flag is off, the fields show the default from SNPAnalysisPane
	 * instead of stored values.
	 */
	public void fillData(CytoReport rep) {
		ExperimentalConditionCGH expConditionCGH = rep
				.getExperimentalCondition();

		boolean isAscn = expConditionCGH.getAscnFlag();
		chkASCN.setSelected(isAscn);
		if (isAscn) {
			txtAscnCGHthreshold.setText(expConditionCGH
					.getAscnCGHThreshold()
					+ "");
			txtAscnSNPthreshold.setText(expConditionCGH
					.getAscnSNPThreshold()
					+ "");
		} else {
			txtAscnCGHthreshold.setText(SNPAnalysisPane.ASCN_DEFAULT_VALUE
					+ "");
			txtAscnSNPthreshold.setText(SNPAnalysisPane.ASCN_DEFAULT_VALUE
					+ "");
		}
		// Fallbacks are taken from the text just written, so a later rejected entry reverts to
		// what was loaded: stored thresholds or defaults.
		oldAscnCGH = Double.parseDouble(txtAscnCGHthreshold.getText());
		oldAscnSNP = Double.parseDouble(txtAscnSNPthreshold.getText());
		boolean isLOH = expConditionCGH.getLohFlag();
		chkLOH.setSelected(isLOH);
		if (isLOH) {
			txtLOHthreshold.setText(expConditionCGH.getLohThreshold() + "");
		} else {
			txtLOHthreshold.setText(SNPAnalysisPane.LOH_DEFAULT_VALUE + "");
		}
		oldLOHthresh = Double.parseDouble(txtLOHthreshold.getText());
	}

	/**
	 * Intentionally empty: reset leaves the widgets as they are.
	 */
	@Override
	public void resetData() {
	}

	public JCheckBox getChkASCN() {
		return this.chkASCN;
	}
}
