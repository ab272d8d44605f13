/*
 * Shows the customized-link audit trail as read-only text. createUI fetches every log entry once
 * through the persistence layer. It turns each entry whose operation it recognises into a line
 * "[date] user has ..." in a text area and adds a close button; entries with other operations
 * produce no line. If nothing was appended, including when the lookup fails, the text area shows
 * "No logs available".
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CustomizedLinkLogs;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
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

/**
 * The Class CustomizedLinkAuditDialog.
 */
public class CustomizedLinkAuditDialog extends CGHDialog {

    /** The scroll pane. */
    private JScrollPane scrollPane;

    /** The jtxt. */
    private JTextArea jtxt = new JTextArea();

    /**
     * Constructor for CustomizedLinkAuditDialog
     */
    public CustomizedLinkAuditDialog() {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
     */
    @Override
    public boolean closeOnSuccess() {
        // Returning false keeps the dialog open; it is dismissed through its close button.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
     */
    @Override
    public void dialogClosed() {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
     */
    @Override
    public void dialogClosing() {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
     */
    @Override
    public Dimension getDialogSize() {
        // Starts at 775 by 500 pixels; createUI makes the window resizable.
        return new Dimension(775, 500);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.BaseDialog#setDataInWorkSpace
     * (com.telvizo.cgh.application.framework.WorkSpace)
     */
    @Override
    public void setDataInWorkSpace(WorkSpace ws) {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
     */
    @Override
    public String setDialogTitle() {
        return "Customized Link Audit";
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telvizo.cgh.application.framework.BaseDialog#showDataInDialog(com
     * .agilent.cgh.application.framework.WorkSpace)
     */
    @Override
    public void showDataInDialog(WorkSpace ws) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.
     * JPanel)
     */
    @Override
    public void createUI(JPanel panel) {
        panel.setLayout(new BorderLayout());
        setUIManager(CGHUIManager.getInstance());

        scrollPane = new JScrollPane(jtxt);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setBackground(Color.white);
        panel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonArea = new JPanel(new BorderLayout());
        // The BorderLayout given to the constructor is replaced at once; a right-aligned
        // FlowLayout puts the close button at the bottom-right.
        buttonArea.setLayout(new FlowLayout(FlowLayout.RIGHT));

        JButton closeButton = new JButton(CGHMessages.getMessage(80164));
        closeButton.setMnemonic('C');
        buttonArea.add(closeButton);

        List<CustomizedLinkLogs> logs = null;

        try {
            // All entries are loaded in one call, and the loop keeps the order in which the
            // persistence layer returns them.
            logs = (List<CustomizedLinkLogs>) PersistenceManager.getReference().getValue("CustomizedLink", "",
                    "GET_ALL_CUSTOMIZED_LINK_LOGS", null);

            if (logs != null && logs.size() > 0) {
                for (CustomizedLinkLogs link : logs) {
                    // The stored timestamp is copied into a plain Date before formatting.
                    Date d = new Date(link.getDate().getTime());
                    // A fixed English locale keeps month names stable; "HH" is a 24-hour clock,
                    // so 01:00 and 13:00 stay distinct.
                    String dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(d);
                    // The user id on the entry is turned into a display name for the line.
                    String userid = AbstractPersistenceType.getInstance().getUserNameForPersonId(link.getUserid());
                    String operation = link.getSettingid();
                    String attributeValue = link.getAttributeValue();
                    // Operation names are matched exactly, including case. Simple operations show
                    // the attribute value as the link name; e.g. the value Docs gives "... has
                    // added customized link 'Docs'.".
                    if ("add customized Link".equals(operation)) {
                        jtxt.append("[" + dateFormat + "]" + " " + userid + " has added customized link '"
                                + attributeValue + "'. \n");
                    } else if ("update customized Link".equals(operation)) {
                        jtxt.append("[" + dateFormat + "]" + " " + userid + " has updated customized link '"
                                + attributeValue + "'. \n");
                    } else if ("delete customized Link".equals(operation)) {
                        jtxt.append("[" + dateFormat + "]" + " " + userid + " has deleted customized link '"
                                + attributeValue + "'. \n");
                    } else if ("update customized Link url".equals(operation)) {
                        String str[] = attributeValue.split("##");
                        if (str.length > 1) {
                            String linkName = str[0];
                            String newordislurl[] = str[1].split("@");
                            if (newordislurl != null && newordislurl.length > 1) {
                                jtxt.append("[" + dateFormat + "]" + " " + userid + " has updated customized link '"
                                        + linkName + "'"
                                        + " value of URL is changed from '" + newordislurl[0] + "'"
                                        + " to '" + newordislurl[1] + "'. \n");
                            }
                        }
                    } else if ("update customized Link urlname".equals(operation)) {
                        String str[] = attributeValue.split("##");
                        if (str.length > 1) {
                            String linkName = str[0];
                            // Uses the same name##old@new format as the URL case, reported as a
                            // change of the URL name.
                            String newordislurl[] = str[1].split("@");
                            if (newordislurl != null && newordislurl.length > 1) {
                                jtxt.append("[" + dateFormat + "]" + " " + userid + " has updated customized link" +
                                        " value of  '" + linkName
                                        + "'"
                                        + " value of URL Name is changed from '" + newordislurl[0] + "'"
                                        + " to '" + newordislurl[1] + "'. \n");
                            }
                        }
                    } else if ("enable customized Link".equals(operation)) {
                        jtxt.append("[" + dateFormat + "]" + " " + userid + " has enabled link '"
                                + attributeValue + "' \n");
                    } else if ("disable customized Link".equals(operation)) {
                        jtxt.append("[" + dateFormat + "]" + " " + userid + " has disabled link '"
                                + attributeValue + "' \n");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including one partway through the loop, ends processing; lines already
            // appended stay.
            e.printStackTrace();
        }
        // Also covers a null or empty list and a list whose operations all failed to match.
        if (jtxt.getText().isEmpty()) {
            jtxt.setText("No logs available");
        }
        jtxt.setEditable(false);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                close();
            }
        });
        panel.add(buttonArea, BorderLayout.SOUTH);
        // Lets the user enlarge the window to read long lines.
        dlg.setResizable(true);

    }

}
