/*
 * Runs the admin page for the database connection: it shows the server version, the database host
 * and port and a common storage path, and embeds a backup and restore panel. createUI builds the
 * widgets and, through createButtons, the Change, Apply and Restore buttons. showDataInDialog
 * passes the inner helper to the persistence type and then locks the fields. Change unlocks host
 * and port after privilege, view, auto-process and workflow checks; Apply validates, stores the
 * new host and port and closes the application; Restore puts back the original values.
 * validateDialog asks whether to save unsaved edits, and the helper gives outside code read and
 * write access to the dialog's fields.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.BackupRestore.BackupNRestorePanel;
import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.NumericTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class DatabaseSettingDlg extends CGHDialog {

	/**
	 * Shared preferred size of 200 by 22 pixels for the host combo box and the port field.
	 */
	public static final Dimension REGULAR_SIZE = new Dimension(200, 22);
	private static final Logger logger = Logger.getLogger(DatabaseSettingDlg.class.getName());
	private JComboBox hostComboBox;
	private NumericTextField portTextBox;
	private JTextField commonStorageTextBox;
	private JButton changeButton;
	private JButton restoreButton;
	private JButton applyButton;
	/**
	 * Last committed host and port, which restoreSettings writes back into the fields and
	 * validateHostAndPortInformation compares against; in this class they are changed only by a
	 * successful store or by the helper's setters.
	 */
	private String originalHost;
	private String originalPort;
	private String commonStoragePath;
	/**
	 * Set to true when validation rejects the input and to false when nothing changed or the store
	 * is not an RDBMS; only the helper reads it.
	 */
	private boolean configParametersChanged;
	private String originalUser;
	private String originalPass;
	private String originalDB;
	/**
	 * Created in createUI, so showDataInDialog and validateDialog, which call it, need createUI to
	 * have run first.
	 */
	BackupNRestorePanel backupNRestorePanel;
	private File hostFile = null;
	/**
	 * Known host names, kept free of duplicates by contains checks before each add; written to
	 * hostFile when a new host passes validation.
	 */
	ArrayList<String> serverNames = new ArrayList<String>();

	public DatabaseSettingDlg() {
		super();
		super.setUnique(true);
		helper = new UserPreferenceInnerHelper();
		String filePath = CGHUtil.getProperty("CGHDataDirectory", "data/");
		// The property value is joined to the file name with no separator, so the default "data/"
		// gives "data/ServerNames.txt", and a value without a trailing separator would fuse the
		// two names.
		hostFile = new File(filePath + "ServerNames.txt");
	}

	/**
	 * Runs the unsaved-changes prompt, then disables Apply whatever the prompt's outcome was.
	 */
	public void callSaveOnDirty() {
		validateDialog();
		applyButton.setEnabled(false);
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		// Puts back the panel selection that showDataInDialog saved, undoing its switch to the
		// database settings page.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(800, 600);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {

	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.ADMIN_TAB_TITLE);
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {
		// The previous selection is saved before it is overwritten, because dialogClosed reads
		// this key to restore it.
		workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Admin|Sub_DatabaseSettings");

		setLazyLoading(false);
		AbstractPersistenceType persistanceType = AbstractPersistenceType.getInstance();
		// The helper is handed over before restoreSettings, so the fields are refilled from
		// originalHost and originalPort and left locked.
		persistanceType.setDBConfigInfo(helper);
		restoreSettings();

		backupNRestorePanel.refreshUI();
	}

	private void createButtons() {
		changeButton = new JButton(CGHMessages.getMessage(80628));
		changeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The privilege check comes first; a user without it only gets an error, and the
				// fields stay locked.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Change Database Settings")) {
					// An open stacked view or a running auto-process blocks the change; the fields
					// are re-locked and the handler returns.
					if (CGHUtil.isStackedViewOpen()) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.CLOSE_TRIAGE_TO_PROCEED), CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
						restoreSettings();
						return;
					} else if (CGHUtil.isAutoProcessRunning()) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(80651), "Auto-Processing running", JOptionPane.WARNING_MESSAGE);
						restoreSettings();
						return;
					} else {
						// Looks for an uncompleted workflow whose user id matches the current
						// user, ignoring case, and stops at the first match; if the query throws,
						// only the stack trace is printed and the change goes ahead as if no
						// workflow were running.
						boolean workflowRunning = false;
						try {
							List<String> workflowList = (List<String>) PersistenceManager.getReference()
							        .getValue("WorkflowStatus", null, "getAllNonCompletedWorkflows", null);
							if (workflowList != null) {
								for (String workflowID : workflowList) {
								    if(((String) PersistenceManager.getReference().getValue("WorkflowStatus",
                                            workflowID, "getUserIdForWorkflow", null)).equalsIgnoreCase(CGHUtil.getCurrentUser())){
								        workflowRunning = true;
			                            break;
								    }
								}
								if (workflowRunning) {
									CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
											CGHMessages.getMessage(80652), "Workflow running", JOptionPane.WARNING_MESSAGE);
									restoreSettings();
									return;
								}
							}
						} catch (CGHException | IncompleteImportException e1) {
							e1.printStackTrace();
						}

						String message = CGHMessages.getMessage(80631);
						String title = CGHMessages.getMessage(80633);
						// Only a Yes answer unlocks the fields; No leaves them as they were.
						int result = CGHJOptionPane.showConfirmDialog(dlg, message, title, JOptionPane.YES_NO_OPTION);
						if (result == JOptionPane.YES_OPTION) {
							/* Get all old entries from the ServerNames.txt and append the existing item. */
							if (!serverNames.contains(originalHost)) {
								serverNames.add(originalHost);
							}
							// Names read from the file are trimmed before the duplicate check, so
							// opening Change again adds nothing twice; the combo box receives the
							// untrimmed text, so " db1 " is stored as "db1" in the list but shown
							// as " db1 ".
							if (hostFile.exists()) {
								ArrayList<String> newServerNames = CGHUtil.getAllServerNames();
								for (String newServerName : newServerNames) {
									if (!serverNames.contains(newServerName.trim())) {
										serverNames.add(newServerName.trim());
										hostComboBox.addItem(newServerName);
									}
								}
							}
							// While the fields are unlocked, Change stays disabled until Apply or
							// Restore locks them again.
							hostComboBox.setEnabled(true);
							portTextBox.setEditable(true);
							hostComboBox.requestFocus();
							applyButton.setEnabled(true);
							restoreButton.setEnabled(true);
							changeButton.setEnabled(false);
						}
					}
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
							CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Change Database Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		restoreButton = new JButton(CGHMessages.getMessage(5123));
		// Restore and Apply start disabled; only the Change handler enables them.
		restoreButton.setEnabled(false);
		restoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				restoreSettings();
			}
		});

		applyButton = new JButton(CGHMessages.getMessage(6046));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applySettings();
			}
		});
	}

	/**
	 * Reverts and locks the fields; the Change handler, Apply and showDataInDialog all call it,
	 * and because the combo box is editable, setSelectedItem shows originalHost even when it is
	 * not in the list.
	 */
	private void restoreSettings() {
		if (!changeButton.isEnabled()) {
			changeButton.setEnabled(true);
		}
		hostComboBox.setEnabled(false);
		portTextBox.setEditable(false);
		restoreButton.setEnabled(false);
		applyButton.setEnabled(false);
		hostComboBox.setSelectedItem(originalHost);
		portTextBox.setText(originalPort);
	}

	@Override
	public void createUI(JPanel thisPanel) {
		logger.debug("createUI() method started");
		JLabel hostLabel = new JLabel(CGHMessages.getMessage(80626));
		hostComboBox = new JComboBox();
		hostComboBox.setPreferredSize(REGULAR_SIZE);
		hostComboBox.setEditable(true);
		JTextField editor = (JTextField) hostComboBox.getEditor().getEditorComponent();
		// A black disabled-text color keeps the host readable while the combo box is locked.
		editor.setDisabledTextColor(Color.black);
		hostComboBox.setEnabled(false);

		JLabel portLabel = new JLabel(CGHMessages.getMessage(80627));
		portTextBox = new NumericTextField(5);
		portTextBox.setPreferredSize(REGULAR_SIZE);
		portTextBox.setEditable(false);
		portLabel.setLabelFor(portTextBox);

		String serverVersion = "NA";
		try {
			serverVersion = AppUpgrade.getCurrentServerVersion();
		} catch (Throwable th) {
			// the version stays "NA" when the server cannot be asked
		}

		JLabel serverVersionLabel = new JLabel(serverVersion);
		JLabel serverVLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SERVER_VERSION));
		JLabel serverLabel = new JLabel(CGHMessages.getMessage(6205));
		JLabel clientLabel = new JLabel("Client " + CGHMessages.getMessage(6204));
		JLabel commonStorageLabel = new JLabel(CGHMessages.getMessage(80630));
		commonStorageTextBox = new JTextField();
		// The storage path field is 600 pixels wide on macOS and 400 elsewhere.
		commonStorageTextBox.setPreferredSize(Util.isMacOS ? new Dimension(600, 22) : new Dimension(400, 22));
		commonStorageTextBox.setEditable(false);

		// Column 0 holds right-aligned labels and column 1 left-aligned values; rows 0 to 4 are
		// version, client and server, host, port and storage, and row 5 holds the buttons across
		// both columns.
		JPanel fp = new JPanel(new GridBagLayout());
		fp.setBorder(new TitledBorder("Database Settings"));
		fp.add(serverVLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
		fp.add(serverVersionLabel, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
		fp.add(clientLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));
		fp.add(serverLabel,
				new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 10, 5, 5), 0, 0));
		fp.add(hostLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(1, 5, 5, 5), 0, 0));
		fp.add(hostComboBox, new GridBagConstraints(1, 2, 1, 1, 10, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 10, 5, 5), 0, 0));
		fp.add(portLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(1, 5, 5, 5), 0, 0));
		fp.add(portTextBox,
				new GridBagConstraints(1, 3, 1, 1, 10, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 10, 5, 5), 0, 0));
		fp.add(commonStorageLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(1, 5, 5, 5), 0, 0));
		fp.add(commonStorageTextBox, new GridBagConstraints(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 10, 5, 5), 0, 0));

		createButtons();
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
		buttonPanel.add(changeButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(restoreButton);
		fp.add(buttonPanel, new GridBagConstraints(0, 5, 2, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 125, 5, 5), 0, 0));

		// The outer grid stacks the description box, the settings panel and the backup panel; the
		// last strut takes all the extra height, keeping the content at the top.
		thisPanel.setLayout(new GridBagLayout());
		thisPanel.add(CytoUtil.createDescriptionBoxes(CGHMessages.getMessage(CYTOMessageKeys.ADMIN_TAB_TITLE), null),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));
		thisPanel.add(fp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

		backupNRestorePanel = new BackupNRestorePanel(true);
		thisPanel.add(backupNRestorePanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

		thisPanel.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		setUIManager(CGHUIManager.uiMgr);
		dlg.setResizable(false);
        logger.debug("createUI() method end");
	}

	/**
	 * Returns true whenever validation passed, whatever the store result or the user's answer;
	 * returns false when validation failed, which also covers unchanged input and non-RDBMS
	 * stores, and in that case saves the backup panel if it is dirty.
	 */
	public boolean applySettings() {
		boolean isSelectedUndo = true;
		if (validateHostAndPortInformation()) {
			AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
			String header = CGHMessages.getMessage(80624);
			String message = CGHMessages.getMessage(80625);
			int result = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), message, header,
					JOptionPane.YES_NO_OPTION);

			if (result == JOptionPane.YES_OPTION) {
				// The trimmed values are stored; a false result reverts the fields, and a true
				// result makes them the new originals.
				isSelectedUndo = persistenceType.storeDBConfig(hostComboBox.getSelectedItem().toString().trim(),
						portTextBox.getText().trim());
				if (!isSelectedUndo) {
					restoreSettings();
				} else {
					originalHost = hostComboBox.getSelectedItem().toString().trim();
					originalPort = portTextBox.getText().trim();
				}
				applyButton.setEnabled(false);
				restoreButton.setEnabled(false);
				hostComboBox.setEnabled(false);
				portTextBox.setEditable(false);

				if (!changeButton.isEnabled()) {
					changeButton.setEnabled(true);
				}
				// A successful store closes the application, so the new connection settings are
				// used on the next start.
				if (isSelectedUndo) {
					CGHUIManager.closeApplication(false);
				}
			} else {
				restoreSettings();
			}
			// Overwrites the store result, so callers see true even after a failed store or a No
			// answer.
			isSelectedUndo = true;
		} else {
			// Example: the host and port are unchanged and the backup panel is dirty, so
			// validation returns false, the backup settings are applied, and the method returns
			// false.
			isSelectedUndo = false;
			if (backupNRestorePanel.isDirty()) {
				backupNRestorePanel.applySettings();
			}
			if (!changeButton.isEnabled()) {
				changeButton.setEnabled(true);
			}
		}
		return isSelectedUndo;
	}

	/**
	 * Checks an empty host, an empty port, a port that does not parse, and then whether anything
	 * changed; any value Integer.parseInt accepts passes, since no range is checked here.
	 */
	private boolean validateHostAndPortInformation() {
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			if (hostComboBox.getSelectedItem().toString().trim().length() == 0) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(80623), CGHMessages.getMessage(80622),
				        JOptionPane.ERROR_MESSAGE);
				configParametersChanged = true;
				return false;
			}
			if (portTextBox.getText().trim().length() == 0) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(80621), CGHMessages.getMessage(80622),
				        JOptionPane.ERROR_MESSAGE);
				configParametersChanged = true;
				return false;
			}
			String portNumber = portTextBox.getText().trim();
			try {
				Integer.parseInt(portNumber);
			} catch (NumberFormatException ex) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.DATABASE_PORT_NUMBER_INVALID), CGHMessages.getMessage(80622),
				        JOptionPane.ERROR_MESSAGE);
				configParametersChanged = true;
				return false;
			}
			// Unchanged input locks the fields and returns false, so applySettings has nothing to
			// store.
			if (hostComboBox.getSelectedItem().toString().trim().equals(originalHost)
					&& portTextBox.getText().trim().equals(originalPort)) {
				configParametersChanged = false;
				restoreButton.setEnabled(false);
				applyButton.setEnabled(false);
				hostComboBox.setEnabled(false);
				portTextBox.setEditable(false);
				return false;
			} else {
				String newServer = hostComboBox.getSelectedItem().toString().trim();
				// The new host is written to the names file before the confirmation in
				// applySettings, so it stays listed even if the user then answers No.
				if (!serverNames.contains(newServer)) {
					serverNames.add(newServer);
					CGHUtil.writeServerNamesFile(serverNames);
				}
				return true;
			}
		} else {
			// A non-RDBMS store never validates, so Apply can only save the backup panel.
			configParametersChanged = false;
			return false;
		}
	}

	@Override
	public boolean validateDialog() {
		boolean proceed = true;
		if (applyButton.isEnabled() || backupNRestorePanel.isDirty()) {
			if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Change Database Settings")) {
				// When the prompt returns 0, the outcome of applySettings decides whether to
				// proceed; for a user without the privilege there is no prompt, so proceed stays
				// true and the reload discards the edits.
				if (0 == displayUnsavedStateMessage(CGHMessages.getMessage(32116),
						CGHMessages.getMessage(32117))) {
					if (applySettings()) {
						proceed = true;
					} else {
						proceed = false;
					}
				}
			}
			// On proceeding, the dialog reloads from the workspace and the buttons return to their
			// locked state.
			if (proceed) {
				showDataInDialog(WorkSpace.getInstance());
				applyButton.setEnabled(false);
				restoreButton.setEnabled(false);
				changeButton.setEnabled(true);
			}
		}
		// The backup panel's dirty flag is cleared on every path, including when proceed is false.
		backupNRestorePanel.setDirty(false);
		return proceed;
	}

	/**
	 * Created in the constructor and passed to setDBConfigInfo each time the dialog is shown.
	 */
	public UserPreferenceInnerHelper helper = null;

	/**
	 * Accessors that read and replace the enclosing dialog's fields; the setters swap the widget
	 * references themselves, so a widget set here is not added to the layout that createUI built.
	 */
	public class UserPreferenceInnerHelper {

		public JComboBox gethostComboBox() {
			return DatabaseSettingDlg.this.hostComboBox;
		}

		public void sethostComboBox(JComboBox hostComboBox) {
			DatabaseSettingDlg.this.hostComboBox = hostComboBox;
		}

		public JTextField getPortTextBox() {
			return DatabaseSettingDlg.this.portTextBox;
		}

		public void setPortTextBox(NumericTextField portTextBox) {
			DatabaseSettingDlg.this.portTextBox = portTextBox;
		}

		public JTextField getCommonStoragePathTextBox() {
			return DatabaseSettingDlg.this.commonStorageTextBox;
		}

		public void setCommonStoragePathTextBox(JTextField commonStorageTextBox) {
			DatabaseSettingDlg.this.commonStorageTextBox = commonStorageTextBox;
		}

		public JButton getChangeButton() {
			return DatabaseSettingDlg.this.changeButton;
		}

		public void setChangeButton(JButton changeButton) {
			DatabaseSettingDlg.this.changeButton = changeButton;
		}

		public JButton getApplyButton() {
			return DatabaseSettingDlg.this.applyButton;
		}

		public JButton getRestoreButton() {
			return DatabaseSettingDlg.this.restoreButton;
		}

		public void setRestoreButton(JButton restoreButton) {
			DatabaseSettingDlg.this.restoreButton = restoreButton;
		}

		public String getOriginalHost() {
			return DatabaseSettingDlg.this.originalHost;
		}

		public void setOriginalHost(String originalHost) {
			DatabaseSettingDlg.this.originalHost = originalHost;
		}

		public String getOriginalPort() {
			return DatabaseSettingDlg.this.originalPort;
		}

		public void setOriginalPort(String originalPort) {
			DatabaseSettingDlg.this.originalPort = originalPort;
		}

		public String getCommonStoragePath() {
			return DatabaseSettingDlg.this.commonStoragePath;
		}

		public void setCommonStoragePath(String commonStoragePath) {
			DatabaseSettingDlg.this.commonStoragePath = commonStoragePath;
		}

		public boolean isConfigParametersChanged() {
			return DatabaseSettingDlg.this.configParametersChanged;
		}

		public void setConfigParametersChanged(boolean configParametersChanged) {
			DatabaseSettingDlg.this.configParametersChanged = configParametersChanged;
		}

		/**
		 * Exposes the framework's dialog window so outside code can use it as the parent of its
		 * own messages.
		 */
		public JDialog getDialog() {
			return DatabaseSettingDlg.this.dlg;
		}

		public String getOriginalUser() {
			return DatabaseSettingDlg.this.originalUser;
		}

		public void setOriginalUser(String originalUser) {
			DatabaseSettingDlg.this.originalUser = originalUser;
		}

		public String getOriginalPass() {
			return DatabaseSettingDlg.this.originalPass;
		}

		public void setOriginalPass(String originalPass) {
			DatabaseSettingDlg.this.originalPass = originalPass;
		}

		public String getOriginalDB() {
			return DatabaseSettingDlg.this.originalDB;
		}

		public void setOriginalDB(String originalDB) {
			DatabaseSettingDlg.this.originalDB = originalDB;
		}
	}
}
