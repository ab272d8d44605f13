/*
 * Checks that the shared single-cell report file is not open elsewhere, then opens the report
 * template selection dialog. On macOS and Linux the open check goes through CytoUtil; on other
 * systems it tries to lock the file. Either check, if it fails, shows an error and returns before
 * the dialog. Two workspace flags are set true just before the dialog and set back to false after
 * it closes, so the dialog can tell it was started from single-cell triage as an IVF report. A
 * wait cursor stays on the triage frame until an early return or the end of the dialog.
 */
package com.telvizo.cgh.stacked.singlecell.menus;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.menus.IMenuObjects;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.CytoReportTemplateSelectionDialog;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SingleCellTriageReportMenu implements IMenuObjects {
	
	private static WorkSpace workSpace = WorkSpace.getInstance();
	
	@Override
	public void fillMenuItemsToPopup(JPopupMenu pop) {
	}
	
	@Override
	public void refreshMenuItemStatus(StackedMediator sMed,JPopupMenu pop) {
		// The wait cursor is set first, so each return path below must restore the default cursor
		// itself.
		SingleCellTriage triage =SingleCellTriage.getInstance();
		triage.getFrameInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// The path is relative, so it resolves against the process working directory, for example
		// temp/CYTO_REPORT.pdf.
		String tempfileFolderPath = "temp" + CGHConstants.FILE_SEPERATOR;
		String tempfilePath = tempfileFolderPath + "CYTO_REPORT.pdf";
		File file = new File(tempfilePath);
		
		// Do not create a new report while the previous report file is still open.
		if(Util.isMacOS ||Util.isLinux)

		{
			// If the file is open, the method stops here, before any workspace flag is touched.
			boolean isTempfileOpen = CytoUtil.isFileOpenInMacOs(file);
			if(isTempfileOpen){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SINGLECELL_CYTO_REPORT_IS_OPENED),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				triage.getFrameInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return;

			}	
		}
		else
		{
			FileLock fl = null;
			FileChannel inc =null; 
			RandomAccessFile randomFile =null;
			try {
				// Mode "rw" creates the file if it does not exist. Any exception from opening the
				// file or locking it is treated as the report being open.
				randomFile = new RandomAccessFile(file,"rw");
				inc = randomFile.getChannel();
				// tryLock does not block. It returns null when another program holds the lock, and
				// it throws when this JVM already holds an overlapping lock.
				fl = inc.tryLock();
			} catch (Exception e) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SINGLECELL_CYTO_REPORT_IS_OPENED),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				triage.getFrameInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return;
			} finally {
				// The lock, channel and file are released straight away, so the report step can
				// later write to the file without conflict.
				try {
					if( fl != null)
						fl.release();
					if(inc != null)
						inc.close();
					if(randomFile != null)
						randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		workSpace.set(CytoWorkspaceKeys.IS_IVF_REPORT, true);
		workSpace.set(CytoWorkspaceKeys.CALLED_FROM_SINGLE_CELL_TRIAGE_OR_REPORT, true);
		CytoReportTemplateSelectionDialog dialog = new CytoReportTemplateSelectionDialog();
		try {
			dialog.display();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is restored whether display returns normally or throws.
			triage.getFrameInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		workSpace.set(CytoWorkspaceKeys.IS_IVF_REPORT, false);
		workSpace.set(CytoWorkspaceKeys.CALLED_FROM_SINGLE_CELL_TRIAGE_OR_REPORT, false);	
	}
	
}
