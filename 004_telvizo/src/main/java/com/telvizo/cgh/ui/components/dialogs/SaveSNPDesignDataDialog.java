/*
 * Asks the user for a file name and has the SAVE_SNP_DESIGN_DATA command write SNP design data
 * there, passing the path and the outcome through the workspace. pressedOk closes the dialog, adds
 * a .txt suffix when needed, creates the parent directory, stores the path, clears the success
 * flag and runs the command. If the flag is true once the command returns, the flag is reset and
 * dialogOnSuccess tells the user, offering on Windows to open the file. A false or missing flag
 * ends silently.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Save SNP design data in a text file.
 */
public class SaveSNPDesignDataDialog extends CGHFileChooserDialog {
    private static Logger logger = Logger.getLogger(SaveSNPDesignDataDialog.class.getName());
    
    /**
     * Returns the key to get filename from workspace.
     * 
     * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#getWorkSpaceKey()
     */
    protected int getWorkSpaceKey() {
        return 31709;
    }
    
    /**
     * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#pressedOk()
     */
    protected void pressedOk() {
        // The dialog is closed before saving, so it is gone whatever the outcome.
        close();
        WorkSpace objWorkSpace = WorkSpace.getInstance();
        File objFile = getSelectedFile();
        // Registering the selected filename with object Id.
        if (objFile != null) {
            String filename = objFile.getAbsolutePath();
            if (!filename.endsWith(".txt")) {
                filename = filename + ".txt";
            }
            File objDirectory = objFile.getParentFile();
            // Create directory if not already exists
            if (objDirectory.exists() == false) {
                objDirectory.mkdirs();
            }
            // The same path goes under two keys; dialogOnSuccess reads it back from the file key.
            objWorkSpace.set(CGHWorkspaceKeys.SAVE_SNP_DESIGN_DATA_PATH, filename);
            objWorkSpace.set(CGHWorkspaceKeys.SAVE_SNP_DESIGN_DATA_FILE, filename);
            // Cleared before the command runs so that a true left over from an earlier save is not
            // taken as this save's success.
            objWorkSpace.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
            callCommand("SAVE_SNP_DESIGN_DATA");
            // Checking if the file is successfully saved.
            Object flag = objWorkSpace.get(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG);
            if (flag != null && ((Boolean) flag).booleanValue()) {
                // Reset right away so the next save again starts from false.
                objWorkSpace.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);

                dialogOnSuccess();
            }
        }
    }
    
    protected FileFilter getFilter() {
        FileFilter objFileFilter;
        
        objFileFilter = new FileFilter() {
            public boolean accept(File f) {
                String s;
                s = f.getName().toLowerCase();
                
                // Unlike the suffix check in pressedOk, this one lower-cases the name first, so
                // OUT.TXT is listed too; directories always pass for browsing.
                if (!f.isDirectory() && !s.endsWith(".txt")) {
                    return false;
                }
                return true;
            }
            
            public String getDescription() {
                return "txt";
            }
        };
        return objFileFilter;
    }
    
    protected int getSelectionMode() {
        return JFileChooser.FILES_ONLY;
    }
    
    protected boolean getMultiSelectionEnabled() {
        return false;
    }
    
    /**
     * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#onClose()
     */
    protected void onClose() {
        close();
    }
    
    /**
     * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#getApproveButtonText()
     */
    protected String getApproveButtonText() {
        return CGHMessages.getMessage(5022);
    }
    
    /**
     * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#getDailogTitle()
     */
    protected String getDailogTitle() {
        return CGHMessages.getMessage(5022) + " " + "SNP" + " " + CGHMessages.getMessage(1103);
    }
    
    public void dialogOnSuccess() {
        WorkSpace ws = WorkSpace.getInstance();
        String OS = System.getProperty("os.name");
        String fileName = (String) ws.get(CGHWorkspaceKeys.SAVE_SNP_DESIGN_DATA_FILE);

        if (fileName != null) {
            String title = CGHMessages.getMessage(31766);
            if (OS != null && OS.toLowerCase().startsWith("win")) {
                StringBuffer buff = new StringBuffer("\n");
                buff.append(title + " - " + fileName);
                buff.append("   \n");
                buff.append(getLiteral(6189));

                if (JOptionPane.showConfirmDialog(CGHUIManager.frame, buff, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    try {
                        BrowserLauncher.openURL("file://" + fileName);
                    } catch (Exception e) {
                        logger.fatal(new CGHException(1000, e));
                    }
                }
            } else {
                StringBuffer buff = new StringBuffer("\n");
                buff.append(title + " generated successfully.");
                buff.append("   \n");
                JOptionPane.showMessageDialog(CGHUIManager.frame, buff, title, JOptionPane.INFORMATION_MESSAGE);
            }

        }

    }

}
