/*
 * Asks for one file to save design data to, forcing a ".txt" suffix, e.g. "/data/design" becomes
 * "/data/design.txt". The chosen path is stored under both the file and path workspace keys, and
 * the SAVE_DESIGN_DATA command is run to do the saving. The filter shows directories and files
 * whose names end in ".txt" in any case.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SaveDesignDataDialog extends CGHFileChooserDialog {

    @Override
    protected int getWorkSpaceKey() {
        return 3106;
    }

    @Override
    protected void pressedOk() {
        // The chooser is closed before the command runs; with no selected file nothing is stored
        // and no command is issued.
        close();
        WorkSpace ws = WorkSpace.getInstance();
        File fileFetched = getSelectedFile();
        if (fileFetched != null) {
            String fileName = fileFetched.getAbsolutePath();
            if (!fileName.endsWith(".txt"))
                fileName += ".txt";
            ws.set(CGHWorkspaceKeys.SAVE_DESIGN_DATA_FILE, fileName);
            ws.set(CGHWorkspaceKeys.SAVE_DESIGN_DATA_PATH, fileName);
            callCommand("SAVE_DESIGN_DATA");

        }
    }

    @Override
    protected FileFilter getFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                String filename = file.getName().toLowerCase();
                // True for any directory or any file whose lower-cased name ends in ".txt".
                return !(!file.isDirectory() && !filename.endsWith(".txt"));
            }

            @Override
            public String getDescription() {
                return "txt";
            }
        };
    }

    @Override
    protected int getSelectionMode() {
        return JFileChooser.FILES_ONLY;
    }

    @Override
    protected boolean getMultiSelectionEnabled() {
        return false;
    }

    @Override
    protected void onClose() {
        close();
    }

    @Override
    protected String getApproveButtonText() {
        return CGHMessages.getMessage(5022);
    }

    @Override
    protected String getDailogTitle() {
        return
                CGHMessages.getMessage(5022) + " " +
                        CGHMessages.getMessage(1103);
    }

}
