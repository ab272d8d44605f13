/*
 * After a yes confirmation, deletes the CNVR result behind each selected node from its experiment,
 * but shows an error dialog instead for a CNVR whose id matches the one stored under workspace key
 * 21183. The navigator update command is returned in every case.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Menuitem to delete the CNVR options.
 * @see IMenuItemWorker.
 *
 */
public class DeleteCNVRNodeMenuItemWorker extends AbstractMenuItemWorker {
	private static Logger objLogger = Logger
	.getLogger(DeleteCNVRNodeMenuItemWorker.class.getName());
	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		// cmdString is reset on each call so the appended command never repeats from an earlier
		// call.
		cmdString = "";
		int confirmIntValue = JOptionPane.showOptionDialog(
				CGHUIManager.frame, CGHMessages
						.getMessage(21003), CGHMessages
						.getMessage(5157), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, null, null);
		if (confirmIntValue == JOptionPane.YES_OPTION) {
			for (int i = 0; i < selPaths.length; i++) {
				Object objects[] = selPaths[i].getPath();
				// The experiment node is four levels above the selected node in its path.
				CGHDefaultMutableTreeNode expNode = (CGHDefaultMutableTreeNode) objects[objects.length - 5];				
				String cnvrId = ((CGHDefaultMutableTreeNode)objects[objects.length - 1]).getId();
				// Ids are compared ignoring case; a match shows the error and skips only that
				// node, and the loop goes on.
				if (null != ws.get(21183)&& cnvrId.equalsIgnoreCase(((CNVRResult) ws.get(21183)).getId())) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,"Selected CNVR cannot be deleted.","Error",JOptionPane.ERROR_MESSAGE);
				} else {
					String expId = expNode.getId();
					Experiment exp = ws.getExperiments().getExperimentById(expId);
					exp.deleteCNVRResultById(cnvrId);
				}
			}
		}
		cmdString = cmdString + "UPDATE_NAVIGATOR";
		return new Object[] { true, cmdString};

	}

	
}
