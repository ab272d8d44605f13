/*
 * Builds a titled panel with one checkbox that controls whether design columns appear in the
 * table. The setting is stored inverted in the WorkSpace as DISABLE_DESIGN_COLUMN_IN_TABLE, so a
 * checked box means false. createUI resets that flag to true, and display() copies it back into
 * the box, treating anything but a Boolean false as unchecked. Table updates go out as the
 * DISPLAY_DESIGN_COLUMNS_IN_TABLE command, which the overridden callCommand methods pass to
 * CGHComponent on a new thread through the mCmd field.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ShowDesignColumns extends CGHComponent {

	/**
	 * Commands for the worker thread started by callCommand. The field is written just before the
	 * thread starts and read inside it.
	 */
	private String[] mCmd = null;
	JCheckBox designColumns;

	public void createUI(JPanel panel) {
		JPanel mp = new CustomisedPanel(new BorderLayout());
		/**
		 * override the default panel background color
		 */
		((CustomisedPanel) mp).setDrawbg(true);

		designColumns = new JCheckBox(CGHMessages
				.getMessage(31267));
		designColumns.setHorizontalTextPosition(JCheckBox.CENTER);
		designColumns.setVerticalTextPosition(JCheckBox.BOTTOM);

		designColumns.addActionListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent e) {

				WorkSpace ws = WorkSpace.getInstance();

				// With no experiments, or no selected experiment, the flag is forced back to true
				// (columns hidden) and nothing is sent, whatever the box now shows.
				if (ws.getExperiments() == null) {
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

				// Stores the inverse of the box: checked gives false and unchecked gives true.
				ws.set(CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE,
						designColumns.isSelected() ? false : true);

				String selectionMode = (String) ws
						.get(CGHWorkspaceKeys.ARRAY_PANE);

				Experiments exps = ws.getExperiments();
				// WORK_MODE is unboxed directly, so it must hold an Integer when the box is
				// clicked. The command goes out only when it equals 2 and a selected experiment
				// exists.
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
		/** Set min and preferred size **/
		designColumns.setMinimumSize(dm);
		designColumns.setPreferredSize(dm);
		// The flag is reset on every createUI, so the read below starts the box unchecked.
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

		mp.add(designColumns, BorderLayout.CENTER);
		mp.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(148,
						145, 140)), "Design Columns"), BorderFactory
				.createEmptyBorder(-7, 0, 0, 0)));

		/** Set min and max **/
		panel.setMinimumSize(dm);
		panel.setMaximumSize(dm);
		panel.setPreferredSize(dm);

		panel.setLayout(new BorderLayout());
		panel.add(mp);
		designColumns.setBorder(null);
	}

	public void display() throws Exception {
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
		// Both overloads write mCmd and then start a thread. The thread reads the field when it
		// runs, not the arguments.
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
	 * Null-guarded, so it may be called before createUI. isEnabled below has no guard and needs
	 * createUI to have run.
	 */
	public void setEnable(boolean status) {
		if (designColumns != null) {
			designColumns.setEnabled(status);
		}
	}

	public boolean isEnabled() {
		return designColumns.isEnabled();
	}
}
