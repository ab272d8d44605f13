/*
 * Copies the stored single-cell reference file for the first selected tree node to a .txt file
 * that the user picks. getCommand runs exportSingleCellFileDialog and returns an array whose first
 * element is the callCommandFlag field that the dialog may set. The dialog reads the identifier
 * name from the node and asks for a target file, confirming before it overwrites one. It then
 * looks up the reference location through the persistence layer and copies that file to the
 * target.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CytoUtil;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The worker class for the Export single-cell reference identifier pop-up menu item.
 *
 */
public class ExportSingleCellReferenceIdentifierMenuItemWorker extends
		AbstractMenuItemWorker {

	/**
	 * Object that will log debugging messages.
	 */
	private static Logger objLogger = Logger.getLogger(ExportSingleCellReferenceIdentifierMenuItemWorker.class
			.getName());
	
	/**
	 * Read by getCommand right after the dialog returns; once true it stays true for this
	 * instance.
	 */
	private boolean callCommandFlag = false;

	/**
	 * Worker method for the Export single-cell reference identifier pop-up menu
	 * item. It lets the user choose a target file and copies the reference file there.
	 */
	@Override
	public Object[] getCommand() {
		exportSingleCellFileDialog();
		if(callCommandFlag)
			return new Object[] { true, null };
		else
			return new Object[] {false,null};
	}


	private void exportSingleCellFileDialog(){
		// Only the first selected path is used, even when several nodes are selected.
		CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) selPaths[0]
				.getLastPathComponent();
		if (treeNode == null)
			return;

		// The identifier is the text of the node's user object, which is also the key for the
		// reference location lookup below.
		String identifierName = treeNode.getUserObject().toString();
		if (identifierName == null || identifierName.length() <= 0)
			return;
		
		JFileChooser FC = new JFileChooser();
		FC.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
		FC.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FC.setMultiSelectionEnabled(false);
		// The filter only affects what the chooser lists: directories stay visible for navigation,
		// and files must end in .txt in any letter case.
		FC.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File pFile) {
				String filename = pFile.getName().toLowerCase();
				if (pFile.isDirectory() || filename.endsWith(".txt"))
					return true;
				else
					return false;
			}
			@Override
			public String getDescription() {
				return "txt";
			}
		});

		if (FC.showDialog(CGHUIManager.getParentComponent(),
				CGHMessages.getMessage("EXPORT")) == JFileChooser.APPROVE_OPTION) {
			File file = FC.getSelectedFile();
			String filePath = file.getAbsolutePath();
			// This check is case-sensitive, unlike the filter: "out" becomes "out.txt", and
			// "out.TXT" becomes "out.TXT.txt".
			if (!filePath.endsWith(".txt")) {
				filePath += ".txt";
				file = new File(filePath);
			}
			if (file.exists()) {
				// The option type 0 is JOptionPane.YES_NO_OPTION.
				int response = CGHJOptionPane.showConfirmDialog(
						CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(CYTOMessageKeys.FILE_ALREADY_EXISTS),
						CGHMessages.getMessage(CYTOMessageKeys.INFORMATION), 0);

				// Any response but 0, the first option of the confirm dialog, including closing it,
				// aborts the export and leaves callCommandFlag false.
				if (response != 0)
					return;
			}
	
			String singleCellIdentifierLocation = AbstractPersistenceType.getInstance().getSingleCellReferenceLocation(identifierName);
			try {
				// Copy or lookup failures are logged and printed only; the user sees no error
				// dialog and the success message is skipped.
				FileUtils.copyFile(CytoUtil.getCanonicalizedFile(null, singleCellIdentifierLocation, false), file);
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.SINGLECELL_REFERENCE_EXPORTED_SUCCESSFULLY,new String [] {identifierName}), CGHMessages.getMessage(CYTOMessageKeys.INFORMATION), JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception ex) {
				objLogger.error(new CGHException(ex));
				ex.printStackTrace();
			}

		}
		callCommandFlag = true;
	}
}
