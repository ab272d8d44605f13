/*
 * Shows the spike-in audit log as read-only text, one sentence per stored SpikeInLog entry giving
 * the time, the user and the action. createUI loads every entry through the persistence layer,
 * maps each entry's setting id to a sentence template, and shows "No logs available" when nothing
 * was written. Size and title come from the overrides, and a Cancel button closes the dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SpikeInAuditDialog extends CGHDialog{

	private JScrollPane scrollPane;
	/**
	 * Filled once, in createUI, and then made read-only.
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
	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	@Override
	public String setDialogTitle() {
		return "Spike-In Audit";
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
	}

	@Override
	public void createUI(JPanel panel) {
		panel.setLayout(new BorderLayout());
		setUIManager(CGHUIManager.getInstance());

		scrollPane = new JScrollPane(jtxt);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBackground(Color.white);
		panel.add(scrollPane, BorderLayout.CENTER);

		JPanel contentPanel = new JPanel(new BorderLayout());
		// The FlowLayout replaces the BorderLayout passed to the constructor, so the Cancel button
		// sits at the right of the south strip.
		contentPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JButton cancelButton = new JButton(CGHMessages
				.getMessage(80164));
		cancelButton.setMnemonic('C');
		contentPanel.add(cancelButton);

		String modTag = null;
		List<SpikeInLog> logList;
		try 
		{
			// Any exception while loading or formatting is printed and ends the loop, keeping the
			// lines appended before it.
			logList = AbstractPersistenceType.getInstance().getSpikeInLog();
			if(logList != null && logList.size()>0){
				for(SpikeInLog obj : logList)
				{
					Date date = new Date(obj.getDate().getTime());
					// Month names are English abbreviations, and hh is the 12-hour clock.
					String str = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH).format(date);
					// The user name is looked up by user id separately for each entry.
					String uName = AbstractPersistenceType.getInstance().getUserNameForPersonId(obj.getUserid());
					String act = obj.getSettingid();
					String id = obj.getAttributeValue();
						// Setting ids are matched exactly and case-sensitively; an entry matching
						// none of them adds no line.
						if("Add Identifier".equals(act)){
							jtxt.append("["+str+"]"+ " "+uName+" has added Spike-In Identifier '"+id+"'. \n");
						}
						else if("Update Identifier".equals(act)){
							jtxt.append("["+str+"]"+ " "+uName+" has updated Spike-In Identifier '"+id+"'. \n");
						}
						else if("Delete Identifier".equals(act)){
							jtxt.append("["+str+"]"+ " "+uName+" has deleted Spike-In Identifier '"+id+"'. \n");
						}
						else if("Update Threshold".equals(act)){
							// value is "<probe>##<old>@<new>"
							String a[] = id.split("##");
							if(a.length>1){
								id=a[0];
								String b[] = a[1].split("@");
								if(b!=null && b.length>1)
									jtxt.append("["+str+"]"+ " "+uName+" has updated threshold value for probe '"+id+"' from '"+b[0]+"' to '"+b[1]+"'. \n");
							}
						}
						else if("Add probes".equals(act))
							jtxt.append("["+str+"]"+ " "+uName+" has added probes ["+"'"+id+"'"+"] from file. \n");
						else if("Delete Identifier From Supporting Files tab".equals(act))
							jtxt.append("["+str+"]"+ " "+uName+" has deleted Spike-In Identifier '"+id+"' from supporting files. \n");
						else if("exporting identifier from supporting file tab.".equals(act))
							jtxt.append("["+str+"]"+ " "+uName+" has exported Spike-In Identifier '"+id+"' from supporting files. \n");
						else if("Delete Probes".equals(act))
							jtxt.append("["+str+"]"+ " "+uName+" has deleted probes ["+"'"+id+"'"+"] \n");
						else if("Export probes".equals(act))
							jtxt.append("["+str+"]"+ " "+uName+" has exported probes ["+"'"+id+"'"+"] \n");
						else if("Export Identifier".equals(act))
							jtxt.append("["+str+"]"+ " "+uName+" has exported Spike-In Identifier '"+id+"' \n");
						else if("Enable Identifier".equals(act))
							jtxt.append("["+str+"]"+ " "+uName+" has enabled Spike-In Identifier '"+id+"' \n");
						else if("Disable Identifier".equals(act))
							jtxt.append("["+str+"]"+ " "+uName+" has disabled Spike-In Identifier '"+id+"' \n");
						// This check stands outside the else-if chain, but an entry equal to
						// "Import Identifier" matches none of the earlier branches, so each entry
						// still adds at most one line.
						if("Import Identifier".equals(act))
							jtxt.append("["+str+"]"+ " "+uName+" has imported Spike-In Identifier '"+id+"' from file.. \n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The text is still empty when there were no entries, none matched, or loading failed
		// first, so the placeholder covers all three cases.
		if(jtxt.getText().isEmpty()) {
			jtxt.setText("No logs available");
		}
		jtxt.setEditable(false);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		panel.add(contentPanel, BorderLayout.SOUTH);
		dlg.setResizable(true);
	}

}
