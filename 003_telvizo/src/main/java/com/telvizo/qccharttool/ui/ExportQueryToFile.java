/*
 * File chooser dialog that exports the query selected in the "Queries" navigator to a .txt file.
 * getWorkSpaceKey suggests a path built from the last export directory. pressedOk confirms
 * overwrites and hands the final path to WExportQueryOnRightClick through its static field. It
 * then runs the EXPORT_QUERY_ON_RIGHTCLICK command and records the directory for the next export.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.application.worker.WExportQueryOnRightClick;
import com.telvizo.qccharttool.metricsevaluation.FileLogger;

import java.awt.Cursor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ExportQueryToFile extends CGHFileChooserDialog {

	@Override
	protected int getWorkSpaceKey() {
		String filePath = (String) WorkSpace.getInstance().get(600062);
		// A missing or blank stored directory falls back to the user's home directory. Example:
		// directory "C:\out" and query "Q1" give the suggested path "C:\out\Q1".
		if (filePath == null || filePath.trim().equals("")) {
			filePath = System.getProperty("user.home");
		}

		WorkSpace.getInstance().set(600061,
				filePath + "\\" + QCChartUtil.getCurrentSelectedNodeName("Queries"));
		return 600061;
	}

	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage("EXPORT");
	}

	@Override
	protected String getDailogTitle() {
		return CGHMessages.getMessage(31340);
	}

	@Override
	protected FileFilter getFilter() {
		FileFilter fileFilter = new FileFilter() {
			@Override
			public boolean accept(File f) {
				String fileName = f.getName();
				fileName = fileName.toLowerCase();
							
				if (!f.isDirectory() && !fileName.endsWith("txt")) {
					return false;
				}

				return true;
			}

			@Override
			public String getDescription() {
				return CGHMessages
						.getMessage(31338);
			}
		};
		return fileFilter;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	@Override
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	@Override
	protected void onClose() {
		
	}

	@Override
	protected void pressedOk() {
		close();
		File files = getSelectedFile();
		if (files != null) {
			String fileName = files.getAbsolutePath();

			if (fileName == null) {
				return;
			}

			// Case-sensitive, so "notes.TXT" becomes "notes.TXT.txt".
			if (!fileName.endsWith(".txt")) {
				fileName = fileName + ".txt";
			}			
						
			File file = new File(fileName);

			if (file.exists()) {
				int opt = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						CGHMessages.getMessage(10029),"Confirm Overwrite", JOptionPane.YES_NO_OPTION);
				
				if (opt != JOptionPane.YES_OPTION) return;
			
				 // Opening a FileWriter truncates the existing file and throws if it cannot be
				 // opened. Message 1006 then appears and nothing is exported.
				 try{
					 BufferedWriter safFileWriter = new BufferedWriter(new FileWriter(fileName));
					 safFileWriter.close();
					 FileLogger.deleteFile(fileName);
				    					 
				 } catch (Exception e) {
					 JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(1006)); 
					 return;
				 }
			}
			
			getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// The path is handed over only through this static field, so it is assigned before the
			// command runs.
			WExportQueryOnRightClick.fileName = fileName;
			callCommand( new String[] {"EXPORT_QUERY_ON_RIGHTCLICK"} );

			// Saves the chosen file's directory under the key getWorkSpaceKey reads, so the next
			// export suggests the same folder.
			WorkSpace.getInstance().set(600062,
					files.getParentFile().getAbsolutePath());

			getPane().setCursor(Cursor.getDefaultCursor());
		}

	}

}
