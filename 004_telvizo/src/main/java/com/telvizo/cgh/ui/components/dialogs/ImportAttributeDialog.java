/*
 * A single-file chooser for a text file of array attributes. On OK it closes, then puts the chosen
 * absolute path into a one-element array under FILE_ATTRIBUTE_IMPORT and stores the same path as a
 * plain string under ATTRIBUTES_IMPORT_PATH. Only after both keys are set does it run the
 * IMPORT_ARRAY_ATTRIBUTES command, so the command can read either form of the path.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ImportAttributeDialog extends CGHFileChooserDialog {

	@Override
	protected int getWorkSpaceKey() {
		 return 3109;
	}
	
	@Override
	protected void pressedOk() {
		close();
		
		WorkSpace workSpace = WorkSpace.getInstance();
		File file = getSelectedFile();
		
		if(file != null) {
			String paths[] = new String[1];
			paths[0] = file.getAbsolutePath();
			
			workSpace.set(CGHWorkspaceKeys.FILE_ATTRIBUTE_IMPORT,paths);
	        
	        if(paths.length > 0) {
	        	 workSpace.set(CGHWorkspaceKeys.ATTRIBUTES_IMPORT_PATH,paths[0]);
	        }
	        // This runs only when a file was chosen; with no selection the dialog has already
	        // closed and nothing is stored or run.
	        callCommand("IMPORT_ARRAY_ATTRIBUTES");
	    }
	}
	
	@Override
	protected FileFilter getFilter() {
		return new javax.swing.filechooser.FileFilter() {
			@Override
			public boolean accept(File f) {
				String filename = f.getName().toLowerCase();
				
				// Directories stay listed so the user can browse into them, and lower-casing the
				// name lets upper-case endings such as "DATA.TXT" match.
				if(f.isDirectory() || filename.endsWith("txt")) {
					return true;
				}

				return false;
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
		return CGHMessages.getMessage(6129);
	}
	@Override
	protected String getDailogTitle() {
		return CGHMessages.getMessage("IMPORT_ARRAY_ATTRIBUTES");
	}
}
