/*
 * Builds the "View In Table" panel with two checkboxes: one mirrors SHOW_SIGNAL_INTENSITY_IN_TABLE
 * and the other mirrors the inverted DISABLE_DESIGN_COLUMN_IN_TABLE flag in the WorkSpace. Each
 * listener checks for a selected experiment, writes its flag and, when WORK_MODE is 2, sends a
 * table command through the overridden callCommand, which hands mCmd to CGHComponent on a new
 * thread. The signal box refuses to stay checked when every design of the selected arrays is an
 * old CGH version, and display() likewise clears it for an old-version experiment. createUI must
 * run before display or isEnabled, since it creates both boxes.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ShowSignalIntensityPane extends CGHComponent {

	/**
	 * Commands for the worker thread started by callCommand, written just before the thread starts
	 * and read inside it.
	 */
	private String[] mCmd = null;
	JCheckBox view;
	JCheckBox designColumns;

	@SuppressWarnings("unchecked")
	public void createUI(JPanel panel) {
		JPanel mp = new CustomisedPanel(new GridBagLayout());
		/**
		 * override the default panel background color
		 */
		((CustomisedPanel) mp).setDrawbg(true);

		view = new JCheckBox("Signal Intensity");
		view.setHorizontalTextPosition(JCheckBox.CENTER);
		view.setVerticalTextPosition(JCheckBox.BOTTOM);

		designColumns = new JCheckBox(
				CGHMessages.getMessage(CGHMessages.getMessage(31285)));
		designColumns.setHorizontalTextPosition(JCheckBox.CENTER);
		designColumns.setVerticalTextPosition(JCheckBox.BOTTOM);

		view.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				WorkSpace ws = WorkSpace.getInstance();

				// With no experiments or no selected experiment the click is ignored: neither the
				// flag nor the box is reset, unlike the design-column listener below.
				if (ws.getExperiments() == null) {
					return;
				}
				Experiment selExp = ws.getSelectedExperiment();
				if (selExp == null) {
					return;
				}
				// The version check runs only when the box is being checked. Clearing it always
				// proceeds.
				if (view != null && view.isSelected()) {
					String[] array = selExp.getDesignsForSelectedArrays();
					boolean isAlert = false;
					// Warns once at the first old design but clears the box only if no newer
					// design follows. [old, old] warns and clears; [old, new] warns yet keeps the
					// box checked, because the newer design resets isAlert and ends the loop; an
					// empty array keeps it checked.
					for (int i = 0; i < array.length; i++) {
						if (CGHUtil.isOldVersion(ws.getDesigns()
										.getDesignById(array[i]).getCghVersion())) {
							if (!isAlert) {
								JOptionPane
										.showMessageDialog(
												CGHUIManager.frame,
												"Raw Intensity does not exist for UDF/3.0 data.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
							}
							isAlert = true;
						} else {
							isAlert = false;
							break;
						}
					}

					if (isAlert) {
						view.setSelected(false);
						return;
					}
				}

				ws.set(CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE, view
						.isSelected() ? true : false);
				String selectionMode = (String) ws
						.get(CGHWorkspaceKeys.ARRAY_PANE);

				Experiments exps = ws.getExperiments();
				// WORK_MODE is unboxed directly, so it must hold an Integer here. The flip is
				// considered only in mode 2 with a selected experiment.
				int tableSelectMarker = (Integer) ws
						.get(CGHWorkspaceKeys.WORK_MODE);

				if (exps != null
						&& tableSelectMarker == 2) {
					Experiment selExp1 = exps.getSelectedExperiment();
					if (selExp1 != null) {
						String[] selectedArrays = selExp1
								.getDesignsForSelectedArrays();

						// In SELECTED_ARRAYS mode the flip is sent only for exactly one selected
						// array, so three selected arrays send nothing. Any other mode sends it
						// regardless of the count.
						if (selectionMode != null
								&& selectionMode
										.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)
								&& selectedArrays.length != 1) {
						} else {
							callCommand("FLIP_SIGNAL_INTENSITY_IN_TABLE");
						}
					}

				}

			}
		});

		/***************************************************************************
		 * For design Columns
		 **************************************************************************/

		designColumns.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				WorkSpace ws = WorkSpace.getInstance();

				if (ws.getExperiments() == null) {
					// Same rule as the design-column panel: without a selected experiment the flag
					// is forced to true, otherwise it stores the inverse of the box.
					ws.set(CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE, true);
					return;
				}

				else {
					Experiment selExp = ws.getSelectedExperiment();
					if (selExp == null) {
						ws.set(CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE, true);
						return;
					}
				}

				ws.set(CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE,
						designColumns.isSelected() ? false : true);

				String selectionMode = (String) ws
						.get(CGHWorkspaceKeys.ARRAY_PANE);

				Experiments exps = ws.getExperiments();
				// WORK_MODE is unboxed directly here too, and the command is sent only when it is
				// 2 and a selected experiment exists.
				int tableSelectMarker = (Integer) ws
						.get(CGHWorkspaceKeys.WORK_MODE);

				if (exps != null
						&& tableSelectMarker == 2) {
					Experiment selExp = exps.getSelectedExperiment();
					if (selExp != null) {
						callCommand("DISPLAY_DESIGN_COLUMNS_IN_TABLE");
					}
				}

			}
		});

		Dimension dm = new Dimension(90, 40);
		/** Set min and preferred size for view chk box **/
		view.setMinimumSize(dm);
		view.setPreferredSize(dm);

		// The initial signal state comes only from the stored flag. Unlike display(), no version
		// check is made here.
		Object viewSignalObj = WorkSpace.getInstance().get(
				CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE);
		if (viewSignalObj != null && viewSignalObj instanceof Boolean
				&& ((Boolean) viewSignalObj).booleanValue()) {
			view.setSelected(true);
		} else {
			view.setSelected(false);
		}

		Dimension dm1 = new Dimension(70, 40);
		/** Set min and preferred size for design columns chk box **/
		designColumns.setMinimumSize(dm1);
		designColumns.setPreferredSize(dm1);
		// The flag is reset on every createUI, so the design-column box starts unchecked.
		WorkSpace.getInstance().set(CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE, true);

		Object designColumnChkBoxObj = WorkSpace.getInstance().get(
				CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE);
		if (designColumnChkBoxObj != null
				&& designColumnChkBoxObj instanceof Boolean
				&& (!((Boolean) designColumnChkBoxObj))) {
			designColumns.setSelected(true);
		} else {
			designColumns.setSelected(false);
		}

		// The boxes occupy grid columns 0-1 and 3-4, each two cells wide with equal weights. The
		// signal box is 90 wide and the design box 70.
		mp.add(view, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 1, 1));
		mp.add(designColumns, new GridBagConstraints(3, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 1, 1));
		mp.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(148,
						145, 140)), "View In Table"), BorderFactory
				.createEmptyBorder(-7, 0, 0, 0)));
		panel.setLayout(new BorderLayout());
		panel.add(mp, BorderLayout.CENTER);
		view.setBorder(null);
	}

	public void display() throws Exception {
		Object viewSignalObj = WorkSpace.getInstance().get(
				CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE);
		// Checked only when the flag is true and the selected experiment is not an old CGH
		// version. With no experiments or no selection, the flag alone decides.
		if (viewSignalObj != null && viewSignalObj instanceof Boolean
				&& ((Boolean) viewSignalObj).booleanValue()) {
			/** old-version data has no raw intensity */
			if (WorkSpace.getInstance().getExperiments() != null
					&& WorkSpace.getInstance().getSelectedExperiment() != null
					&& CGHUtil.isOldVersion(WorkSpace.getInstance()
							.getSelectedExperiment().getCghVersion())) {
				view.setSelected(false);
			} else {
				view.setSelected(true);
			}
		} else {
			view.setSelected(false);
		}
		// Inverted flag: only a Boolean false checks the design-column box.
		Object designColumnChkBoxObj = WorkSpace.getInstance().get(
				CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE);
		if (designColumnChkBoxObj != null
				&& designColumnChkBoxObj instanceof Boolean
				&& (!((Boolean) designColumnChkBoxObj))) {
			designColumns.setSelected(true);
		} else {
			designColumns.setSelected(false);
		}
	}

	/**
	 * Runs the given commands on a new thread.
	 * 
	 * @param cmd1
	 *            the first command
	 * @param cmd2
	 *            the second command
	 */
	public void callCommand(final String cmd1, final String cmd2) {
		mCmd = new String[] { cmd1, cmd2 };
		new Thread() {
			@Override
			public void run() {
				parentsCallCommad();
			}
		}.start();

	}

	/**
	 * Runs the given commands on a new thread.
	 * 
	 * @param cmd1
	 *            the commands to run
	 */
	public void callCommand(final String... cmd1) {
		mCmd = cmd1;
		new Thread() {

			@Override
			public void run() {
				parentsCallCommad();
			}
		}.start();

	}

	/**
	 * Passes the stored commands to the parent implementation.
	 */
	private void parentsCallCommad() {
		super.callCommand(mCmd);

	}

	/**
	 * Only the signal box is enabled or disabled, and designColumns keeps its state. isEnabled
	 * likewise reports only the signal box and needs createUI to have run.
	 */
	public void setEnable(boolean status) {
		if (view != null) {
			view.setEnabled(status);
		}
	}

	public boolean isEnabled() {
		return view.isEnabled();
	}
}
