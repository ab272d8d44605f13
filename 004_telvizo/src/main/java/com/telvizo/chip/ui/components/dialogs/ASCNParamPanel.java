/*
 * Builds a parameter panel for two confidence-level thresholds, one for CGH copy number and one
 * for SNP, and keeps them in step with the current workflow's parameter set. The constructor calls
 * createUI and then initParamValue, which writes into the text fields, so those fields must
 * already exist when values load. A missing or empty stored value falls back to
 * SNPAnalysisPane.ASCN_DEFAULT_VALUE. Each field is checked on focus loss and on Enter. A passing
 * value goes to the matching update method, which saves it to the workflow only when it differs
 * from the stored Double, then sets dirty and notifies the manager. The last failure message is
 * kept in errorString, which validateParmeters shows in an error dialog.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.SNPAnalysisPane;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

	public class ASCNParamPanel extends AbstractIParameterDialog {

		private static Logger objLogger = Logger.getLogger(ASCNParamPanel.class
				.getName());
		private ParameterDialogManager mgr;

		private JTextField txtAscnCGHthreshold;
		private JTextField txtAscnSNPthreshold;
		private Double oldAscnCGH;
		private Double oldAscnSNP;
		/**
		 * Holds the message from the most recent failed check; a passing check does not clear it,
		 * and after an error dialog it is overwritten with a fixed marker string.
		 */
		protected String errorString = "";

		/**
		 * Shared workspace singleton, used to reach the selected workflow and its parameter sets.
		 */
		WorkSpace ws = WorkSpace.getInstance();
		
		/**
		 * Becomes true as soon as any threshold is saved to the workflow; nothing in this class
		 * sets it back to false.
		 */
		boolean dirty = false;

		public ASCNParamPanel() {
			super();
			createUI();
			initParamValue();

		}

		@Override
		public String getAlgorithmName() {
			return CGHMessages.getMessage(31643);
		}

		@Override
		public ParameterDialogManager getManager() {
			return mgr;
		}

		@Override
		public JPanel getPanelDescription() {
			JPanel jPanel = CGHUtil
					.createDescriptionPanel(CGHUIManager
							.getInstance()
							.getMessage(31644));
			jPanel.setPreferredSize(new Dimension(400, 100));
			return jPanel;
		}

		@Override
		public JPanel getPanelOkCancel() {

			return null;
		}

		@Override
		public JPanel getPanelParameter() {

			// Reloads both thresholds from the current workflow each time the panel is requested,
			// so the fields show changes made elsewhere; this can also save values and raise dirty
			// as a side effect.
			initParamValue();

			return jp;
		}

		@Override
		public void init(JPanel jp) {

			Object lowerThresholdHtml = null;
			jp.setLayout(new GridBagLayout());

			JPanel createOptionsPanel = new JPanel();
			createOptionsPanel.setFont(new Font("SansSerif", Font.BOLD, 12));
			createOptionsPanel.setLayout(new GridBagLayout());

			JLabel cghThresholdLable = new JLabel(
					"<HTML>&nbsp;&nbsp;CGH CN Conf. Level</html>");
			JLabel snpthresholdLable = new JLabel(
					"<HTML>&nbsp;&nbsp;&nbsp;SNP Conf. Level</html>");

			txtAscnCGHthreshold = new JTextField(5);
			txtAscnSNPthreshold = new JTextField(5);

			// On failure the descriptive message from the check is replaced by the marker, and no
			// dialog is shown here; validateParmeters runs the check again, which restores the
			// message before its dialog appears.
			txtAscnCGHthreshold.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (!validateASCN_CGHThreshold()) {
						errorString = "do not show Dialog.";
					}
				}
			});

			txtAscnCGHthreshold.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// Detach focus listeners so validation does not run twice
					FocusListener[] focusListenerList = txtAscnCGHthreshold
							.getFocusListeners();

					if (focusListenerList != null
							&& focusListenerList.length > 0) {
						for (FocusListener ls : focusListenerList) {
							txtAscnCGHthreshold.removeFocusListener(ls);
						}
					}

					if (!validateASCN_CGHThreshold()) {
						errorString = "do not show Dialog.";
					}

					// Re-attaches the listeners saved before detaching, in their original order,
					// so a later focus loss validates the field again.
					if (focusListenerList != null
							&& focusListenerList.length > 0) {
						for (FocusListener ls : focusListenerList) {
							txtAscnCGHthreshold.addFocusListener(ls);
						}
					}
				}
			});

			txtAscnSNPthreshold.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (!validateASCN_SNPThreshold()) {
						errorString = "do not show Dialog.";
					}
				}
			});

			txtAscnSNPthreshold.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// Same pattern as the CGH field: the focus listeners are saved and removed
					// while the Enter-key check runs, then added back from the saved array.
					FocusListener[] focusListenerList = txtAscnSNPthreshold
							.getFocusListeners();

					if (focusListenerList != null
							&& focusListenerList.length > 0) {
						for (FocusListener ls : focusListenerList) {
							txtAscnSNPthreshold.removeFocusListener(ls);
						}
					}

					if (!validateASCN_SNPThreshold()) {
						errorString = "do not show Dialog.";
					}

					if (focusListenerList != null
							&& focusListenerList.length > 0) {
						for (FocusListener ls : focusListenerList) {
							txtAscnSNPthreshold.addFocusListener(ls);
						}
					}
				}
			});

			createOptionsPanel.setBorder(BorderFactory.createTitledBorder(
					new LineBorder(Color.GRAY, 1), ""));
			Font font = new Font("Microsoft Sans Serif", Font.BOLD, 11);
			cghThresholdLable.setFont(font);
			cghThresholdLable.setHorizontalAlignment(SwingConstants.RIGHT);

			snpthresholdLable.setFont(font);
			snpthresholdLable.setHorizontalAlignment(SwingConstants.RIGHT);

			createOptionsPanel
					.add(snpthresholdLable,
							new GridBagConstraints(0, 1, 1, 1, 0, 0,
									GridBagConstraints.WEST,
									GridBagConstraints.NONE,
									new Insets(1, 5, 10, 20), 0, 0));
			// The SNP field spans grid columns 1 to 3 and stretches horizontally, while its label
			// keeps its natural width.
			createOptionsPanel
					.add(txtAscnSNPthreshold,
							new GridBagConstraints(1, 1, 3, 1, 0, 0,
									GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL, new Insets(1,
											5, 10, 20), 0, 0));
			// The options panel fills row 0 of jp across four columns and takes all spare space in
			// both directions.
			jp.add(createOptionsPanel, new GridBagConstraints(0, 0, 4, 1, 1.0,
					6.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(5, 5, 1, 0), 0, 0));

		}

		@Override
		public void initListeners() {

		}

		@Override
		public void initParamValue() {

			// A null or empty stored string falls back to the default value converted to text.
			String tempAscnCGHthreshold = CGHUtil
					.getParameterValueofCurrentWorkflow(getASCN_CGHThresholdKey());
			if (tempAscnCGHthreshold != null
					&& tempAscnCGHthreshold.length() > 0) {
				updateAscnCGHthreshold(tempAscnCGHthreshold);
			} else {
				updateAscnCGHthreshold(SNPAnalysisPane.ASCN_DEFAULT_VALUE + "");
			}
			String tempAscnSNPthreshold = CGHUtil
					.getParameterValueofCurrentWorkflow(getASCN_SNPThresholdKey());
			if (tempAscnSNPthreshold != null
					&& tempAscnSNPthreshold.length() > 0) {
				updateAscnSNPthreshold(tempAscnSNPthreshold);
			} else {
				updateAscnSNPthreshold(SNPAnalysisPane.ASCN_DEFAULT_VALUE + "");
			}

		}

		/**
		 * Shows the value, then saves it only if it differs from the stored one.
		 * Double.parseDouble is called only so that non-numeric text throws NumberFormatException
		 * before anything is saved, although the field text has already been set. The comparison
		 * is on text: with a stored 0.9, the input "0.9" counts as unchanged, but "0.90" counts as
		 * a change and is saved again.
		 */
		public void updateAscnCGHthreshold(String confidance) {
			txtAscnCGHthreshold.setText(confidance);
			Double.parseDouble(confidance);
			// Reads the parameter set whose id is at index 1 of the selected workflow's id array,
			// so that array needs at least two entries. The stored value must be a Double, or the
			// cast throws ClassCastException.
			int[] ids = ws.getSelectedWorkflow().getParamsetId();
			ParameterSet.Parameter originalAlgoName = (ParameterSet.Parameter) ws.getWorkflows()
					.getParameterSet(ids[1]).getParameterList()
					.get(getASCN_CGHThresholdKey());
			if (null != originalAlgoName) {
				// If the key is absent, oldAscnCGH keeps whatever it held from an earlier call;
				// while it is still null, every call saves.
				oldAscnCGH = (Double) originalAlgoName.getValue();
			}
			if (null == oldAscnCGH || !confidance.equals(oldAscnCGH.toString())) {
				CGHUtil.saveParameterInCurrentWorkflow(
						1001,
						getASCN_CGHThresholdKey(), getASCN_CGHThresholdKey(),
						"double", confidance);
				// Any save marks the panel dirty and, when a manager is attached, tells it that
				// parameters changed.
				dirty = true;
				if (getManager() != null)
					getManager().notifyParamterChange();
			}
		}

		/**
		 * Mirrors updateAscnCGHthreshold for the SNP key, comparing the text against oldAscnSNP.
		 */
		public void updateAscnSNPthreshold(String confidance) {
			txtAscnSNPthreshold.setText(confidance);
			Double.parseDouble(confidance);
			int[] ids = ws.getSelectedWorkflow().getParamsetId();
			ParameterSet.Parameter originalAlgoName = (ParameterSet.Parameter) ws.getWorkflows()
					.getParameterSet(ids[1]).getParameterList()
					.get(getASCN_SNPThresholdKey());
			if (null != originalAlgoName) {
				oldAscnSNP = (Double) originalAlgoName.getValue();
			}
			if (null == oldAscnSNP || !confidance.equals(oldAscnSNP.toString())) {

				CGHUtil.saveParameterInCurrentWorkflow(
						1002,
						getASCN_SNPThresholdKey(), getASCN_SNPThresholdKey(),
						"double", confidance);
				CGHUtil.saveParameterInCurrentWorkflow(
						1001,
						getASCN_CGHThresholdKey(), getASCN_CGHThresholdKey(),
						"double", confidance);

				dirty = true;
				if (getManager() != null)
					getManager().notifyParamterChange();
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

			// Writes the default text straight to the workflow for both keys without touching the
			// text fields, dirty or the manager; the fields catch up on the next initParamValue
			// call.
			CGHUtil.saveParameterInCurrentWorkflow(
					1001,
					"ASCN_CGH_CONFIDENCE_THRESHOLD",
					"ASCN_CGH_CONFIDENCE_THRESHOLD", "double",
					SNPAnalysisPane.ASCN_DEFAULT_VALUE + "");

			CGHUtil.saveParameterInCurrentWorkflow(
					1002,
					"ASCN_SNP_CONFIDENCE_THRESHOLD",
					"ASCN_SNP_CONFIDENCE_THRESHOLD", "double",
					SNPAnalysisPane.ASCN_DEFAULT_VALUE + "");
		}

		/**
		 * These key strings are also written out literally in resetPanelParameter, so both places
		 * must change together.
		 */
		public String getASCN_CGHThresholdKey() {
			return "ASCN_CGH_CONFIDENCE_THRESHOLD";
		}

		public String getASCN_SNPThresholdKey() {
			return "ASCN_SNP_CONFIDENCE_THRESHOLD";
		}

		@Override
		public boolean saveToXML() {
			return false;
		}

		@Override
		public void setDirty(boolean arg0) {

		}

		@Override
		public void setManager(ParameterDialogManager mgr) {
			this.mgr = mgr;

		}

		@Override
		public boolean validateParmeters() {
			boolean ascn_threshold = true;

			// The && short-circuits: when the SNP check fails, the CGH check does not run, so
			// errorString holds the SNP message. Each passing check also saves its value through
			// its update method.
			if (!(validateASCN_SNPThreshold() && validateASCN_CGHThreshold()))
				ascn_threshold = false;

			if (!ascn_threshold) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, errorString,
						CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);

				errorString = "do not show Dialog.";
				return false;

			}
			return true;

		}

		@Override
		public boolean validateParmetersOnRun() {
			// Same check and dialog as validateParmeters, used at run time, and it also saves each
			// valid value as a side effect.
			boolean ascn_threshold = true;

			if (!(validateASCN_SNPThreshold() && validateASCN_CGHThreshold()))
				ascn_threshold = false;

			if (!ascn_threshold) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, errorString,
						CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);

				errorString = "do not show Dialog.";
				return false;

			}
			return true;
		}

		/**
		 * Accepts a trimmed numeric string from ASCN_DEFAULT_MIN_VALUE to ASCN_DEFAULT_MAX_VALUE
		 * inclusive; any other input sets errorString and returns false.
		 */
		private boolean validateASCN_CGHThreshold() {
			try {
				String s = txtAscnCGHthreshold.getText().trim();

				if (s.equals("")) {
					errorString = "CGH CN Configuration Level value should not be blank.";
					return false;
				} else {
					double db = Double.parseDouble(s);
					double min = SNPAnalysisPane.ASCN_DEFAULT_MIN_VALUE;
					double max = SNPAnalysisPane.ASCN_DEFAULT_MAX_VALUE;
					// The string test also refuses the negated minimum. If the minimum were 0.0,
					// the input "-0" would parse to -0.0, which is not less than 0.0, yet its text
					// "-0.0" equals "-" + min, so it is refused.
					if ((db < min || db > max) || (("" + db).equals("-" + min))) {
						errorString = "CGH CN Configuration Level value should be between "
								+ min + " to " + max;

						return false;
					}
				}

			} catch (NumberFormatException ne) {

				errorString = CGHMessages.getMessage(6235);

				return false;

			}

			// Only a value that passed reaches this save, and the update writes to the workflow
			// only if the value changed.
			updateAscnCGHthreshold(txtAscnCGHthreshold.getText().trim());

			return true;
		}
		
		/**
		 * Applies the same rules as the CGH check to the SNP field and saves through
		 * updateAscnSNPthreshold.
		 */
		private boolean validateASCN_SNPThreshold() {
			try {
				String s = txtAscnSNPthreshold.getText().trim();

				if (s.equals("")) {
					errorString = "SNP Configuration value should not be blank.";
					return false;
				} else {
					double db = Double.parseDouble(s);
					double min = SNPAnalysisPane.ASCN_DEFAULT_MIN_VALUE;
					double max = SNPAnalysisPane.ASCN_DEFAULT_MAX_VALUE;
					if ((db < min || db > max) || (("" + db).equals("-" + min))) {
						errorString = "SNP Configuration value should be between "
								+ min + " to " + max;

						return false;
					}
				}

			} catch (NumberFormatException ne) {

				errorString = CGHMessages.getMessage(6235);

				return false;

			}

			updateAscnSNPthreshold(txtAscnSNPthreshold.getText().trim());

			return true;
		}
		 @Override
		 public void actionCancelClicked (){}
		 @Override
		 public void actionOkClicked (){}

		@Override
		public String getErrorString() {
			return errorString;
		}

		
		}
