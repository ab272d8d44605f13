/*
 * Swing settings dialog with three tabs: global defaults (genome build, sample and job-name output
 * folder naming, loop design, gain/loss thresholds), local input paths and flags, and a user
 * name/password tab. showDataInDialog pulls values from the WorkSpace singleton into the widgets.
 * Any edit sets isDirty and enables that tab's Apply button, and each Apply validates and writes
 * back: the global tab also persists to the database and records a history log. Leaving a dirty
 * tab, calling callSaveOnDirty or calling validateDialog asks a privileged user to save everything
 * or reload the last tab, which lastSelectedTab tracks. The nested SampleAttributesDialog and
 * AttributeTableModel let the user tick sample attributes, stored as one colon-joined string.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.JTextFieldLimit;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignSettings;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;
import com.jidesoft.swing.MultilineLabel;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The widget fields start as null and are built only by createUI and the panel builders it calls,
 * so createUI must run before showDataInDialog or any load or save method, which use those widgets
 * without null checks. State shared between listeners and the save paths is kept in fields rather
 * than passed: isDirty, lastSelectedTab, the original path strings and the previous and pending
 * attribute selections.
 */
public class InputOutputDefaultSettingsDialog extends CGHDialog {
	private static Logger objLogger = Logger.getLogger(InputOutputDefaultSettingsDialog.class.getName());
	JButton arrayInputBtn = null;
	JButton designInputBtn = null;
	JButton saInputBtn = null;
	JCheckBox notifyWorkflowState = null;
	JCheckBox showAuditTriageHistory = null;
	JCheckBox checkForSoftwareAndTrackUpdate = null;

	JTextField arrayInputTxt = null;
	JTextField designInputTxt = null;
	JTextField saInputTxt = null;

	JButton applyLocalSettings;

	/**
	 * Baseline text of each local path field, set by loadLoaclSettingValuesFromWorkspace and by a
	 * successful local save; the key listeners compare the field text against it to decide whether
	 * Apply should light up.
	 */
	String originalDesignInpuPath = "";
	String originalArrayInputPath = "";
	String originalSaInputPath = "";
	/**
	 * These indices must match the order in which createUI adds the tabs: global first, local
	 * second, credentials third.
	 */
	private static final int GLOBAL_SETTING_TAB_INDEX = 0;
	private static final int LOCAL_SETTING_TAB_INDEX = 1;
	private static int EARRAY_TAB_INDEX = 2;
	private JButton applyGlobalSettings = null;
	private JButton globalSettingHistory = null;
	private JButton selectSAButtonForSample = null;

	private JButton selectSAButtonForJobName = null;

	/**
	 * Shows the chosen attributes as "[label A, B]" text beside the select button; it is cleared
	 * whenever the global display name or time stamp option is chosen.
	 */
	private JLabel selectedAttributesLabelForSample = new JLabel();
	private JLabel selectedAttributesLabelForJobName = new JLabel();
	private JComboBox genomeBuilds = null;
	private JCheckBox allowOtherGenomeBuildOption = null;
	private JCheckBox allowRunAnalysisOption = null;

	private JRadioButton useTimeStampOption = null;

	private JRadioButton saFieldOptionForJobName = null;

	private JRadioButton globalDisplayNameOption = null;

	private JRadioButton saFieldOptionForSample = null;

	private JCheckBox applySameSettingInTriage = null;

	private JCheckBox prefixCheckBox = null;

	/**
	 * Last attribute strings that were saved or loaded. applyGlobalSettings splits them on ':' to
	 * get the "old" lists for the history log, and the select buttons compare a new pick with them
	 * to decide whether anything changed.
	 */
	private String prevSelectedSAForSampleOutput = "";
	private String prevSelectedSAForJobName = "";

	/**
	 * Saved prefix state; applyGlobalSettings compares the current checkbox and trimmed text with
	 * these values and updates them after logging a change.
	 */
	private String prevSelectedPrefixText = "";
	private boolean isPrevSelectedPrefixText = false;
	private JTextField prefixText = null;

	private JTextField gainThresholdTxtField = null;

	private JTextField lossThresholdTxtField = null;

	private WorkSpace ws = WorkSpace.getInstance();

	private LoopDesignSettings cmpLoopDesignPanel;
	/**
	 * Pending attribute selection, colon-joined (for example "A:B"). It is refreshed from the
	 * settings map after each SampleAttributesDialog run and saved by
	 * saveGlobalSettingValuesInWorspace, which clears it when its radio option is off.
	 */
	private String orgSelAttributesForSample = "";
	private String orgSelAttributesForJobName = "";
	private JTabbedPane tabbedPane;
	/**
	 * Tab whose edits the dirty flag refers to; the discard branches reload only this tab, and the
	 * change listener updates it once the switch has been handled.
	 */
	int lastSelectedTab = 0;
	private boolean isDirty = false;

	JTextField urlText = null;
	JTextField userNameText = null;
	JPasswordField pwdText = null;
	JButton eArrayApplyButton = null;

	/**
	 * Used together to walk down the JFileChooser's child components: the chooser's child at
	 * FILE_PATH_PANEL_INDEX, then child FILE_NAME_LABEL_INDEX twice; each step is type-checked, so
	 * a different tree just leaves the label as it was.
	 */
	private int FILE_PATH_PANEL_INDEX = 3; // tricky solution, need to verify
											// the index, while migrating JRE
	private int FILE_NAME_LABEL_INDEX = 0; // tricky solution, need to verify
											// the index, while migrating JRE
	private String FILE_NAME_LABEL_TEXT = "Folder Name";

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public void dialogClosing() {
	}

	/**
	 * Fixed size of 1000 by 500 pixels for the whole settings dialog.
	 */
	@Override
	public Dimension getDialogSize() {
		return new Dimension(1000, 500);
	}

	/**
	 * Stores the credentials in the workspace. If either field still holds its placeholder, both
	 * keys get the placeholders. Example: user name "abc" with password "<PASSWORD>" stores
	 * "<USERNAME>" and "<PASSWORD>", not "abc". The user name check ignores case and the password
	 * check does not.
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		char[] pwd = pwdText.getPassword();
		String s = new String(pwd);
		String uName = userNameText.getText().trim();
		s = s.trim();
		if (uName.equalsIgnoreCase("<" + CGHMessages.getMessage("USERNAME") + ">") || s.equals("<" + CGHMessages.getMessage("PASSWORD") + ">")) {
			ws.set(CGHWorkspaceKeys.EARRAY_USERNAME, "<"+CGHMessages.getMessage("USERNAME")+">");
			ws.set(CGHWorkspaceKeys.EARRAY_PASSWORD, "<"+CGHMessages.getMessage("PASSWORD")+">");
		} else {
			ws.set(CGHWorkspaceKeys.EARRAY_USERNAME, uName);
			ws.set(CGHWorkspaceKeys.EARRAY_PASSWORD, s);
		}
		
	}

	/**
	 * Runs the same unsaved-changes flow as the tab change listener. A privileged user who picks
	 * option 0 gets every tab saved; any other answer reloads only the last tab from the workspace
	 * and disables its Apply button. Users without the privilege are not asked, and their edits
	 * are always reloaded away.
	 */
	@Override
	public void callSaveOnDirty() {
		if (isDirty) {
			if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
				// The flag is cleared before the prompt, so a failed save leaves the dialog clean
				// even though nothing was stored.
				isDirty = false;
				String saveStateMessagePrefix = CGHMessages.getMessage(80619);
				String saveStateMessageSuffix = CGHMessages.getMessage(80618);

				if (0 == displayUnsavedStateMessage(saveStateMessagePrefix, saveStateMessageSuffix)) {
					// The audit history flag is written first and stays in the workspace even when
					// saveALLSettings returns false.
					ws.set(CytoWorkspaceKeys.IS_SHOW_AUDIT_TRIAGE_HISTORY, showAuditTriageHistory.isSelected());
					boolean isSuccess = saveALLSettings();
					if (isSuccess) {
						// getSaveMessage also disables the Apply button of lastSelectedTab, so a
						// success message must go through it and not straight to CGHMessages.
						String saveMessage = getSaveMessage();
						if (saveMessage != null && !saveMessage.isEmpty()) {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), saveMessage);
						}
					}

				} else if (lastSelectedTab == GLOBAL_SETTING_TAB_INDEX) {
					loadGlobalSettingValuesFromWorkspace();
					applyGlobalSettings.setEnabled(false);
					isDirty = false;
				} else if (lastSelectedTab == LOCAL_SETTING_TAB_INDEX) {
					loadLoaclSettingValuesFromWorkspace();
					applyLocalSettings.setEnabled(false);
					isDirty = false;
				} else if (lastSelectedTab == EARRAY_TAB_INDEX) {
					showDataInDialog(ws);
					eArrayApplyButton.setEnabled(false);
					isDirty = false;
				}
			} else {
				isDirty = false;
				if (lastSelectedTab == GLOBAL_SETTING_TAB_INDEX) {
					loadGlobalSettingValuesFromWorkspace();
					applyGlobalSettings.setEnabled(false);
					isDirty = false;
				} else if (lastSelectedTab == LOCAL_SETTING_TAB_INDEX) {
					loadLoaclSettingValuesFromWorkspace();
					applyLocalSettings.setEnabled(false);
					isDirty = false;
				} else if (lastSelectedTab == EARRAY_TAB_INDEX) {
					showDataInDialog(ws);
					eArrayApplyButton.setEnabled(false);
					isDirty = false;
				}
			}
		}
	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
		// Full refresh from the workspace. The reloaded widgets fire some listeners that mark the
		// dialog dirty: rebuilding and selecting in the genome build combo fires its action
		// listener, and loadGlobalSettingValuesFromWorkspace may call applyGlobalSettings. The
		// buttons are therefore disabled and isDirty cleared only after all loading is done.
		setLazyLoading(false);
		// the genome builds there are now: one may have been imported since the page was made
		genomeBuilds.removeAllItems();
		addGenomeBuildOptions(genomeBuilds);
		// Raw credentials go into the fields first; checkDefaultValueofUsernamePassword then swaps
		// empty values for gray placeholders.
		String name = (String) ws.get(CGHWorkspaceKeys.EARRAY_USERNAME);
		String pwd = (String) ws.get(CGHWorkspaceKeys.EARRAY_PASSWORD);
		userNameText.setText(name);
		pwdText.setText(pwd);
		checkDefaultValueofUsernamePassword();

		// The baselines are cleared here, and loadLoaclSettingValuesFromWorkspace sets them again
		// from the reloaded fields.
		originalDesignInpuPath = "";
		originalArrayInputPath = "";
		originalSaInputPath = "";
		// Refreshes the workspace settings map before the two load methods read from it.
		CGHUtil.loadCurrentSettingsToWorkspace();
		loadGlobalSettingValuesFromWorkspace();
		loadLoaclSettingValuesFromWorkspace();
		applyLocalSettings.setEnabled(false);
		applyGlobalSettings.setEnabled(false);
		eArrayApplyButton.setEnabled(false);
		isDirty = false;
		// Keeps the user's current tab across refreshes; -1 appears only while no tab is selected,
		// and then the global tab is chosen.
		if (tabbedPane.getSelectedIndex() != -1) {
			lastSelectedTab = tabbedPane.getSelectedIndex();
		} else {
			tabbedPane.setSelectedIndex(GLOBAL_SETTING_TAB_INDEX);
			lastSelectedTab = GLOBAL_SETTING_TAB_INDEX;
		}
		changeHelpKey();
		changeVisibilityOnPrvlg();

	}

	/**
	 * isPrvlg is fixed at true, so every listed control and the credentials tab are always
	 * enabled.
	 */
	private void changeVisibilityOnPrvlg() {
		boolean isPrvlg = true;
		tabbedPane.setEnabledAt(EARRAY_TAB_INDEX, isPrvlg);
		arrayInputBtn.setEnabled(isPrvlg);
		designInputBtn.setEnabled(isPrvlg);
		saInputBtn.setEnabled(isPrvlg);
		arrayInputTxt.setEnabled(isPrvlg);
		designInputTxt.setEnabled(isPrvlg);
		saInputTxt.setEnabled(isPrvlg);
		saInputTxt.setEnabled(isPrvlg);
		saInputBtn.setEnabled(isPrvlg);

	}

	/**
	 * Puts the gray "<USERNAME>" and "<PASSWORD>" placeholders into empty or placeholder-holding
	 * fields and turns real values black. Echo char 0 makes the password placeholder readable;
	 * isDefaultSetforUserPwd restores '*' when the user clicks or focuses the field.
	 */
	private void checkDefaultValueofUsernamePassword() {
		char[] pwd = pwdText.getPassword();
		String s = new String(pwd);
		if (!("".equals(userNameText.getText()))
				&& !(("<" + CGHMessages.getMessage("USERNAME") + ">").equals(userNameText.getText().trim()))) {
			userNameText.setForeground(Color.BLACK);
		} else {
			userNameText.setForeground(Color.GRAY);
			userNameText.setText("<" + CGHMessages.getMessage("USERNAME") + ">");
		}

		if (s.equals("") || s.trim().equals("<" + CGHMessages.getMessage("PASSWORD") + ">")) {
			pwdText.setForeground(Color.GRAY);
			pwdText.setText("<" + CGHMessages.getMessage("PASSWORD") + ">");
			pwdText.setEchoChar((char) 0);// remove echo chars while showing the
											// default pwd.

		} else {
			pwdText.setForeground(Color.BLACK);
		}
	}

	/**
	 * Gets the dirty state of the Dialog
	 * 
	 * @return boolean
	 */
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * This method sets the value to isDirty
	 * 
	 * @param isDirty
	 */
	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	/**
	 * Reads the COMMON_DEFAULT_SETTINGS map, which must be present, and pushes each key into its
	 * widget. A key that is missing leaves that widget as it was. Setting a radio button or
	 * checkbox in code does not fire its ActionListener, so the enable and disable side effects of
	 * those listeners are repeated here by hand.
	 */
	public void loadGlobalSettingValuesFromWorkspace() {
		HashMap<String, String> map = (HashMap<String, String>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		String s = "";
		String genomeBuild = map.get(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD);
		this.genomeBuilds.setSelectedItem(genomeBuild);
		s = map.get(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT);
		if (s != null) {
			boolean allow = Boolean.parseBoolean(s);
			allowOtherGenomeBuildOption.setSelected(allow);
		}
		s = map.get(CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE);
		if (s != null) {
			boolean allow = Boolean.parseBoolean(s);
			allowRunAnalysisOption.setSelected(allow);
		}
		s = map.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME);
		if (s != null) {
			boolean allow = Boolean.parseBoolean(s);
			globalDisplayNameOption.setSelected(allow);
			// With the global display name option on, the triage checkbox is forced on and locked,
			// and the attribute label is blanked, just as its radio listener does.
			if (globalDisplayNameOption.isSelected()) {
				applySameSettingInTriage.setEnabled(false);
				applySameSettingInTriage.setSelected(true);
				selectedAttributesLabelForSample.setText("");
			}
		}
		// Becomes true if either job-name mode key exists; when neither exists, the end of this
		// method picks the time stamp mode and saves it.
		boolean isJobNameSettingsPresent = false;
		s = map.get(CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP);
		if (s != null) {
			boolean allow = Boolean.parseBoolean(s);
			useTimeStampOption.setSelected(allow);
			if (useTimeStampOption.isSelected()) {
				selectSAButtonForJobName.setEnabled(false);
				prefixCheckBox.setEnabled(false);
				prefixText.setEnabled(false);
				selectedAttributesLabelForJobName.setText("");
			}
			isJobNameSettingsPresent = true;
		}
		s = map.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS);
		if (s != null) {
			boolean allow = Boolean.parseBoolean(s);
			saFieldOptionForSample.setSelected(allow);
			selectSAButtonForJobName.setEnabled(allow);
			if (saFieldOptionForSample.isSelected()) {
				applySameSettingInTriage.setEnabled(true);
			}
		}
		selectSAButtonForSample.setEnabled(saFieldOptionForSample.isSelected());
		// May be null when the key is absent; the label is filled only for a non-empty value while
		// the attribute option is selected.
		orgSelAttributesForSample = map.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
		if (saFieldOptionForSample.isSelected() && orgSelAttributesForSample != null
				&& !"".equals(orgSelAttributesForSample)) {
			selectedAttributesLabelForSample.setText(createAttributeLabelText(orgSelAttributesForSample));
			prevSelectedSAForSampleOutput = orgSelAttributesForSample;
		}

		s = map.get(CytoWorkspaceKeys.JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE);
		if (s != null) {
			boolean allow = Boolean.parseBoolean(s);
			saFieldOptionForJobName.setSelected(allow);
			if (saFieldOptionForJobName.isSelected()) {
				selectSAButtonForJobName.setEnabled(true);
				prefixCheckBox.setEnabled(true);
				prefixText.setEnabled(prefixCheckBox.isSelected());
			}
			isJobNameSettingsPresent = true;
		}
		// Only a present key overwrites the pending job-name selection, so an earlier pending
		// value survives when the key is missing.
		String jobNameAttributes = map.get(CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS);
		if (jobNameAttributes != null) {
			orgSelAttributesForJobName = jobNameAttributes;
		}
		if (saFieldOptionForJobName.isSelected() && orgSelAttributesForJobName != null
				&& !"".equals(orgSelAttributesForJobName)) {
			selectedAttributesLabelForJobName.setText(createAttributeLabelText(orgSelAttributesForJobName));
			prevSelectedSAForJobName = orgSelAttributesForJobName;
		}

		// The saved prefix flag becomes the baseline that applyGlobalSettings compares with when
		// it logs a prefix change.
		s = map.get(CytoWorkspaceKeys.JOB_NAME_DIR_USE_PREFIX_TEXT);
		if (s != null) {
			isPrevSelectedPrefixText = Boolean.parseBoolean(s);
			prefixCheckBox.setSelected(isPrevSelectedPrefixText);
			if (saFieldOptionForJobName.isSelected()) {
				prefixCheckBox.setEnabled(true);
				prefixText.setEnabled(prefixCheckBox.isSelected());
			}
		}
		String prefixTxt = map.get(CytoWorkspaceKeys.JOB_NAME_PREFIX_TEXT);
		if (prefixTxt != null) {
			prefixText.setText(prefixTxt);
			prevSelectedPrefixText = prefixTxt;
		}
		String trackupdate = map.get(CytoWorkspaceKeys.IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED);
		String sameSettingForTriage = map.get(CytoWorkspaceKeys.IS_SAME_SETTING_FOR_TRIAGE);
		if (sameSettingForTriage != null) {
			applySameSettingInTriage.setSelected(Boolean.parseBoolean(sameSettingForTriage));
		}
		// Threshold values are stored as strings, such as "3.0", and shown as they are.
		Object obj = map.get(CytoWorkspaceKeys.AMPLIFICATION_GAIN_THRESHOLD);
		if (obj != null) {
			gainThresholdTxtField.setText(obj.toString());
		}
		obj = map.get(CytoWorkspaceKeys.DELETION_LOSS_THRESHOLD);
		if (obj != null) {
			lossThresholdTxtField.setText(obj.toString());
		}
		// The loop design panel reads its own values out of the same map.
		cmpLoopDesignPanel.setCurrentSettings((HashMap) map);
		// Neither job-name key was stored, so time stamp naming is selected and saved at once
		// through the full global apply. That can raise the genome build confirmation or a
		// validation message while the dialog is still loading.
		if (!isJobNameSettingsPresent) {
			useTimeStampOption.setSelected(true);
			applyGlobalSettings();

		}
	}

	/**
	 * Fills the three path fields from the workspace, and each missing path becomes the user home
	 * directory, written back to the workspace as well. setCaretPosition(0) scrolls each field to
	 * the start of its path. A missing boolean flag leaves its checkbox unchanged.
	 */
	public void loadLoaclSettingValuesFromWorkspace() {
		String userHomePath = CGHUtil.getUserHome();
		Object defaultArrayPath = ws.get(CytoWorkspaceKeys.DEFAULT_ARRAY_INPUT_PATH);
		if (defaultArrayPath == null) {
			defaultArrayPath = userHomePath;
			ws.set(CytoWorkspaceKeys.DEFAULT_ARRAY_INPUT_PATH, userHomePath);
		}

		arrayInputTxt.setText(defaultArrayPath.toString());
		arrayInputTxt.setCaretPosition(0);

		Object desingInputPath = ws.get(CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH);
		if (desingInputPath == null) {
			desingInputPath = userHomePath;
			ws.set(CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH, userHomePath);
		}

		designInputTxt.setText(desingInputPath.toString());
		designInputTxt.setCaretPosition(0);
		Object saInputPath = ws.get(CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH);
		if (saInputPath == null) {
			saInputPath = userHomePath;
			ws.set(CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH, userHomePath);
		}

		saInputTxt.setText(saInputPath.toString());
		saInputTxt.setCaretPosition(0);
		Boolean isNotify = (Boolean) ws.get(CytoWorkspaceKeys.NOTIFY_WORKFLOW_IN_SYSTEM_TRAY);
		if (isNotify != null) {
			notifyWorkflowState.setSelected(isNotify);
		}

		Boolean isShowAuditHistoryState = (Boolean) ws.get(CytoWorkspaceKeys.IS_SHOW_AUDIT_TRIAGE_HISTORY);
		if (isShowAuditHistoryState != null) {
			showAuditTriageHistory.setSelected(isShowAuditHistoryState);
		}

		Boolean checkForAutoUpdateSWandTrack = (Boolean) ws
				.get(CytoWorkspaceKeys.CHECK_FOR_AUTO_UPDATES_OF_SOFTWARE_AND_TRACKS);
		if (checkForAutoUpdateSWandTrack != null) {
			checkForSoftwareAndTrackUpdate.setSelected(checkForAutoUpdateSWandTrack);
		}

		// Baselines are taken from the field text after loading, so a later keystroke that gives
		// back exactly this text does not mark the tab dirty.
		originalArrayInputPath = arrayInputTxt.getText();
		originalDesignInpuPath = designInputTxt.getText();
		originalSaInputPath = saInputTxt.getText();

	}

	/**
	 * Wraps a tab panel in a scroll pane with the look-and-feel style that removes its border.
	 */
	private JScrollPane setScroll(JPanel comp) {
		JScrollPane scroll = new JScrollPane(comp);
		AgilentLafControl.get().setStyle(scroll, ":bizlaf:NoBorders");
		return scroll;
	}

	@Override
	public void createUI(JPanel container) {

		// Each panel builder creates the widget fields it fills, so all three must run before the
		// listeners are attached at the end.
		CGHPanel globalSettingTabPnl = CGHPanel.createNewPanel();
		createGlobalSettingsPanel(globalSettingTabPnl);
		CGHPanel localSettingTabPnl = CGHPanel.createNewPanel();
		createLocalSettingsPanel(localSettingTabPnl);
		CGHPanel eArraySettingTabPnl = CGHPanel.createNewPanel();
		createEArraySettingsPanel(eArraySettingTabPnl);
		// Scroll tab layout keeps the tabs on one row instead of wrapping.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Secondary");

		// The add order defines the tab indices that GLOBAL_SETTING_TAB_INDEX,
		// LOCAL_SETTING_TAB_INDEX and EARRAY_TAB_INDEX refer to.
		tabbedPane.addTab(CGHMessages.getMessage(80361), null, globalSettingTabPnl);
		tabbedPane.addTab(CGHMessages.getMessage(80362), null, setScroll(localSettingTabPnl));
		tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.E_ARRAY_SETTING), null, setScroll(eArraySettingTabPnl));

		container.setLayout(new GridBagLayout());
		String desStr = CGHMessages.getMessage(CYTOMessageKeys.SETTINGS);
		container.add(CytoUtil.createDescriptionBoxes(desStr, null),
				getConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 0, 2), 0, 0));
		container.add(tabbedPane, getConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));
		// Runs on every tab selection change. It updates the help key, refreshes the update
		// checkbox when the local tab is shown, then resolves the new tab's index by title. If the
		// tab really changed and the dialog is dirty, a privileged user is asked to save; a failed
		// save returns early, leaving isDirty and lastSelectedTab as they were.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent) {
				changeHelpKey();
				int selectedTabIndex = tabbedPane.getSelectedIndex();
				String selectedTabTitle = tabbedPane.getTitleAt(selectedTabIndex);
				if (selectedTabTitle != null) {

					// The local tab's update checkbox is reset from the workspace each time that
					// tab is shown, dropping an unapplied tick.
					if (selectedTabTitle.equalsIgnoreCase(CGHMessages.getMessage(80362))) {
						Boolean checkForAutoUpdateSWandTrack = (Boolean) WorkSpace.getInstance()
								.get(CytoWorkspaceKeys.CHECK_FOR_AUTO_UPDATES_OF_SOFTWARE_AND_TRACKS);
						checkForSoftwareAndTrackUpdate.setSelected(checkForAutoUpdateSWandTrack);
					}
					/* Get the tab count*/
					int count = tabbedPane.getComponentCount();
					int index = -1;
					/* Search for matching tab title */
					for (int i = 0; i < count; i++) {
						if (tabbedPane.getTitleAt(i).equals(selectedTabTitle)) {
							index = i;
							break;
						}
					}
					/*
					 * index is -1 when there is no tab with the same name;
					 * the code below runs only for a matching tab.
					 */
					if (index != -1 && index != lastSelectedTab) {
						if (isDirty) {
							if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
								String saveStateMessagePrefix = CGHMessages.getMessage(80619);
								String saveStateMessageSuffix = CGHMessages.getMessage(80618);

								if (0 == displayUnsavedStateMessage(saveStateMessagePrefix, saveStateMessageSuffix)) {
									boolean isSuccess = saveALLSettings();
									if (!isSuccess) {
										return;
									}
									String saveMessage = getSaveMessage();
									if (saveMessage != null && !saveMessage.isEmpty()) {
										CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
												saveMessage);
									}
								} else if (lastSelectedTab == GLOBAL_SETTING_TAB_INDEX) {
									loadGlobalSettingValuesFromWorkspace();
									applyGlobalSettings.setEnabled(false);
								} else if (lastSelectedTab == LOCAL_SETTING_TAB_INDEX) {
									loadLoaclSettingValuesFromWorkspace();
									applyLocalSettings.setEnabled(false);
								} else if (lastSelectedTab == EARRAY_TAB_INDEX) {
									showDataInDialog(ws);
									eArrayApplyButton.setEnabled(false);
								}
							}
							// Reached also by users without the privilege, whose dirty state is
							// dropped without a prompt and without a reload.
							setDirty(false);
						}
						lastSelectedTab = index;
					}
				}
			}
		});
		// Listeners are attached only after all three panels exist, because they refer to widgets
		// across panels.
		setUpLocalSettingsListners();
		setUpGlobalSettingsListners();

	}

	// changes the help key to current selected panel
	private void changeHelpKey() {
		// Indices 0, 1 and 2 map to the help path of the global, local and credentials tab; any
		// other index leaves the current key unchanged.
		int iSelectedTabIndex = tabbedPane.getSelectedIndex();
		switch (iSelectedTabIndex) {
		case 0:
			ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Settings|Global_Settings");
			break;
		case 1:
			ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Settings|Local_settings");
			break;
		case 2:
			ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Settings|eArray_Settings");
			break;
		default:
			break;
		}
	}

	/**
	 * A leading FlowLayout keeps the config panel at its preferred size in the top-left corner
	 * instead of stretching it.
	 */
	private void createEArraySettingsPanel(CGHPanel pnl) {
		pnl.setLayout(new FlowLayout(FlowLayout.LEADING));
		pnl.add(addConfigPanel());
	}

	/**
	 * Clears the user name placeholder when the user clicks or focuses the field, so typing starts
	 * in an empty black field.
	 */
	private void isDefaultSetforUserName() {
		if (userNameText.getText().trim().equals("<" + CGHMessages.getMessage("USERNAME") + ">")) {
			userNameText.setText("");
			userNameText.setForeground(Color.BLACK);
		}
	}

	/**
	 * Clears the password placeholder and brings back the '*' echo that
	 * checkDefaultValueofUsernamePassword turned off.
	 */
	private void isDefaultSetforUserPwd() {
		char[] pwd = pwdText.getPassword();
		String s = new String(pwd);
		if (s.equals("<" + CGHMessages.getMessage("PASSWORD") + ">")) {
			pwdText.setText("");
			pwdText.setForeground(Color.BLACK);
			pwdText.setEchoChar('*');
		}
	}

	/**
	 * This method creates the Edit Config Panel
	 * 
	 * @return JPanel
	 */
	public JPanel addConfigPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel urlLab = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.E_ARRAY_URL));
		JLabel userNameLab = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.E_ARRAY_USERNAME));
		JLabel pwdLab = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.E_ARRAY_PASSWORD));
		urlText = new JTextField();
		userNameText = new JTextField();
		pwdText = new JPasswordField();
		eArrayApplyButton = new JButton("      " + CGHMessages.getMessage(CYTOMessageKeys.E_ARRAY_APPLY) + "      ");
		JButton testConnectionBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.E_ARRAY_TESTCONNECTION));
		urlText.setText(CGHMessages.getMessage(CGHUtil.getProperty("eArrayHost")));
		urlText.setEditable(false);
		pwdText.setEchoChar('*');
		// Starts disabled and is enabled by the first keystroke or click in either field.
		eArrayApplyButton.setEnabled(false);

		userNameText.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				isDefaultSetforUserName();
			}

			public void mousePressed(MouseEvent e) {
				isDefaultSetforUserName();
			}
		});
		pwdText.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				isDefaultSetforUserPwd();
			}

			public void mousePressed(MouseEvent e) {
				isDefaultSetforUserPwd();
			}
		});
		userNameText.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				isDefaultSetforUserName();
			}
		});
		pwdText.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				isDefaultSetforUserPwd();
			}
		});

		userNameText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {
				eArrayApplyButton.setEnabled(true);
				testConnectionBtn.setEnabled(true);
				isDirty = true;

			}
		});

		pwdText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {
				eArrayApplyButton.setEnabled(true);
				testConnectionBtn.setEnabled(true);
				isDirty = true;
			}

		});
		// This second click listener marks the dialog dirty on any click, even if nothing is then
		// typed.
		userNameText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				eArrayApplyButton.setEnabled(true);
				testConnectionBtn.setEnabled(true);
				isDirty = true;
			}
		});

		pwdText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				isDirty = true;
				eArrayApplyButton.setEnabled(true);
			}
		});
		eArrayApplyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					String uName = userNameText.getText().trim();
					// getText never returns null, so the null test never fires; blank or
					// placeholder user names stop the apply with a warning.
					if ((uName == null) || (uName.trim().length() == 0)
							|| uName.equals("<" + CGHMessages.getMessage("USERNAME") + ">")) {
						CGHJOptionPane.showMessageDialog((dlg), CGHMessages.getMessage(CYTOMessageKeys.BLANK_USERNAME),
								CGHMessages.getMessage(CYTOMessageKeys.INVALID_USERNAME), JOptionPane.WARNING_MESSAGE);
					} else {
						char[] pwd = pwdText.getPassword();
						String s = new String(pwd);
						s = s.trim();
						// The password is trimmed before the checks, so "  " counts as blank.
						if ((s.length() == 0) || s.equals("<" + CGHMessages.getMessage("PASSWORD") + ">")) {
							CGHJOptionPane.showMessageDialog((dlg), CGHMessages.getMessage(CYTOMessageKeys.BLANK_PASSWORD),
									CGHMessages.getMessage(CYTOMessageKeys.INVALID_PASSWORD), JOptionPane.WARNING_MESSAGE);
						} else {
							// Stores the credentials in the workspace only; callSaveOnDirty and
							// the tab switch reload this tab through showDataInDialog.
							applyEarraySettings();

						}

					}
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		testConnectionBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					String uName = userNameText.getText().trim();
					if ((uName == null) || (uName.trim().length() == 0)) {
						CGHJOptionPane.showMessageDialog((dlg), CGHMessages.getMessage(CYTOMessageKeys.BLANK_USERNAME),
								CGHMessages.getMessage(CYTOMessageKeys.INVALID_USERNAME), JOptionPane.WARNING_MESSAGE);
					} else {
						char[] pwd = pwdText.getPassword();
						String s = new String(pwd);
						// Unlike Apply, a placeholder value passes here and is sent to the test
						// command as typed.
						if ((s.trim().length() == 0)) {
							CGHJOptionPane.showMessageDialog((dlg), CGHMessages.getMessage(CYTOMessageKeys.BLANK_PASSWORD),
									CGHMessages.getMessage(CYTOMessageKeys.INVALID_PASSWORD), JOptionPane.WARNING_MESSAGE);
						} else {
							// The test uses the separate CURRENT_ keys, so testing never replaces
							// the stored credentials.
							ws.set(CGHWorkspaceKeys.CURRENT_EARRAY_USERNAME, uName);
							ws.set(CGHWorkspaceKeys.CURRENT_EARRAY_PASSWORD, s);
							callCommand("ERA_TEST_CONNECTION");

						}
					}
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		urlText.setPreferredSize(new Dimension(350, 25));
		userNameText.setPreferredSize(new Dimension(250, 25));
		pwdText.setPreferredSize(new Dimension(250, 25));
		// Labels sit in column 0 and fields span columns 1 and 2; row 3 puts Apply in column 1 and
		// Test connection in column 2.
		panel.add(urlLab,
				getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(20, 10, 10, 10), 0, 0));
		panel.add(urlText,
				getConstraints(1, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(20, 10, 10, 10), 0, 0));
		panel.add(userNameLab,
				getConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(10, 10, 10, 10), 0, 0));
		panel.add(userNameText,
				getConstraints(1, 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(10, 10, 10, 10), 0, 0));
		panel.add(pwdLab,
				getConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(10, 10, 10, 10), 0, 0));
		panel.add(pwdText,
				getConstraints(1, 2, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(10, 10, 10, 10), 0, 0));
		panel.add(eArrayApplyButton,
				getConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(10, 10, 10, 5), 0, 0));

		panel.add(testConnectionBtn,
				getConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(10, 5, 10, 10), 0, 0));
		panel.setBorder(new TitledBorder(""));
		return panel;
	}

	/**
	 * Writes the credentials to the workspace, then disables Apply and clears the dirty flag; no
	 * field validation happens here.
	 */
	private void applyEarraySettings() {
		setDataInWorkSpace(ws);
		eArrayApplyButton.setEnabled(false);
		isDirty = false;
	}

	/**
	 * Lays out the local tab on a GridBagLayout by gridy: banner 0, array path 2, design path 3,
	 * sample attribute path 4, update checkbox 5, notify 6, audit 7 and buttons 8. Row 1 is left
	 * empty. Rows are placed by gridy, not by the order in which they are added.
	 */
	private void createLocalSettingsPanel(final JPanel contFr) {
		CGHPanel bannerPnl = CGHPanel.createNewPanel();
		bannerPnl.setLayout(new BorderLayout());

		CGHPanel annNamePnl = CGHPanel.createNewPanel();
		annNamePnl.setLayout(new FlowLayout(FlowLayout.LEADING));

		CGHPanel ftrNamePnl = CGHPanel.createNewPanel();
		ftrNamePnl.setLayout(new FlowLayout(FlowLayout.LEADING));

		CGHPanel bkgNamePnl = CGHPanel.createNewPanel();
		bkgNamePnl.setLayout(new FlowLayout(FlowLayout.LEADING));
		CGHPanel notifyPnl = CGHPanel.createNewPanel();
		notifyPnl.setLayout(new BorderLayout());

		CGHPanel auditPnl = CGHPanel.createNewPanel();
		auditPnl.setLayout(new FlowLayout(FlowLayout.LEADING));

		CGHPanel trackUpdatePnl = CGHPanel.createNewPanel();
		trackUpdatePnl.setLayout(new FlowLayout(FlowLayout.LEADING));

		annNamePnl.setBorder(BorderFactory.createTitledBorder(""));
		ftrNamePnl.setBorder(BorderFactory.createTitledBorder(""));
		bkgNamePnl.setBorder(BorderFactory.createTitledBorder(""));
		notifyPnl.setBorder(BorderFactory.createTitledBorder(""));
		auditPnl.setBorder(BorderFactory.createTitledBorder(""));
		trackUpdatePnl.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(CYTOMessageKeys.AUTO_UPDATE_TRACK_SETTINGS)));
		String desStr = CGHMessages.getMessage(80365);
		MultilineLabel note = new MultilineLabel(desStr);
		note.setFont(note.getFont().deriveFont(Font.BOLD));

		bannerPnl.add(note);
		// All three browse buttons share one message text; setUpLocalSettingsListners gives each
		// its own chooser title and workspace key.
		arrayInputBtn = new JButton(CGHMessages.getMessage(5131));
		designInputBtn = new JButton(CGHMessages.getMessage(5131));

		saInputBtn = new JButton(CGHMessages.getMessage(5131));
		notifyWorkflowState = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.CHECK_NOTIFY_WORKFLOW_STATE));
		showAuditTriageHistory = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.IS_SHOW_TRIAGE_AUDIT_HISTORY));
		checkForSoftwareAndTrackUpdate = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.CHECK_SOFTWARE_TRACK_UPDATES));
		// Places the checkbox text at the top of the box so a long label lines up with the tick
		// mark.
		checkForSoftwareAndTrackUpdate.setVerticalTextPosition(SwingConstants.TOP);

		JLabel annLab = new JLabel(CGHMessages.getMessage(80369));
		arrayInputTxt = new JTextField();
		annLab.setLabelFor(arrayInputTxt);

		JLabel ftrLab = new JLabel(CGHMessages.getMessage(80370));
		designInputTxt = new JTextField();
		ftrLab.setLabelFor(designInputTxt);

		JLabel bkgLab = new JLabel(CGHMessages.getMessage(80371));
		saInputTxt = new JTextField();
		bkgLab.setLabelFor(saInputTxt);
		arrayInputTxt.setPreferredSize(new Dimension(450, 25));
		designInputTxt.setPreferredSize(new Dimension(450, 25));
		saInputTxt.setPreferredSize(new Dimension(450, 25));
		arrayInputBtn.setPreferredSize(new Dimension(90, 25));
		designInputBtn.setPreferredSize(new Dimension(90, 25));
		saInputBtn.setPreferredSize(new Dimension(90, 25));
		annLab.setPreferredSize(new Dimension(255, 25));
		ftrLab.setPreferredSize(new Dimension(255, 25));
		bkgLab.setPreferredSize(new Dimension(255, 25));

		annNamePnl.add(annLab);
		annNamePnl.add(arrayInputTxt);
		annNamePnl.add(arrayInputBtn);

		ftrNamePnl.add(ftrLab);
		ftrNamePnl.add(designInputTxt);
		ftrNamePnl.add(designInputBtn);

		bkgNamePnl.add(bkgLab);
		bkgNamePnl.add(saInputTxt);
		bkgNamePnl.add(saInputBtn);
		// On macOS the notify checkbox is never added, yet it is still created, loaded and saved,
		// so the code that reads it needs no platform check.
		if (!Util.isMacOS) {
			notifyPnl.add(notifyWorkflowState, BorderLayout.NORTH);
		}
		auditPnl.add(showAuditTriageHistory);
		trackUpdatePnl.add(checkForSoftwareAndTrackUpdate);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.weightx = 0.1;
		c.insets = new Insets(10, 10, 5, 10);
		contFr.setLayout(new GridBagLayout());

		BizLafControl.get().setStyle(contFr, CGHPanel.TOOLBAR_SUB_PANEL);

		contFr.add(bannerPnl, c);
		c.gridy = 1;
		c.insets = new Insets(0, 10, 0, 10);
		c.gridy = 2;
		contFr.add(annNamePnl, c);
		c.gridy = 3;
		contFr.add(ftrNamePnl, c);
		c.gridy = 4;
		contFr.add(bkgNamePnl, c);
		c.gridy = 6;
		contFr.add(notifyPnl, c);
		c.gridy = 7;
		contFr.add(auditPnl, c);

		// The update row is added last but still lands between the sample attribute path (4) and
		// notify (6) because of its gridy.
		c.gridy = 5;
		contFr.add(trackUpdatePnl, c);

		// Button Panel
		CGHPanel buttonPanel = CGHPanel.createNewPanel();
		buttonPanel.setLayout(new GridBagLayout());

		applyLocalSettings = new JButton(CGHMessages.getMessage(80372));
		buttonPanel.add(applyLocalSettings, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		// The folder path disclaimer is added only on Windows.
		if (Util.isWin32) {
			buttonPanel.add(getFolderMaxPathDisclaimer(),
					new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
							new Insets(2, 2, 2, 2), 0, 0));
		}
		c.gridy = 8;
		// Only the button row has weighty, so it takes up spare height and keeps the settings rows
		// packed at the top.
		c.weighty = 2.0;
		contFr.add(buttonPanel, c);
	}

	private MultilineLabel getFolderMaxPathDisclaimer() {
		return new MultilineLabel(CGHMessages.getMessage(80606));
	}

	/**
	 * Builds the global tab: genome build, sample output folder, job-name folder, loop design and
	 * threshold sections stacked in one scrolling panel, with Apply and History under it.
	 * ButtonGroups make each pair of radio buttons exclusive. Each selected-attributes label
	 * shares its grid cell with the select button, and a left inset of 170 puts it beside the
	 * button.
	 */
	private void createGlobalSettingsPanel(JPanel frame) {
		MultilineLabel note = new MultilineLabel(CGHMessages.getMessage(80366));
		note.setBorder(new EmptyBorder(10, 10, 2, 5));
		note.setFont(note.getFont().deriveFont(Font.BOLD));

		JPanel buttonPanel = new JPanel();

		applyGlobalSettings = new JButton(CGHMessages.getMessage(80372));
		globalSettingHistory = new JButton(CGHMessages.getMessage(CYTOMessageKeys.GLOBAL_SETTING_HISTORY_BTN_TITLE));

		buttonPanel.add(applyGlobalSettings);
		buttonPanel.add(globalSettingHistory);

		JLabel buildLabel = new JLabel(CGHMessages.getMessage(80374));
		genomeBuilds = new JComboBox();
		// Fills the combo at build time; showDataInDialog clears and refills it later so builds
		// imported in the meantime appear.
		addGenomeBuildOptions(genomeBuilds);

		allowOtherGenomeBuildOption = new JCheckBox(CGHMessages.getMessage(80375));
		allowRunAnalysisOption = new JCheckBox(CGHMessages.getMessage(80376));

		JLabel allowOtherLabel = new JLabel(CGHMessages.getMessage(80377));
		JLabel allowRunLabel = new JLabel(CGHMessages.getMessage(80378));

		JPanel genomeBuildSettingsPanel = new JPanel(new GridBagLayout());
		genomeBuildSettingsPanel.setBorder(BorderFactory.createTitledBorder(""));

		JLabel globalGenomeBuildSettings = new JLabel(CGHMessages.getMessage(80373));
		AgilentLafControl.get().setStyle(globalGenomeBuildSettings, ":bizlaf:Badge");
		genomeBuildSettingsPanel.add(globalGenomeBuildSettings, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		genomeBuildSettingsPanel.add(buildLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 8, 0, 2), 0, 0));

		genomeBuildSettingsPanel.add(genomeBuilds, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 12, 0, 2), 0, 0));

		genomeBuildSettingsPanel.add(allowOtherGenomeBuildOption, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 8, 0, 2), 0, 0));

		genomeBuildSettingsPanel.add(allowOtherLabel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 30, 6, 2), 0, 0));

		genomeBuildSettingsPanel.add(allowRunAnalysisOption, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 8, 0, 2), 0, 0));
		genomeBuildSettingsPanel.add(allowRunLabel, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(3, 30, 0, 2), 0, 0));

		JPanel thresholdSettingsPanel = new JPanel(new GridBagLayout());
		thresholdSettingsPanel.setBorder(BorderFactory.createTitledBorder(""));

		JLabel thresholdSettingsLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.GAIN_LOSS_THRESHOLDS));
		AgilentLafControl.get().setStyle(thresholdSettingsLabel, ":bizlaf:Badge");
		thresholdSettingsPanel.add(thresholdSettingsLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JLabel gainThresholdLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.GAIN_THRESHOLD));
		JLabel lossThresholdLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.LOSS_THRESHOLD));
		gainThresholdTxtField = new JTextField(10);
		lossThresholdTxtField = new JTextField(10);
		// The two fields get separate JTextFieldLimit documents with limits of 5 and 6; their key
		// listeners further restrict which characters can be typed.
		gainThresholdTxtField.setDocument(new JTextFieldLimit(5));
		lossThresholdTxtField.setDocument(new JTextFieldLimit(6));
		thresholdSettingsPanel.add(gainThresholdLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 8, 0, 2), 0, 0));

		thresholdSettingsPanel.add(gainThresholdTxtField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 12, 0, 2), 0, 0));

		thresholdSettingsPanel.add(lossThresholdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 2), 0, 0));

		thresholdSettingsPanel.add(lossThresholdTxtField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 12, 0, 2), 0, 0));

		JPanel sampleOutputDirPanel = new JPanel(new GridBagLayout());
		sampleOutputDirPanel.setBorder(BorderFactory.createTitledBorder(""));

		JLabel sampleOutpuDirLabel = new JLabel(CGHMessages.getMessage(80379));
		AgilentLafControl.get().setStyle(sampleOutpuDirLabel, ":bizlaf:Badge");
		sampleOutputDirPanel.add(sampleOutpuDirLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		globalDisplayNameOption = new JRadioButton(CGHMessages.getMessage(80380));
		saFieldOptionForSample = new JRadioButton(CGHMessages.getMessage(80381));

		selectSAButtonForSample = new JButton(CGHMessages.getMessage(80382));

		JLabel sampleOutputNoteLabel = new JLabel(CGHMessages.getMessage(80383));

		applySameSettingInTriage = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SAME_SETTING_IN_TRIAGE));

		// Display name and attribute naming are exclusive choices for the sample output folder.
		ButtonGroup group = new ButtonGroup();
		group.add(globalDisplayNameOption);
		group.add(saFieldOptionForSample);

		sampleOutputDirPanel.add(globalDisplayNameOption, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 8, 0, 2), 0, 0));

		sampleOutputDirPanel.add(saFieldOptionForSample, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 2), 0, 0));

		sampleOutputDirPanel.add(selectSAButtonForSample, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 16, 0, 2), 0, 0));

		sampleOutputDirPanel.add(selectedAttributesLabelForSample, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 170, 0, 0), 0, 0));

		sampleOutputDirPanel.add(sampleOutputNoteLabel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 25, 0, 2), 0, 0));

		sampleOutputDirPanel.add(applySameSettingInTriage, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 2), 0, 0));

		JPanel jobNamePanel = new JPanel(new GridBagLayout());
		jobNamePanel.setBorder(BorderFactory.createTitledBorder(""));

		JLabel jobNameLabel = new JLabel(CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.OUTPUT_SETTINGS_FOR_JOB_NAME_OUTPUT_FOLDER)));
		AgilentLafControl.get().setStyle(jobNameLabel, ":bizlaf:Badge");
		jobNamePanel.add(jobNameLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		useTimeStampOption = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.USE_TIME_STAMP_OPTION));

		saFieldOptionForJobName = new JRadioButton(CGHMessages.getMessage(80381));

		selectSAButtonForJobName = new JButton(CGHMessages.getMessage(80382));

		JLabel jobNameNoteLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.JOB_NAME_FIELD_INFO_LABEL));

		prefixCheckBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.PREFIX_TEXT_JOB_NAME));

		prefixText = new JTextField(25);

		// Time stamp and attribute naming are exclusive choices for the job-name folder.
		ButtonGroup jobNameGroup = new ButtonGroup();
		jobNameGroup.add(useTimeStampOption);
		jobNameGroup.add(saFieldOptionForJobName);

		jobNamePanel.add(useTimeStampOption, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(6, 8, 0, 2), 0, 0));

		jobNamePanel.add(saFieldOptionForJobName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(8, 8, 0, 2), 0, 0));

		jobNamePanel.add(selectSAButtonForJobName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(2, 16, 0, 2), 0, 0));

		jobNamePanel.add(selectedAttributesLabelForJobName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 170, 0, 0), 0, 0));

		jobNamePanel.add(jobNameNoteLabel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(3, 25, 0, 2), 0, 0));

		jobNamePanel.add(prefixCheckBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(4, 8, 0, 2), 0, 0));

		jobNamePanel.add(prefixText, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(4, 18, 0, 2), 0, 0));

		// The loop design panel is given the global Apply button and takes part in
		// loadGlobalSettingValuesFromWorkspace and applyGlobalSettings.
		cmpLoopDesignPanel = new LoopDesignSettings(applyGlobalSettings);
		JPanel settingsPanel = new JPanel(new GridBagLayout());
		settingsPanel.add(genomeBuildSettingsPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		settingsPanel.add(sampleOutputDirPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		settingsPanel.add(jobNamePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		settingsPanel.add(cmpLoopDesignPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		settingsPanel.add(thresholdSettingsPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// A strut with weighty 1 in the last row pushes all sections to the top of the scroll
		// view.
		settingsPanel.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		frame.setLayout(new BorderLayout());
		BizLafControl.get().setStyle(frame, CGHPanel.TOOLBAR_SUB_PANEL);
		frame.add(note, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(settingsPanel);
		frame.add(sp, BorderLayout.CENTER);
		frame.add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Appends every build known to the persistence layer; the combo is not cleared here, so
	 * callers that refill it must empty it first.
	 */
	private void addGenomeBuildOptions(JComboBox combo) {
		String[] genomeBuilds = AbstractPersistenceType.getInstance().getAllGenomeBuilds();
		for (String genome : genomeBuilds) {
			combo.addItem(genome);
		}
	}

	/**
	 * Wires the local tab. The three browse buttons differ only in their workspace key, title and
	 * target field; the key listeners compare text with the baselines, and the checkboxes mark
	 * dirty on any click.
	 */
	private void setUpLocalSettingsListners() {

		arrayInputBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The chooser starts in the stored workspace path when it is non-blank, otherwise
				// in the chooser's own default folder.
				Object dlgPath = ws.get(CytoWorkspaceKeys.DEFAULT_ARRAY_INPUT_PATH);
				JFileChooser chooser = null;
				if (dlgPath != null && !dlgPath.toString().trim().equals("")) {

					chooser = new JFileChooser(dlgPath.toString());
				} else {
					chooser = new JFileChooser();
				}
				// Setting DirSelect function to enable directory selection
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				// Only one directory may be selected at a time
				chooser.setMultiSelectionEnabled(false);

				// additional: setting dialog title
				chooser.setDialogTitle(CGHMessages.getMessage(80240));

				// relabel the chooser's file name label
				if (chooser.getComponent(FILE_PATH_PANEL_INDEX) != null) {
					if (chooser.getComponent(FILE_PATH_PANEL_INDEX) instanceof JPanel) {
						JPanel filePathPnl = (JPanel) chooser.getComponent(FILE_PATH_PANEL_INDEX);
						if (filePathPnl.getComponent(FILE_NAME_LABEL_INDEX) != null) {
							if (filePathPnl.getComponent(FILE_NAME_LABEL_INDEX) instanceof JPanel) {
								JPanel pnl = (JPanel) filePathPnl.getComponent(FILE_NAME_LABEL_INDEX);
								if (pnl.getComponent(FILE_NAME_LABEL_INDEX) != null) {
									if (pnl.getComponent(FILE_NAME_LABEL_INDEX) instanceof JLabel) {
										JLabel fileLbl = (JLabel) pnl.getComponent(FILE_NAME_LABEL_INDEX);
										fileLbl.setText(FILE_NAME_LABEL_TEXT);
									}
								}

							}
						}

					}
				}

				int rValue = chooser.showOpenDialog(CGHUIManager.getParentComponent());
				if (rValue == JFileChooser.APPROVE_OPTION) {
					String input = chooser.getSelectedFile().getAbsolutePath();

					// The baseline becomes the text from before the pick, and the comparison
					// ignores case. Example: with field "C:\Data" and pick "c:\data", Apply stays
					// as it was, although the field text is replaced.
					originalArrayInputPath = arrayInputTxt.getText();
					if (!originalArrayInputPath.equalsIgnoreCase(input)) {
						applyLocalSettings.setEnabled(true);
						isDirty = true;

					}
					arrayInputTxt.setText(input);
				}
			}
		});
		designInputBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				Object dlgPath = ws.get(CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH);
				JFileChooser chooser = null;
				if (dlgPath != null && !dlgPath.toString().trim().equals("")) {

					chooser = new JFileChooser(dlgPath.toString());
				} else {
					chooser = new JFileChooser();
				}
				// Setting DirSelect function to enable directory selection
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				// Only one directory may be selected at a time
				chooser.setMultiSelectionEnabled(false);

				// additional: setting dialog title
				chooser.setDialogTitle(CGHMessages.getMessage(80241));

				// relabel the chooser's file name label
				if (chooser.getComponent(FILE_PATH_PANEL_INDEX) != null) {
					if (chooser.getComponent(FILE_PATH_PANEL_INDEX) instanceof JPanel) {
						JPanel filePathPnl = (JPanel) chooser.getComponent(FILE_PATH_PANEL_INDEX);
						if (filePathPnl.getComponent(FILE_NAME_LABEL_INDEX) != null) {
							if (filePathPnl.getComponent(FILE_NAME_LABEL_INDEX) instanceof JPanel) {
								JPanel pnl = (JPanel) filePathPnl.getComponent(FILE_NAME_LABEL_INDEX);
								if (pnl.getComponent(FILE_NAME_LABEL_INDEX) != null) {
									if (pnl.getComponent(FILE_NAME_LABEL_INDEX) instanceof JLabel) {
										JLabel fileLbl = (JLabel) pnl.getComponent(FILE_NAME_LABEL_INDEX);
										fileLbl.setText(FILE_NAME_LABEL_TEXT);
									}
								}

							}
						}

					}
				}

				int rValue = chooser.showOpenDialog(CGHUIManager.getParentComponent());
				if (rValue == JFileChooser.APPROVE_OPTION) {
					String input = chooser.getSelectedFile().getAbsolutePath();
					originalDesignInpuPath = designInputTxt.getText();
					if (!originalDesignInpuPath.equalsIgnoreCase(input)) {
						applyLocalSettings.setEnabled(true);
						isDirty = true;
					}
					designInputTxt.setText(input);
				}
			}
		});

		saInputBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				Object dlgPath = ws.get(CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH);
				JFileChooser chooser = null;
				if (dlgPath != null && !dlgPath.toString().trim().equals("")) {

					chooser = new JFileChooser(dlgPath.toString());
				} else {
					chooser = new JFileChooser();
				}
				// Setting DirSelect function to enable directory selection
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

				// Only one directory may be selected at a time
				chooser.setMultiSelectionEnabled(false);

				// additional: setting dialog title
				chooser.setDialogTitle(CGHMessages.getMessage(80364));

				// relabel the chooser's file name label
				if (chooser.getComponent(FILE_PATH_PANEL_INDEX) != null) {
					if (chooser.getComponent(FILE_PATH_PANEL_INDEX) instanceof JPanel) {
						JPanel filePathPnl = (JPanel) chooser.getComponent(FILE_PATH_PANEL_INDEX);
						if (filePathPnl.getComponent(FILE_NAME_LABEL_INDEX) != null) {
							if (filePathPnl.getComponent(FILE_NAME_LABEL_INDEX) instanceof JPanel) {
								JPanel pnl = (JPanel) filePathPnl.getComponent(FILE_NAME_LABEL_INDEX);
								if (pnl.getComponent(FILE_NAME_LABEL_INDEX) != null) {
									if (pnl.getComponent(FILE_NAME_LABEL_INDEX) instanceof JLabel) {
										JLabel fileLbl = (JLabel) pnl.getComponent(FILE_NAME_LABEL_INDEX);
										fileLbl.setText(FILE_NAME_LABEL_TEXT);
									}
								}

							}
						}

					}
				}

				int rValue = chooser.showOpenDialog(CGHUIManager.getParentComponent());
				if (rValue == JFileChooser.APPROVE_OPTION) {
					String input = chooser.getSelectedFile().getAbsolutePath();
					originalSaInputPath = saInputTxt.getText();
					if (!originalSaInputPath.equalsIgnoreCase(input)) {
						applyLocalSettings.setEnabled(true);
						isDirty = true;
					}
					saInputTxt.setText(input);
				}
			}
		});
		// A failed validation has already shown its message and restored the bad field, so nothing
		// else happens here; on success the button is disabled and the dialog is clean again.
		applyLocalSettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (saveLocalSettingsValuesInWorkspace()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(80242));
					ws.set(CytoWorkspaceKeys.IS_SHOW_AUDIT_TRIAGE_HISTORY, showAuditTriageHistory.isSelected());
					showAuditTriageHistory.setSelected(showAuditTriageHistory.isSelected());
					applyLocalSettings.setEnabled(false);
					isDirty = false;
					saInputTxt.requestFocus();
				}
			}
		});
		// The test is an exact, case-sensitive match with the baseline. Typing back the original
		// text does not disable Apply or clear isDirty.
		arrayInputTxt.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent evt) {
				if (!arrayInputTxt.getText().equals(originalArrayInputPath)) {
					applyLocalSettings.setEnabled(true);
					isDirty = true;

				}

			}
		});

		designInputTxt.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent evt) {
				if (!designInputTxt.getText().equals(originalDesignInpuPath)) {
					applyLocalSettings.setEnabled(true);
					isDirty = true;

				}

			}
		});

		saInputTxt.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent evt) {
				if (!saInputTxt.getText().equals(originalSaInputPath)) {
					applyLocalSettings.setEnabled(true);
					isDirty = true;

				}

			}
		});
		// Each toggle marks the dialog dirty, even a second click that restores the old state.
		notifyWorkflowState.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				applyLocalSettings.setEnabled(true);
				isDirty = true;
			}
		});
		showAuditTriageHistory.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				applyLocalSettings.setEnabled(true);
				isDirty = true;
			}
		});
		checkForSoftwareAndTrackUpdate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				applyLocalSettings.setEnabled(true);
				isDirty = true;
			}

		});

	}

	/**
	 * Wires the global tab. The radio listeners mirror the enable rules of
	 * loadGlobalSettingValuesFromWorkspace, each value widget enables Apply and most set isDirty,
	 * and Apply, History and the two select buttons open or save.
	 */
	private void setUpGlobalSettingsListners() {
		globalDisplayNameOption.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent option) {
				AbstractButton abstractButton = (AbstractButton) option.getSource();
				ButtonModel buttonModel = abstractButton.getModel();
				boolean selected = buttonModel.isSelected();
				// With the global display name chosen, the attribute button is disabled, its label
				// cleared and the triage option forced on and locked.
				selectSAButtonForSample.setEnabled(!selected);
				selectedAttributesLabelForSample.setText("");
				applyGlobalSettings.setEnabled(true);
				isDirty = true;
				applySameSettingInTriage.setEnabled(false);
				applySameSettingInTriage.setSelected(true);
			}
		});
		saFieldOptionForSample.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent option) {
				AbstractButton abstractButton = (AbstractButton) option.getSource();
				ButtonModel buttonModel = abstractButton.getModel();
				boolean selected = buttonModel.isSelected();
				selectSAButtonForSample.setEnabled(selected);
				// Reselecting attribute naming shows the pending selection again, so a choice made
				// earlier is not lost by switching radios.
				if (orgSelAttributesForSample != null && !"".equals(orgSelAttributesForSample)) {
					selectedAttributesLabelForSample.setText(createAttributeLabelText(orgSelAttributesForSample));
				}
				applyGlobalSettings.setEnabled(true);
				isDirty = true;
				applySameSettingInTriage.setEnabled(true);
			}
		});

		useTimeStampOption.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent option) {
				AbstractButton abstractButton = (AbstractButton) option.getSource();
				ButtonModel buttonModel = abstractButton.getModel();
				boolean selected = buttonModel.isSelected();
				selectSAButtonForJobName.setEnabled(!selected);
				selectedAttributesLabelForJobName.setText("");
				applyGlobalSettings.setEnabled(true);
				isDirty = true;
				// The time stamp option also forces and locks the triage checkbox, as the display
				// name option does.
				applySameSettingInTriage.setEnabled(false);
				applySameSettingInTriage.setSelected(true);
				prefixCheckBox.setEnabled(false);
				prefixText.setEnabled(false);
			}
		});

		saFieldOptionForJobName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent option) {
				AbstractButton abstractButton = (AbstractButton) option.getSource();
				ButtonModel buttonModel = abstractButton.getModel();
				boolean selected = buttonModel.isSelected();
				selectSAButtonForJobName.setEnabled(selected);

				if (orgSelAttributesForJobName != null && !"".equals(orgSelAttributesForJobName)) {
					selectedAttributesLabelForJobName.setText(createAttributeLabelText(orgSelAttributesForJobName));
				}
				applyGlobalSettings.setEnabled(true);
				isDirty = true;
				prefixCheckBox.setEnabled(true);
				prefixText.setEnabled(prefixCheckBox.isSelected());
			}
		});

		// These two listeners enable Apply but leave isDirty alone, so a prefix change by itself
		// does not trigger the save prompt. The item listener also runs when the checkbox is set
		// in code during loading.
		prefixCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent option) {
				applyGlobalSettings.setEnabled(true);
				prefixText.setEnabled(prefixCheckBox.isSelected());
			}
		});

		prefixText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {
				applyGlobalSettings.setEnabled(true);
			}
		});

		applyGlobalSettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// applyGlobalSettings shows its own error messages, so only success adds a
				// confirmation here.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					if (applyGlobalSettings()) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(80401));
					}
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					// Users without the privilege have their edits thrown away by reloading the
					// last tab from the workspace.
					if (lastSelectedTab == GLOBAL_SETTING_TAB_INDEX) {
						loadGlobalSettingValuesFromWorkspace();
						applyGlobalSettings.setEnabled(false);
					} else if (lastSelectedTab == LOCAL_SETTING_TAB_INDEX) {
						loadLoaclSettingValuesFromWorkspace();
						applyLocalSettings.setEnabled(false);
					} else if (lastSelectedTab == EARRAY_TAB_INDEX) {
						showDataInDialog(ws);
						eArrayApplyButton.setEnabled(false);
					}
				}
				globalSettingHistory.requestFocus();
			}
		});

		globalSettingHistory.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				HistoryDialog dlg = new HistoryDialog();

				try {
					dlg.display();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The attribute dialog puts its result into the workspace settings map, and the pending
		// selection is read back from that map after display. Apply is enabled only when the
		// result differs from the last saved string. The warning is shown after every press,
		// including a cancel or an exception.
		selectSAButtonForSample.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				HashMap<String, String> map = (HashMap<String, String>) ws
						.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);

				SampleAttributesDialog dlg = new SampleAttributesDialog(false);

				try {
					dlg.display();
					orgSelAttributesForSample = map.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
					if (orgSelAttributesForSample == null) {
						orgSelAttributesForSample = "";
					}

					if (!orgSelAttributesForSample.equals(prevSelectedSAForSampleOutput)) {
						applyGlobalSettings.setEnabled(true);
						isDirty = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(CYTOMessageKeys.AUTOMATION_SAMPLE_AND_JOB_NAME_WARNING), "Warning",
						JOptionPane.WARNING_MESSAGE);
			}
		});

		// Same flow as the sample selector, but for the job-name key with its three-attribute
		// limit.
		selectSAButtonForJobName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				HashMap<String, String> map = (HashMap<String, String>) ws
						.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);

				SampleAttributesDialog dlg = new SampleAttributesDialog(true);

				try {
					dlg.display();
					orgSelAttributesForJobName = map.get(CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS);
					if (orgSelAttributesForJobName == null) {
						orgSelAttributesForJobName = "";
					}
					if (!orgSelAttributesForJobName.equals(prevSelectedSAForJobName)) {
						applyGlobalSettings.setEnabled(true);
						isDirty = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(CYTOMessageKeys.AUTOMATION_SAMPLE_AND_JOB_NAME_WARNING), "Warning",
						JOptionPane.WARNING_MESSAGE);
			}
		});
		// Also fires when showDataInDialog rebuilds and selects the combo; showDataInDialog undoes
		// it by disabling Apply afterwards.
		genomeBuilds.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				applyGlobalSettings.setEnabled(true);
				isDirty = true;
			}
		});
		allowOtherGenomeBuildOption.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyGlobalSettings.setEnabled(true);

				isDirty = true;
			}
		});
		allowRunAnalysisOption.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				applyGlobalSettings.setEnabled(true);
				isDirty = true;

			}
		});

		applySameSettingInTriage.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				applyGlobalSettings.setEnabled(true);
				isDirty = true;
			}
		});

		// Consuming the key event drops any typed character other than a digit, backspace ('\b'),
		// delete (127) or '.', so letters never reach the field. Save still parses the text,
		// because this filter does not stop input such as "1.2.3".
		gainThresholdTxtField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {
				char key = event.getKeyChar();
				/* Only digits, backspace, delete and . are allowed. */
				if (!(Character.isDigit(key) || (key == '\b') || (key == (char) 127) || (key == '.'))) {
					event.consume();
				} else {
					applyGlobalSettings.setEnabled(true);
					isDirty = true;
				}
			}
		});

		lossThresholdTxtField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {
				char key = event.getKeyChar();
				/* Only digits, backspace, delete, . and - are allowed. */
				if (!(Character.isDigit(key) || (key == '\b') || (key == (char) 127) || (key == '.') || (key == '-'))) {
					event.consume();
				} else {
					applyGlobalSettings.setEnabled(true);
					isDirty = true;
				}
			}
		});

	}

	/**
	 * Reloads the stored defaults to capture the old values, saves through
	 * saveGlobalSettingValuesInWorspace, and on success logs each changed item. The logs and the
	 * workspace change flags are written only after the save succeeds; on false nothing is logged
	 * and Apply stays enabled.
	 */
	protected boolean applyGlobalSettings() {
		CGHUtil.loadDeafultSettingsToWorkspace();
		HashMap<String, String> hmap = (HashMap<String, String>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		// Appending "" turns a missing value into the text "null", which never equals a real build
		// name, so the first save after that logs a genome build change.
		String oldGenomeBuild = hmap.get(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD) + "";
		Boolean oldAllowOhter = Boolean
				.parseBoolean(hmap.get(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT) + "");
		Boolean oldAllowRun = Boolean
				.parseBoolean(hmap.get(CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE) + "");
		Boolean oldUseGlobalDspName = Boolean
				.parseBoolean(hmap.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME) + "");
		Boolean oldUseTimeStamp = null;
		// When no job-name mode was stored, the old value counts as true, matching the time stamp
		// default that loading applies.
		if (hmap.get(CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP) == null) { // default choice is timestamp
			oldUseTimeStamp = Boolean.parseBoolean("True");
		} else {
			oldUseTimeStamp = Boolean.parseBoolean(hmap.get(CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP) + "");
		}
		// Splitting "" gives one empty element, so an empty old selection compares as a list of
		// length 1.
		String[] oldSelAttributesForSampleOutput = prevSelectedSAForSampleOutput.split(":");
		String prevSAForJobName = prevSelectedSAForJobName == null ? "" : prevSelectedSAForJobName;
		String[] oldSelSelAttributesForJobName = prevSAForJobName.split(":");
		String oldGainThreshold = hmap.get(CytoWorkspaceKeys.AMPLIFICATION_GAIN_THRESHOLD) + "";
		String oldLossThreshold = hmap.get(CytoWorkspaceKeys.DELETION_LOSS_THRESHOLD) + "";
		Boolean oldSameSettingForTriage = null;
		if (hmap.get(CytoWorkspaceKeys.IS_SAME_SETTING_FOR_TRIAGE) == null) { // default choice is yes
			oldSameSettingForTriage = Boolean.parseBoolean("True");
		} else {
			oldSameSettingForTriage = Boolean
					.parseBoolean(hmap.get(CytoWorkspaceKeys.IS_SAME_SETTING_FOR_TRIAGE) + "");
		}

		// The loop design panel takes its snapshot of stored values before the save, so
		// addChangeLogs can compare them later.
		cmpLoopDesignPanel.loadDBValuesForLogging();
		if (saveGlobalSettingValuesInWorspace()) {
			ArrayList<GlobalSettingsLog> logObjs = new ArrayList<GlobalSettingsLog>();
			Date currentDate = new Date();
			boolean newAllowOhter = allowOtherGenomeBuildOption.isSelected();
			String newGenomeBuild = genomeBuilds.getSelectedItem().toString();
			boolean newAllowRun = allowRunAnalysisOption.isSelected();
			boolean newUseGlobalDspName = globalDisplayNameOption.isSelected();
			boolean newUseTimeStamp = useTimeStampOption.isSelected();
			String newGainThreshold = gainThresholdTxtField.getText();
			String newLossThreshold = lossThresholdTxtField.getText();

			boolean isGenomeBuildChanged = !oldGenomeBuild.equals(newGenomeBuild);
			boolean isAllowOhterChanged = !oldAllowOhter.equals(newAllowOhter);
			boolean isAllowRunChanged = !oldAllowRun.equals(newAllowRun);
			boolean isUseGlobalDspNameChanged = !oldUseGlobalDspName.equals(newUseGlobalDspName);
			boolean isUseTimeStampChanged = !oldUseTimeStamp.equals(newUseTimeStamp);
			// Thresholds are compared as numbers, not text. Example: old "2.0" and new field text
			// "2" are equal, so no entry is logged, even though the save stores "2.0".
			boolean isGainThresholdChanged = !Double.valueOf(oldGainThreshold).equals(Double.valueOf(newGainThreshold));
			boolean isLossThresholdChanged = !Double.valueOf(oldLossThreshold).equals(Double.valueOf(newLossThreshold));
			boolean newSameSettingForTriage = applySameSettingInTriage.isSelected();
			boolean issameSettingsForTriageChanged = !oldSameSettingForTriage.equals(newSameSettingForTriage);
			if (isGenomeBuildChanged) {
				logObjs.add(getGlobalSettingLogObject(CGHMessages.getMessage(80374), oldGenomeBuild, newGenomeBuild,
						currentDate));
			}
			if (isAllowOhterChanged) {
				logObjs.add(getGlobalSettingLogObject(CGHMessages.getMessage(80375), oldAllowOhter + "",
						newAllowOhter + "", currentDate));
			}
			if (isAllowRunChanged) {
				logObjs.add(getGlobalSettingLogObject(CGHMessages.getMessage(80376), oldAllowRun + "",
						newAllowRun + "", currentDate));
			}
			if (issameSettingsForTriageChanged) {
				logObjs.add(getGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.SAME_SETTING_IN_TRIAGE), oldSameSettingForTriage + "",
						newSameSettingForTriage + "", currentDate));
			}
			// A switch to display names logs only the option. A switch to attributes logs the new
			// attribute list, with ", " in place of ':', as the old value and an empty new value.
			if (isUseGlobalDspNameChanged) {
				if (newUseGlobalDspName) {
					logObjs.add(getGlobalSettingLogObject(CGHMessages.getMessage(80380), "", "", currentDate));
				} else {
					String newSelAttributesForSampleOutput = orgSelAttributesForSample;
					newSelAttributesForSampleOutput = newSelAttributesForSampleOutput.replaceAll(":", ", ");
					logObjs.add(getGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.LOGS_USED_SA_FOR_SAMPLE_OUTPUT),
							newSelAttributesForSampleOutput, "", currentDate));
				}
			} else {
				if (!newUseGlobalDspName) {
					String[] newSelAttributesForSampleOutput = orgSelAttributesForSample.split(":");
					boolean isSamplesChanged = false;
					// Same length, and every old name found in the new list, counts as unchanged;
					// order does not matter. Example: "A:B" to "B:A" logs nothing, while "A:B" to
					// "A:C" or to "A:B:C" logs the new list.
					if (newSelAttributesForSampleOutput.length == oldSelAttributesForSampleOutput.length) {
						List<String> oldSelAttList = Arrays.asList(oldSelAttributesForSampleOutput);
						List<String> newSelAttList = Arrays.asList(newSelAttributesForSampleOutput);
						for (String oldSelAtt : oldSelAttList) {
							if (!newSelAttList.contains(oldSelAtt)) {
								isSamplesChanged = true;
								break;
							}
						}
					} else {
						isSamplesChanged = true;
					}
					if (isSamplesChanged) {
						String newSelAttributesForSampleOutputString = orgSelAttributesForSample;
						newSelAttributesForSampleOutputString = newSelAttributesForSampleOutputString.replaceAll(":",
								", ");
						logObjs.add(getGlobalSettingLogObject("SAMPLE_ATTRIBUTE_CHANGE_FOR_SAMPLE_OUTPUT",
								newSelAttributesForSampleOutputString, "", currentDate));
					}
				}
			}
			// Prefix and job-name attribute entries are produced only here, when the mode itself
			// changed to attribute naming.
			if (isUseTimeStampChanged) {
				if (newUseTimeStamp) {
					logObjs.add(getGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.USE_TIME_STAMP_OPTION), "", "", currentDate));
				} else {
					if (isPrevSelectedPrefixText != prefixCheckBox.isSelected()) {
						String prefix = "false";
						if (prefixCheckBox.isSelected()) {
							prefix = "true";
						}
						logObjs.add(getGlobalSettingLogObject("PREFIX_CHECKBOX_CHANGED", prefix, "", currentDate));
						// The baselines are updated only as entries are logged, so the next apply
						// compares with the values written now.
						isPrevSelectedPrefixText = prefixCheckBox.isSelected();
					}
					if (!prevSelectedPrefixText.equals(prefixText.getText().trim())) {
						logObjs.add(getGlobalSettingLogObject("PREFIX_TEXT_CHANGED", prefixText.getText().trim(), "",
								currentDate));
						prevSelectedPrefixText = prefixText.getText().trim();
					}
					String[] newSelAttributesForJobName = orgSelAttributesForJobName.split(":");
					boolean isSamplesChanged = false;
					if (newSelAttributesForJobName.length == oldSelSelAttributesForJobName.length) {
						List<String> newSelAttList = Arrays.asList(newSelAttributesForJobName);
						for (String oldSelAtt : oldSelSelAttributesForJobName) {
							if (!newSelAttList.contains(oldSelAtt)) {
								isSamplesChanged = true;
								break;
							}
						}
					} else {
						isSamplesChanged = true;
					}
					if (isSamplesChanged) {
						String newSelAttributesForJobName0 = orgSelAttributesForJobName;
						newSelAttributesForJobName0 = newSelAttributesForJobName0.replaceAll(":", ", ");
						// The old value is the bracketed list (for example "[A, B]") and the new
						// value the comma-joined string ("A, C").
						logObjs.add(getGlobalSettingLogObject("SAMPLE_ATTRIBUTE_CHANGE_FOR_JOB_NAME",
								Arrays.toString(oldSelSelAttributesForJobName), newSelAttributesForJobName0,
								currentDate));
					}
				}
			}
			if (isGainThresholdChanged) {
				logObjs.add(getGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.GAIN_THRESHOLD), oldGainThreshold + "",
						newGainThreshold + "", currentDate));
			}
			if (isLossThresholdChanged) {
				logObjs.add(getGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.LOSS_THRESHOLD), oldLossThreshold + "",
						newLossThreshold + "", currentDate));
			}
			// Loop design entries are added to the same list so they share one history save and
			// timestamp.
			cmpLoopDesignPanel.addChangeLogs(logObjs);

			AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(logObjs);

			// These flags tell other parts of the application that designs and global settings
			// must be reread.
			ws.set(CytoWorkspaceKeys.DESIGN_IMPORTED, true);
			ws.set(CytoWorkspaceKeys.GLOBAL_SETTINGS_CHANGED, true);

			applyGlobalSettings.setEnabled(false);
			isDirty = false;

			return true;
		}
		return false;

	}

	/**
	 * Checks the three paths in order. A non-blank path must be an existing directory: on failure
	 * the method shows an error, restores that field's baseline and returns false, while paths
	 * checked before it are already stored. Blank paths are stored unchecked. The three flags are
	 * written only after all paths pass.
	 */
	private boolean saveLocalSettingsValuesInWorkspace() {
		String inputPath = arrayInputTxt.getText();
		if ((inputPath != null) && (inputPath.trim().length() > 0)) {
			boolean valid = validateDir(inputPath);
			if (!valid) {
				String message = CGHMessages.getPattern(80398, new String[] { CGHMessages.getMessage(80240) });
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message,
						CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				arrayInputTxt.setText(originalArrayInputPath);
				return false;
			}
			ws.set(CytoWorkspaceKeys.DEFAULT_ARRAY_INPUT_PATH, inputPath);
			originalArrayInputPath = inputPath;
		} else {
			// A blank path is saved as typed, which may be whitespace, and the baseline becomes
			// "".
			ws.set(CytoWorkspaceKeys.DEFAULT_ARRAY_INPUT_PATH, inputPath);
			originalArrayInputPath = "";
		}

		inputPath = designInputTxt.getText();
		if ((inputPath != null) && (inputPath.trim().length() > 0)) {
			boolean valid = validateDir(inputPath);
			if (!valid) {
				String message = CGHMessages.getPattern(80398, new String[] { CGHMessages.getMessage(80241) });
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message,
						CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				designInputTxt.setText(originalDesignInpuPath);
				return false;
			}
			ws.set(CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH, inputPath);
			originalDesignInpuPath = inputPath;
		} else {
			ws.set(CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH, inputPath);
			originalDesignInpuPath = "";
		}

		inputPath = saInputTxt.getText();
		if ((inputPath != null) && (inputPath.trim().length() > 0)) {
			boolean valid = validateDir(inputPath);
			if (!valid) {
				String message = CGHMessages.getPattern(80398, new String[] { CGHMessages.getMessage(80364) });
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message,
						CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				saInputTxt.setText(originalSaInputPath);
				return false;
			}
			ws.set(CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH, inputPath);
			originalSaInputPath = inputPath;
		} else {
			ws.set(CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH, inputPath);
		}

		boolean state = false;

		state = notifyWorkflowState.isSelected();

		ws.set(CytoWorkspaceKeys.NOTIFY_WORKFLOW_IN_SYSTEM_TRAY, state);

		boolean auditHistoryState = false;

		auditHistoryState = showAuditTriageHistory.isSelected();

		ws.set(CytoWorkspaceKeys.IS_SHOW_AUDIT_TRIAGE_HISTORY, auditHistoryState);

		boolean checkForUpdate = false;
		checkForUpdate = checkForSoftwareAndTrackUpdate.isSelected();
		ws.set(CytoWorkspaceKeys.CHECK_FOR_AUTO_UPDATES_OF_SOFTWARE_AND_TRACKS, checkForUpdate);

		return true;
	}

	/**
	 * Asks for confirmation when the genome build or the allow-other option changed, validates
	 * every value into a new map, lets the loop design panel add and veto, rewrites the design
	 * default flags if needed, then merges into the workspace map and saves to the database. The
	 * first failed check returns false with nothing merged into the workspace map, though some
	 * fields set on the way stay changed.
	 */
	private boolean saveGlobalSettingValuesInWorspace() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveGlobalSettingValuesInWorspace"));
		HashMap<String, String> map = (HashMap<String, String>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);

		String s = "";
		String oldBuild = map.get(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD) + "";
		String newBuild = genomeBuilds.getSelectedItem().toString();
		s = map.get(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT);
		Boolean allowOld = Boolean.parseBoolean(s);
		Boolean allowNew = allowOtherGenomeBuildOption.isSelected();

		boolean isGenomeBuildChanged = !oldBuild.equals(newBuild);
		boolean isAllowOhterChanged = !allowOld.equals(allowNew);
		if (isGenomeBuildChanged || isAllowOhterChanged) {
			String message = "";
			// The message parts depend on the change. Build changed: 80412, then 80414. Allow
			// switched to true with the same build: 80413, then 80414. Allow switched to false:
			// 80412, then 80414. Both build and allow switched to true: all three.
			if (isGenomeBuildChanged || !allowNew) {
				message += CGHMessages.getMessage(80412) + "\n";
			}
			if (isAllowOhterChanged && allowNew) {
				message += CGHMessages.getMessage(80413) + "\n";
			}
			message += CGHMessages.getMessage(80414);
			
			// Any answer other than YES (0), including closing the box, cancels the whole save
			// before a value is collected.
			if (CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), message,
					CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION) != 0) {
				return false;
			}
		}

		HashMap<Object, Object> settings = new HashMap<Object, Object>();
		Object o = genomeBuilds.getSelectedItem();
		if (o != null) {
			settings.put(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD, o.toString());
			// The build name is set on the workspace before the checks below, so it stays set even
			// if one of them later returns false.
			ws.setBuidName(o.toString());

		}

		boolean state = false;
		state = allowOtherGenomeBuildOption.isSelected();
		settings.put(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT, Boolean.toString(state));

		state = allowRunAnalysisOption.isSelected();
		settings.put(CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE, Boolean.toString(state));

		state = globalDisplayNameOption.isSelected();
		settings.put(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME, Boolean.toString(state));

		state = useTimeStampOption.isSelected();
		settings.put(CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP, Boolean.toString(state));

		state = saFieldOptionForSample.isSelected();
		settings.put(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS, Boolean.toString(state));

		state = saFieldOptionForJobName.isSelected();
		settings.put(CytoWorkspaceKeys.JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE, Boolean.toString(state));

		state = prefixCheckBox.isSelected();
		settings.put(CytoWorkspaceKeys.JOB_NAME_DIR_USE_PREFIX_TEXT, Boolean.toString(state));

		state = applySameSettingInTriage.isSelected();
		settings.put(CytoWorkspaceKeys.IS_SAME_SETTING_FOR_TRIAGE, Boolean.toString(state));

		// Attribute naming needs a non-empty selection. When it is off, the pending selection is
		// cleared so no stale attribute string is saved.
		if (saFieldOptionForSample.isSelected()
				&& (orgSelAttributesForSample == null || "".equals(orgSelAttributesForSample.trim()))) {
			CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(80361) + ": "
					+ CGHMessages.getMessage(80407) + " " + CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_OUTPUT_EXISTS_DIALOG_LABEL), "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!saFieldOptionForSample.isSelected()) {
			orgSelAttributesForSample = "";
		}
		settings.put(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS, orgSelAttributesForSample.trim());
		// The previous-selection baseline is updated here, before the later checks, even when one
		// of them rejects the save.
		prevSelectedSAForSampleOutput = orgSelAttributesForSample.trim();
		if (saFieldOptionForJobName.isSelected()
				&& (orgSelAttributesForJobName == null || "".equals(orgSelAttributesForJobName.trim()))) {
			CGHJOptionPane
					.showMessageDialog(dlg,
							CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(80407) + " "
									+ CGHMessages.getMessage(CYTOMessageKeys.JOB_NAME_EXISTS_DIALOG_LABEL),
							"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!saFieldOptionForJobName.isSelected()) {
			orgSelAttributesForJobName = "";
		}
		settings.put(CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS, orgSelAttributesForJobName.trim());
		prevSelectedSAForJobName = orgSelAttributesForJobName.trim();
		// An empty prefix is rejected only while its checkbox is ticked, but special characters
		// are rejected even when it is unticked. Example: "run/1" fails. The stored prefix is
		// trimmed.
		if (prefixCheckBox.isSelected() && prefixText.getText().equals("")) {
			CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(80361) + ": "
					+ CGHMessages.getMessage(CYTOMessageKeys.PREFIX_TEXT_JOB_NAME_BLANK), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (checkSpecialCharsInName(prefixText.getText())) {
			CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(80361) + ": "
					+ CGHMessages.getMessage(CYTOMessageKeys.PREFIX_TEXT_JOB_NAME_CONTAINT_SPAICIAL_CHARACTERS), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			settings.put(CytoWorkspaceKeys.JOB_NAME_PREFIX_TEXT, prefixText.getText().trim());
		}

		// Check for Gain Threshold
		String gainThresholdTxt = gainThresholdTxtField.getText();
		if (gainThresholdTxt.length() == 0) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(CYTOMessageKeys.GAIN_THRESHOLD_CANNOT_BE_BLANK),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);

			return false;
		} else {
			try {
				// Parsed as float and stored in float form, so "3" becomes "3.0". Anything above
				// 20 is rejected; there is no lower bound.
				float gain = Float.parseFloat(gainThresholdTxt);
				if (gain > 20) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(CYTOMessageKeys.GAIN_THRESHOLD_LIMIT_EXCEEDES),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);

					return false;
				}
				settings.put(CytoWorkspaceKeys.AMPLIFICATION_GAIN_THRESHOLD, gain + "");
			} catch (NumberFormatException nme) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(CYTOMessageKeys.ENTER_NUMERIC_VALUE_GAIN_THRESHOLD),
						CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);

				return false;
			}
		}

		// Check for Loss Threshold
		String lossThresholdTxt = lossThresholdTxtField.getText();
		if (lossThresholdTxt.length() == 0) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(CYTOMessageKeys.LOSS_THRESHOLD_CANNOT_BE_BLANK),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);

			return false;
		} else {
			try {
				// The loss must lie between -20 and 0 inclusive. Example: -0.5 passes, 1 fails the
				// sign check and -25 fails the limit check.
				float loss = Float.parseFloat(lossThresholdTxt);
				if (loss > 0) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(CYTOMessageKeys.LOSS_THRESHOLD_CAN_HAVE_NEGATIVE_VALUE),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if (loss < -20) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(CYTOMessageKeys.LOSS_THRESHOLD_LIMIT_EXCEEDES),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				settings.put(CytoWorkspaceKeys.DELETION_LOSS_THRESHOLD, loss + "");
			} catch (NumberFormatException nme) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(80361) + ": " + CGHMessages.getMessage(CYTOMessageKeys.ENTER_NUMERIC_VALUE_LOSS_THRESHOLD),
						CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// Save Loop Designer settings
		if (!cmpLoopDesignPanel.saveSettings(settings)) {
			return false;
		}

		// The confirmed rewrite of the design default flags waits until every setting above is valid.
		if (isGenomeBuildChanged || isAllowOhterChanged) {
			// Update IS_DEFAULT_GEML flag for each amadid as per the
			// Selected genomebuild.
			try {
				// Refreshes the workspace designs before the flags are rewritten; a failure is
				// only logged and the rewrite continues with what is loaded.
				AbstractPersistenceType.getInstance().updateDesignsInWS();
			} catch (Exception e1) {
				e1.printStackTrace();
				objLogger.debug(new CGHException(1000, e1));
			}
			
			Designs designs = ws.getDesigns();
			HashMap<String, ArrayList<String>> desMap = designs.getGenomeBuildDesignMap();
			if (desMap != null && desMap.size() > 0) {
				Set<String> keys = desMap.keySet();
				HashMap<String, String> amadidMap = new HashMap<String, String>();
				String defaultDesignId = null;
				for (String key : keys) {
					// Keys have the form "<amadid>_<build>". The part before the first '_' groups
					// all builds of one amadid, and the default for the new build is looked up
					// once per amadid and cached.
					String tokens[] = key.split("_");
					String amadid = tokens[0];
					defaultDesignId = amadidMap.get(amadid);
					if (defaultDesignId == null) {
						Design design = designs.getDefaultDesignForAmaded(amadid + "_" + newBuild);
						if (design == null) {
							design = designs.findDefaultDesignForAmadedBuild(amadid + "_" + newBuild);
						}
						if (design != null) {
							defaultDesignId = design.getId();
							amadidMap.put(amadid, defaultDesignId);
						} else {
							// An empty string records that the new build has no default for this
							// amadid; setDefaultForAmadidWithNoDefaults later picks a fallback for
							// such amadids.
							amadidMap.put(amadid, "");
						}
					}
					ArrayList<String> designIds = desMap.get(key);

					// Every design of every build for this amadid is rewritten: only the cached
					// default id gets true and all others get false, both in memory and through
					// PersistenceManager.
					for (String designId : designIds) {
						boolean isDefaultGeml = false;
						if (defaultDesignId != null) {
							if (designId.equals(defaultDesignId)) {
								isDefaultGeml = true;
							}
						}
						try {
							Design design = ws.getDesigns().getDesignById(designId);
							if (design != null) {

								design.setDefaultGeml(isDefaultGeml);
								PersistenceManager.getReference().setValue("Design", designId,
										"isdefault", isDefaultGeml, null);
								objLogger.debug("set IS_DEFAULT_DESIGN flag to " + isDefaultGeml
										+ " for design " + designId + " of genome build " + key);
							}
						} catch (CGHException e) {
							e.printStackTrace();
						}
					}
				}
				// Set a default flag in manually for each amadid if no
				// desings are set as default for an amadid.
				setDefaultForAmadidWithNoDefaults(amadidMap);
			}
		}

		/* Store on work space and persist into db */
		HashMap<Object, Object> _settings = (HashMap<Object, Object>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		if (_settings == null) {
			_settings = new HashMap<Object, Object>(15);
			ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, _settings);
		}
		_settings.putAll(settings);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveGlobalSettingValuesInWorspace"));
		// The method's result is that of the database save; the workspace map has already been
		// updated at this point either way.
		return CGHUtil.saveDeafultSettingsToDatabase(settings);
	}

	/**
	 * For each amadid left without a default, picks the first build that has designs, in the order
	 * hg38, hg19, hg18, and falls back to hg17 without checking it. Example: an amadid with
	 * designs only under "<amadid>_hg19" gets its hg19 default set.
	 */
	private void setDefaultForAmadidWithNoDefaults(HashMap<String, String> amadidMap) {
		Designs designs = WorkSpace.getInstance().getDesigns();
		HashMap<String, ArrayList<String>> desMap = designs.getGenomeBuildDesignMap();
		Set<Map.Entry<String, String>> entrSet = amadidMap.entrySet();
		for (Map.Entry<String, String> entry : entrSet) {
			if (entry.getValue().isEmpty()) {
				String amadid = entry.getKey();
				ArrayList<String> hg38des = desMap.get(amadid + "_" + "hg38");
				if (hg38des != null && hg38des.size() > 0) {
					findLatestNSetDefault(designs, amadid, "hg38");
					continue;
				}
				ArrayList<String> hg19des = desMap.get(amadid + "_" + "hg19");
				if (hg19des != null && hg19des.size() > 0) {
					findLatestNSetDefault(designs, amadid, "hg19");
					continue;
				}
				ArrayList<String> hg18des = desMap.get(amadid + "_" + "hg18");
				if (hg18des != null && hg18des.size() > 0) {
					findLatestNSetDefault(designs, amadid, "hg18");
					continue;
				}
				findLatestNSetDefault(designs, amadid, "hg17");
			}
		}

	}

	/**
	 * Looks up the build's default design, falling back to a search, then marks it default in
	 * memory and in persistence. It returns false when no design is found or the update throws;
	 * the one caller ignores the result.
	 */
	private boolean findLatestNSetDefault(Designs designs, String amadid, String GB) {
		Design design = designs.getDefaultDesignForAmaded(amadid + "_" + GB);
		if (design == null) {
			design = designs.findDefaultDesignForAmadedBuild(amadid + "_" + GB);
		}

		try {
			if (design != null) {
				design.setDefaultGeml(true);
				PersistenceManager.getReference().setValue("Design", design.getId(),
						"isdefault", true, null);
				objLogger.debug("set IS_DEFAULT_DESIGN flag to " + true + " for design "
						+ design.getId() + " of genome build " + GB);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds a history entry stamped with the current owner id; type "1" marks entries made from
	 * this dialog.
	 */
	public GlobalSettingsLog getGlobalSettingLogObject(String itemId, String oldValue, String newValue, Date theDate) {
		GlobalSettingsLog settingsLog = new GlobalSettingsLog();
		settingsLog.setSettingid(itemId);
		settingsLog.setOldvalue(oldValue);
		settingsLog.setNewvalue(newValue);
		settingsLog.setDate(theDate);
		settingsLog.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
		settingsLog.setType("1");
		return settingsLog;
	}

	/**
	 * Same entry as getGlobalSettingLogObject but with type "2"; nothing in this file calls it.
	 */
	public GlobalSettingsLog getAutomatedGlobalSettingLogObject(String itemId, String oldValue, String newValue,
			Date theDate) {
		GlobalSettingsLog settingsLog = getGlobalSettingLogObject(itemId, oldValue, newValue, theDate);
		settingsLog.setType("2");
		return settingsLog;
	}

	/*
	 * Method to check whether special characters are present in Prefix Text.
	 */
	public static boolean checkSpecialCharsInName(String name) {
		// Rejects names containing \ / : * ? " < > | or the substring "..". Example: "a..b"
		// returns true, while "a.b" returns false.
		if (name.contains("\\") || name.contains("/") || name.contains(":") || name.contains("*") || name.contains("?")
				|| name.contains("\"") || name.contains("<") || name.contains(">") || name.contains("|")
				|| name.contains("..")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Modal picker for sample attributes. It starts from the saved selection for its mode, and on
	 * OK writes the new colon-joined string into the workspace settings map. The caller then reads
	 * that value from the map.
	 */
	private class SampleAttributesDialog extends CGHDialog {

		private JTable attributeTable = null;
		private AttributeTableModel model = null;

		private JButton attributeTableOkButton = new JButton(CGHMessages.getMessage(80108));
		private JButton attributeTableCancelButton = new JButton(CGHMessages.getMessage(80109));
		private String originalSelectedAttributes = "";
		/**
		 * Field initializers run before the constructor body, so the map is ready when the
		 * constructor reads the saved selection.
		 */
		private HashMap<Object, Object> settings = (HashMap<Object, Object>) ws
				.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		private boolean isCalledForJobName;

		public SampleAttributesDialog(boolean isCalledForJobName) {
			this.isCalledForJobName = isCalledForJobName;
			// The mode chooses the key that holds the saved selection; a missing key leaves the
			// string null, which AttributeTableModel treats as nothing selected.
			if (isCalledForJobName) {
				originalSelectedAttributes = (String) settings.get(CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS);
			} else {
				originalSelectedAttributes = (String) settings.get(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS);
			}
		}

		@Override
		public boolean closeOnSuccess() {
			return false;
		}

		@Override
		public void dialogClosed() {
		}

		@Override
		public void dialogClosing() {
		}

		@Override
		public Dimension getDialogSize() {
			return null;
		}

		@Override
		public void setDataInWorkSpace(WorkSpace workspace) {
		}

		@Override
		public String setDialogTitle() {
			return CGHMessages.getMessage(30007);
		}

		@Override
		public void showDataInDialog(WorkSpace workspace) {
		}

		/**
		 * Builds the table over all microarray attributes with the saved selection ticked, and
		 * shows a hint label that depends on the mode.
		 */
		@Override
		public void createUI(JPanel panel) {
			MicroArrayAttribute[] attr = CGHUtil.getMicroArrayAttributes();
			attributeTable = new JTable();
			model = new AttributeTableModel(attr, originalSelectedAttributes);

			attributeTable.setModel(model);
			CGHUtil.setCytoHeaderRendererForTable(attributeTable, true);
			attributeTable.setRowHeight(20);
			attributeTable.setPreferredScrollableViewportSize(new Dimension(300, 400));
			attributeTable.setFillsViewportHeight(true);
			JScrollPane scrlPane = new JScrollPane(attributeTable);
			scrlPane.setBorder(BorderFactory.createLoweredBevelBorder());

			panel.setLayout(new BorderLayout(5, 5));
			panel.setBorder(new EmptyBorder(5, 5, 5, 5));
			JLabel label = null;
			if (isCalledForJobName) {
				label = new JLabel(CGHMessages.getMessage(80409));
			} else {
				label = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECT_MAX_FOUR_ATTRIB));
			}
			panel.add(label, BorderLayout.PAGE_START);
			panel.add(scrlPane, BorderLayout.CENTER);
			JPanel footerPane = new JPanel();
			footerPane.add(attributeTableOkButton);
			footerPane.add(attributeTableCancelButton);
			panel.add(footerPane, BorderLayout.PAGE_END);

			setupListeners();

		}

		private void setupListeners() {
			// Counts ticked rows and stops as soon as the count passes the limit: 3 for job names,
			// 4 for sample output. Example: five ticked for sample output fails on the fifth. Zero
			// ticks are rejected too, and either failure keeps the picker open.
			attributeTableOkButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					ArrayList<Data> list = model.data;
					int selectedAttributeCount = 0;
					boolean valid = true;
					if (list != null) {
						for (Data data : list) {
							if (data.isSelected) {
								selectedAttributeCount++;
							}
							if (isCalledForJobName) {
								if (selectedAttributeCount > 3) {
									valid = false;
									break;
								}
							} else {
								if (selectedAttributeCount > 4) {
									valid = false;
									break;
								}
							}

						}
					}
					if (!valid) {
						if (isCalledForJobName) {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(80410));
						} else {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.CAN_NOT_SELECT_FOUR_ATTRIB));
						}
						return;
					}
					if (selectedAttributeCount == 0) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(80411));
						return;
					}
					String selectedAttributes = createSelectedAttributesString();

					if (selectedAttributes == null || "".equals(selectedAttributes)) {
						selectedAttributesLabelForSample.setText("");
					} else {
						if (isCalledForJobName) {
							selectedAttributesLabelForJobName.setText(createAttributeLabelText(selectedAttributes));
							settings.put(CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS, selectedAttributes);

						} else {
							// For sample output, the selection is stored only for users with the
							// privilege; other users see the picker close with nothing stored.
							if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
								selectedAttributesLabelForSample.setText(createAttributeLabelText(selectedAttributes));
								settings.put(CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS, selectedAttributes);
							}
						}
					}
					close();
				}
			});

			attributeTableCancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					close();
				}
			});
		}

		/**
		 * Joins ticked names with ':' in table row order, not click order. Example: with rows A,
		 * B, C and A and C ticked the result is "A:C".
		 */
		private String createSelectedAttributesString() {
			StringBuilder selectedAttributes = new StringBuilder(100);
			boolean isFirst = true;
			ArrayList<Data> list = model.data;
			for (Data data : list) {
				if (data.isSelected) {
					if (isFirst) {
						isFirst = false;
					} else {
						selectedAttributes.append(":");
					}
					selectedAttributes.append(data.attribute.getName());
				}
			}
			return selectedAttributes.toString();
		}

	}

	/**
	 * Two-column model: attribute name, then an editable Boolean tick. Rows leave out "Status",
	 * record attributes and any name returned by getEditableAttributeName. With a null attribute
	 * array the list stays empty.
	 */
	private class AttributeTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private String[] columnNames = { CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE), CGHMessages.getMessage(6169) };
		MicroArrayAttribute[] attributes = null;
		ArrayList<Data> data = new ArrayList<Data>(50);

		AttributeTableModel(MicroArrayAttribute[] attr, String prevSelect) {
			this.attributes = attr;
			if (attributes != null) {
				List<String> editableAttributeName = CytoUtil.getEditableAttributeName();
				for (MicroArrayAttribute mAtt : attributes) {

					// skip the Status attribute and record attributes
					if (!mAtt.getName().equals("Status") && !mAtt.isRecordAttribute()) {
						if ((editableAttributeName == null) || (!editableAttributeName.contains(mAtt.getName()))) {
							data.add(new Data(mAtt, false));
						}
					}
				}
				/* Restore previous selected one */
				loadPreviusData(prevSelect);
			}

		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			if (data != null) {
				return data.size();
			}
			return 0;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			if (col == 0) {
				return data.get(row).attribute.getName();
			}
			return data.get(row).isSelected;
		}

		public boolean isCellEditable(int row, int column) {
			if (column == 1) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * JTable uses this method to determine the default renderer/ editor for
		 * each cell, so the Boolean column is shown as a check box.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			// The class is taken from the first row's value, String for names and Boolean for
			// ticks, so JTable draws the tick column as checkboxes.
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Only column 1 is editable, so the value is always the Boolean from the checkbox editor.
		 */
		public void setValueAt(Object value, int row, int col) {

			Data rowData = data.get(row);
			if (rowData != null) {
				rowData.isSelected = ((Boolean) value).booleanValue();
				fireTableCellUpdated(row, col);
			}
		}

		/**
		 * Ticks the first row whose name matches each saved name; saved names that no longer match
		 * any row are ignored.
		 */
		private void loadPreviusData(String prevSelect) {
			if (data == null) {
				return;
			}
			if ((prevSelect != null) && (!"".equals(prevSelect))) {
				String[] names = prevSelect.split(":");
				if (names != null && names.length > 0) {
					for (String name : names) {
						for (Data rowData : data) {
							if (name != null && (name.equals(rowData.attribute.getName()))) {
								rowData.isSelected = true;
								break;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * One table row: the attribute and whether it is ticked; the model changes the flag in place.
	 */
	private static class Data {
		MicroArrayAttribute attribute = null;
		boolean isSelected = false;

		Data(MicroArrayAttribute att, boolean selected) {
			this.attribute = att;
			this.isSelected = selected;
		}
	}

	/**
	 * Example: "A:B" becomes "[<selected-attributes label> A, B]".
	 */
	private String createAttributeLabelText(String selAttributesForSampleOutput) {
		String selectedAttributesString = selAttributesForSampleOutput.replaceAll(":", ", ");
		String label = "[" + CGHMessages.getMessage(CYTOMessageKeys.SELECTED_ATTRIBUTES) + " " + selectedAttributesString;
		return label + "]";
	}

	/**
	 * True only for a non-empty path that exists and is a directory; null, "" or a file path give
	 * false.
	 */
	public boolean validateDir(String dir) {
		if ((dir != null) && (dir.length() > 0)) {
			File d = new File(dir);
			if (!d.exists()) {
				return false;
			}
			if (!d.isDirectory()) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Saves the local tab first and the global tab only if that passes, then normalizes and stores
	 * the credentials. Local values stay stored even when the global part fails.
	 */
	public boolean saveALLSettings() {
		boolean isSuccess = false;
		boolean localSettings = saveLocalSettingsValuesInWorkspace();
		if (localSettings) {
			isSuccess = applyGlobalSettings();
			if (isSuccess) {
				checkDefaultValueofUsernamePassword();
				setDataInWorkSpace(ws);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the success message for lastSelectedTab and disables that tab's Apply button; an
	 * unknown index gives "".
	 */
	public String getSaveMessage() {
		if (lastSelectedTab == GLOBAL_SETTING_TAB_INDEX) {
			applyGlobalSettings.setEnabled(false);
			return CGHMessages.getMessage(80401);
		} else if (lastSelectedTab == LOCAL_SETTING_TAB_INDEX) {
			applyLocalSettings.setEnabled(false);
			return CGHMessages.getMessage(80242);
		} else if (lastSelectedTab == EARRAY_TAB_INDEX) {
			eArrayApplyButton.setEnabled(false);
			return CGHMessages.getMessage(CYTOMessageKeys.EARRAY_SAVED);
		}
		return "";
	}

	/**
	 * Returns false only when a privileged user chose to save and the save failed, with the dialog
	 * still dirty. Declining the save, or lacking the privilege, clears the dirty flag without
	 * reloading, and the method returns true.
	 */
	@Override
	public boolean validateDialog() {
		if (isDirty()) {
			if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
				String saveStateMessagePrefix = CGHMessages.getMessage(80619);
				String saveStateMessageSuffix = CGHMessages.getMessage(80618);

				if (0 == displayUnsavedStateMessage(saveStateMessagePrefix, saveStateMessageSuffix)) {
					boolean isSuccess = saveALLSettings();
					if (!isSuccess) {
						return false;
					}
					String saveMessage = getSaveMessage();
					if (saveMessage != null && !saveMessage.isEmpty()) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), saveMessage);
					}

				}
			}
			setDirty(false);
		}
		return !isDirty();
	}

}
