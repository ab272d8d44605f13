/*
 * Builds the "Probe Methylation" toolbar panel, with a z-score type combo and an "Apply" checkbox
 * that starts or clears a methylation fit through WorkSpace keys and named commands. createUI
 * calls init, which creates the controls, loads or seeds SELECTED_ZSCORE_FOR_CH3 and writes the
 * starting keys; createUI then lays out the panel and wires the listeners. Changing the combo
 * stores the choice and issues MOVING_AVG_UPDATE. Ticking Apply goes through calculateMethylation
 * to a settings dialog, while unticking clears the methylation results and flags and refreshes the
 * views, and display re-syncs the box from PERFORM_METHYLATION_FIT.
 */
package com.telvizo.methylation.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class Fitbar extends CGHComponent {

	public static final String toolbarName = "Probe Methylation";

	private  JCheckBox chkApply = null;
	
	private  JCheckBox chkUseLogOdds = null;
	
	private  JComboBox zScoreCombo = null;
	
	/**
	 * Disabled at creation; display enables it while Apply is ticked, and calculateMethylation
	 * disables it again.
	 */
	private  JButton btnSetOrder = null;
					
	/**
	 * Gates the shared listener; while it is false, clicks set no workspace keys and call no
	 * commands.
	 */
	boolean actionsEnabled = true;

	private Font font = new Font("Dialog", Font.PLAIN, 10);

	private WorkSpace ws = null;
	
	@Override
	public void createUI(JPanel panel) {

		JPanel componentPanel = new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel) componentPanel).setDrawbg(true);
		
		// 180 pixels wide, enough for the 125-pixel combo column plus the Apply column.
		Dimension size = new Dimension(180, 80);
		componentPanel.setMaximumSize(size);
		componentPanel.setMinimumSize(size);
		componentPanel.setPreferredSize(size);
		componentPanel.setBorder(BorderFactory
				.createCompoundBorder(new TitledBorder(BorderFactory
						.createEtchedBorder(Color.white, new Color(148, 145,
								140)), toolbarName), BorderFactory
						.createEmptyBorder(-7, 0, 0, 0)));
		componentPanel.setToolTipText(toolbarName);

		// components init.
		init();

		// component layouts
		componentLayouts(componentPanel);

		// add listeners
		setupListeners();

		panel.setLayout(new GridLayout(1, 1));
		panel.add(componentPanel);
	}

	@Override
	public void display() throws Exception {
		// Same precondition as elsewhere: both keys must hold Integers, because a null makes the
		// equals call throw.
		Object visualisingExp = ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
		Object selectedExp = ws.get(CGHWorkspaceKeys.WORK_MODE);
		if (((Integer)visualisingExp).equals(Integer.valueOf(2)) && ((Integer)selectedExp).equals(Integer.valueOf(2))) {
			Object meth = ws.get(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT);
			if (meth != null && (Boolean)meth) {
				chkApply.setSelected((Boolean)meth);
			}
			else {
				chkApply.setSelected(false);
			}										
			// Log-odds is forced off on every display, so the check below always passes and the
			// order button is enabled whenever Apply is ticked.
			chkUseLogOdds.setSelected(false);
			if (chkApply.isSelected()) {
				chkUseLogOdds.setEnabled(false);
				if (!chkUseLogOdds.isSelected()) btnSetOrder.setEnabled(true);
			}
		}
	}

	/*
	 * initialise attributes
	 */
	private void init() {
		
		ws = WorkSpace.getInstance();
		
		chkApply = new JCheckBox();
		
		zScoreCombo = new JComboBox(CGHConstants.ZSCORE_TYPES);
		// Restores the stored type. A null means nothing is stored yet, so the first type is
		// chosen and written back, which leaves the key set for later readers.
		String zScoreType = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_ZSCORE_FOR_CH3);
		if (zScoreType != null) {
			zScoreCombo.setSelectedItem(zScoreType);
		}
		else {
			zScoreCombo.setSelectedItem(CGHConstants.ZSCORE_TYPES[0]);
			WorkSpace.getInstance().set(
					CGHWorkspaceKeys.SELECTED_ZSCORE_FOR_CH3,
					CGHConstants.ZSCORE_TYPES[0]);			
		}
		// The listener is added only after the initial selection, so setting that selection does
		// not fire MOVING_AVG_UPDATE during construction.
		zScoreCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Stores the selected item, then asks for the moving average to be recomputed with
				// the new z-score type.
				WorkSpace.getInstance().set(
							CGHWorkspaceKeys.SELECTED_ZSCORE_FOR_CH3,
							zScoreCombo.getSelectedItem());
				callCommand("MOVING_AVG_UPDATE");
			}
		});

		chkUseLogOdds = new JCheckBox("", false);
		chkUseLogOdds.setEnabled(false);
		
		// The icon is loaded as a resource relative to the Navigator class.
		btnSetOrder = new JButton(new ImageIcon(Navigator.class
				.getResource("edit.png")));
		btnSetOrder.setVerticalTextPosition(AbstractButton.BOTTOM);
		btnSetOrder.setHorizontalTextPosition(AbstractButton.CENTER);
		btnSetOrder.setFont(font);
		btnSetOrder.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(),
				BorderFactory.createRaisedBevelBorder()));
		btnSetOrder.setFocusPainted(false);
		btnSetOrder.setToolTipText("Configure Order and Parameters");
		btnSetOrder.setEnabled(false);		

		initKeys();

	}

	private void initKeys() {

		// Seeds PERFORM_METHYLATION_FIT with the state of the newly created box, which is false at
		// this point.
		ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT,
				Boolean.valueOf(chkApply.isSelected()));
		
		ws.set(CGHWorkspaceKeys.METHYLATION_ZSCORE_SELECTED, Boolean.valueOf(chkUseLogOdds.isSelected()));
		
		ws.set(CGHWorkspaceKeys.METHYLATION_ZSCORE_SELECTED, !chkUseLogOdds.isSelected());
	}

	private void componentLayouts(JPanel componentPanel) {

		componentPanel.setLayout(new GridBagLayout());
		
		JLabel lbl1 = new JLabel("Apply");
		JLabel lbl2 = new JLabel("LogOdds");
		lbl1.setFont(font);
		lbl2.setFont(font);
		
		//Reduce Combo box height
		Dimension d = new Dimension(125, 20);
		// Equal preferred, min and max sizes pin the combo at 125 by 20 under GridBagLayout.
		zScoreCombo.setPreferredSize(d);
		zScoreCombo.setMinimumSize(d);
		zScoreCombo.setMaximumSize(d);

		// Two columns, all anchored top-left: column 0 holds the "Select ZScore" label over the
		// combo, and column 1 holds the Apply label over its checkbox.
		componentPanel.add(lbl1, 
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE , new Insets(2, 2, 2, 0), 0, 0));
		componentPanel.add(chkApply, 
				new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		componentPanel.add(new JLabel("Select ZScore"), 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 0), 0, 0));
		componentPanel.add(zScoreCombo, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));

	}

	private void setupListeners() {

		// Action listener for the apply checkbox
		ActionListener mListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (actionsEnabled) {

					// The listener is shared by the Apply box, the log-odds box and the order
					// button, but only Apply events change state here.
					if (e.getSource().equals(chkApply)) {
						if (chkApply.isSelected()) {
							// With no selected experiment, PROBE_METHYLATION and
							// PERFORM_METHYLATION_FIT are forced false, a message is shown and the
							// tick is undone, so no fit starts.
							if (WorkSpace.getInstance().getSelectedExperiment() == null) {
								ws.set(CGHWorkspaceKeys.PROBE_METHYLATION, Boolean.valueOf(false));
								JOptionPane.showMessageDialog(null,
										CGHMessages
												.getMessage(21385));
								chkApply.setSelected(false);
								ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, Boolean.valueOf(false));
								return;
							}
							calculateMethylation(chkApply.isSelected());
						} else {							
							// Unticking clears the results and flags first, so that the repaint
							// and the moving-average refresh run without methylation output.
							ws.set(CGHWorkspaceKeys.PROBE_METHYLATION, Boolean.valueOf(false));							
							ws.set(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG, Boolean.valueOf(false));
							ws.set(CGHWorkspaceKeys.METHYLATION_RESULTS, null);
							ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, Boolean.valueOf(false));
							ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE, Boolean.valueOf(false));
							callCommand("REPAINT_CHR_VIEWS");							
							callCommand("REFRESH_MOVING_AVG");
						}
					} else if (e.getSource().equals(chkUseLogOdds)) {
					}
				}

			}
		};
		chkApply.addActionListener(mListener);
		chkUseLogOdds.addActionListener(mListener);
		btnSetOrder.addActionListener(mListener);
	}
		
	/**
	 * Syncs the box to the argument, raises SHOW_METH_STATUS_SETTINGS_DLG and disables the
	 * log-odds and order controls before the dialog command runs. For example,
	 * calculateMethylation(true) with the box unticked ticks it and sets the key true before the
	 * dialog opens.
	 */
	public void calculateMethylation(boolean selected) {
		if (selected != chkApply.isSelected()) {
			chkApply.setSelected(selected);
		}
		ws.set(CGHWorkspaceKeys.SHOW_METH_STATUS_SETTINGS_DLG, Boolean.valueOf(selected));
		chkUseLogOdds.setEnabled(false);
		btnSetOrder.setEnabled(false);
		callCommand("SHOW_METH_STATUS_SETTINGS_DLG");
		Object settingsCancelled = ws
				.get(CGHWorkspaceKeys.NO_RESPECTIVE_ARRAYS);
		// A true NO_RESPECTIVE_ARRAYS after the dialog means it was cancelled. The key is reset to
		// null so that the next run starts clean, and the box is unticked.
		if (settingsCancelled != null && (Boolean) settingsCancelled) {
			// Set the settings cancelled flag to null again.
			ws.set(CGHWorkspaceKeys.NO_RESPECTIVE_ARRAYS, null);
			// Unselect this Methylation selection chkbox.
			chkApply.setSelected(false);
			
		}
	}
}
