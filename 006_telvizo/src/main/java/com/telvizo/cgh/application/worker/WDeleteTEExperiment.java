/*
 * Deletes the experiments selected in the workspace tree after a yes/no confirmation. Selected
 * paths are read from the workspace. The ids of nodes of type 26 are collected and all other nodes
 * are skipped. If any collected id is the currently selected experiment, the job stops with error
 * 5151 before anything is deleted; otherwise each id is deleted in selection order.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class Deletes the Experiments
 * 
 * 
 */
@SuppressWarnings("serial")
public class WDeleteTEExperiment extends Worker {

	private String errorMessage = "";

	private static Logger objLogger = Logger
			.getLogger(WDeleteTEExperiment.class.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	public boolean doJob() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		// Declining returns true, so the job ends without an error code and without deleting
		// anything.
		int state = JOptionPane.showConfirmDialog(CGHUIManager.frame,
				CGHMessages.getErrorMessage(5159),
				CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
		if (state != JOptionPane.YES_OPTION) {
			return true;
		}

		// Getting work space handler
		WorkSpace ws = WorkSpace.getInstance();

		boolean blnTrackDeleted = false;
		String expId = "";
		if (ws != null) {
			TreePath selectedPath[] = null;
			try {
				// A value of another type is logged and treated as no selection, which makes the
				// job return false.
				selectedPath = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
			} catch (ClassCastException cce) {
				objLogger.fatal(CGHUtil.getDebugMsg(1010,
						"Exception while fetching selected node. " + cce));

			}

			ArrayList<String> deleteExpList = new ArrayList<String>();
			if (selectedPath != null && selectedPath.length != 0) {

				for (int i = 0; i < selectedPath.length; i++) {

					Object[] paths = selectedPath[i].getPath();

					CGHDefaultMutableTreeNode previousSelctedNode = (CGHDefaultMutableTreeNode) paths[paths.length - 1];
					if (previousSelctedNode.getType() == 26) {
						CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selectedPath[i]
								.getLastPathComponent();
						expId = node.getId();
						String selectedExperimentId = ws.getExperiments()
								.getSelectedExperimentId();

						// The check runs during collection, so selecting the open experiment
						// cancels the whole batch before any deletion happens.
						if (expId.equals(selectedExperimentId)
								&& selectedExperimentId != null) {
							errorCode = 5151;
							return false;
						}
						deleteExpList.add(expId);

					} else {
						objLogger.debug(CGHUtil
								.getDebugMsg(1010, "Invalid Node."));
						continue;
					}
				}

				for (int j = 0; j < deleteExpList.size(); j++) {
					expId = deleteExpList.get(j);
					if (expId == null) {
						errorCode = 5151;
						return false;
					}
					// Each call overwrites the flag, so the job's result reflects only the last
					// deletion; an empty or unmatched selection returns false.
					blnTrackDeleted = ws.getExperiments().deleteExperimentById(
							expId);
				}

			}

		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

		return blnTrackDeleted;

	}
}
