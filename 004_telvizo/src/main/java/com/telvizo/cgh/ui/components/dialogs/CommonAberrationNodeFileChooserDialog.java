/*
 * Shows a file chooser inside the dialog panel so the user can pick the Excel file a common
 * aberration report is written to, starting from the path kept in the workspace. Approving makes
 * the name end in .xls, stores it back under the same workspace key, closes the dialog and runs
 * the save command on a low-priority background thread. That thread checks and resets the
 * workspace success flag, then hands dialogOnSuccess to the event thread, which reads the stored
 * path again to offer opening the file.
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

/**
 * Lets the user pick the Excel file the common aberration report is saved to,
 * then runs the save command in the background.
 */
public class CommonAberrationNodeFileChooserDialog extends CGHDialog {

    private static Logger objLogger = Logger.getLogger(CommonAberrationNodeFileChooserDialog.class.getName());

    /**
     * Built in createUI and added to the dialog panel as an ordinary component, so its approve and
     * cancel buttons drive this dialog instead of a separate chooser window.
     */
    JFileChooser fileChooser;


    public CommonAberrationNodeFileChooserDialog() {
    }

    public Dimension getDialogSize() {
        return null;
    }

    public void dialogClosing() {
    }

    public void dialogClosed() {
    }

    public String setDialogTitle() {
        return "Select Report File";
    }

    public boolean closeOnSuccess() {
        return true;
    }


    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    public void showDataInDialog(WorkSpace workSpace) {
    }

    public void createUI(JPanel panel) {

        // 20033: workspace key of the report file path
        String strFileName = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH);
        // A remembered file path is accepted here because JFileChooser falls back to the parent
        // directory of a path that is not a directory; with no stored path it starts in the user's
        // default directory.
        fileChooser = new JFileChooser(strFileName) {
            public void approveSelection() {
                File txtFile = getSelectedFile();
                if (txtFile == null) return;
                String strFileName = txtFile.getAbsolutePath();
                // Only the ending is checked, so report.XLS is kept as is while report becomes
                // report.xls.
                if (!(strFileName.endsWith("xls") || strFileName.endsWith("XLS"))) {
                    strFileName += ".xls";
                }

                // Stored before the thread starts, since this saved path is where dialogOnSuccess
                // later looks for the file.
                WorkSpace.getInstance().set(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH, strFileName);

                final Thread thread = new Thread() {
                    public void run() {
                        callCommand("SAVE_COMMON_ABERRATION_NODE_FROM_NAVIGATOR");
                        // 5001: workspace key of the report creation status
                        Boolean ststus = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG);
                        System.out.println("ststus == " + ststus);
                        if (ststus != null && ststus.booleanValue()) {
                            // Reset here so a later save does not find the flag already true from
                            // this run.
                            WorkSpace.getInstance().set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
                            // The notice is a modal option pane, so it is shown on the event thread.
                            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    dialogOnSuccess();
                                }
                            });

                        }
                    }
                };
                thread.setPriority(Thread.MIN_PRIORITY);
                // The dialog closes right away and the save runs afterwards; the user sees nothing
                // more unless the flag comes back true.
                close();
                thread.start();
            }


            public void cancelSelection() {
                close();
            }
        };
        // Preselecting the remembered file fills the name field with the previous report path.
        if (strFileName != null)
            fileChooser.setSelectedFile(new File(strFileName));

        fileChooser.setApproveButtonText(getLiteral(5022));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                String extension = f.getName().toLowerCase();
                // Directories are accepted so the user can still navigate into them.
                if (f.isDirectory() || extension.endsWith("xls") || extension.endsWith("XLS")) {
                    return true;
                }
                return false;
            }

            public String getDescription() {
                return "Excel Files";
            }
        });

        panel.add(fileChooser);
    }

    public void dialogOnSuccess() {
        String os = System.getProperty("os.name");
        String fileName = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.COMMON_ABERRATION_REPORT_FILE_PATH);
        if (fileName == null)
            return;
        // Only Windows gets the offer to open the report; other systems get a plain notice.
        if (os != null && os.toLowerCase().startsWith("win")) {
            int selectedOption = JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(6189), getLiteral(6131), JOptionPane.YES_NO_OPTION);
            if (selectedOption == JOptionPane.YES_OPTION) {
                try {
                    // Builds a file URL by prefixing the absolute path; an error from launching is
                    // logged and otherwise ignored.
                    BrowserLauncher.openURL("file://" + fileName);
                } catch (Exception e) {
                    objLogger.fatal(e);
                }
            }
        } else {
            JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(31138), getLiteral(6131), JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
