/*
 * Lets the user pick a single file with the .apz extension and passes it on for parsing. The
 * filter shows only directories and .apz files. On approval, a name without that extension
 * (ignoring case) closes the chooser and shows an error. A matching file's absolute path is stored
 * under CHR_VIEW_MOV_AVG_FLAG before PARSE_APZ_FOR_GROUP_IMPORT is issued. Fetching the title also
 * saves the current F1 panel and sets it to "Content|Import_APZ", and onClose restores the saved
 * value.
 */
package com.telvizo.cgh.apz;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class APZFileChooserDialog extends CGHFileChooserDialog
{

    @Override
    protected int getWorkSpaceKey() {
        return -1;
    }

    @Override
    protected void pressedOk() {

        // fileChooser is inherited from the superclass; single selection means at most one file is
        // returned.
        File selectedFile = fileChooser.getSelectedFile();
        if (selectedFile != null) {
            // The extension is checked again here because a name typed into the chooser is not
            // limited by the filter.
            if (!selectedFile.getName().toLowerCase().endsWith(".apz")) {
                close();
                CGHJOptionPane.showMessageDialog(
                 CGHUIManager.getParentComponent(),
                 CGHMessages.getMessage(32267),
                 CGHMessages.getMessage(2005),
                 JOptionPane.ERROR_MESSAGE);
                return;
            }
            // workspace key of the selected package file
            WorkSpace workSpace = WorkSpace.getInstance();
            // The path is stored before the command is issued, so it is already in place when the
            // parse command runs.
            workSpace.set(
             CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG,
             selectedFile.getAbsolutePath());
            close();
            callCommand("PARSE_APZ_FOR_GROUP_IMPORT");
        } else {
            // With no selection, the key is cleared so that no earlier path is left behind for a
            // later parse.
            WorkSpace workSpace = WorkSpace.getInstance();
            workSpace.remove(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG);
        }
    }

    @Override
    protected FileFilter getFilter()
    {
        FileFilter filter = new FileFilter()
        {
            @Override
            public boolean accept(File f)
            {
                String name = f.getName().toLowerCase();
                // Directories are accepted so the user can browse into folders, even though only
                // files can be selected.
                if (f.isDirectory() || name.endsWith(".apz"))
                {
                    return true;
                }
                return false;
            }

            @Override
            public String getDescription()
            {
                return CGHMessages
                       .getMessage(32268);
            }
        };
        return filter;
    }

    @Override
    protected int getSelectionMode()
    {
        return JFileChooser.FILES_ONLY;
    }

    @Override
    protected boolean getMultiSelectionEnabled()
    {
        return false;
    }

    @Override
    protected void onClose()
    {
        WorkSpace workSpace = WorkSpace.getInstance();
        workSpace.set(
         CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
         WorkSpace.getInstance().get(
          CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
        // The panel value is restored before the chooser closes.
        close();
    }

    @Override
    protected String getApproveButtonText()
    {
        return CGHMessages.getMessage(5177);
    }

    @Override
    protected String getDailogTitle()
    {
        // This title getter has a side effect: it saves the current panel value so that onClose
        // can restore it.
        WorkSpace workSpace = WorkSpace.getInstance();
        workSpace.set(
         CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
         workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));

        workSpace.set(
         CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
         "Content|Import_APZ");

        return "Select "
         + CGHMessages.getMessage(32268);
    }
}
