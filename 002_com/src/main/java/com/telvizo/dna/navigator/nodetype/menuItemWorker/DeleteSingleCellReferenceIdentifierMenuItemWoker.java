/*
 * Deletes the tree-selected single cell reference after a privilege check and a yes/no
 * confirmation, then refreshes the navigator. getCommand checks the "Delete Entities" privilege
 * and the dialog answer, and returns a two-element array whose first element is true only when the
 * user confirmed. deleteSingleCellReferenceIdentifier uses only the first path in the inherited
 * selPaths. It refuses to delete while a workflow uses the reference, and after a successful
 * delete it resets the workspace selection and redisplays the entity view panel.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Menu item worker that deletes the selected single cell reference identifier.
 * 
 */
public class DeleteSingleCellReferenceIdentifierMenuItemWoker extends AbstractMenuItemWorker {

	/**
	 * Used only to log exceptions from the workflow check or the delete call.
	 */
	private static Logger objLogger = Logger.getLogger(DeleteSingleCellReferenceIdentifierMenuItemWoker.class.getName());

	@Override
	public Object[] getCommand() {
		// Without the privilege the user sees an error dialog and nothing is deleted.
		if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities")) {
			int allowOperation = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages
			        .getMessage(CYTOMessageKeys.SINGLECELL_REFERENCE_DELETE_MSG), CGHMessages.getMessage(CYTOMessageKeys.SINGLECELL_REFERENCE_DELETE_TITLE),
			        JOptionPane.YES_NO_OPTION);

			// Any answer other than YES, including closing the dialog, returns false without
			// deleting.
			if (allowOperation == JOptionPane.YES_OPTION) {
				deleteSingleCellReferenceIdentifier();
			} else
				return (new Object[] { false, null });
		} else {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Delete Entities" }),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return (new Object[] { false, null });
		}
		// Reached after every confirmed delete, whether or not it succeeded, because the helper
		// reports its outcome only through dialogs.
		return (new Object[] { true, null });
	}

	private void deleteSingleCellReferenceIdentifier() {
		// Only the first selected path is used; any further selected nodes are not deleted.
		CGHDefaultMutableTreeNode selitem = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
		if (selitem != null) {
			// The node's displayed text is the name passed to both the workflow check and the
			// delete.
			String singleCellRefName = selitem.getUserObject().toString();
			// Check if analysis run by using single cell experiments ref name. if yes send message and return
			try {
				// The workflow check runs before the delete, so a reference still in use by a
				// running workflow is never removed; this branch returns early.
				if (AbstractPersistenceType.getInstance().isAnyWorkflowRunningByUsingSingleCellExRef(
				        singleCellRefName)) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.EXTERNAL_REFERENCE_CANNOT_DELETE_BECAUSE_WORKFLOW_IS_RUNNING,
					        new String[] { singleCellRefName }), "Information", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// A false result returns before the tree refresh, leaving the selection and views
				// unchanged.
				if (!AbstractPersistenceType.getInstance().deleteSingleCellReference(singleCellRefName)) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.EXTERNAL_REFERENCE_CAN_NOT_DELETE_MESSAGE,
					        new String[] { singleCellRefName }), "Information", JOptionPane.ERROR_MESSAGE);
					return;
				}
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.SINGLECELL_REFERENCE_DELETE_SUCCESSFULLY,
				        new String[] { singleCellRefName }), "Information", JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				// Any exception from the check or the delete is logged wrapped in a CGHException
				// and shown with the same cannot-delete message as a false result.
				objLogger.error(new CGHException(1000, e));
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.EXTERNAL_REFERENCE_CAN_NOT_DELETE_MESSAGE,
				        new String[] { singleCellRefName }), "Information", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} else {
			return;
		}

		// This block runs only after a successful delete, since every failure path above returns.
		try {
			JTree tree = (JTree) WorkSpace.getInstance().get(CytoWorkspaceKeys.MAIN_TREE);
			CGHComponent entityViewPanel = CGHUIManager.getInstance().getCGHComponent("view_EntityViewPanel");
			if (entityViewPanel != null) {
				WorkSpace ws = WorkSpace.getInstance();
				TreePath[] pathsa = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
				TreePath[] paths2 = (TreePath[]) ws.get(CGHWorkspaceKeys.PREVIOUS_SELECTED_NODE);
				if (pathsa != null && paths2 != null) {

					// When the current and previous first selected paths are equal, the selection
					// falls back to DEFAULT_NODE in both the workspace and the tree. Otherwise the
					// previous selection becomes the current one.
					if (pathsa[0].equals(paths2[0])) {
						TreePath[] defpath = (TreePath[]) ws.get(CytoWorkspaceKeys.DEFAULT_NODE);
						ws.set(CGHWorkspaceKeys.SELECTED_NODE, defpath);
						tree.setSelectionPath(defpath[0]);
					} else {
						ws.set(CGHWorkspaceKeys.SELECTED_NODE, paths2);
					}
				}

				// The redisplay and the navigator update run only when the entity view panel
				// exists.
				entityViewPanel.display();
				CGHUIManager.uiMgr.perform("UPDATE_NAVIGATOR", null);
			}
		} catch (Exception e) {
			// Refresh failures are only printed; the deletion has already been committed.
			e.printStackTrace();
		}
	}
}
