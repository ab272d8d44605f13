/*
 * Shows a file chooser for the text summary report's .xls target. On approval it stores the path
 * in the workspace, closes, and runs the CREATE_TEXT_SUMMARY command on a low-priority thread.
 * When the command leaves the success flag set, that thread clears the flag and calls
 * dialogOnSuccess, which offers to open the report on Windows and only shows a notice on other
 * systems.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class TextSummaryFileDlg extends CGHDialog {
    private static Logger objLogger = Logger.getLogger(TextSummaryFileDlg.class.getName());
    JFileChooser fileChooser;

    public Dimension getDialogSize() {
        return null;
    }

    public String setDialogTitle() {
        return "Select Report File";
    }

    public void dialogClosing() {

    }

    public void dialogClosed() {

    }

    public boolean closeOnSuccess() {
        return true;
    }

    public void setDataInWorkSpace(WorkSpace ws) {
    }

    public void showDataInDialog(WorkSpace ws) {
    }

    public void createUI(JPanel container) {
        // The chooser starts at the last report path in the workspace, which may be null.
        String strFilePath = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);
        fileChooser = new JFileChooser(strFilePath) {
            // Approving a file starts the report instead of just returning the selection; a null
            // selection does nothing.
            public void approveSelection() {
                File selectedFile = getSelectedFile();
                if (selectedFile != null) {
                    // set derived file path in workspace
                    String filepath = selectedFile.getAbsolutePath();
                    // Adds the extension without checking for a dot, so "sum" becomes "sum.xls"
                    // and "sumxls" is kept as is.
                    if (!filepath.endsWith("xls") && !filepath.endsWith("XLS")) {
                        filepath += ".xls";
                    }
                    // The path is stored before the command starts, and dialogOnSuccess reads it
                    // back from the same key.
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH, filepath);
                    Thread aberSummaryThread = new Thread() {
                        public void run() {
                            callCommand("CREATE_TEXT_SUMMARY");
                            Boolean success = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG);
                            if (success != null && success) {
                                // Clearing the flag means a later run starts without a stale
                                // success from this one.
                                WorkSpace.getInstance().set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
                                dialogOnSuccess();
                            }
                        }
                    };
                    // The dialog is closed before the worker starts, so the report is built after
                    // the chooser is gone.
                    aberSummaryThread.setPriority(Thread.MIN_PRIORITY);
                    close();
                    aberSummaryThread.start();
                }
            }

            public void cancelSelection() {
                close();
            }

        };
        if (strFilePath != null) {
            fileChooser.setSelectedFile(new File(strFilePath));
        }
        fileChooser.setApproveButtonText(getLiteral(5022));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File f) {
                String name = f.getName().toLowerCase();
                // Directories stay visible so the user can navigate; only .xls files are shown
                // besides them.
                if (f.isDirectory() || (name.endsWith("xls") || name.endsWith("XLS"))) {
                    return true;
                } else {
                    return false;
                }
            }

            public String getDescription() {
                return "Excel Files";
            }

        };
        fileChooser.setFileFilter(fileFilter);
        container.add(fileChooser);
    }


    /* offers to open the created report on Windows */
    public void dialogOnSuccess() {
        // Only names starting with "win" get the offer to open the file.
        String prop = System.getProperty("os.name");
        String strFilePath = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);

        if (strFilePath != null) {
            if (prop != null && prop.toLowerCase().startsWith("win")) {
                if (JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(6189), getLiteral(6131), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    try {
                        BrowserLauncher.openURL("file://" + strFilePath);
                    } catch (Exception ex) {
                        objLogger.fatal(ex);
                    }
                }
            } else {
                // On other systems a plain information message is shown and nothing is opened.
                JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(6236), getLiteral(6131), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

}
