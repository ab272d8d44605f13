/*
 * Shows, in a read-only text area, one line per global settings log entry returned by
 * getGlobalHistorySettingsLogs(4), or a placeholder message when there are none. Export hands the
 * text area and dialog title to AuditExportDialog, and Close closes the dialog. The dialog is 600
 * by 500 and resizable.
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

public class DatabaseBackupHistoryDialog extends CGHDialog{

	private JScrollPane scrollPane;
	/**
	 * Created in the constructor, so createUI and the export handler share this one text area.
	 */
	private JTextArea jtxt = null; 

	public DatabaseBackupHistoryDialog(){
		super();
		jtxt = new JTextArea();
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {}

	@Override
	public void dialogClosing() {}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(600,500);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {}

	@Override
	public String setDialogTitle() {	
		return CGHMessages.getMessage(CYTOMessageKeys.DATABASE_BACKUP_RESTORE_HISTORY_DIALOG_TITLE);
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {}

	@Override
	public void createUI(JPanel panel) {
		panel.setLayout(new BorderLayout());
		setUIManager(CGHUIManager.getInstance());
		scrollPane =  new JScrollPane(jtxt);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBackground(Color.white);
		panel.add(scrollPane,BorderLayout.CENTER);
		
		final JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		final JButton closeButton = new JButton(CGHMessages.getMessage(5009));
		closeButton.setMnemonic(KeyEvent.VK_C);
		final JButton exportButton =new JButton(CGHMessages.getMessage(80111));
		exportButton.setMnemonic(KeyEvent.VK_E);
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					// The export dialog gets the text area itself, so it sees the text present at
					// click time, including the placeholder message.
					new AuditExportDialog(jtxt, false, dlg.getTitle()).display();
				} catch (Exception e) {
					e.printStackTrace();
				}	
				
			}
		});
		
		buttonPanel.add(exportButton);
		buttonPanel.add(closeButton);
		
		// Each entry becomes one line that starts with its date in brackets, formatted as
		// dd-MMM-yyyy HH:mm:ss with English month names whatever the default locale.
		List<GlobalSettingsLog> logs = AbstractPersistenceType.getInstance().getGlobalHistorySettingsLogs(4);
		for(GlobalSettingsLog globLog : logs) {
			Timestamp timestamp = new Timestamp(globLog.getDate().getTime());
			String modifiedDateTime = (new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH)).format(timestamp);
			String settingModifiedBy = AbstractPersistenceType.getInstance().getUserNameForPersonId(globLog.getUserid());
			String setting = globLog.getSettingid();
			String oldVal = globLog.getOldvalue();
			String val = globLog.getNewvalue();
			// Entries whose setting id equals the localized reminder-days message text get a full
			// sentence with old and new values; a null value is concatenated as the text null
			// inside the quotes.
			if(CGHMessages.getMessage(CYTOMessageKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS).equals(setting)) {
				jtxt.append("["+modifiedDateTime+"]" + " "+ settingModifiedBy +" "+ "has changed Database Backup Reminder Days"+" "+"from '"+oldVal+"'"+" "+"to '"+val+"'"+"."+" "+"\n");
			} else {
				// Other entries show the user, a colon and the setting id, followed by the new
				// value only when it is not null; for setting id S with a null new value the line
				// reads "[date]  user:  S".
				String settingMsg = null;
				settingMsg = setting;
				if(val !=null){
					settingMsg = settingMsg + " " + val;
				}
				jtxt.append("["+modifiedDateTime+"]" +  "  " + settingModifiedBy + ":" + "  " + settingMsg +"\n");
			}
		}
		// The text is empty only when no entry was appended, so the placeholder replaces nothing.
		if(jtxt.getText().isEmpty()){
			jtxt.setText(CGHMessages.getMessage(CYTOMessageKeys.NO_HISTORY_FOR_DATABASE_BACKUP));
		}
		
		// setEditable stops only user typing; the appends above are programmatic and are
		// unaffected.
		jtxt.setEditable(false);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				close();	
			}
		});
		
		panel.add(buttonPanel,BorderLayout.SOUTH);
		dlg.setResizable(true);
		
	}

}
