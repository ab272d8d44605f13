/*
 * Shows when and where the last database backup was made, lets the user change how many days pass
 * before a backup reminder, and opens the backup, restore and audit-history dialogs.
 * refreshVariables reads the backup state from BackupRestoreUtil into string fields, and createUI
 * and refreshUI copy those strings into the components. Reading a known location also writes
 * BackupRestoreUtil.backupFolderPath and isBaseBackUpTaken, which other backup and restore actions
 * share. A spinner change enables Apply and marks the panel dirty. applySettings then writes the
 * new reminder days to the workspace, the default-settings map, the database and the settings
 * history log, and clears the dirty flag.
 */
package com.telvizo.BackupRestore;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.DatabaseBackupHistoryDialog;
import com.telvizo.cgh.ui.components.dialogs.DatabaseBackupRestoreDialog_PgDump;
import com.telvizo.cgh.ui.components.dialogs.DatabaseSettingDlg;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The Class BackupNRestorePanel<br>
 * Panel used for Backup and restore of database.
 */
public class BackupNRestorePanel extends JPanel {

	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The English locale keeps the abbreviated month name the same whatever the machine's default
	 * locale is.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);

	/**
	 * Holds "Never" when no backup is recorded; refreshUI and createUI test for that text to pick
	 * the label wording.
	 */
	private String valLastBackupDate;

	/**
	 * Kept as text, so the checks for "-1" and "0" are string comparisons, not numeric ones.
	 */
	private String valDaysPassedSinceLastBackup;

	/**
	 * Holds "NA" when no location is known.
	 */
	private String valLastBackupLocation;

	private JTextField txtLastBackupDate;

	private JTextField txtLastBackupLocation;

	private JSpinner spinner;

	private JLabel lblDaysPassed;

	private JButton btnApply = null;

	/**
	 * Set by the spinner listener and cleared only after applySettings succeeds.
	 */
	private boolean isDirty = false;

	/**
	 * Constructor.
	 * 
	 * @param withUI
	 *            the with ui
	 */
	public BackupNRestorePanel(boolean withUI) {
		// With false, no components are built, so refreshUI and applySettings must not be called
		// on this instance.
		if (withUI) {
			createUI();
		}
	}

	/**
	 * Refresh variables.
	 */
	private void refreshVariables() {

		Timestamp lastBackUpDate = BackupRestoreUtil.getLastBackupDate();
		// A null timestamp means no backup is recorded, so the "Never" marker is stored instead of
		// a formatted date.
		if (lastBackUpDate == null) {
			valLastBackupDate = "Never";
		} else {
			valLastBackupDate = dateFormat.format(lastBackUpDate);
		}
		// Concatenating with an empty string turns the returned number into its decimal text.
		valDaysPassedSinceLastBackup = BackupRestoreUtil.getDaysPassedSinceLastBackup() + "";

		valLastBackupLocation = BackupRestoreUtil.getLastBackupLocation();
		// showing NA when last backup data not found
		if (valLastBackupLocation == null) {
			// A null location and an "NA" returned by the utility both skip the shared-path update
			// below.
			valLastBackupLocation = "NA";
		} else {
			// a known backup location is copied into the backup folder path for the restore operation
			if ( !valLastBackupLocation.equals("NA")){
				// This writes static state in BackupRestoreUtil that other backup and restore code
				// reads, so refreshing the panel also changes that state.
				BackupRestoreUtil.backupFolderPath = valLastBackupLocation;	
				// copies the path back to field - so that rest of backup n restore actions can work
				BackupRestoreUtil.isBaseBackUpTaken = "true"; 
			}
		}
	}

	/**
	 * Refresh ui.
	 */
	public void refreshUI() {
		refreshVariables();
		txtLastBackupDate.setText(valLastBackupDate);
		txtLastBackupLocation.setText(valLastBackupLocation);
		// If the value differs, setValue fires the change listener, which enables Apply, so Apply
		// is disabled again at the end of this method.
		spinner.setValue(BackupRestoreUtil.ReminderInDays);

		if (valLastBackupDate.equalsIgnoreCase("Never")) {
			lblDaysPassed.setText("<html><i> (" + valDaysPassedSinceLastBackup + " days since installation but backup has not been performed.)</i></html>");
			lblDaysPassed.setVisible(true);
		} else {
			// A value of 0, for example when the backup was made today, or -1 hides the days label
			// entirely.
			if (valDaysPassedSinceLastBackup.equals("-1") || valDaysPassedSinceLastBackup.equals("0")) {
				lblDaysPassed.setVisible(false);
			} else {
				lblDaysPassed.setText("<html><i> (" + valDaysPassedSinceLastBackup + " days since last backup)</i></html>");
				lblDaysPassed.setVisible(true);
			}
		}
		btnApply.setEnabled(false);
	}

	/**
	 * Creates the ui.
	 */
	public void createUI() {
		setLayout(new GridBagLayout());

		Insets right5DownMargin = new Insets(5, 5, 0, 0);

		setBorder(new TitledBorder("Backup - Restore Details"));

		// Must run before the text fields are built, because their initial text comes from the
		// fields it fills.
		refreshVariables();

		JLabel labelDate = new JLabel("Last backup was taken : ");
		JLabel labelLocation = new JLabel("Location of last backup : ");

		this.add(labelDate, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				right5DownMargin, 0, 0));

		txtLastBackupDate = new JTextField(valLastBackupDate);
		txtLastBackupDate.setPreferredSize(DatabaseSettingDlg.REGULAR_SIZE);
		txtLastBackupDate.setEditable(false);
		this.add(txtLastBackupDate, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, right5DownMargin, 0, 0));

		// Shares grid cell (1,0) with the date field. The left inset of the field's preferred
		// width plus 10 pushes the label to the right of the field.
		lblDaysPassed = new JLabel("<html><i> (" + valDaysPassedSinceLastBackup + " days since last backup)</i></html>");
		this.add(lblDaysPassed, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
				txtLastBackupDate.getPreferredSize().width + 10, 0, 0), 0, 0));

		if (valLastBackupDate.equalsIgnoreCase("Never")) {
			lblDaysPassed.setText("<html><i> (" + valDaysPassedSinceLastBackup + " days since installation but backup has not been performed.)</i></html>");
			lblDaysPassed.setVisible(true);
		} else {
			// The else branch keeps the "days since last backup" text set when the label was
			// created, and only changes whether it is visible.
			if (valDaysPassedSinceLastBackup.equals("-1") || valDaysPassedSinceLastBackup.equals("0")) {
				lblDaysPassed.setVisible(false);
			} else {
				lblDaysPassed.setVisible(true);
			}
		}

		this.add(labelLocation, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, right5DownMargin, 0, 0));

		txtLastBackupLocation = new JTextField(valLastBackupLocation);
		txtLastBackupLocation.setPreferredSize(Util.isMacOS ? new Dimension(600, 22) : new Dimension(400, 22));
		txtLastBackupLocation.setEditable(false);
		this.add(txtLastBackupLocation, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, right5DownMargin, 0, 0));

		// A location that does not start with a backslash, including "NA", gets the server-local
		// note. The note is added only here, so refreshUI never adds or removes it.
		if (valLastBackupLocation != null && !valLastBackupLocation.startsWith("\\")) {
			this.add(new JLabel("<html><i>(Path local to the server machine)</i></html>"), new GridBagConstraints(2, 2, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, right5DownMargin, 0, 0));
		}

		// Allowed range is 1 to Integer.MAX_VALUE in steps of 1. SpinnerNumberModel throws
		// IllegalArgumentException if the stored reminder days fall outside it.
		spinner = new JSpinner(new SpinnerNumberModel(BackupRestoreUtil.ReminderInDays, 1, Integer.MAX_VALUE, 1));
		// The "#" pattern drops grouping separators, so 1000 shows as 1000 rather than 1,000.
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, "#");
		spinner.setEditor(editor);
		spinner.setPreferredSize(new Dimension(70, 22));
		// The cast holds because a NumberEditor's text field is formatted by a NumberFormatter.
		NumberFormatter nf = (NumberFormatter) ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getFormatter();
		nf.setAllowsInvalid(false);									// To prevent invalid input like '123a'
		
		btnApply = new JButton(CGHMessages.getMessage(6046));
		btnApply.setEnabled(false);
		btnApply.setFocusable(false);

		// the reminder days, in the row between the location and the buttons
		JPanel panelReminder = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
		panelReminder.add(spinner);
		panelReminder.add(btnApply);
		this.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS)), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, right5DownMargin, 0, 0));
		this.add(panelReminder, new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				right5DownMargin, 0, 0));

		JPanel panelButtons = createButtons();

		// The 125-pixel left inset lines the buttons up roughly under the value column rather than
		// under the labels.
		this.add(panelButtons, new GridBagConstraints(0, 4, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 125, 0, 5),
				0, 0));

		JLabel label2 = new JLabel("<html><u>Note:</u> <br><i> &nbsp; &nbsp; * Backup & Restore can only be performed from Server installed machine.</i></html>");
		JLabel label3 = new JLabel(
				"<html><i> &nbsp; &nbsp; * Application should be started in Administrator mode to perform backup or restore actions.</i></html>"); //$NON-NLS-1$
		this.add(label2, new GridBagConstraints(0, 5, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(label3, new GridBagConstraints(0, 6, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));

		// Any value change, including one made by refreshUI, enables Apply and marks the panel
		// dirty.
		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				btnApply.setEnabled(true);
				BackupNRestorePanel.this.setDirty(true);
			}
		});

		btnApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				applySettings();
			}
		});
	}

	/**
	 * Get the global setting log object. 
	 * 
	 * @param settingId
	 * @param oldValue
	 * @param newValue
	 * @param date
	 * @return
	 */
	public GlobalSettingsLog getGlobalSettingLogObject(String settingId, String oldValue, String newValue, Date date) {
		GlobalSettingsLog log = new GlobalSettingsLog();
		log.setSettingid(settingId);
		log.setOldvalue(oldValue);
		log.setNewvalue(newValue);
		log.setDate(date);
		// The user id is the persistence layer's owner id, not a value passed in by the caller.
		log.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
		log.setType("4");
		return log;
	}

	/**
	 * @Desc this method creates the Buttons as Backup, Restore and Audit History
	 * @Param NA
	 * @return JPanel
	 */
	private JPanel createButtons() {
		JButton btnBackup = new JButton(CGHMessages.getMessage(CYTOMessageKeys.DATABASE_BACKUP));
		JButton btnRestore = new JButton(CGHMessages.getMessage(CYTOMessageKeys.DATABASE_RESTORE));
		JButton btnAuditHistory = new JButton(CGHMessages.getMessage(CYTOMessageKeys.AUDIT_HISTORY));

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
		panel.add(btnBackup);
		panel.add(btnRestore);
		panel.add(btnAuditHistory);
		btnBackup.setFocusable(false);
		btnRestore.setFocusable(false);
		btnAuditHistory.setFocusable(false);

		// One listener serves all three buttons and tells them apart by the event source. JButton
		// does not override equals, so the comparison is by identity.
		ActionListener aListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				JButton button = (JButton) ae.getSource();
				if (button.equals(btnBackup)) {
					// Backup and restore both need the "Database Backup/Restore" privilege, while
					// audit history is opened without a check.
					if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Database Backup/Restore")) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Database Backup/Restore" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR), 0);
						return;
					}
					performBackUpRestore(true);
				} else if (button.equals(btnRestore)) {
					if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Database Backup/Restore")) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Database Backup/Restore" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR), 0);
						return;
					}
					performBackUpRestore(false);
				} else if (button.equals(btnAuditHistory)) {
					showAuditHistory();
				}
			}
		};

		btnBackup.addActionListener(aListener);
		btnRestore.addActionListener(aListener);
		btnAuditHistory.addActionListener(aListener);
		return panel;
	}

	/**
	 * Show audit history.
	 */
	protected void showAuditHistory() {
		DatabaseBackupHistoryDialog dialog = new DatabaseBackupHistoryDialog();
		try {
			dialog.display();
		} catch (Exception e) {
			// Failures are only printed to the error stream; the user sees no message.
			e.printStackTrace();
		}
	}

	/**
	 * do backup or restore of database accordingly.
	 * 
	 * @param forBackup
	 */
	private void performBackUpRestore(boolean forBackup) {
		try {
			// from here, launching backup and restore operations (0 = backup, 1 = restore)
			int operationType = forBackup ? 0 : 1;
			DatabaseBackupRestoreDialog_PgDump dialog = new DatabaseBackupRestoreDialog_PgDump(operationType);
			// The dialog is shown only when its own pre-checks for this operation pass; otherwise
			// nothing opens here.
			if (dialog.preValidationsForOpeningDialog(operationType)) {
				dialog.display();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks if is dirty.
	 * 
	 * @return true, if is dirty
	 */
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * Sets the dirty.
	 * 
	 * @param isDirty
	 *            the new dirty
	 */
	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	/**
	 * Apply settings.
	 */
	public void applySettings() {
		// Without the privilege, the else branch shows an error and returns, leaving Apply enabled
		// and the dirty flag unchanged.
		if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Database Backup/Restore")) {
			Integer previousDays = BackupRestoreUtil.ReminderInDays;
			Integer newSpinnerDays = (Integer) spinner.getValue();
			try {
				WorkSpace ws;
				// When the value is unchanged, nothing is written, yet the method still reports
				// success and clears the dirty flag. For example, moving from 7 to 8 and back to 7
				// saves nothing.
				if (previousDays != null && newSpinnerDays != null && previousDays.intValue() != newSpinnerDays.intValue()) {
					// The static is updated before anything else so the catch block can restore it
					// from previousDays.
					BackupRestoreUtil.ReminderInDays = newSpinnerDays;
					ws = WorkSpace.getInstance();
					ws.set(CGHWorkspaceKeys.BACKUP_REMINDER_DAYS, BackupRestoreUtil.ReminderInDays);

					// after ws set, also reset the map
					// set db based value into default settings map and db.
					final HashMap<Object, Object> defaultSettingMap = ((HashMap<Object, Object>) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS));
					// The default-settings map may be missing from the workspace, in which case
					// only the workspace key, the database and the log are updated.
					if (defaultSettingMap != null) {
						defaultSettingMap.put(CytoWorkspaceKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS, newSpinnerDays);
					}

					// update db value
					final HashMap<Object, Object> defaultSettingsFromDB = new HashMap<Object, Object>(10);
					defaultSettingsFromDB.put(CytoWorkspaceKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS, newSpinnerDays);
					CGHUtil.saveDeafultSettingsToDatabase(defaultSettingsFromDB);
					ArrayList<GlobalSettingsLog> globalSettingsHistoryLogList = new ArrayList<GlobalSettingsLog>();
					Date date = new Date();
					// The setting id logged is the localized label text, and the old and new day
					// counts are stored as strings.
					globalSettingsHistoryLogList.add(getGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS),
							previousDays.toString(), newSpinnerDays.toString(), date));
					AbstractPersistenceType pt = AbstractPersistenceType.getInstance();
					pt.saveGlobalSettingsHistoryLog(globalSettingsHistoryLogList);
				}
			} catch (Exception e) {
				// On any failure the static reminder days go back to the old value, and the method
				// returns before the success message, so Apply stays enabled and the panel stays
				// dirty.
				System.out.println("Some problem while updating Global Setting 'NEXT_DATABASE_BACKUP_IN_DAYS' value");
				e.printStackTrace();
				BackupRestoreUtil.ReminderInDays = previousDays;
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Settings could not be applied");
				return;
			}
		} else {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
					new Object[] { "Database Backup/Restore" }), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
					0);
			return;
		}
		// Reached only after the privilege check passes and no exception was thrown.
		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Applied Successfully");
		btnApply.setEnabled(false);
		setDirty(false);
	}
}
