/*
 * File chooser that exports audit content to a UTF-8 .txt file. The constructor used decides the
 * source: a text area with a two-line '#' header, a table written as tab-separated text, or a list
 * of message lines. pressedOk checks them in that order and writes the first one that is set.
 * After writing, it offers to open the file with BrowserLauncher and then closes. Refusing the
 * overwrite, or any exception while writing, leaves the chooser open.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.output.FileWriterWithEncoding;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Class used to export audit string to a text file.
 */
public class AuditExportDialog extends CGHFileChooserDialog {

    JTextArea text = null;
    JTable table = null;
    ArrayList<String> messageList = null;
    /**
     * Only the table constructor sets this. false drops the last table column from the export.
     */
    boolean exportAllColumns = true;

    boolean isSample = false;

    /**
     * Set only by the text-area constructor. It is used in the header pattern and the success
     * message.
     */
    String type;

    public AuditExportDialog(JTextArea text, boolean isSample, String type) {
        super();
        this.text = text;
        this.isSample = isSample;
        this.type = type;
    }

    public AuditExportDialog(JTable table, boolean exportAllColumns) {
        super();
        this.table = table;
        this.exportAllColumns = exportAllColumns;
    }

    public AuditExportDialog(ArrayList<String> messageList) {
        super();

        this.messageList = messageList;
    }
 

    @Override
    protected String getApproveButtonText() {
        return CGHMessages.getMessage("EXPORT");
    }


    @Override
    protected int getSelectionMode() {
        return JFileChooser.FILES_ONLY;
    }

    @Override
    protected String getDailogTitle() {
        return CGHMessages.getMessage("EXPORT");
    }

    @Override
    protected boolean getMultiSelectionEnabled() {
        return false;
    }

    @Override
    protected FileFilter getFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Names are lowercased before the check, so "notes.TXT" is listed, along with
                // directories for navigation.
                String filename = file.getName().toLowerCase();
                return (file.isDirectory() || filename.endsWith("txt"));
            }

            @Override
            public String getDescription() {
                return CGHMessages.getMessage(31020);
            }
        };

    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void pressedOk() {
        final File chnFile = getSelectedFile();

        if (chnFile != null) {
            String fileName = chnFile.getAbsolutePath();
            if (fileName == null) {
                return;
            }

            // The extension is added when missing; for example, a chosen path ending in "audit" is
            // written as "audit.txt". The overwrite check uses this final name.
            if (!fileName.endsWith(".txt")) {
                fileName = fileName + ".txt";
            }
            File file = new File(fileName);

            if (file.exists()) {
                int answer = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
                        CGHMessages.getMessage(10029), "Confirm Overwrite", JOptionPane.YES_NO_OPTION);

                // "No" keeps the existing file
                if (answer != JOptionPane.YES_OPTION) {

                    return;
                }
            }

            try {

                BufferedWriter out = new BufferedWriter(new FileWriterWithEncoding(fileName, "UTF8"));

                // The user name is split on a backslash, and the part after the last backslash is used
                // below. A name with no backslash is used whole.
                String[] userNameForPersonId = CGHUtil.getUserNameForPersonId(CGHUtil.getCurrentUser()).split("\\\\");

                if (text != null) {
                    if (text.getText() != null) {

                        try {

                            // Sample exports name the record selected in the stacked view, and
                            // other exports use the type passed in. Either way, the last
                            // backslash-separated part of the user name is the second argument.
                            if (isSample) {
                                String name = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord()
                                        .getName();
                                String pattern = CGHMessages.getPattern(CYTOMessageKeys.AUDIT_TRAIL_FOR_SAMPLE_RECORD, new Object[] { name, userNameForPersonId[userNameForPersonId.length - 1] });
                                // The header is written only when the formatted pattern splits
                                // into exactly two lines, each prefixed with '#'. Any other line
                                // count writes no header.
                                String[] lines = pattern.split("\n");
                                if (lines != null && lines.length == 2) {
                                    out.write("#" + lines[0] + "\n");
                                    out.write("#" + lines[1] + "\n");
                                }

                            }
                            else {

                                String pattern = CGHMessages.getPattern(CYTOMessageKeys.AUDIT_TRAIL_EXPORT_HEADER,
                                        new Object[] { type, userNameForPersonId[userNameForPersonId.length - 1] });
                                String[] lines = pattern.split("\n");
                                if (lines != null && lines.length == 2) {
                                    out.write("#" + lines[0] + "\n");
                                    out.write("#" + lines[1] + "\n");
                                }

                            }
                            // A blank line separates the header from the text area content, which
                            // JTextArea.write copies as is.
                            out.newLine();

                            text.write(out);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                }
                else if (table != null) {

                    int column = 0;

                    // For example, with five columns and exportAllColumns false, column indexes 0
                    // to 3 are written for the header and every row.
                    if (exportAllColumns) {
                        column = table.getColumnCount();
                    }
                    else {
                        column = table.getColumnCount() - 1;
                    }

                    for (int i = 0; i < column; i++) {

                        // Each column name and cell is followed by a tab, so every line of the
                        // table export ends in a tab.
                        out.write(table.getColumnName(i));
                        out.write("\t");
                    }

                    for (int i = 0; i < table.getRowCount(); i++) {

                        // Each row starts with a line break after the header line, so the file
                        // does not end with one.
                        out.newLine();

                        for (int j = 0; j < column; j++) {

                            out.write(table.getValueAt(i, j).toString());
                            out.write("\t");
                        }
                    }

                }
                else if (messageList != null) {
                    for (String message : messageList) {
                        out.write(message);
                        out.newLine();
                    }
                }

                // The writer is closed before offering to open the file, so the buffered text is
                // written out first.
                out.close();
                File ouputFile = file;

                // Only Yes opens the exported file. No and Cancel go straight on to close().
                if (CGHJOptionPane.showConfirmDialog(dlg,
                        CGHMessages.getPattern(CYTOMessageKeys.SETTINGS_HISTORY_EXPORT_SUCCESSFUL, new Object[] { type }), CGHMessages.getMessage("EXPORT"),
                        JOptionPane.YES_NO_CANCEL_OPTION) == javax.swing.JOptionPane.YES_OPTION) {

                    try {
                        BrowserLauncher.openURL(ouputFile.getAbsolutePath());
                    }
                    catch (IOException e) {

                        e.printStackTrace();
                    }

                }
            }
            catch (Exception e) {

                // Any failure while creating or writing the file shows the invalid-path message
                // and returns without closing the chooser.
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                        CGHMessages.getMessage(CYTOMessageKeys.INVALID_PATH));
                return;
            }

        }
        // Reached after a completed export, and also when no file was selected.
        close();

    }

    @Override
    protected int getWorkSpaceKey() {
        return -1;
    }



}
