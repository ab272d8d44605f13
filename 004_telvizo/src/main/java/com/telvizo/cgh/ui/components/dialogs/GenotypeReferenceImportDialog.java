/*
 * Lets the user pick one existing text file as a genotype reference and passes its path on. The
 * overridden getters configure the base chooser. pressedOk closes the chooser, checks that the
 * file exists, writes the path into the WorkSpace and only then runs the mapping-dialog command,
 * which reads those entries.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class GenotypeReferenceImportDialog extends CGHFileChooserDialog {

	@Override
	protected int getWorkSpaceKey() {
		return 30568;
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void pressedOk() {
        close();
        File selectedFile = getSelectedFile();
        
        String fileList=null;
        int i=0;
        if(selectedFile!=null){
            if(selectedFile.exists()){
            	fileList= selectedFile.getAbsolutePath();
            }else{
                // A nonexistent path is reported back to the user, and fileList stays null, so the
                // check below returns without touching the WorkSpace.
                String arg []={selectedFile.getAbsolutePath()};
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(10005, arg));
                i++;
            }

            if(fileList==null)
                return;

            // store the selected file path and open the mapping dialog
            WorkSpace.getInstance().set(30568, selectedFile.getAbsolutePath());
            // Both keys get the same absolute path before the command runs.
            WorkSpace.getInstance().set(30569, fileList);
            callCommand("SHOW_MAPPING_DIALOG_FOR_GENOTYPE");
        }
	}

	@Override
	protected FileFilter getFilter() {
		 FileFilter filter = new FileFilter() {
             public boolean accept(File f) {
                     // Directories pass so the user can browse. Files pass when the lower-cased
                     // name ends in txt, so data.TXT is listed too.
                     if (f.isDirectory() || f.getName().toLowerCase().endsWith("txt")) {
                             return true;
                     }
                     return false;
             }
             public String getDescription() {
                     return CGHMessages.getMessage(31603);
             }
		 };
		 return filter;
	}

	@Override
	protected int getSelectionMode() {
		return 0;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5177);
	}

	@Override
	protected String getDailogTitle() {
		return CGHMessages.getMessage(31604);
	}

}
