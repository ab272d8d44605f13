/*
 * Builds a read-only dialog that turns stored setting-change log entries into one line of text
 * each. createUI fetches the entries from the persistence singleton and picks a sentence format by
 * matching the entry's setting name against localized messages. It appends each sentence to one
 * shared text area, which is also handed to the export dialog, so export sees exactly what was
 * rendered. If no entry matched any setting name, a no-history message fills the area instead. The
 * other lifecycle hooks do nothing.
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
 * This class create a dialog box to display default workflow audit history.
 * 
 */
public class AutomatedWorkFlowHistoryDialog extends CGHDialog {

    private JScrollPane scrollPane;
    /**
     * Created in the constructor, filled and made read-only in createUI, and passed as-is to the
     * export dialog.
     */
    private JTextArea jtxt = null;

    public AutomatedWorkFlowHistoryDialog() {
        super();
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
        // Fixed starting size of 700 by 500 pixels; the window is made resizable at the end of
        // createUI.
        return new Dimension(700, 500);
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {

    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(CYTOMessageKeys.AUTOMATED_WORKFLOW_SETTING_HISTORY);
    }

    @Override
    public void showDataInDialog(WorkSpace ws) {

    }

    @Override
    public void createUI(JPanel contentPanel) {
        contentPanel.setLayout(new BorderLayout());
        this.setUIManager(CGHUIManager.getInstance());

        scrollPane = new JScrollPane(jtxt);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBackground(Color.white);
        contentPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        // Replaces the BorderLayout given to the constructor, so both buttons sit centred in one
        // row, Export before Close.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        final JButton closeButton = new JButton(CGHMessages
                .getMessage(5009));
        closeButton.setMnemonic('C');
        
        final JButton btnExport = new JButton(CGHMessages.getMessage(80111));
        btnExport.setMnemonic('E');
        btnExport.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                try {
                    // Passes the live text area and the dialog's current title; any failure is
                    // only printed and the history dialog stays open.
                    AuditExportDialog dialog = new AuditExportDialog(jtxt,false,dlg.getTitle());
                    dialog.display();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        buttonPanel.add(btnExport);
        buttonPanel.add(closeButton);
        Timestamp timestamp = null;

        // Lines are appended in the order this list is returned, so that order is the display
        // order.
        List<GlobalSettingsLog> auditLogList = AbstractPersistenceType.getInstance()
                .getGlobalHistorySettingsLogs(2);
        for (GlobalSettingsLog log : auditLogList) {
            // Every entry must have a non-null date; otherwise a NullPointerException stops
            // createUI before the buttons are added.
            timestamp = new Timestamp(log.getDate().getTime());
            
            // The English locale keeps month abbreviations in English whatever the default locale
            // is; the pattern gives day-month-year then a 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
            String mydate = sdf.format(timestamp);

            // Resolves the user id to a display name with one persistence call per entry.
            String userName = AbstractPersistenceType.getInstance()
                    .getUserNameForPersonId(log.getUserid());
            String settingName = log.getSettingid();
            String oldValue = log.getOldvalue();
            String newValue = log.getNewvalue();
            String additionalValue = "";
            // Split off the trailing "for Amadid ..." part so it can be shown after the new value
            if (newValue.contains("for Amadid")) {
                // Splits at the first "for", not necessarily the one in "for Amadid": with "X for
                // Amadid 5", newValue becomes "X " (trailing space kept) and additionalValue
                // becomes "for Amadid 5". A null newValue throws here.
                int index = newValue.indexOf("for");
                additionalValue = newValue.substring(index, newValue.length());
                newValue = newValue.substring(0, index);
            }
            // Setting names are compared with localized message texts, and the first match wins.
            // Entries whose name matches none of the branches add no line.
            if (CGHMessages.getMessage(80391).equals(settingName)) {
                jtxt.append("[" + mydate + "]" + " " + userName
                        + " has changed 'Default Workflow' from " + "'" + oldValue + "'" + " to " + "'"
                        + newValue + "'" + " " + "\n");
            } else if (CGHMessages.getMessage(80589).equals(settingName)) {
                jtxt.append("[" + mydate + "]" + " " + userName
                        + " has changed 'Default Workflow(CGH+SNP)'  from " + "'" + oldValue
                        + "'" + " to " + "'" + newValue + "'" + " " + "\n");
            } else if (CGHMessages.getMessage(80384).equals(settingName)) {
                // These two settings print only the new value, with no timestamp or user name.
                jtxt.append(newValue + " " + "\n");
            } else if (CGHMessages.getMessage(80385).equals(settingName)) {
                jtxt.append(newValue + " " + "\n");
            } else if (CGHMessages.getMessage(80386).equals(settingName)) {
                jtxt.append("[" + mydate + "]" + " " + userName
                        + " has changed 'SAF archive folder' from " + "'" + oldValue
                        + "'" + " to " + "'" + newValue + "'" + " " + "\n");
            } else if (CGHMessages.getMessage(80387).equals(settingName)) {
                jtxt.append("[" + mydate + "]" + " " + userName
                        + "" + " has changed 'Automated workflow-output folder'"
                        + " from " + "'" + oldValue + "'" + " to " + "'"
                        + newValue + "'" + " " + "\n");
            } else if (CGHMessages.getMessage(80388).equals(settingName)) {
                jtxt.append("[" + mydate + "]" + " " + userName + " has changed 'Number of Attempts' from "
                        + "'" + oldValue + "'" + " to " + "'" + newValue + "'"
                        + " " + "\n");
            } else if (CGHMessages.getMessage(80395).equals(settingName) ) {
                // The three Tiff archive options each print a fixed sentence and ignore the old
                // and new values.
                jtxt.append("[" + mydate + "]" + " " + userName + " has used 'Do not archive Tiff image files' as Tiff Image Archive folder.\n");
            } else if (CGHMessages.getMessage(80396).equals(settingName) ) {
                jtxt.append("[" + mydate + "]" + " " + userName + " has used 'Archive Tiff to sample output folder' as Tiff Image Archive folder.\n");
            } else if (CGHMessages.getMessage(80397).equals(settingName) ) {
                jtxt.append("[" + mydate + "]" + " " + userName + " has used 'Archive Tiff to different location' as Tiff Image Archive folder.\n");
            } else if (CGHMessages.getMessage(80392).equals(settingName) ) {
                // Only this branch prints the split-off additionalValue after the new value.
                jtxt.append("[" + mydate + "]" + " " + userName + " has changed 'Array Design' from " + 
                        "'" + oldValue + "'" + " to " + "'" + newValue + "' " + additionalValue + ".\n");
            } else if (CGHMessages.getMessage(80394).equals(settingName) ) {
                jtxt.append("[" + mydate + "]" + " " + userName + " has changed 'Tiff Image archive folder' from " + 
                        "'" + oldValue + "'" + " to " + "'" + newValue + "'.\n");
            } else if (CGHMessages.getMessage(CYTOMessageKeys.AUTO_TIMEOUT_LABEL).equals(settingName) ) {
                jtxt.append("[" + mydate + "]" + " " + userName + " has changed 'Auto-Processing Timeout' from " + 
                        "'" + oldValue + "'" + " to " + "'" + newValue + "'.\n");
            }
        }

        // Empty only when no entry produced a line, including when the list was empty.
        if (jtxt.getText().isEmpty()) {
            jtxt.setText(CGHMessages.getMessage(CYTOMessageKeys.NO_HISTORY_FOR_AUTOMATION_SETTINGS));
        }
        jtxt.setEditable(false);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                close();
            }
        });

        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        // Done after all content is added, so the fixed size from getDialogSize is only the
        // starting size.
        dlg.setResizable(true);
        

    }

}
