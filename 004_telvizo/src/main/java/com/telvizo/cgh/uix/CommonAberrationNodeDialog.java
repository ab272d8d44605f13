/*
 * Builds a modal dialog that gathers settings for a common aberration analysis, validates them,
 * and starts the analysis through the application's command framework. createUI lays out an
 * algorithm list read from configuration, p-value and overlap fields, scope radios and the save
 * panel built by getSaveNodePanel, filling fields from the shared WorkSpace. stateChanged switches
 * between the parent-name field and the result list as the two save radios change.
 * okButton_actionPerformed checks each input in turn and writes accepted values into WorkSpace
 * keys. It then closes the dialog, issues the create command and, when a success flag is set, the
 * navigator update.
 */
package com.telvizo.cgh.uix;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.ICGHMessageKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * 
 * The dialog box collecting the parameters for creating a common aberration node.
 * 
 * 
 */
public class CommonAberrationNodeDialog extends CGHDialog implements ChangeListener {

	/**
	 * Logger instance
	 */
	private static Logger objLogger = Logger.getLogger(CommonAberrationNodeDialog.class.getName());

	/**
	 * Text inputs for the p-value and overlap thresholds and for the saved result name; saveAs
	 * must exist before getSaveNodePanel runs, because that method sets its text and lays it out.
	 */
	JTextField pValThresh, overlapThresh, saveAs;

	/**
	 * Scope choices in one ButtonGroup; the OK handler stores message key 11024 in SCOPE when
	 * chrScope is selected and 11023 otherwise, the same keys used for these labels.
	 */
	JRadioButton genomeScope = new JRadioButton(CGHMessages.getMessage(11023));

	JRadioButton chrScope = new JRadioButton(CGHMessages.getMessage(11024));

	JComboBox comboComp;

	/**
	 * Raw algorithm names from the CommonAberrationAlgo config entry, in the same order as the
	 * localized labels in comboComp, so a selected index maps back to its config name.
	 */
	String algorithms[];

	/**
	 * Radio for saving under a new parent named in parentAbbName; it is grouped with
	 * createUnderRadio and selected by default.
	 */
	private JRadioButton check;

	/**
	 * Names of the selected experiment's results whose condition matches the workspace condition;
	 * enabled only while createUnderRadio is selected.
	 */
	private JComboBox resultCombo;

	private JRadioButton createUnderRadio;

	private JTextField parentAbbName;

	private ExperimentResult experimentResult = null;

	/**
	 * Shared workspace used both to fill inputs from earlier runs and to hand accepted settings to
	 * the commands run from the OK handler.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Initial size of 650 by 350 pixels; createUI makes the dialog resizable.
	 */
	public Dimension getDialogSize() {
		return new Dimension(650, 350);
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(30577);
	}

	public void dialogClosing() {
		// nothing to do
	}

	public void dialogClosed() {
		// nothing to do
	}

	public boolean closeOnSuccess() {
		return true;
	}

	public void setDataInWorkSpace(WorkSpace CGHWorkspace) {
		// nothing to do
	}

	public void showDataInDialog(WorkSpace CGHWorkspace) {
		// nothing to do
	}

	public void createUI(JPanel pane) {
		int heightBlks = 20;

		GridBagLayout gridBagLayout = new GridBagLayout();
		JButton cancelBut = new JButton();
		JButton okBut = new JButton();
		// Modal, so other windows of the application take no input until the dialog closes;
		// closing the window goes through close(), like Cancel.
		dlg.setModal(true);
		dlg.setResizable(true);
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});

		// disabling the scopes as of now
		genomeScope.setEnabled(false);
		// The scopes become enabled again only through the combo listener below, and only when the
		// label for message 11012 is chosen.
		chrScope.setEnabled(false);

		// ok button action listener
		okBut.setText(CGHMessages.getMessage(5122));
		setDefaultButton(okBut);
		okBut.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});

		pane.setLayout(gridBagLayout);
		cancelBut.setText(CGHMessages.getMessage(5123));
		cancelBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER, 15, 10);
		JPanel buttonPane = new JPanel(flowLayout);
		buttonPane.add(okBut);
		buttonPane.add(cancelBut);
		
		JPanel outerUberPane = new JPanel(new BorderLayout()); 
		// Two-by-two grid: the first row holds the p-value label and field, the second the overlap
		// label and field, with gaps of 5 px across and 10 px down.
		JPanel uberPane = new JPanel (new GridLayout(2, 2, 5, 10));
		JPanel scopePanel = new JPanel(new BorderLayout());

		uberPane.setBorder(new TitledBorder(CGHMessages.getMessage(12207)));
		scopePanel.setBorder(new TitledBorder(CGHMessages.getMessage(11022)));
		outerUberPane.add(uberPane, BorderLayout.WEST);
		outerUberPane.add(scopePanel, BorderLayout.EAST);

		JLabel algorithmlabel = new JLabel(CGHMessages.getMessage(11011), JLabel.RIGHT);
		// The config entry is a comma-separated list; names are not trimmed, so a space after a
		// comma stays part of the next name.
		String[] algorithmsNames = CGHUtil.getProperty("CommonAberrationAlgo").split(",");

		if ((algorithmsNames == null) || (algorithmsNames.length == 0)) {
			objLogger.fatal("Algorithms name not found in config file.");
			return;
		}
		algorithms = algorithmsNames;
		// Each name is looked up as a public constant of ICGHMessageKeys holding an Integer
		// message key, and the localized text replaces it. getField throws when no such field
		// exists, so the catch logs and falls back to the raw name.
		String[] algorithmsNamesFrmRBMssges = new String[algorithmsNames.length];
		Field field = null;
		// get the algorithm names from ICGHMessageKeys
		for (int i = 0; i < algorithmsNamesFrmRBMssges.length; i++) {
			try {
				field = ICGHMessageKeys.class.getField(algorithmsNames[i]);
				if (null != field) {
					algorithmsNamesFrmRBMssges[i] = CGHMessages.getMessage(((Integer) field.get(null)).intValue());
				} else {
					algorithmsNamesFrmRBMssges[i] = algorithmsNames[i];
				}
			} catch (Exception exp) {
				objLogger.fatal(new CGHException(1001, exp).toString());
				algorithmsNamesFrmRBMssges[i] = algorithmsNames[i];
			}
		}

		comboComp = new JComboBox(algorithmsNamesFrmRBMssges);

		// Reselect the stored algorithm by comparing the stored text with the raw config names; if
		// nothing matches, the combo keeps its first item.
		Object value = ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO);
		if ((value != null && (value.toString().trim().length() > 0))) { // restore the value
			for (int i = 0; i < algorithms.length; i++) {
				if (algorithms[i].equals(value.toString())) {
					comboComp.setSelectedIndex(i);
					break;
				}
			}
		}

		// The scope radios and their panel are enabled only while the selected label equals
		// message 11012; any other choice disables them again.
		comboComp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedText = ((JComboBox) e.getSource()).getSelectedItem().toString();
				if (selectedText != null && selectedText.equals(CGHMessages.getMessage(11012))) {
					scopePanel.setEnabled(true);
					genomeScope.setEnabled(true);
					chrScope.setEnabled(true);

				} else {
					scopePanel.setEnabled(false);
					genomeScope.setEnabled(false);
					chrScope.setEnabled(false);
				}
			}
		});

		pane.add(algorithmlabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		pane.add(comboComp, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 30), 0, 0));

		JLabel pValue = new JLabel(CGHMessages.getMessage(11014), JLabel.LEFT);
		// heightBlks / 2 gives 10 columns; saveAs below gets the full 20.
		pValThresh = new JTextField(heightBlks / 2);
		// Filled from the last accepted value, which the OK handler stores as a Double.
		value = ws.get(CGHWorkspaceKeys.PVAL_THRESH);
		if (value != null)
			pValThresh.setText(value.toString());

		pane.add(pValue, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		pane.add(pValThresh, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

		// A Swing component has only one parent, so adding these to uberPane moves them out of
		// pane; they show in the threshold grid, not in grid row 2.
		uberPane.add(pValue);
		uberPane.add(pValThresh);

		JLabel overlapLabel = new JLabel(CGHMessages.getMessage(11015), JLabel.RIGHT);
		overlapThresh = new JTextField(heightBlks / 2);
		// The OK handler stores this value as a Float; toString gives the text shown.
		value = ws.get(CGHWorkspaceKeys.OVERLAP_THRESH);
		if (value != null)
			overlapThresh.setText(value.toString());

		uberPane.add(overlapLabel);
		uberPane.add(overlapThresh);
		

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(genomeScope);
		buttonGroup.add(chrScope);
		// Genome scope is the default; since both radios start disabled, SCOPE receives 11023
		// unless the 11012 algorithm enables the choice.
		genomeScope.setSelected(true);
		scopePanel.add(genomeScope, BorderLayout.NORTH);
		scopePanel.add(chrScope, BorderLayout.SOUTH);

		outerUberPane.add(uberPane, BorderLayout.WEST);
		outerUberPane.add(scopePanel, BorderLayout.EAST);
		
		pane.add(outerUberPane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		
		// Created here because getSaveNodePanel on the next line uses it.
		saveAs = new JTextField(heightBlks);
				
		pane.add(getSaveNodePanel(), new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pane.add(buttonPane, new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * Builds the save-options panel: row 0 holds the name label and saveAs, row 1 the check radio
	 * with the parent-name field, and row 2 createUnderRadio with the result list. One
	 * GridBagConstraints object is reused, so each setting carries over to the next cell until it
	 * is changed.
	 */
	private JPanel getSaveNodePanel() {
		createUnderRadio = new JRadioButton(CGHMessages.getMessage(30522));
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(CGHMessages.getMessage(30523)));
		Experiment experiment = ws.getSelectedExperiment();
		Integer selContext = (Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
		// Results are fetched for the current application context name; only those whose
		// experimental condition equals the workspace's condition are listed, by result name.
		ArrayList al = experiment.getExperimentResultList().getResult(
				CGHUtil.getApplicationContextName(selContext.intValue()));
		ArrayList alResultNames = new ArrayList();
		if (al != null) {
			ListIterator lit = al.listIterator();
			while (lit.hasNext()) {
				ExpResultIdNameMap ele = (ExpResultIdNameMap) lit.next();
				String id = ele.getId();
				AbstractExperimentalCondition condition = experiment.getExperimentResultList().getExperimentalCondition(id);
				if (ws.getExperimentalCondition().equals(condition)) {
					alResultNames.add(experiment.getExperimentResultList().getResultName(id));
				}
			}

		}
		// With no matching result, the combo holds a single empty string, which the OK handler
		// treats as having nothing to create under.
		if (alResultNames.size() == 0) {
			resultCombo = new JComboBox(new String[] { "" });
		} else {
			resultCombo = new JComboBox(alResultNames.toArray());
		}
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		JLabel label = new JLabel(CGHMessages.getMessage(30518));
		saveAs.setText(CGHMessages.getMessage(30519));
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		panel.add(label, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(saveAs, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		check = new JRadioButton(CGHMessages.getMessage(30520));
		ButtonGroup group = new ButtonGroup();
		group.add(createUnderRadio);
		group.add(check);
		// Both radios notify stateChanged, which keeps resultCombo and parentAbbName enabled
		// opposite to each other.
		check.addChangeListener(this);
		createUnderRadio.addChangeListener(this);
		panel.add(check, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		parentAbbName = new JTextField();
		parentAbbName.setText(CGHMessages.getMessage(30521));
		panel.add(parentAbbName, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 0.0;
		panel.add(createUnderRadio, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(resultCombo, gridBagConstraints);
		// Start with the new-parent choice: selecting check fires stateChanged, which enables
		// parentAbbName and leaves resultCombo disabled.
		resultCombo.setEnabled(false);
		createUnderRadio.setSelected(false);
		check.setSelected(true);
		return panel;
	}

	/**
	 * This method is called when the user clicks the OK button. It checks input params for the common aberration
	 * analysis
	 * 
	 * @param ae
	 */
	protected void okButton_actionPerformed(ActionEvent ae) {
		
		// A parent name is required only while its field is enabled, that is, while check is
		// selected; a blank or all-space name stops here.
		String parentAbbText =  parentAbbName.getText();
		if (parentAbbText != null) {
			parentAbbText = parentAbbText.trim();
		}
		if(parentAbbName.isEnabled() &&((parentAbbText == null) || parentAbbText.trim().equals("")) ){
			JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(30581), 
					getLiteral(2), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// find out if any CGH arrays selected for common aberraion otherwise error message and dialog will not be close.
		MicroArrayInfo[] cghArrays = ws.getExperiments().getSelectedExperiment()
				.getSelectedCGHArrays();
		objLogger.debug("selectedCGHArrays.length=" + (cghArrays == null ? 0 : cghArrays.length));
		// if number of selected CGH arrays less than 2, it will show error message and dialog will not be close.
		if (cghArrays == null || cghArrays.length < 2) {
			// With fewer than two CGH arrays, the message depends on the rest of the selection: if
			// all selected arrays are CGH arrays (equal counts), message 11025 is shown, otherwise
			// 21045. For example, three selected arrays with one CGH array give 21045.
			MicroArrayInfo[] arrays = ws.getExperiments().getSelectedExperiment().getSelectedArrays();
			if (arrays.length == (cghArrays == null ? 0 : cghArrays.length))
				JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(11025),
						getLiteral(30526), JOptionPane.ERROR_MESSAGE);
			else
				JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(21045),
						getLiteral(30526), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Creating under an existing result needs a real entry; the single empty item from
		// getSaveNodePanel means none exists.
		if (createUnderRadio.isSelected()) {
			if (resultCombo.getItemCount() == 1 && resultCombo.getSelectedItem().equals("")) {
				JOptionPane.showMessageDialog(null, getLiteral(30528),
						getLiteral(30529), JOptionPane.ERROR_MESSAGE);
				check.setSelected(false);
				return;
			}
		}
		
		// A new parent name must not already be a result ID in the experiment; the trimmed name is
		// written back so the field shows the text that was checked.
		if (parentAbbName.isEnabled() && CGHUtil.ws.getSelectedExperiment().
				getExperimentResultList().getResultID(parentAbbText) != null) {
			JOptionPane.showMessageDialog(null, getLiteral(30538)+"\" "+parentAbbText+"\" "
					+getLiteral(30582), 
					getLiteral(30569), JOptionPane.WARNING_MESSAGE);
			parentAbbName.setText(parentAbbText);
			return;
		}

		Integer integer;
		// The scope is stored before the remaining checks, so it stays in the workspace even if a
		// later check fails.
		if (chrScope.isSelected()) {
			integer = new Integer(11024);
		} else {
			integer = new Integer(11023);
		}
		ws.set(CGHWorkspaceKeys.SCOPE, integer);
		
		// The save name is trimmed, must not be empty and must not match an existing common
		// aberration result; a clash shows pattern 21009 with the name and keeps the dialog open.
		String savenode = saveAs.getText();
		if (savenode != null) {
			savenode = savenode.trim();
		}
		savenode = saveAs != null ? savenode : null;
		if (savenode == null || savenode.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
			CGHMessages.getMessage(30576), CGHMessages
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (ws.getSelectedExperiment().isCommonAberrationResultExistWithThisName(savenode)) {
			String args[] = { savenode };
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getPattern(21009, args));
			saveAs.setText(savenode);
			return;
		}
		// Like SCOPE, this key and the threshold keys below are written as each check passes, so a
		// later failure leaves the earlier values set.
		ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_NODE_NAME, savenode);

		// verify pVal
		String pVal = pValThresh != null ? pValThresh.getText() : null;
		if (pVal == null || pVal.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11016), CGHMessages
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// isNumeric relies on Double.parseDouble, which ignores surrounding whitespace, so " 0.05
		// " passes while "abc" gets message 6235.
		if (!isNumeric(pValThresh.getText())) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(6235)
					+ " "
					+ CGHMessages.getMessage(11019)
					+ " "
					+ CGHMessages.getMessage(11014), CGHMessages
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}
		double pValLimit = Double.parseDouble(pVal);
		// The range test is written in negated form, so NaN, which fails every comparison, is
		// rejected too: 0.05 passes, while 1.5 and NaN fail with message 11026.
		if (!(pValLimit >= 0 && pValLimit <= 1)) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11026)
					+ " "
					+ CGHMessages.getMessage(11019)
					+ " "
					+ CGHMessages.getMessage(11014), CGHMessages
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Stored as a Double, while the overlap threshold below is stored as a Float.
		ws.set(CGHWorkspaceKeys.PVAL_THRESH, new Double(pVal));

		// verify overlapValue
		String overlapValue = overlapThresh != null ? overlapThresh.getText() : null;
		if (overlapValue == null || overlapValue.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11017), CGHMessages
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!isNumeric(overlapThresh.getText())) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(6235)
					+ " "
					+ CGHMessages.getMessage(11019)
					+ " "
					+ CGHMessages.getMessage(11015), CGHMessages
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Same 0 to 1 rule as the p-value: 0.5 passes, -0.1 fails.
		double overlapValueLimit = Double.parseDouble(overlapValue);
		if (!(overlapValueLimit >= 0 && overlapValueLimit <= 1)) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11026)
					+ " "
					+ CGHMessages.getMessage(11019)
					+ " "
					+ CGHMessages.getMessage(11015), CGHMessages
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}
		ws.set(CGHWorkspaceKeys.OVERLAP_THRESH, new Float(overlapValue));

		// verify algorithm
		String algorithm = comboComp != null ? comboComp.getSelectedItem().toString() : null;
		// A blank label can come from an empty config entry, for example the middle of "a,,b",
		// which has no message key and falls back to the empty raw name.
		if (algorithm == null || algorithm.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11018), CGHMessages
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The selected label is mapped back to its config entry and checked as a class in the
		// analysis package. For example, entry "X" must load as com.telvizo.labs.cgh.analysis.X,
		// or the dialog stays open with message 11018.
		algorithm = algorithms[comboComp.getSelectedIndex()];
		String qualifiedName = "com.telvizo.labs.cgh.analysis.";
		try {
			Class.forName(qualifiedName + algorithm);
		} catch (ClassNotFoundException ex) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(11018), CGHMessages
					.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Stores the fully qualified class name and the save choices in the workspace before the
		// command is issued.
		ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_ALGO, qualifiedName + algorithm);
		ws.set(CGHWorkspaceKeys.C_ABERRATION_RESULT_COMBO_VAL, resultCombo.getSelectedItem());
		ws.set(CGHWorkspaceKeys.C_ABERRATION_RESULT_PARENT_NODE, parentAbbText);
		ws.set(CGHWorkspaceKeys.C_ABERRATION_CREATE_UNDER_RADIO, createUnderRadio.isSelected());
		// The dialog closes before the create command is issued; from here on, no check can keep
		// it open.
		close();
		callCommand("CREATE_COMMON_ABERRATION_NODE");
		// The success flag is read after the command and reset to false before UPDATE_NAVIGATOR,
		// so a later run starts clear; a null flag skips the update.
		Boolean needUpdate = (Boolean) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_SUCCESS_FLAG);
		if (needUpdate != null && needUpdate.booleanValue()) {
			ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_SUCCESS_FLAG, Boolean.valueOf(false));
			callCommand("UPDATE_NAVIGATOR");
		}
		// Cleared once the commands return, so the parent name does not stay in the workspace
		// after this run.
		ws.set(CGHWorkspaceKeys.C_ABERRATION_RESULT_PARENT_NODE, null);

	}

	/**
	 * True when Double.parseDouble accepts the text, which includes forms such as "1e-3" and
	 * "NaN"; range checks are left to the caller.
	 */
	private boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	public void dialogOnSuccess() {
		// nothing to do
	}

	@Override
	public void stateChanged(ChangeEvent ce) {
		// A ChangeEvent also fires on arming and rollover, so both fields are simply recomputed
		// from check's current state. Since both radios share a group, check selected means the
		// parent-name field is active and resultCombo is not, and the reverse.
		if (ce.getSource() == check || ce.getSource() == createUnderRadio) {
			resultCombo.setEnabled(!check.isSelected());
			parentAbbName.setEnabled(check.isSelected());
		}

	}

}
