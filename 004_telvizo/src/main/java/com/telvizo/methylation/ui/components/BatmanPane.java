/*
 * Builds a small toolbar panel with one "Apply" checkbox that switches a Batman calculation on and
 * off through shared WorkSpace keys and named commands. createUI must run first, because its call
 * to init fetches the WorkSpace singleton and creates the checkbox before the layout and listeners
 * use them. Ticking the box goes through calculateMethylation, which raises BATMAN_FLAG and opens
 * a settings dialog by command. Unticking clears a set of methylation keys and issues
 * DESELECT_BATMAN, and display later re-syncs the checkbox from BATMAN_FLAG.
 */
package com.telvizo.methylation.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class BatmanPane extends CGHComponent {

	/**
	 * Used both as the caption of the titled border and as the panel tooltip.
	 */
	public static final String toolbarName = "Batman";
	
	private  JCheckBox chkApply = null;
	
	/**
	 * Gates the checkbox listener; while it is false, clicks still toggle the box but set no
	 * workspace keys and call no commands.
	 */
	boolean actionsEnabled = true;
		
	/**
	 * 10-point plain font, applied to the "Apply" label.
	 */
	private Font font = new Font("Dialog", Font.PLAIN, 10);
	
	/**
	 * Stays null until init runs from createUI, so calling display before createUI throws.
	 */
	private WorkSpace ws = null;
	
	@Override
	public void createUI(JPanel panel) {

		JPanel componentPanel = new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel) componentPanel).setDrawbg(true);

		// Max, min and preferred are all 110 by 80, so the toolbar layout can neither stretch nor
		// shrink this panel.
		Dimension size = new Dimension(110, 80);
		componentPanel.setMaximumSize(size);
		componentPanel.setMinimumSize(size);
		componentPanel.setPreferredSize(size);
		// The etched titled border wraps an empty border whose top is -7 pixels, which pulls the
		// contents up toward the title.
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
		
		// A 1x1 grid makes the single component panel fill the host panel.
		panel.setLayout(new GridLayout(1, 1));
		panel.add(componentPanel);
	}

	@Override
	public void display() throws Exception {
		// Both keys must hold Integer values; a missing key yields null and the equals call on the
		// next line then throws.
		Object visualisingExp = ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
		Object selectedExp = ws.get(CGHWorkspaceKeys.WORK_MODE);
		// The box is synced only when both values equal 2; otherwise it keeps whatever state it
		// already had.
		if (((Integer)visualisingExp).equals(Integer.valueOf(2)) && ((Integer)selectedExp).equals(Integer.valueOf(2))) {
			Object b = ws.get(CGHWorkspaceKeys.BATMAN_FLAG);
			// A missing flag and a false flag both leave the box unticked.
			if (b != null && (Boolean)b) {
				chkApply.setSelected((Boolean)b);
			}
			else {
				chkApply.setSelected(false);
			}
		}
	}

	/*
	 * initialise attributes
	 */
	private void init() {
		// Must run before componentLayouts and setupListeners, which both use chkApply.
		ws = WorkSpace.getInstance();
		chkApply = new JCheckBox();
		initKeys();

	}

	private void initKeys() {
		
	}

	private void componentLayouts(JPanel componentPanel) {
		
		componentPanel.setLayout(new GridBagLayout());
		
		JLabel lbl1 = new JLabel("Apply");
		lbl1.setFont(font);
		
		// The label spans grid rows 0-1 and the checkbox sits below it in row 2 of the same
		// column, both centred and unstretched.
		componentPanel.add(lbl1, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		componentPanel.add(chkApply, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
	}

	private void setupListeners() {

		// Action listener for the apply checkbox
		ActionListener mListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (actionsEnabled) {

			        if (e.getSource().equals(chkApply)) {
			            if (chkApply.isSelected()) {
			            	// Without a selected experiment a message is shown and the tick is
			            	// undone before any key is set or command called.
			            	if (WorkSpace.getInstance().getSelectedExperiment() == null) {
			                    JOptionPane.showMessageDialog(null,CGHMessages.getMessage(21385));
			                    chkApply.setSelected(false);
			                    return;
			            	}
			            	calculateMethylation(chkApply.isSelected());
			            }
			            else {
			                // Unticking resets the methylation flags to false and drops
			                // METHYLATION_RESULTS before DESELECT_BATMAN runs, so the command does
			                // not see stale results.
			                ws.set(CGHWorkspaceKeys.BATMAN_FLAG, Boolean.valueOf(false));
			                ws.set(150004, Boolean.valueOf(false));
			                ws.set(CGHWorkspaceKeys.PROBE_METHYLATION, Boolean.valueOf(false));
			                ws.set(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG, Boolean.valueOf(false));
			                ws.set(CGHWorkspaceKeys.METHYLATION_RESULTS, null);
			                ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, Boolean.valueOf(false));
			                ws.set(CGHWorkspaceKeys.MOV_AVG_FLAG_ZSCORE, Boolean.valueOf(false));
			                callCommand("DESELECT_BATMAN");
			            }
			        }
			    }

			}
		};
		chkApply.addActionListener(mListener);
	}
		
	/**
	 * Public so other code can drive the same flow; a value that differs from the box updates the
	 * box first, so the UI and BATMAN_FLAG agree. For example, calculateMethylation(true) with the
	 * box unticked ticks it, sets BATMAN_FLAG true, then shows the dialog.
	 */
	public void calculateMethylation(boolean selected) {
		if (selected != chkApply.isSelected()) {
			chkApply.setSelected(selected);
		}
		ws.set(CGHWorkspaceKeys.BATMAN_FLAG, Boolean.valueOf(selected));
		callCommand("SHOW_BATMAN_SETTINGS_DLG");
		// NO_RESPECTIVE_ARRAYS is read after the dialog command returns, and a true value means
		// the settings were cancelled.
		Object settingsCancelled = ws.get(CGHWorkspaceKeys.NO_RESPECTIVE_ARRAYS);
		// On cancel the key is reset to null so that a later run cannot read an old cancel, and
		// both the box and BATMAN_FLAG go back to false.
		if (settingsCancelled != null && (Boolean)settingsCancelled) {
			// Set the settings cancelled flag to null again.
			ws.set(CGHWorkspaceKeys.NO_RESPECTIVE_ARRAYS, null);
			// Unselect this Batman selection chkbox.
			chkApply.setSelected(false);
			ws.set(CGHWorkspaceKeys.BATMAN_FLAG, Boolean.valueOf(false));
		}
	}

}
