/*
 * Builds a toolbar sub-panel holding two combo boxes, one for a color scheme and one for an
 * intensity choice, plus a button that opens a ScatterPlotColorDialog, and stores the choices in
 * the shared WorkSpace singleton under numeric keys. While an apply button from a preference
 * dialog is set, a combo change only enables that button; otherwise each change stores the
 * selection at once and flips a paired toggle key. saveSettingInWorkspace writes everything in one
 * pass and derives several view flags from a boolean matrix held in the workspace. createUI
 * replaces both combo boxes, so selections made through updateSettings before createUI are lost.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.ScatterPlotColorDialog;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ScatterPlotPane extends CGHComponent {

	/**
	 * Holds the arguments of the latest callCommand so the background thread can hand them to the
	 * parent; a second call before that thread runs overwrites them.
	 */
	private String[] mCmd;
	
	/**
	 * WorkSpace
	 */
	WorkSpace ws = WorkSpace.getInstance();

	/**
	 * These instances are only placeholders: createCombos replaces both on every createUI.
	 */
	private JComboBox<String> comboScheme = new JComboBox<String>();
	private JComboBox<String> comboIntenisity = new JComboBox<String>();

	/**
	 * Created once and kept across createUI calls, which is why createButtonConfig strips its old
	 * listeners before adding a new one.
	 */
	private JButton btnConfig = new JButton(CGHMessages.getMessage(31434));

	/**
	 * Final strings
	 */
	private final String LOG_RATIOS = CGHMessages.getMessage(31435);
	private final String SIGNAL_INTENSITIES = CGHMessages.getMessage(31437);
	private final String LOG_RATIO_STR = CGHMessages.getMessage(31183);
	private final String PROBE_SCORE_STR = CGHMessages.getMessage(31184);
	private final String CHANNELS_STR = CGHMessages.getMessage(31206);
	private final String PROBE_SCORE_INTENSITY_STR = CGHMessages.getMessage(31184);
	private final String INTENSITY_VALUES_STR = CGHMessages.getMessage(31207);

	/**
	 * When non-null, combo changes only enable this button, and the selections reach the workspace
	 * through saveSettingInWorkspace instead.
	 */
	private JButton applyButtonFromViewPreferenceDialog = null;

	/**
	 * Built lazily on the first config click and reused after that; saveSettingInWorkspace clears
	 * it after applying its settings.
	 */
	private ScatterPlotColorDialog colorDialog = null;
	/**
	 * Creates new combo
	 */
	private void createCombos() {

		/**
		 * Create combo box elements
		 */
		comboScheme = new JComboBox<String>();
		// The first item added becomes the initial selection of an empty combo.
		comboScheme.addItem(LOG_RATIO_STR);
		comboScheme.addItem(PROBE_SCORE_STR);

		comboIntenisity = new JComboBox<String>();
		comboIntenisity.addItem(CHANNELS_STR);
		comboIntenisity.addItem(PROBE_SCORE_INTENSITY_STR);
		comboIntenisity.addItem(INTENSITY_VALUES_STR);

		comboScheme.addActionListener(new ActionListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * java.awt.event.ActionListener#actionPerformed(java.awt.event
			 * .ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// The listener reads the field when the event fires, so a button set after
				// createUI still takes effect.
				if (applyButtonFromViewPreferenceDialog != null)
					applyButtonFromViewPreferenceDialog.setEnabled(true);
				else {
					String comboString = ((JComboBox<String>) e.getSource()).getSelectedItem().toString();
					// The selected text is matched against the known values; a text that matches
					// none leaves key 30357 as it was.
					if (comboString.equals("None")) {
						ws.set(30357, "None");
					} else if (comboString.equals(LOG_RATIO_STR)) {
						ws.set(30357, LOG_RATIO_STR);
					} else if (comboString.equals(PROBE_SCORE_STR)) {
						ws.set(30357, PROBE_SCORE_STR);
					}
					// Key 30359 is flipped on every change, so a missing value becomes true and
					// then alternates: null, true, false, true.
					if (ws.get(30359) == null) {
						ws.set(30359, true);
					} else {
						// The cast unboxes the value, so anything other than a Boolean in this key
						// throws ClassCastException.
						boolean currentState = (boolean) ws.get(30359);
						ws.set(30359, !currentState);
					}
				}

			}
		});
		comboIntenisity.addActionListener(new ActionListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * java.awt.event.ActionListener#actionPerformed(java.awt.event
			 * .ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (applyButtonFromViewPreferenceDialog != null)
					applyButtonFromViewPreferenceDialog.setEnabled(true);
				else {
					String comboString = ((JComboBox<String>) arg0.getSource()).getSelectedItem().toString();
					if ("None".equals(comboString)) {
						ws.set(30361, "None");
					} else if (CHANNELS_STR.equals(comboString)) {
						ws.set(30361, CHANNELS_STR);
					} else if (PROBE_SCORE_INTENSITY_STR.equals(comboString)) {
						ws.set(30361, PROBE_SCORE_INTENSITY_STR);
					} else if (INTENSITY_VALUES_STR.equals(comboString)) {
						ws.set(30361, INTENSITY_VALUES_STR);

					}

					if (ws.get(30363) == null) {
						ws.set(30363, true);
					} else {
						boolean currentState = (boolean) ws.get(30363);
						ws.set(30363, !currentState);
					}
				}

			}

		});
	}

	/**
	 * Creates button object
	 */
	private void createButtonConfig() {

		// Removing the old listeners keeps repeated createUI calls from stacking several dialog
		// handlers on the same button.
		ActionListener[] actionListeners = btnConfig.getActionListeners();

		if (actionListeners != null) {
			for (ActionListener actionListener : actionListeners)
				btnConfig.removeActionListener(actionListener);
		}

		/*
		 * button Config action listener
		 */
		btnConfig.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					// The apply button's state is recorded first so it can be put back if the
					// dialog changes nothing. Without a button set, there is no state to record
					// and the dialog still opens.
					boolean enableApplyButton = applyButtonFromViewPreferenceDialog == null
							|| applyButtonFromViewPreferenceDialog.isEnabled();
					if (applyButtonFromViewPreferenceDialog != null)
						applyButtonFromViewPreferenceDialog.setEnabled(true);
					// On the first click the dialog is built, displayed and then made modal; on
					// later clicks it reloads its data from the workspace and is shown again.
					if (colorDialog == null) {
						colorDialog = new ScatterPlotColorDialog();
						colorDialog.display();
						colorDialog.getDialogInstance().setModal(true);
					} else {
						colorDialog.showDataInDialog(WorkSpace.getInstance());
						colorDialog.getDialogInstance().setVisible(true);
					}
					// If enableApplyButton is false, the expression above guarantees the button is
					// non-null, so it can be disabled here when the dialog's static isDlgChanged
					// flag reports no change.
					if (enableApplyButton == false && ScatterPlotColorDialog.isDlgChanged == false)
						applyButtonFromViewPreferenceDialog.setEnabled(false);
				} catch (Exception e) {
					// Any exception from the dialog is printed and swallowed, so the config button
					// stays usable.
					e.printStackTrace();
				}
			}

		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.application.framework.CGHComponent#createUI(javax.swing
	 * .JPanel)
	 */
	@Override
	public void createUI(JPanel mainPanel) {
		// Clearing the panel lets createUI rebuild it from scratch on each call.
		mainPanel.removeAll();

		// set style - only for this panel
		BizLafControl.get().setStyle(mainPanel, CGHPanel.TOOLBAR_SUB_PANEL);

		/**
		 * Checks if command can be called
		 */
		canCallCommmd();

		// This must come before the combos are added to the panels, because it replaces the combo
		// fields.
		createCombos();
		// create panel for drop down box
		JLabel leftLbl = new JLabel(CGHMessages.getMessage(31202));
		JLabel rightLbl = new JLabel(CGHMessages.getMessage(31202));
		CGHPanel.setComponentProperties(leftLbl, 2);
		CGHPanel.setComponentProperties(rightLbl, 2);

		createButtonConfig();

		/**
		 * Panel for Combobox left
		 */
		CGHPanel leftPanel = CGHPanel.createNewPanel();
		leftPanel.setLayout(new GridBagLayout());
		leftPanel.setBorder(new TitledBorder(LOG_RATIOS));

		// The label sits in row 0 and the combo in row 1 of column 1, each with a 20-pixel left
		// inset.
		leftPanel.add(leftLbl, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		leftPanel.add(comboScheme, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		/**
		 * Panel for Combobox right
		 */
		CGHPanel rightPanel = CGHPanel.createNewPanel();
		rightPanel.setLayout(new GridBagLayout());
		rightPanel.setBorder(new TitledBorder(SIGNAL_INTENSITIES));

		rightPanel.add(rightLbl, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL, new Insets(0, 20, 0, 0), 0, 0));
		rightPanel.add(comboIntenisity, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		/**
		 * create main panel
		 */
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setOpaque(false);

		// Both titled panels share row 0 with weightx 1 each, so they split the width evenly; the
		// config button spans both columns in row 1, 5 pixels below them.
		mainPanel.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(btnConfig, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		/*
		 * Switch off two view flags when workspace key 21185 is 1
		 */
		if ((Integer) ws.get(21185) == 1) {
			// Reached only when key 21185 holds an Integer equal to 1; an unset key makes the
			// unboxing in the test throw NullPointerException.
			ws.set(30199, false);
			ws.set(30201, false);
		}

	}

	/**
	 * Save all state in workspace
	 */
	public void saveSettingInWorkspace() {
		Object myCmd = null;
		boolean[][] fCheckedBox;
		// Any exception while reading key 125, such as a failed cast, falls back to a default
		// 3-by-10 matrix; only columns 0, 2, 5 and 6 are read below.
		try {
			fCheckedBox = (boolean[][]) ws.get(125);
		} catch (Exception e) {
			fCheckedBox = new boolean[][] {
					{ true, false, true, true, false, false, false, false, true, true },
					{ true, false, true, true, false, false, false, true, true, true },
					{ true, false, true, true, false, false, false, true, true, true } };
		}
		boolean viewAmpliconsCGH = false;
		boolean viewAmpliconData = false;
		// With the default matrix every one of these cells is false, so key 30565 is set false and
		// viewAmpliconsCGH stays false.
		if (fCheckedBox[2][5] || fCheckedBox[2][6] || fCheckedBox[1][5] || fCheckedBox[1][6] || fCheckedBox[0][6]) {
			// When running from the result dialog, key 30565 follows key 30586; otherwise it is
			// simply switched on.
			Object runningFromResultDialogObj = ws.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG);
			if (runningFromResultDialogObj != null && (Boolean) runningFromResultDialogObj) {
				Object isShowAmpliconsView = ws.get(30586);
				if (isShowAmpliconsView != null && (Boolean) isShowAmpliconsView) {
					ws.set(30565, true);
					viewAmpliconsCGH = true;
				} else
					ws.set(30565, false);
			} else {
				ws.set(30565, true);
				viewAmpliconsCGH = true;
			}
		} else {
			ws.set(30565, false);
		}
		// Columns 5 and 6 of row 1 drive the chromosome-view copy number panel, and the same
		// columns of row 2 drive the gene-view panel.
		if (fCheckedBox[1][6] || fCheckedBox[1][5])
			ws.set(CytoWorkspaceKeys.SHOW_COPY_NUMBER_PANEL_IN_CHROMOSOME_VIEW, true);
		else
			ws.set(CytoWorkspaceKeys.SHOW_COPY_NUMBER_PANEL_IN_CHROMOSOME_VIEW, false);
		if (fCheckedBox[2][5] || fCheckedBox[2][6])
			ws.set(CytoWorkspaceKeys.SHOW_COPY_NUMBER_PANEL_IN_GENE_VIEW, true);
		else
			ws.set(CytoWorkspaceKeys.SHOW_COPY_NUMBER_PANEL_IN_GENE_VIEW, false);

		// Key 30198 and viewAmpliconData are on when either of the two ASCAT flags is true.
		Object isAscatFile = ws.get(30277);
		Object isAscatSegFile = ws.get(30276);
		if ((isAscatFile != null && (Boolean) isAscatFile)
				|| (isAscatSegFile != null && (Boolean) isAscatSegFile)) {
			ws.set(30198, true);
			viewAmpliconData = true;
		} else
			ws.set(30198, false);
		// Key 30392 is on when column 0 or 2 is set in any row; the default matrix has [0][0]
		// true, so it yields true here.
		if ((fCheckedBox[2][0] || fCheckedBox[2][2]) || (fCheckedBox[1][0] || fCheckedBox[1][2])
				|| (fCheckedBox[0][0] || fCheckedBox[0][2])) {
			ws.set(30392, true);
		} else {
			// stays on only when neither of the other data views is shown
			if (!viewAmpliconData && !viewAmpliconsCGH) {
				ws.set(30392, true);
			} else {
				ws.set(30392, false);
			}
		}
		// The same mapping as the scheme combo's listener, applied here whatever the apply-button
		// state.
		String comboString = comboScheme.getSelectedItem().toString();
		if (comboString.equals("None")) {
			ws.set(30357, "None");
		} else if (comboString.equals(LOG_RATIO_STR)) {
			ws.set(30357, LOG_RATIO_STR);
		} else if (comboString.equals(PROBE_SCORE_STR)) {
			ws.set(30357, PROBE_SCORE_STR);
		}
		if (ws.get(30359) == null) {
			ws.set(30359, true);
		} else {
			boolean currentState = (boolean) ws.get(30359);
			ws.set(30359, !currentState);
		}

		comboString = comboIntenisity.getSelectedItem().toString();
		if (comboString.equals("None")) {
			ws.set(30361, "None");
		} else if (comboString.equals(CHANNELS_STR)) {
			ws.set(30361, CHANNELS_STR);
		} else if (comboString.equals(PROBE_SCORE_INTENSITY_STR)) {
			ws.set(30361, PROBE_SCORE_INTENSITY_STR);
		} else if (comboString.equals(INTENSITY_VALUES_STR)) {
			ws.set(30361, INTENSITY_VALUES_STR);
		}

		if (ws.get(30363) == null) {
			ws.set(30363, true);
		} else {
			boolean currentState = (boolean) ws.get(30363);
			ws.set(30363, !currentState);
		}

		// Key 30359 is flipped a second time in this method, so a stored true ends as true again,
		// while a missing value ends as false.
		if (ws.get(30359) == null) {
			ws.set(30359, true);
		} else {
			boolean currentState = (boolean) ws.get(30359);
			ws.set(30359, !currentState);
		}

		// Applying and then dropping the dialog means the next config click builds a fresh one.
		if (this.colorDialog != null) {
			this.colorDialog.applySetting();
			colorDialog = null;
		}
	}

	/**
	 * Updates combo box depending on WorkSpace values
	 */
	public void updateSettings() {

		// This local shadows the comboScheme field, which is why the field is reached through
		// this. below. The message defaults are overwritten by the workspace values even when
		// those are null.
		String comboScheme = CGHMessages.getMessage(31183);

		/**
		 * Get data from workspace
		 */
		try {
			// A non-String value throws here and leaves the default in place.
			comboScheme = (String) ws.get(30357);

		} catch (Throwable e) {

		}
		String comboIntensity = CGHMessages.getMessage(31206);
		try {
			comboIntensity = (String) ws.get(30361);

		} catch (Throwable e) {

		}

		// Null and empty values both fall back to "None".
		if (comboScheme == null || comboScheme.equals("")) {
			comboScheme = "None";
		}
		if (comboIntensity == null || comboIntensity.equals("")) {
			comboIntensity = "None";
		}
		/**
		 * Update state
		 */
		this.comboScheme.setSelectedItem(comboScheme);
		// setSelectedItem also fires the combos' action listeners, so this update can enable the
		// apply button or write back to the workspace just like a user selection.
		this.comboIntenisity.setSelectedItem(comboIntensity);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.application.framework.CGHComponent#display()
	 */
	@Override
	public void display() throws Exception {
		/**
		 * Remove all listener prior to adding command
		 */
		ActionListener[] actionListeners = comboScheme.getActionListeners();
		// The listeners are taken off and then put back in their original order, so each combo
		// ends with the same listeners it had before.
		for (ActionListener actionListener : actionListeners)
			comboScheme.removeActionListener(actionListener);

		ActionListener[] intensityListeners = comboIntenisity.getActionListeners();
		for (ActionListener actionListener : intensityListeners)
			comboIntenisity.removeActionListener(actionListener);

		/**
		 * Add listeners
		 */
		for (ActionListener actionListener : actionListeners)
			comboScheme.addActionListener(actionListener);

		for (ActionListener actionListener : intensityListeners)
			comboIntenisity.addActionListener(actionListener);
	}

	@Override
	public void callCommand(String... cmd){
		// Returns at once: the parent's callCommand runs on a new thread, not on the calling
		// thread.
		mCmd = cmd;
		new Thread() {
			public void run() {
				parentsCallCommad();
			}
		}.start();
	}

	/**
	 * Reads mCmd only when the thread runs, so it uses whatever the latest callCommand stored.
	 */
	private void parentsCallCommad() {
		super.callCommand(mCmd);
	}
	
	/**
	 * @param applyButtonFromViewPreferenceDialog
	 *            the applyButtonFromViewPreferenceDialog to set
	 */
	public void setApplyButtonFromViewPreferenceDialog(JButton applyButtonFromViewPreferenceDialog) {
		// The combo and button listeners read this field when they fire, so it can be set before
		// or after createUI.
		this.applyButtonFromViewPreferenceDialog = applyButtonFromViewPreferenceDialog;
	}
}
