/*
 * A chooser for a single experiments archive. On OK it takes the chosen file's absolute path and
 * appends ".zip" if it is missing. It stores that path under both EXPERIMENT_IMPORT_PATH and
 * FILE_IMPORT_EXPERIMENTS, then closes and runs IMPORT_EXPERIMENTS. With no selection nothing
 * happens and the dialog stays open.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * File chooser for one zip of experiments; the path it stores always ends in a ".zip" extension of any case.
 */
public class ImportExperimentsDialog extends CGHFileChooserDialog {

	@Override
	protected int getWorkSpaceKey() {
		 return 3113;
	}
	
	@Override
	protected void pressedOk() {
		File file = getSelectedFile();
		WorkSpace workSpace = WorkSpace.getInstance();
		
		if(file != null) {
			String absoluteFilePath = file.getAbsolutePath();
			// The check ignores case, like the filter, so "a.ZIP" is kept as it is.
			if(!absoluteFilePath.toLowerCase().endsWith(".zip")) {
				// Example: a typed path "/tmp/exp" becomes "/tmp/exp.zip".
				absoluteFilePath = absoluteFilePath + ".zip";
			}
			
			workSpace.set(CGHWorkspaceKeys.EXPERIMENT_IMPORT_PATH,absoluteFilePath);
			workSpace.set(CGHWorkspaceKeys.FILE_IMPORT_EXPERIMENTS,absoluteFilePath);
			// Both keys are set before close and the command call, so the command reads the final
			// path with its suffix.
			close();
			callCommand("IMPORT_EXPERIMENTS");
	    }
	}
	@Override
	protected FileFilter getFilter() {
		return new javax.swing.filechooser.FileFilter() {
			public boolean accept(File f) {
				String filename = f.getName().toLowerCase();
				
				// Folders stay listed for browsing, and the lower-cased name lets "RUN.ZIP" match
				// as well as "run.zip".
				if(f.isDirectory() ||
				   filename.endsWith(".zip")) {
					return true;
				}

				return false;
			}
		
			public String getDescription() {
				return "ZIP";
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
		return CGHMessages.getMessage("IMPORT_EXPERIMENTS");
	}
}
