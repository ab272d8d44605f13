/*
 * Saves the gene list picked in the workspace tree to a text file the user chooses. pressedOk asks
 * before overwriting, reads the selected tree paths from the workspace, looks up the gene list by
 * the id of the first path's last node, and asks that list to save itself. On success it shows a
 * confirmation, stores the file path in the workspace and closes the dialog. Every failure shows
 * the same message and returns with the dialog still open. The other overrides set up the chooser
 * for a single file with a txt filter.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SaveGeneListDialog extends CGHFileChooserDialog {
	private static Logger objLogger = Logger.getLogger(SaveGeneListDialog.class
			.getName());

	/**
	 * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#getWorkSpaceKey()
	 */
	protected int getWorkSpaceKey() {
		return 10013;
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#pressedOk()
	 */
	protected void pressedOk() {
		Object objSource, objResponse;
		int retValue;
		GeneList objGeneList;
		File file;
		TreePath treeNodes[];
		CGHDefaultMutableTreeNode objCGHDefaultMutableTreeNode;
		WorkSpace objWorkSpace;
		boolean fileCreated = false;
		file = getSelectedFile();
		// An existing file needs confirmation first; anything but OK, including closing the
		// prompt, aborts.
		if (file.exists()) {
			retValue = (JOptionPane.showConfirmDialog(CGHUIManager.frame,
					CGHMessages.getMessage(10029), CGHMessages
							.getMessage(5157), JOptionPane.OK_CANCEL_OPTION));
			if (retValue != JOptionPane.OK_OPTION) {
				return;
			}
		}

		objWorkSpace = WorkSpace.getInstance();
		objResponse = objWorkSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
		treeNodes = null;
		// A value of another type is logged and leaves treeNodes null, which is then reported like
		// an empty selection.
		try {
			treeNodes = (TreePath[]) objResponse;
		} catch (ClassCastException excep) {
			objLogger.fatal(CGHUtil.getDebugMsg(1010,"Exception while fetching selected node. " + excep));
		}

		if ((treeNodes == null) || (treeNodes.length == 0)) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					CGHMessages.getMessage(10030));
			return;
		}

		// Only the first selected path is used; the id of its last node is the key into the
		// workspace's gene list collection.
		objCGHDefaultMutableTreeNode = (CGHDefaultMutableTreeNode) treeNodes[0]
				.getLastPathComponent();
		objSource = objCGHDefaultMutableTreeNode.getId();
		objGeneList = objWorkSpace.getListOfGeneList().getGeneListById(
				(String) objSource);
		if (objGeneList != null) {
			try {
				// If saveToFile throws, fileCreated keeps its false start value, so an exception
				// and a false return both end in the failure message.
				fileCreated = objGeneList.saveToFile(file);
			} catch (CGHException exo) {
				objLogger.fatal(exo.toString());
			} catch (IncompleteImportException e) {
				objLogger.fatal(e.toString());
			}
			if (fileCreated == false) {
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(10030));
				return;
			} else {
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(10031));
			}
			// The path is stored only after a successful save.
			objWorkSpace.set(CGHWorkspaceKeys.GENELIST_SAVE_PATH, file.getAbsolutePath());
		} else {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					CGHMessages.getMessage(10030));
			return;
		}
		// Reached only on success; each failure branch returns first, so the user can pick another
		// file.
		close();
	}

	protected FileFilter getFilter() {
		FileFilter objFileFilter;

		objFileFilter = new FileFilter() {

			public boolean accept(File f) {
				String s;
				s = f.getName().toLowerCase();

				// Directories always pass so the user can browse; files pass when the lower-cased
				// name ends in txt, with or without a dot before it.
				if (!f.isDirectory() && !s.endsWith("txt")) {
					return false;
				}
				return true;
			}

			public String getDescription() {
				return "*.txt";
			}
		};
		return objFileFilter;
	}

	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#onClose()
	 */
	protected void onClose() {
		close();
	}

	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5022);
	}

	protected String getDailogTitle() {
		return CGHMessages.getMessage(10028);
	}
}
