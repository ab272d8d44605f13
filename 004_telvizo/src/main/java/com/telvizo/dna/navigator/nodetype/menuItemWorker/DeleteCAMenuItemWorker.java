/*
 * Asks the user to confirm, then deletes the common aberration result behind each selected tree
 * node from its experiment, skipping the result the workspace currently holds as the common
 * aberration result. The navigator update command is returned whether or not anything was deleted.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menuitem to delete the Common aberration.
 * @see IMenuItemWorker.
 *
 */
public class DeleteCAMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		int confirmIntValue = JOptionPane.showOptionDialog(
				CGHUIManager.frame, CGHMessages
						.getMessage(21003), CGHMessages
						.getMessage(5157), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, null, null);
		if (confirmIntValue == JOptionPane.YES_OPTION) {
			for (int i = 0; i < selPaths.length; i++) {
				Object objects[] = selPaths[i].getPath();
				// The experiment node sits four levels above the selected node, so for a path of
				// length 7 it is element 2.
				CGHDefaultMutableTreeNode expNode = (CGHDefaultMutableTreeNode) objects[objects.length - 5];
				String expId = expNode.getId();
				CGHDefaultMutableTreeNode caNodeObj = (CGHDefaultMutableTreeNode)objects[objects.length - 1];
				String caId = caNodeObj.getId();

				// The currently selected common aberration result is not deleted.
				if ((ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT))
						== null
						|| !caId.equalsIgnoreCase(
								((CommonAberrationResult) ws
										.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT))
										.getId())) {
					// Deletion happens only when no current result is stored or its id differs,
					// compared ignoring case.
					Experiment exp = ws.getExperiments().getExperimentById(expId);
					exp.deleteCommonAberrationResultById(caId);
				}
			}
		}
		return new Object[] { true, "UPDATE_NAVIGATOR" };
	}
	
}
