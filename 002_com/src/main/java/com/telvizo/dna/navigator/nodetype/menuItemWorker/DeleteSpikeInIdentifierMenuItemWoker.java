/*
 * Deletes every tree-selected Spike-In identifier after a privilege check and a confirmation,
 * refreshing the navigator and writing a log entry for each one. getCommand calls
 * deleteSpikeInIdentifier, which looks up each identifier's id from its displayed name and deletes
 * it. It then resets the workspace selection, expands the tree, redisplays the entity view,
 * records a SpikeInLog row and removes the name from the Spike-In dialog's list. A lookup or
 * delete failure skips that identifier and suppresses the final success message.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.CreateEditSpikeInDialog;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.tree.TreeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Menu item worker that deletes the selected Spike-In identifiers.
 * 
 */
public class DeleteSpikeInIdentifierMenuItemWoker extends AbstractMenuItemWorker {

	/**
	 * Public static flag set to true at the end of every delete run; nothing in this file resets
	 * it.
	 */
	public static boolean	REFRESH_TRACK_WITHOUT_TIME_CHECK	= false;
	/**
	 * Set at the end of deleteSpikeInIdentifier and read by getCommand. As an instance field it
	 * stays true for later calls on the same worker.
	 */
	private boolean			callCommandFlag						= false;

	@Override
	public Object[] getCommand() {
		if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities")) {
			int allowOperation = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
			        "Are you sure you want to delete the selected Spike-In Identifier?", "Delete Spike-In Identifier",
			        JOptionPane.YES_NO_OPTION);

			if (allowOperation == JOptionPane.YES_OPTION) {
				deleteSpikeInIdentifier();
				// deleteSpikeInIdentifier sets this flag whenever it returns normally, so a
				// confirmed delete yields true even if some identifiers failed.
				if (callCommandFlag)
					return (new Object[] { true, null });
			} else
				return (new Object[] { false, null });
		} else {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Delete Entities" }),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return (new Object[] { false, null });
		}
		return (new Object[] { false, null });
	}

	private void deleteSpikeInIdentifier() {

		boolean allDeleted = true;
		// Unlike the single cell worker, every selected path is processed in turn.
		for (TreePath selPath : selPaths) {
			CGHDefaultMutableTreeNode selitem = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();

			if (selitem != null) {
				String spkIdtfName = selitem.getUserObject().toString();
				String spkIdtfId = null;
				try {

					// Resolves the identifier's id from its name. A null id skips the delete, but
					// the refresh and log below still run for that name.
					spkIdtfId = (String) PersistenceManager.getReference().getValue("SpikeIn", null,
					        "GET_SPIKEIN_IDENTIFIER_ID_FROM_NAME", spkIdtfName);
					if (spkIdtfId != null) {
						PersistenceManager.getReference().delete("SpikeIn", spkIdtfId);
					}
				} catch (CGHException e) {
					e.printStackTrace();
					allDeleted = false;
					// continue skips the refresh and log for this identifier, and allDeleted being
					// false suppresses the success dialog.
					continue;
				} catch (IncompleteImportException e) {
					e.printStackTrace();
					allDeleted = false;
					continue;
				}

				// This refresh and log block runs only if the lookup and delete above did not
				// throw.
				try {
					// The refresh runs once per deleted identifier, so selecting three identifiers
					// redisplays the panel three times.
					JTree tree = (JTree) WorkSpace.getInstance().get(CytoWorkspaceKeys.MAIN_TREE);
					CGHComponent entityViewPanel = CGHUIManager.getInstance().getCGHComponent(
					        "view_EntityViewPanel");
					if (entityViewPanel != null) {
						WorkSpace ws = WorkSpace.getInstance();
						TreePath[] pathsa = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
						TreePath[] paths2 = (TreePath[]) ws.get(CGHWorkspaceKeys.PREVIOUS_SELECTED_NODE);
						if (pathsa != null && paths2 != null) {

							// Same fallback as the single cell worker: equal current and previous
							// paths select DEFAULT_NODE, otherwise the previous selection is
							// restored.
							if (pathsa[0].equals(paths2[0])) {
								TreePath[] defpath = (TreePath[]) ws.get(CytoWorkspaceKeys.DEFAULT_NODE);
								ws.set(CGHWorkspaceKeys.SELECTED_NODE, defpath);
								tree.setSelectionPath(defpath[0]);
							} else {
								ws.set(CGHWorkspaceKeys.SELECTED_NODE, paths2);
							}
						}
						// Expands every row so the tree is fully open after the navigator update.
						TreeUtils.expandAll(tree);
						entityViewPanel.display();
						CGHUIManager.uiMgr.perform("UPDATE_NAVIGATOR", null);

						// Each run writes a one-element list: a log entry with the identifier
						// name, the current time, the owner id and empty old and new values. The
						// list is cleared after the write.
						List<SpikeInLog> data2Rec = new ArrayList<SpikeInLog>();
						Date d = new Date();
						SpikeInLog ld = new SpikeInLog();
						ld.setSettingid("Delete Identifier From Supporting Files tab");
						ld.setAttributeValue(spkIdtfName);
						ld.setDate(d);
						ld.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
						ld.setOldValue("");
						ld.setNewValue("");
						data2Rec.add(ld);
						PersistenceManager.getReference().setValue("SpikeIn", "", "UPDATE_SPIKEIN_LOGS_IN_DATABASE",
						        data2Rec, null);
						data2Rec.clear();
						// Keeps the Spike-In dialog's identifier list in step with the database.
						CreateEditSpikeInDialog.UpdateUI("DELETE_IDENTIFIER_FROM_SPIKEIN_LIST", spkIdtfName);
					}
				} catch (Exception e) {
					// Failures here are only printed and do not clear allDeleted, so the success
					// dialog can still appear.
					e.printStackTrace();
				}

			}
		}
		// Shown after the loop only if no lookup or delete failed.
		if (allDeleted)
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
			        "Spike-In Identifier(s) are deleted successfully.", "Information", JOptionPane.INFORMATION_MESSAGE);
		// Both flags are set even when some or all deletions failed.
		REFRESH_TRACK_WITHOUT_TIME_CHECK = true;
		callCommandFlag = true;
	}

}
