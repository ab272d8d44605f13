/*
 * Builds a read-only, scrollable text view of the global settings change log, with Export and
 * Close buttons below it. All the work happens in createUI. It fetches log records from the
 * persistence singleton and formats each record's date and user name. It then picks a sentence by
 * matching the record's setting id against localized message strings or the four constants below,
 * and appends that sentence to the shared text area. The constructor creates that text area, and
 * the Export action passes it on to AuditExportDialog. If nothing was appended, a no-history
 * message fills the area.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class represents the Command History Dialog
 * 
 */
public class HistoryDialog extends CGHDialog {

	/**
	 * Created once in the constructor and only appended to by createUI, so each further call to
	 * createUI would add the whole log again.
	 */
	private JTextArea jtxt = null;
	/**
	 * These ids are compared as raw strings against the stored setting id, unlike the other
	 * branches, which compare against localized message text.
	 */
	public final static String SAMPLE_ATTRIBUTE_CHANGE_FOR_SAMPLE_OUTPUT = "SAMPLE_ATTRIBUTE_CHANGE_FOR_SAMPLE_OUTPUT";
    public final static String SAMPLE_ATTRIBUTE_CHANGE_FOR_JOB_NAME = "SAMPLE_ATTRIBUTE_CHANGE_FOR_JOB_NAME";
	public final static String PREFIX_TEXT_CHANGED = "PREFIX_TEXT_CHANGED";
	public final static String PREFIX_CHECKBOX_CHANGED = "PREFIX_CHECKBOX_CHANGED";

	/**
	 * Default Constructor
	 */
	public HistoryDialog() {
		jtxt = new JTextArea();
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
		// This is only the starting size; createUI makes the dialog resizable at the end.
		return new Dimension(900, 500);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.GLOBAL_SETTING_HISTORY_DIALOG_TITLE);
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {

	}

	/**
	 * Overrides createUI from the superclass.
	 * 
	 * @param panel
	 *            Parent JPanel
	 */
	@Override
	public void createUI(JPanel panel) {
		panel.setLayout(new BorderLayout());
		
		setUIManager(CGHUIManager.getInstance());

		final JScrollPane scrollPane = new JScrollPane(jtxt);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBackground(Color.white);
		panel.add(scrollPane, BorderLayout.CENTER);

		// Create a panel to hold the two buttons, then add them to it and add
		// the button panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		final JButton closeButton = new JButton(CGHMessages.getMessage(5009));
		// Gives the buttons the Alt+C and Alt+E keyboard shortcuts.
		closeButton.setMnemonic(KeyEvent.VK_C);

		final JButton exportButton = new JButton(CGHMessages.getMessage(80111));
		exportButton.setMnemonic(KeyEvent.VK_E);
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				try {
					// The export dialog receives the same text area, so it works on exactly the
					// text built below, titled with this dialog's title. Any failure is only
					// printed and the history dialog stays open.
					AuditExportDialog auditExportDialog = new AuditExportDialog(jtxt, false, dlg.getTitle());
					auditExportDialog.display();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		buttonPanel.add(exportButton);
		buttonPanel.add(closeButton);

		// Records are rendered in the order this list returns them, one or more lines each.
		List<GlobalSettingsLog> logs = AbstractPersistenceType.getInstance().getGlobalHistorySettingsLogs(1);

		// Create message for the user.

		for (GlobalSettingsLog log : logs) {
			Timestamp timeStamp = new Timestamp(log.getDate().getTime());
			// Locale.ENGLISH keeps month abbreviations such as Mar in English whatever the default
			// locale is.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
			String date = sdf.format(timeStamp);

			// Resolves the person id to a display name with one lookup for every record.
			String user = AbstractPersistenceType.getInstance().getUserNameForPersonId(log.getUserid());
			String settingId = log.getSettingid();
			String oldLocalizedValue = log.getOldvalue();
			String newLocalizedValue = log.getNewvalue();

			// The branches are checked in order and the first match wins; most compare against
			// localized message text, so matching depends on that text equalling the stored
			// setting id.
			if (CGHMessages.getMessage(80374).equals(settingId)) {
				jtxt.append("[" + date + "] " + user + " has changed " + "Default Genome Build" + " from" + " '"
						+ oldLocalizedValue + "'" + " to" + " '" + newLocalizedValue + "'. \n");
			} else if (CGHMessages.getMessage(80375).equals(settingId)
					|| CGHMessages.getMessage(80376).equals(settingId)
					|| CGHMessages.getMessage(CYTOMessageKeys.CHECK_FOR_EFISH_TRACK_UPDATE_STRING).equals(settingId)) {
				// these settings are logged as checkbox states
				if (newLocalizedValue.equalsIgnoreCase("true")) {
					// Any new value other than "true", in any letter case, is reported as
					// unchecked.
					jtxt.append("[" + date + "] " + user + " has checked " + "'" + settingId + "'" + ". \n");
				} else {
					jtxt.append("[" + date + "] " + user + " has unchecked " + "'" + settingId + "'" + ". \n");
				}
			} else if (CGHMessages.getMessage(80380).equals(settingId)) {
				jtxt.append("[" + date + "] " + user + " has used " + "'Global Display Name'"
						+ " as sample output setting.\n");
		    } else if (CGHMessages.getMessage(CYTOMessageKeys.LOGS_USED_SA_FOR_SAMPLE_OUTPUT).equals(settingId)) {
		    	// The pattern is filled with the date, the user and the old value; the new value
		    	// is not shown.
		    	jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.LOGS_USED_SA_FOR_SAMPLE_OUTPUT,
		    			                           new String[]{date, user, oldLocalizedValue}) + "\n");
		    } else if (CGHMessages.getMessage(CYTOMessageKeys.USE_TIME_STAMP_OPTION).equals(settingId)) {
		    	jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.LOGS_USED_TIME_STAMP,
		    			                           new String[]{date, user}) + "\n");
		    } else if (CGHMessages.getMessage(CYTOMessageKeys.LOGS_USED_SA_FOR_JOB_NAME).equals(settingId)) {
		    	jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.LOGS_USED_SA_FOR_JOB_NAME,
                           new String[]{date, user, oldLocalizedValue}) + "\n");
		    } else if (SAMPLE_ATTRIBUTE_CHANGE_FOR_SAMPLE_OUTPUT.equals(settingId)) {
		    	jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.LOGS_CHANGED_SA_FOR_SAMPLE_OUTPUT,
                           new String[]{date, user, oldLocalizedValue}) + "\n");
		    } else if (SAMPLE_ATTRIBUTE_CHANGE_FOR_JOB_NAME.equals(settingId)) {
		    	// Unlike the sample output change above, the job name message is filled with the
		    	// new value.
		    	jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.LOGS_CHANGED_SA_FOR_JOB_NAME,
                           new String[]{date, user, newLocalizedValue}) + "\n");
		    }  else if (PREFIX_TEXT_CHANGED.equals(settingId)) {
		    	jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.LOGS_PREFIX_TEXT_CHANGED,
                        new String[]{date, user, oldLocalizedValue}) + "\n");
		    } else if (PREFIX_CHECKBOX_CHANGED.equals(settingId)) {
		    	// parseBoolean returns true only for "true" ignoring case, so null or any other
		    	// text selects the disabled message. The decision is taken from the old value.
		    	if (Boolean.parseBoolean(oldLocalizedValue)) {
		    		jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.LOGS_PREFIX_CHECKBOX_SELECTED,
		                           new String[]{date, user}) + "\n");
		    	} else {
		    		jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.LOGS_PREFIX_CHECKBOX_DISABLED,
		                           new String[]{date, user}) + "\n");
		    	}		    	
		    } else if (CGHMessages.getMessage(CYTOMessageKeys.SAME_SETTING_IN_TRIAGE).equals(settingId)) {
			    // Produces the same checked or unchecked wording as the earlier checkbox branch.
			    if (newLocalizedValue.equalsIgnoreCase("true")) {
				    jtxt.append("[" + date + "] " + user + " has checked " + "'" + settingId + "'" + ". \n");
			    } else {
				    jtxt.append("[" + date + "] " + user + " has unchecked " + "'" + settingId + "'" + ". \n");
			    }
		    } else if (CGHMessages.getMessage(CYTOMessageKeys.GAIN_THRESHOLD).equals(settingId)) {	
		    	// The pattern receives four values: date, user, old value, new value.
		    	jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.SETTINGS_AUDIT_GAIN_THRESHOLD, 
	           new String[] {date, user, oldLocalizedValue, newLocalizedValue}));
		   } else if (CGHMessages.getMessage(CYTOMessageKeys.LOSS_THRESHOLD).equals(settingId)) {
		       jtxt.append(CGHMessages.getPattern(CYTOMessageKeys.SETTINGS_AUDIT_LOSS_THRESHOLD, 
	           new String[] {date, user, oldLocalizedValue, newLocalizedValue}));
		    } else {
			    // Fallback for any setting id not matched above; it quotes the id and shows the
			    // raw old and new values.
			    jtxt.append("[" + date + "] " + user + " has changed " + "'" + settingId + "'" + " from " + oldLocalizedValue
					+ " to " + newLocalizedValue + ". \n");
		    }
		}

		// Every branch appends text, so the area stays empty only when no records came back.
		if(jtxt.getText().isEmpty()) {
			jtxt.setText(CGHMessages.getMessage(CYTOMessageKeys.NO_HISTORY_FOR_GLOBAL_SETTINGS));
		}

		// Setting this after filling makes no difference to the appends, because editability only
		// limits the user.
		jtxt.setEditable(false);
		// Moves the caret to the start so the view opens at the first line rather than at the end
		// of the appended text.
		jtxt.setCaretPosition(0);

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		panel.add(buttonPanel, BorderLayout.SOUTH);
		// dlg is the superclass's window; resizing lets long history lines be seen beyond the
		// starting size.
		dlg.setResizable(true);
	}
}
