/*
 * Lets the user pick UDF text files and records their paths in the workspace, then opens the
 * datatype dialog. The IS_MAPPING_DONE_FOR_UDF flag, read at construction, picks the mode. In
 * single mode, one file becomes a one-element FILES_UDF_IMPORT array. In append mode, several
 * files can be chosen and are added after the first path already stored. Closing in append mode
 * runs IMPORT_UDF when paths are present.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class UDFImporterFileChooserDialog extends CGHFileChooserDialog {
	boolean isMappingDone = false;
	public UDFImporterFileChooserDialog(){
		Boolean mappingDoneFlag = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF);
		if(mappingDoneFlag!=null && mappingDoneFlag)
			isMappingDone = true;
	}
	
	protected int getWorkSpaceKey() {
		return 20113;
	}

	 

	protected void pressedOk() {
		
		// The chooser closes before the workspace is updated and the next command runs.
		close();
		
		WorkSpace ws = WorkSpace.getInstance();
		if(isMappingDone){//append
			File[] selectedFiles = getSelectedFiles();
			if (selectedFiles != null) {
				// Only index 0 of the stored list is kept. For example, {"/a/base.txt",
				// "/a/old.txt"} plus two picks becomes {"/a/base.txt", pick1, pick2}. The stored
				// list must be non-null and non-empty.
				String[] fileNames = new String[selectedFiles.length + 1];
				String[] currentFileNames = (String[]) ws.get(CGHWorkspaceKeys.FILES_UDF_IMPORT);
				fileNames[0] = currentFileNames[0];
				for (int loop = 0; loop < selectedFiles.length; loop++)
					fileNames[loop + 1] = selectedFiles[loop].getAbsolutePath();
				ws.set(CGHWorkspaceKeys.FILES_UDF_IMPORT, fileNames);
				if (selectedFiles.length>0)
					ws.set(CGHWorkspaceKeys.UDF_IMPORT_PATH, selectedFiles[0].getAbsolutePath());
				callCommand("IMPORT_UDF_DATATYPE_DIALOG");
			}
		}else{
			File selectedFile = getSelectedFile();
			if (selectedFile != null) {
				String[] fileNames = new String[1];
				fileNames[0] = selectedFile.getAbsolutePath();
				ws.set(CGHWorkspaceKeys.FILES_UDF_IMPORT, fileNames);
				ws.set(CGHWorkspaceKeys.UDF_IMPORT_PATH, fileNames[0]);
				callCommand("IMPORT_UDF_DATATYPE_DIALOG");
			}
		}
	}

	protected void onClose() {
		if(isMappingDone){//append
			WorkSpace ws = WorkSpace.getInstance();
			String[] fileNames = (String[])ws.get(CGHWorkspaceKeys.FILES_UDF_IMPORT);
			if(fileNames!=null && fileNames.length>0)
				callCommand("IMPORT_UDF");
		}
		close();
	}

	protected FileFilter getFilter() {
		return new FileFilter() {
			public boolean accept(File file) {
				// Only display .txt files
				String filename = file.getName().toLowerCase();
				// Directories stay visible for navigation; files are kept when their lower-cased
				// name ends in "txt".
				if (file.isDirectory() || filename.endsWith("txt"))
					return true;
				else
					return false;
			}

			public String getDescription() {
				// Return the name of the file type
				return getLiteral(21200);
			}
		};
	}

	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	/**
	 * Multiple selection is allowed only in append mode, which matches the two branches of
	 * pressedOk.
	 */
	protected boolean getMultiSelectionEnabled() {
		if(isMappingDone)
			return true;
		else
			return false;
	}

	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5177);
	}

	protected String getDailogTitle() {
		return getLiteral(21200);
	}

}
