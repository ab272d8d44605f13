/*
 * Confirms and vets the deletion of the selected gene lists, returning the delete command only
 * when deleteGeneList has set callCommandFlag. In a relational store, global gene lists are
 * counted: if every selection is global, the deletion stops with a message, and if only some are,
 * a second confirmation is needed.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

/**
 * Menuitem to delete the Genelist.
 * @see IMenuItemWorker.
 *
 */
public class DeleteGenelistMenuItemWorker extends AbstractMenuItemWorker {
	/**
	 * Starts false; it is set true only after confirmation, and paths that return before setting
	 * it leave it unchanged.
	 */
	private boolean callCommandFlag = false;

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		deleteGeneList();
		if (callCommandFlag) {
			return new Object[] { true, "DELETE_GENELIST" };
		}
		return new Object[] { false, null };
	}

	private void deleteGeneList() {
		GeneLists geneList = ws.getListOfGeneList();
		if (geneList != null) {

			if (selPaths == null || selPaths.length < 1)
				return;

			String nodeId = null;
			boolean deleteListOfGeneListFlag = false;

			int confirmIntValue = JOptionPane.showConfirmDialog(
					CGHUIManager.frame, CGHMessages
							.getMessage(10067),

					CGHMessages
							.getMessage(5157),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (confirmIntValue == JOptionPane.YES_OPTION) {
				deleteListOfGeneListFlag = true;
			}
			if (deleteListOfGeneListFlag) {
				int globalCount = 0;
				// Global lists are checked only for a relational persistence type; otherwise the
				// first confirmation alone allows deletion.
				if (AbstractPersistenceType.getInstance().isRDBMS()) {
					for (int i = 0; i < selPaths.length; i++) {
						nodeId = ((CGHDefaultMutableTreeNode) selPaths[i]
								.getLastPathComponent()).getId();
						if (geneList.getGeneListById(nodeId).isGlobal())
							globalCount++;
					}
					if (globalCount > 0) {
						// For example, two global lists out of two selected stops here, while one
						// out of two asks again.
						if (globalCount == selPaths.length) {
							JOptionPane.showMessageDialog(
									CGHUIManager.frame,
									CGHMessages
											.getMessage(31399));
							callCommandFlag = false;
							return;
						}
						confirmIntValue = JOptionPane
								.showConfirmDialog(
										CGHUIManager.frame,
										CGHMessages
												.getMessage(31400),
										CGHMessages
												.getErrorMessage(5157),
										JOptionPane.YES_NO_OPTION);
						if (confirmIntValue != JOptionPane.YES_OPTION) {
							callCommandFlag = false;
							return;
						}

					}

				}

				callCommandFlag = true;
			}

		}
	}
}
