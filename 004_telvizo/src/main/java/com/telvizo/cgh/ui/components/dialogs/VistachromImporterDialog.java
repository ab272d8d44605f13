/*
 * Shows a multi-select file chooser for CGH 3.0 text files and passes the choice on to the data
 * type dialog. On OK it stores every selected file's absolute path in the workspace list that the
 * data type dialog reads. It also stores the first path as the import path, then calls the command
 * that opens the data type dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class VistachromImporterDialog extends CGHFileChooserDialog {

	@Override
	protected int getWorkSpaceKey() {
		return 3101;
	}

	@Override
	protected void pressedOk() {
		// Closes first, then records the selection; nothing is stored or called when no file array
		// comes back.
		close();
	    WorkSpace workspace = WorkSpace.getInstance();
	    File [] files = getSelectedFiles();
	    if (files != null) {
	        String [] filenames = new String [files.length];
	        for (int i = 0; i < files.length; i++) {filenames[i] = files[i].getAbsolutePath();}
	        workspace.set(CGHWorkspaceKeys.FILES_CGH30_IMPORT, filenames);
	        // Only the first file's path is kept as the import path; an empty selection still
	        // stores an empty name list and opens the next dialog.
	        if (files.length > 0) workspace.set(CGHWorkspaceKeys.CGH30_IMPORT_PATH, files[0].getAbsolutePath());
	        callCommand ("IMPORT_CGH30_DATATYPE_DIALOG");
	    }

	}

	@Override
	protected void onClose() {
		close();
	}

	@Override
	protected FileFilter getFilter() {
		return new FileFilter() {

	        public boolean accept (File file) 
	        {
	            String name = file.getName ().toLowerCase ();
	            // Directories are accepted so the user can browse; names are lower-cased first, so
	            // "A.TXT" also matches.
	            if (file.isDirectory () || name.endsWith ("txt"))
	                return true;
	            return false;
	        }

	        public String getDescription () {
	            return "CGH 3.0";
	        }
	    };

	}

	@Override
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		return true;
	}

	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage (5177);
	}

	@Override
	protected String getDailogTitle() {
		return "CGH 3.0 Files";
	}

}
