/*
 * A folder chooser for importing a CGH 3.1 data folder. On OK it checks that the chosen folder
 * holds a dataconfig.xml file directly inside it. Only if that file exists does it close, store
 * the folder's absolute path under CGH31_IMPORT_FOLDER_PATH and run the IMPORT_CGH31 command.
 * Otherwise an error box is shown over the main frame and the chooser stays open, so another
 * folder can be picked.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ImportCGH31Dialog extends CGHFileChooserDialog {

	/**
	 * Holds the outcome of the last validation; it is written on each OK press that has a
	 * selection and read right away.
	 */
	boolean result=false;
	public static final String DATA_CONFIG_FILENAME = "dataconfig.xml";
	
	@Override
	protected int getWorkSpaceKey() {
		 return 3114;
	}
	
	@Override
	protected void pressedOk() {
		File file = getSelectedFile();
		WorkSpace workSpace = WorkSpace.getInstance();
		if(file != null) {
			// Shows a message if dataconfig.xml is not found in the selected
			// cgh v3.1 folder.
			result=validateImportLocation();
			if(result)
			{
				close();	
				workSpace.set(CGHWorkspaceKeys.CGH31_IMPORT_FOLDER_PATH,file.getAbsolutePath());
				callCommand("IMPORT_CGH31");
			}
	    }
	}
	
	/**
	 * Shows a message for an invalid path of the cgh 31 data folder.
	 * @return true for success and false for failure
	 * 
	 */
	private boolean validateImportLocation() {
		// Example: the folder /data/run1 gives /data/run1 + separator + dataconfig.xml, that is
		// /data/run1/dataconfig.xml. Only the existence of that entry is tested, not its contents.
		String importDataLocation = getSelectedFile().getAbsolutePath()
				+ File.separator
				+ DATA_CONFIG_FILENAME;
		File fDataConfig = new File(importDataLocation);
		if(fDataConfig.exists())
			return true;
		else
		{
			String title=CGHMessages.getMessage(2004);
			String warningMsg=CGHMessages.getMessage(10136);
			JOptionPane.showMessageDialog(CGHUIManager.frame, warningMsg , title, JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	
	@Override
	protected FileFilter getFilter() {
		return new javax.swing.filechooser.FileFilter() {
			public boolean accept(File f) {
				// Only directories are shown, which matches the DIRECTORIES_ONLY selection mode
				// below.
				if(f.isDirectory()) {
					return true;
				}
		 		return false;
			}
		
			public String getDescription() {
				return "CGH 3.1";
			}
		};
	}
	
	
	@Override
	protected int getSelectionMode() {
		return JFileChooser.DIRECTORIES_ONLY;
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
		return CGHMessages.getMessage(6129);
	}

	@Override
	protected String getDailogTitle() {
		return CGHMessages.getMessage(6129);
	}
}
