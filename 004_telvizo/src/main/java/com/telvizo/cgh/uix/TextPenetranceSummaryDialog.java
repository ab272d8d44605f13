/*
 * Shows a file chooser inside the dialog panel for choosing where the text penetrance summary
 * report goes, and starts report creation from it. Approving a file stores its path in the shared
 * WorkSpace under the report path key, adding ".xls" when needed. It then hides the dialog and
 * runs the CREATE_TEXT_PENETRANCE_SUMMARY command on a low-priority background thread. If the
 * workspace success flag is true afterwards, the thread clears it and calls dialogOnSuccess, which
 * offers to open the stored path. The next createUI reads the same key to preselect the previous
 * file.
 */
package com.telvizo.cgh.uix;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class TextPenetranceSummaryDialog extends CGHDialog
{

    private static Logger objLogger = Logger.getLogger(TextPenetranceSummaryDialog.class.getName());

    /**
     * Created in createUI and null until then.
     */
    javax.swing.JFileChooser fileChooser;

    public void dialogClosing()
    {
    }

    public void dialogClosed()
    {
    }

    public Dimension getDialogSize()
    {
        return null;
    }

    public String setDialogTitle()
    {
        return "Select Report File";
    }

    public boolean closeOnSuccess()
    {
        return true;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace objWorkSpace)
    {

    }

    public void showDataInDialog(WorkSpace objWs)
    {

    }

    /**
     * Method to create UI of this dialog window.
     *
     * @param pnlCapsule Panel for components.
     */
    public void createUI(final javax.swing.JPanel pnlCapsule)
    {
        WorkSpace workSpace = WorkSpace.getInstance();
        // Holds the full report path saved by the last approval, not just a folder; it is null on
        // first use.
        final String strLastSelectedDirectory = (String)workSpace.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);

        fileChooser = new javax.swing.JFileChooser(strLastSelectedDirectory)
        {
            @Override
            public void approveSelection()
            {
                File objSelectedFile = getSelectedFile();
                if (objSelectedFile != null)
                {
                    String absolutePath = objSelectedFile.getAbsolutePath();
                    // A path is kept only if it ends in "xls" or "XLS", so "/data/summary" becomes
                    // "/data/summary.xls" while "/data/summary.XLS" is stored unchanged.
                    if(!absolutePath.endsWith("xls")&&!absolutePath.endsWith("XLS"))
                    {
                        absolutePath += ".xls";
                    }
                    // This is stored before the thread starts because dialogOnSuccess reads the
                    // same key to find the file to open.
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH, absolutePath);
                    
                    // Create the report in the background, then offer to open it on success
                    final Thread fileCloseOperation = new Thread()
                    {
                        public void run()
                        {
                            // Thread has no setVisible, so this call resolves to the enclosing
                            // chooser and hides it.
                            setVisible(false);
                            callCommand("CREATE_TEXT_PENETRANCE_SUMMARY");
                            Boolean reportCreationSuccess = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG);
                            if(reportCreationSuccess != null && reportCreationSuccess)
                            {
                                // The flag is reset so that a later run which does not set it
                                // cannot reuse this success.
                                WorkSpace.getInstance().set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
                                dialogOnSuccess();
                            }
                        }
                    };
                    fileCloseOperation.setPriority(Thread.MIN_PRIORITY);
                    // The dialog is hidden on the calling thread before the report work begins.
                    getDialogInstance().setVisible(false);
                    fileCloseOperation.start();
                }
            };
            @Override
            public void cancelSelection()
            {
                close();
            };
        };
        if(strLastSelectedDirectory != null)
        {
            // Preselects the previous report so its name appears in the chooser.
            fileChooser.setSelectedFile(new File(strLastSelectedDirectory));
        }
        fileChooser.setApproveButtonText(getLiteral(5022));

        fileChooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter
                (new javax.swing.filechooser.FileFilter()
                {

                    public boolean accept(File f)
                    {
                        // Because the name is lowercased, "xls" in any letter case passes;
                        // directories are accepted so the user can still browse into them.
                        String name = f.getName().toLowerCase();
                        if (f.isDirectory() || name.endsWith("xls") || name.endsWith("XLS"))
                        {
                            return true;
                        }
                        return false;
                    }

                    public String getDescription()
                    {
                        return "Excel Files";
                    }
                }
                );

        pnlCapsule.add(fileChooser);

    }

    public void dialogOnSuccess()
    {
        String osName = System.getProperty("os.name");
        final String reportPath = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);
        if (reportPath != null)
        {
            // The match is a case-insensitive prefix, so any os.name starting with "win" gets the
            // open prompt.
            if (osName!= null && osName.toLowerCase().startsWith("win"))
            {
                int intReplyValue = JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(6189), getLiteral(6131), JOptionPane.YES_NO_OPTION);
                if (intReplyValue == JOptionPane.YES_OPTION)
                {
                    try
                    {
                        // A failure to open the file is only logged; the user sees no message.
                        BrowserLauncher.openURL("file://" + reportPath);
                    }
                    catch (Exception e)
                    {
                        objLogger.fatal(e);
                    }
                }
            }
            else
            {
                javax.swing.JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(6236), getLiteral(6131), javax.swing.JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
