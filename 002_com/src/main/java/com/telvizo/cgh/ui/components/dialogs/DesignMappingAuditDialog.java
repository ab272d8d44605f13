/*
 * Shows a read-only, resizable text log of changes to global settings, with one formatted sentence
 * per recognised log entry and a single button that closes the dialog. All the work happens in
 * createUI. It places a scroll pane over the text area with a centred button row below, and loads
 * the log entries from persistence. It appends a line for each entry whose setting id matches one
 * of the known message texts, and falls back to a blank-mapping message when nothing matched. The
 * other lifecycle overrides do nothing.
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class DesignMappingAuditDialog extends CGHDialog{
	private JScrollPane scrollPane;
	/**
	 * Created in the constructor; createUI appends to whatever text it already holds.
	 */
	private JTextArea jtxt = null;

	public DesignMappingAuditDialog() {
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
		// Initial size only; createUI ends by making the dialog resizable.
		return new Dimension(700, 500);
	}
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {

	}
	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.AMADID_ANALYSIS_METHOD_MAPPING);
	}
	@Override
	public void showDataInDialog(WorkSpace ws) {

	}
	@Override
	public void createUI(final JPanel jp) {
		jp.setLayout(new BorderLayout());
		setUIManager(CGHUIManager.getInstance());
		scrollPane = new JScrollPane(jtxt);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBackground(Color.white);
		jp.add(scrollPane,BorderLayout.CENTER);
		// The BorderLayout given here is replaced at once by a centred FlowLayout.
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton cancelButton = new JButton(CGHMessages.getMessage(5009));
		cancelButton.setMnemonic(KeyEvent.VK_C);
		buttonPanel.add(cancelButton);
		List<GlobalSettingsLog> globalSettingListLog = null;
		// The result is iterated without a null check, so the persistence call must return a list,
		// which may be empty.
		globalSettingListLog = AbstractPersistenceType.getInstance().getGlobalHistorySettingsLogs(3);
		GlobalSettingsLog settingsLog = null;
		String dateWithFormatString = null; 
		for(Iterator<GlobalSettingsLog> iterator = globalSettingListLog.iterator(); iterator.hasNext();) {
			settingsLog = iterator.next();
			Timestamp stamp = new Timestamp(settingsLog.getDate().getTime());
			// Formats as day, three-letter English month, four-digit year and 24-hour time;
			// Locale.ENGLISH keeps the month names independent of the default locale.
			dateWithFormatString = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(stamp);
			// The user name is looked up separately for each entry.
			String userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(settingsLog.getUserid());
			String settingId =settingsLog.getSettingid();
			String oldValue =settingsLog.getOldvalue();
			String newValue =settingsLog.getNewvalue();
			String amadid = "";
			// The new value is split at the first "for" it contains. For example, "Method A for
			// Amadid 7" leaves newValue as "Method A " and amadid as "for Amadid 7". Because
			// indexOf finds any earlier "for", even one inside a word, the cut happens there
			// instead.
			if(newValue.contains("for Amadid")) {
				int indx = newValue.indexOf("for");
				amadid = newValue.substring(indx, newValue.length());
				newValue = newValue.substring(0, indx);
			}
			// Setting ids are compared with localised message texts. An entry that matches none of
			// the branches produces no line.
			if(CGHMessages.getMessage(80391).equals(settingId)) {
				jtxt.append("["+dateWithFormatString+"] "+userName+" has changed 'Default Analysis Method' from '"+oldValue+"' to '"+newValue+"'. \n"); 
			} else if(CGHMessages.getMessage(80589).equals(settingId)) {
				jtxt.append("["+dateWithFormatString+"] "+userName+" has changed 'Default Analysis Method(CGH+SNP)'  from '"+oldValue+"' to '"+newValue+"' \n"); 
			} else if(CGHMessages.getMessage(80392).equals(settingId)) {
				jtxt.append("["+dateWithFormatString+"] "+userName+" has changed 'Analysis Method' from '"+oldValue+"' to '"+newValue+"\n"); 
			} else if(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT_TEMPLATE).equals(settingId)) {
				jtxt.append("["+dateWithFormatString+"] "+userName+" has changed 'Default Cyto Report Template' from '"+oldValue+"' to '"+newValue+". \n"); 
			} else if(CGHMessages.getMessage(80316).equals(settingId)) {
				jtxt.append("["+dateWithFormatString+"] "+userName+" has changed 'Default Cyto Report Template(CGH+SNP)'  from '"+oldValue+"' to '"+newValue+"'. \n"); 
			} else if(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT).equals(settingId)) {
				jtxt.append("["+dateWithFormatString+"] "+userName+" has changed 'Cyto Report Template' from '"+oldValue+"' to '"+newValue+"\n"); 
			} else if(CGHMessages.getMessage(CYTOMessageKeys.PROTOCOL).equals(settingId)) {
				jtxt.append("["+dateWithFormatString+"] "+userName+" has changed 'Protocol' from '"+oldValue+"' to '"+newValue+"\n"); 
			} 
		}
		// Also covers an empty list. Without this fallback the dialog would show a blank area.
		if(jtxt.getText().isEmpty()) {
			jtxt.setText(CGHMessages.getMessage(CYTOMessageKeys.BLANK_AMADID_ANALYSIS_METHOD_MAPPING));
		}
		jtxt.setEditable(false);
		cancelButton.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Uses the outer instance because inside the listener, this refers to the
				// anonymous ActionListener.
				DesignMappingAuditDialog.this.close();
			}
		});
		jp.add(buttonPanel, BorderLayout.SOUTH);
		// dlg is the inherited dialog window. It is made resizable only after its contents have
		// been added.
		dlg.setResizable(true);
	}
}
