/*
 * Shows a read-only, resizable text log of SAF mapping template changes. createUI does all the
 * work: it lays out a text area and a close button, fetches the log entries from
 * PersistenceManager with "GET_ALL_SAF_MAPPING_TEMPLETE_LOGS", and appends formatted lines for
 * each entry, chosen by its setting id. Any exception while loading is printed and the dialog
 * still opens. If nothing was appended, the area reads "No logs available".
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.SAFMappingsTemplateLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SAFMapiingAuditDialog extends CGHDialog {

	private JScrollPane scrollPane;
	/**
	 * Created along with the field so createUI can wrap it and fill it. An empty text after
	 * loading triggers the placeholder message.
	 */
	private JTextArea jtxt = new JTextArea();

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
		return new Dimension(775,500);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {

	}

	@Override
	public String setDialogTitle() {
		return "SAF Mapping Audit";
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {

	}

	@Override
	public void createUI(JPanel pane) {

		pane.setLayout(new BorderLayout());
		setUIManager(CGHUIManager.getInstance());
		scrollPane = new JScrollPane(jtxt);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
	    scrollPane.setBackground(Color.white);
	    pane.add(scrollPane, BorderLayout.CENTER);
	    JPanel buttonPane = new JPanel(new BorderLayout());
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(CGHMessages.getMessage(80164));
        cancelButton.setMnemonic(KeyEvent.VK_C);
        buttonPane.add(cancelButton);
		List<SAFMappingsTemplateLog> logs = null;
		try{
			// The cast is unchecked. A null or empty result leaves the text area empty, which
			// leads to the placeholder text.
			logs = (List<SAFMappingsTemplateLog>)PersistenceManager.getReference().getValue("SAF","","GET_ALL_SAF_MAPPING_TEMPLETE_LOGS",null);
			if(logs != null && logs.size() > 0) {
				for(SAFMappingsTemplateLog log : logs) {
					Date date = new Date(log.getDate().getTime());
					// Uses English month abbreviations and a 12-hour hour field with no AM/PM
					// marker.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss",Locale.ENGLISH);
					String dateStr = sdf.format(date);
					// Each line shows a display name looked up from the entry's stored user id.
					String userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(log.getUserid());
					String type = log.getSettingid();
					String value = log.getAttributeValue();
					// Setting ids are compared exactly, spelling included. An id that matches none
					// of the branches adds no line.
					if("add saf teplate".equals(type)) {
						jtxt.append("["+dateStr+"] "+ userName + " has added SAF mapping template '" + value + "'. \n");
					} else if("delete saf template".equals(type)) {
						jtxt.append("["+dateStr+"] "+ userName + " has deleted SAF mapping template  '" + value + "'. \n");
					} else if("update saf template".equals(type)) {
						// Update values take the form 'name%actions', with actions separated by
						// '!'. An action starting with '#' is 'old:new:attribute'. One starting
						// with '^' is 'attribute:column' for a deletion, and any other, with '$'
						// stripped, is 'attribute:column' for an addition. For example,
						// 'MapA%#ColX:ColY:Sex!^Age:C3' prints a header for MapA, then an update
						// from ColX to ColY for Sex, then a deletion of Age with C3. A value
						// without '%' prints nothing.
						String[] valueArr = value.split("%");
						if(valueArr.length > 1) {
							String mappingName = valueArr[0];
							String[] valuesToList = valueArr[1].split("\\!");
							if(valuesToList.length > 0) {
								jtxt.append( "[" +dateStr + "] " + userName + " has updated SAF mapping template '" + mappingName + "' following action was taken :-" + "\n");
								for(String valueList :valuesToList) {
									if(valueList.startsWith("#")) {
										String[] colValues = valueList.split(":");
										jtxt.append( "\t Updated column value from '" + colValues[0].replace("#", "")+ "' to '" + colValues[1] + "' for attribute '" + colValues[2] + "'\n");
									} else if(valueList.startsWith("^")) {
										String[] colValues = valueList.split(":");
										jtxt.append("\t Deleted attribute '" + colValues[0].replace("^", "") +"' with column '" + colValues[1] + "'\n");
									} else {
										String[] colValues = valueList.split(":");
										jtxt.append("\t Added attribute '" + colValues[0].replace("$", "") +"' with column '" + colValues[1] + "'\n");
									}
								}
							}
						}
					} else if("export saf template".equals(type)) {
						jtxt.append("["+dateStr+"] "+ userName + " has exported SAF mapping template '" + value + "' \n");
					} else if("import saf template".equals(type)) {
						jtxt.append("["+dateStr+"] "+ userName + " has imported SAF mapping template '" + value + "' \n");
					} else if ("SET_AS_DEFAULT_TEMPLETE".equals(type)){
						jtxt.append("["+dateStr+"] "+ userName + " has set default SAF mapping template as '" + value + "' \n");
					}
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}

		// This check also covers a load that failed with an exception, since nothing was appended
		// in that case.
		if(jtxt.getText().isEmpty()) {
			jtxt.setText("No logs available");
		}
		jtxt.setEditable(false);
		cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }

        });
		pane.add(buttonPane,  BorderLayout.SOUTH);
		// Resizing is enabled on the inherited dialog handle only after all content has been
		// added.
		dlg.setResizable(true);
	}

}
