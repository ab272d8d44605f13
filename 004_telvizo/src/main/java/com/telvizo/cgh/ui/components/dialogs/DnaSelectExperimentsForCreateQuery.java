/*
 * Shows a dialog that lists workspace experiments as checkboxes and passes the chosen experiment
 * ids on to query creation. Only experiments that are not workflows and have a valid experimental
 * condition are listed. getMainPanel fills two parallel arrays, so checkbox i belongs to the
 * experiment with id exptIds[i]. nSelectedExps is a running count that each checkbox updates and
 * that the select-all and deselect-all buttons reset. On OK, the ids of the ticked experiments are
 * collected and checked for microarrays, and if none lacks them the list is stored in the
 * workspace before the query-creation command runs.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DnaSelectExperimentsForCreateQuery extends CGHDialog {
	private static final Dimension size = new Dimension(450, 400);

	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Parallel to exptIds: both are sized to the filtered experiment list in getMainPanel and stay
	 * null until it runs.
	 */
	private JCheckBox exptCheckBoxes[];
	private String exptIds[];
	/**
	 * Counts the ticked checkboxes and is updated incrementally rather than recomputed;
	 * okButtonClicked uses it only to tell whether anything is selected.
	 */
	private int nSelectedExps = 0;

	public Dimension getDialogSize() {
		return size;
	}

	public String setDialogTitle() {
		return (CGHMessages.getMessage(31487));
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {

	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void setDataInWorkSpace(WorkSpace ws) {
	}

	public void showDataInDialog(WorkSpace ws) {
	}

	/**
	 * The experiment list spans both columns of row 0 and takes most of the vertical weight, while
	 * row 2 holds select and deselect-all on the left and OK and Cancel on the right.
	 */
	public void createUI(JPanel dialogPanel) {
		dialogPanel.setLayout(new GridBagLayout());

		dialogPanel.add(getMainPanel(), new GridBagConstraints(0, 0, 2, 1, 1.0, 9.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));

		dialogPanel.add(getSelDeselButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));

		dialogPanel.add(getButtonPanel(), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));
	}

	private Component getButtonPanel() {
		okButton = new JButton(CGHMessages.getMessage(5122));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				okButtonClicked();
			}
		});

		cancelButton = new JButton(CGHMessages.getMessage(5123));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				close();
			}
		});

		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 2));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		return buttonPanel;
	}

	private Component getMainPanel() {
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		mainPanel.add(new JLabel(CGHMessages.getMessage(31487)), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));

		final WorkSpace workSpace = WorkSpace.getInstance();
		final JPanel checkBoxPanel = new JPanel();
		Experiments expts = workSpace.getExperiments();
		int exptNum = expts.size();
		// Only non-workflow experiments with a valid experimental condition are offered
		ArrayList selExpts = new ArrayList();
		for (int i = 0; i < exptNum; i++) {
			Experiment ex = expts.get(i);
			if (!ex.isWorkflow()) {
				AbstractExperimentalCondition aec = ex.getExperimentalCondition();
				if (aec != null && aec.isValid()) {
					selExpts.add(ex);
				}
			}
		}
		// From here exptNum counts only the filtered experiments, so both arrays and the checkbox
		// grid rows line up with selExpts by index.
		exptNum = selExpts.size();
		exptCheckBoxes = new JCheckBox[exptNum];
		exptIds = new String[exptNum];
		checkBoxPanel.setLayout(new GridBagLayout());

		for (int i = 0; i < exptNum; i++) {
			Experiment ex = (Experiment) selExpts.get(i);
			String exName = ex.getName();
			exptCheckBoxes[i] = new JCheckBox(exName);
			// Each toggle adjusts the shared count by one in either direction.
			exptCheckBoxes[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {

					JCheckBox cb = (JCheckBox) ae.getSource();
					if (cb.isSelected()) {
						nSelectedExps++;
					} else {
						// The guard keeps the count from dropping below zero.
						if (nSelectedExps > 0)
							nSelectedExps--;
					}
				}
			});
			exptIds[i] = ex.getId();
			// Each checkbox gets its own grid row; the last one gets a 70-pixel bottom inset and
			// the others get 2.
			checkBoxPanel.add(exptCheckBoxes[i], new GridBagConstraints(0, i, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 1, i < (exptNum - 1) ? 2 : 70, 1), 0, 0));

		}
		mainPanel.add(new JScrollPane(checkBoxPanel), new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 5, 2, 1), 0, 0));

		return mainPanel;
	}

	private JPanel getSelDeselButtonPanel() {
		final JPanel selButtonPanel = new JPanel();
		selButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 2));

		final JButton selAllButton = new JButton(CGHMessages.getMessage(6239));
		selAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				selectAllExperiments();
			}
		});

		selButtonPanel.add(selAllButton);

		final JButton deselAllButton = new JButton(CGHMessages.getMessage(6240));
		deselAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				deSelectAllExperiments();
			}
		});

		selButtonPanel.add(deselAllButton);

		return selButtonPanel;
	}

	protected void selectAllExperiments() {
		if (exptCheckBoxes == null)
			return;
		for (int i = 0; i < exptCheckBoxes.length; i++) {
			exptCheckBoxes[i].setSelected(true);
		}
		// The count is set directly because setSelected does not fire the checkboxes' action
		// listeners, so they never see these changes.
		nSelectedExps = exptCheckBoxes.length;
		dlg.validate();
	}

	protected void deSelectAllExperiments() {
		if (exptCheckBoxes == null)
			return;
		for (int i = 0; i < exptCheckBoxes.length; i++) {
			exptCheckBoxes[i].setSelected(false);
		}
		// Resets the count for the same reason as selectAllExperiments, since the listeners are
		// not called.
		nSelectedExps = 0;
		dlg.validate();
	}

	private void okButtonClicked() {
		MicroArrayInfo[] microArrays = null;
		Experiment ex = null;

		final WorkSpace workSpace = WorkSpace.getInstance();
		// With no eligible experiments listed, OK just closes the dialog without storing anything
		// in the workspace.
		if (exptCheckBoxes == null || exptCheckBoxes.length == 0) {
			close();
			return;
		}
		// With nothing ticked, a warning is shown and the dialog stays open.
		if (nSelectedExps == 0) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage("NO_EXPERIMENTS_SELECTED"), CGHMessages.getMessage(2), JOptionPane.WARNING_MESSAGE);
			return;
		}
		boolean missing=false;
		ArrayList searchExptsList = new ArrayList();
		// Ids are collected in checkbox order, which follows the order of the workspace experiment
		// list, and every ticked id is added even after one lacking arrays is found.
		for (int i = 0; i < exptCheckBoxes.length; i++) {
			if (exptCheckBoxes[i].isSelected()) {
				searchExptsList.add(exptIds[i]);

				// Stop checking for arrays once one selected experiment lacks them
				if (!missing) {
					ex = workSpace.getExperiments().getExperimentById(exptIds[i]);
					microArrays = ex.getArrays();
					if ((microArrays == null) || (microArrays.length == 0)) {
						missing = true;
						continue;
					}
				}

			}
		}

		// A single selected experiment without arrays rejects the whole selection, and the dialog
		// stays open so the user can change it.
		if (missing) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31488), CGHMessages.getMessage(6131),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The list is stored before close() and before the command runs, so the query dialog can
		// read it from the workspace under this key.
		workSpace.set(CGHWorkspaceKeys.SELECTED_EXPERIMENT_IDS_FOR_CREATING_QUERY, searchExptsList);
		close();
		callCommand("CREATE_QUERY_DLG");

	}

}
