/*
 * Lets the user pick one XML filter file; on OK it stores the path under two workspace keys,
 * closes, and runs the import command, passing IMPORT_METRIC_SETS first when CGHUtil.isRDBMS()
 * holds.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ImportFiltersDialog 
    extends CGHFileChooserDialog {
   
	protected int getWorkSpaceKey() {
		return 10022;
	}

	protected void pressedOk() {
		File fileName = getSelectedFile();
		WorkSpace ws = WorkSpace.getInstance();
		
		// If no file is selected, OK does nothing and the dialog stays open.
		if ( fileName != null ) {
			String filePath = fileName.getAbsolutePath();
			// append the .xml extension if it is missing
			if(!filePath.toLowerCase().endsWith(".xml")) {
				// For example, /data/set becomes /data/set.xml, while SET.XML is kept because the
				// check ignores case.
				filePath += ".xml" ;
			}
			ws.set(CGHWorkspaceKeys.FILTER_IMPORT_PATH, filePath);
			ws.set(CGHWorkspaceKeys.FILE_IMPORT_FILTERS, filePath);
			close();
			if (CGHUtil.isRDBMS())
				callCommand ("IMPORT_METRIC_SETS",
							 "IMPORT_FILTERS");
			else
				callCommand ("IMPORT_FILTERS");
		}
		
	}

	protected FileFilter getFilter() {
		return new FileFilter() {
			// Directories stay listed so the user can browse; other files must end in .xml, in any
			// case.
			public boolean accept(File f) {
				String name = f.getName().toLowerCase();
				if (f.isDirectory() || name.endsWith(".xml"))
					return true;
				return false;
			}
			
			public String getDescription() {
				return "xml";
			}
		};
	}

	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	protected void onClose() {
		close();
	}

	protected String getApproveButtonText() {
		return CGHMessages.getMessage(6129);
	}

	protected String getDailogTitle() {
		return CGHMessages.getMessage(6129);
	}
	
	
}
