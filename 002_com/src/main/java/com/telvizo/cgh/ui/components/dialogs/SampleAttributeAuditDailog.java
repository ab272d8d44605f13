/*
 * Read-only dialog that lists sample attribute audit entries as one text line each, with buttons
 * to export the text and to close. createUI does all the work: it fetches the attribute log
 * entries through the persistence manager, builds a sentence from each entry's date, user name and
 * attribute value according to its setting id, and appends it to a scrolled text area. Entries
 * with an unmatched setting id are skipped, and if nothing was written the area shows "No logs
 * available". The other dialog hooks return fixed values or do nothing.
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

public class SampleAttributeAuditDailog extends CGHDialog {

    private JScrollPane scrollPane ;
    private JTextArea jtxt=new JTextArea();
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

        // Fixed starting size of 775 by 500; createUI makes the dialog resizable afterwards.
        return new Dimension(775, 500);
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workspace) {

    }

    @Override
    public String setDialogTitle() {

        return "Attribute Audit";
    }

    @Override
    public void showDataInDialog(WorkSpace workspace) {

    }

    @Override
    public void createUI(final JPanel panel) {
        panel.setLayout(new BorderLayout());

        setUIManager(CGHUIManager.getInstance());
        // The text area is created with the field, so the export action and the log loading below
        // share the same instance.
        this.scrollPane = new JScrollPane(jtxt);
        this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.scrollPane.setBackground(Color.white);

        panel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        final JButton closeBtn = new JButton(CGHMessages
                .getMessage(80164));
        closeBtn.setMnemonic(KeyEvent.VK_C);



                final JButton exportButton = new JButton(CGHMessages.getMessage(80111)); // export Button
                exportButton.setMnemonic(KeyEvent.VK_E);

                exportButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent arg0) {
                        try {
                            // The export dialog gets the text area itself plus the current dialog
                            // title, so it works on whatever text the area holds at click time.
                            AuditExportDialog dialog = new AuditExportDialog(jtxt,false,(dlg.getTitle()));
                            dialog.display();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }});
        buttonPanel.add(exportButton);
                buttonPanel.add(closeBtn);





        AbstractPersistenceType mgr = null;
        @SuppressWarnings("unchecked")
        List<SAFMappingsTemplateLog> logsList = null;
        try {
            // The raw result is cast unchecked; a null or empty list appends nothing and falls
            // through to the placeholder text.
            logsList = (List<SAFMappingsTemplateLog>)PersistenceManager.getReference().getValue("Attributes", "","GET_ALL_ATTRIBUTES_LOGS", null);
            if (logsList!=null && logsList.size() > 0) {
                for (SAFMappingsTemplateLog log : logsList) {
                    // The stored date is copied into a java.util.Date through its millisecond
                    // value before formatting.
                    Date sqlDate = new Date(log.getDate().getTime());
                    // Locale.ENGLISH keeps month abbreviations the same on every system; HH is a
                    // 24-hour clock, so 09:00 and 21:00 are told apart.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                    String date = dateFormat.format(sqlDate);
                    // The user name is looked up separately for each entry from its user id.
                    String userName=AbstractPersistenceType.getInstance().getUserNameForPersonId(log.getUserid());
                    String settingId=log.getSettingid();
                    String attrvalue=log.getAttributeValue();

                    // Setting ids are matched exactly and case-sensitively, e.g. "delete
                    // attribute" is all lower case while "Add Attribute" is capitalised; an entry
                    // whose id matches none of the six branches is not shown.
                    if ("Add Attribute".equals(settingId)) {
                        jtxt.append("[" + date + "] " + userName + " has added attribute '"+ attrvalue+"'. \n");
                    }
                    else if("delete attribute".equals(settingId)){
                        jtxt.append("[" + date + "] " + userName + " has deleted attribute '"+ attrvalue+"'. \n");
                    }
                    else if("SAF Import".equals(settingId)){
                        jtxt.append("[" + date + "] " + userName + " has imported sample attribute '"+ attrvalue+"'. \n");
                    }
                    else if("SAF Import via automation".equals(settingId)){
                        jtxt.append("[" + date + "] " + userName + " has imported sample attribute via automation'"+ attrvalue+"'. \n");
                    }
                    else if("Editable Attribute".equals(settingId)){
                        jtxt.append("[" + date + "] " + userName + " has set record attribute '"+ attrvalue+"' as editable. \n");
                    }
                    else if("Non-Editable Attribute".equals(settingId)){
                        jtxt.append("[" + date + "] " + userName + " has set record attribute '"+ attrvalue+"' as non-editable. \n");
                    }

                }
            }
        } catch (Exception e) {
            // A failure while loading, even partway through the list, is printed and the dialog
            // still opens with the lines appended so far.
            e.printStackTrace();
        }
        // Covers both an empty result and a result whose entries all had unmatched setting ids.
        if (jtxt.getText().isEmpty()) {
            jtxt.setText("No logs available");
            }
        // The area is made read-only only after the log text has been loaded into it.
        jtxt.setEditable(false);


        closeBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        panel.add(buttonPanel, BorderLayout.SOUTH);
        dlg.setResizable(true);

    }
}
