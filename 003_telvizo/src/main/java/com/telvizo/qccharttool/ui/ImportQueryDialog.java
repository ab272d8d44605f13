/*
 * File chooser dialog that imports a query result from a .txt file. pressedOk stores the path in
 * the workspace and runs IMPORT_QUERY on a background thread. It refreshes the selected child node
 * only when the import reports a result.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.QCChartUtil;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ImportQueryDialog extends CGHFileChooserDialog {

	@Override
	protected int getWorkSpaceKey() {
		return 600047;
	}

	@Override
	protected void pressedOk() {
	
		close();
		File file = getSelectedFile();
		// make sure the file actually exists.
		if (!file.exists()) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getPattern(10005,
							new String[] { file.getAbsolutePath() }));
			return;
		}

		// set the file-name in global object and call load external file
		// command.
		WorkSpace.getInstance().set(
				600047,
					file.getAbsolutePath());
		// The same path is stored under a second key as well as 600047, the key getWorkSpaceKey
		// returns.
		WorkSpace.getInstance().set(
				600048,
				file.getAbsolutePath());

		// The import runs on a separate minimum-priority thread, so pressedOk returns as soon as
		// the thread has started.
		Thread th = new Thread() {

			@Override
			public void run() {
			
				callCommand(new String[] { "IMPORT_QUERY" });
				Boolean bool = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_QUERY_RESULT_IMPORTED_ANY_RESULT);
			    
				// A missing flag counts as false, so the refresh runs only after an explicit true.
				if(bool!=null&&bool){
					// The menubar flag is true only while the refresh command runs.
					QCChartUtil.setMenubarButtonClick(true);
					callCommand(new String[] { "REFRESH_ON_EXT_CHILD_NODE_SELECT" });
					QCChartUtil.setMenubarButtonClick(false);
				}			
				// The flag is cleared after every run, so a later import cannot act on a stale
				// true.
				WorkSpace.getInstance().set(CGHWorkspaceKeys.IS_QUERY_RESULT_IMPORTED_ANY_RESULT, false);
			}
			
		};

		th.setPriority(Thread.MIN_PRIORITY);
		th.start();
		
	}

	@Override
	protected void onClose() {
		close();

	}

	@Override
	protected FileFilter getFilter() {
		FileFilter fileFilter = new FileFilter() {

			@Override
			public boolean accept(File f) {

				String fileName = f.getName();
				fileName = fileName.toLowerCase();
				// Directories always pass; other files need a lowercased name ending in "txt".
				if (!f.isDirectory() && !fileName.endsWith("txt")) {
					return false;
				}

				return true;

			}

			@Override
			public String getDescription() {
				return CGHMessages.getMessage(31338);
			}
		};

		return fileFilter;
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
	protected String getApproveButtonText() {
		
		return CGHMessages.getMessage(5177);
	}

	@Override
	protected String getDailogTitle() {
		
		return "Import Query Result";
	}

}
