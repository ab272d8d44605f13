/*
 * Resets the shared workspace selection and then redraws the entity view panel. It reads the
 * current and previous selections from the workspace. When their first paths match, the stored
 * default node becomes the selection in both the workspace and the main tree. Otherwise the
 * previous selection is written back as the current one. Any exception ends the job with false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WDeleteGeneListReference extends Worker {
	private static Logger logger = Logger.getLogger(WDeleteGeneListReference.class.getName());
	@Override
	public boolean doJob() {
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean success = true;
		try {
			JTree tree = (JTree) WorkSpace.getInstance().get(CytoWorkspaceKeys.MAIN_TREE);
			CGHComponent uiCGHEntity = CGHUIManager.getInstance().getCGHComponent("view_EntityViewPanel");
			if ((uiCGHEntity != null)) {
				WorkSpace workspace = WorkSpace.getInstance();
				TreePath[] selectedNodes = (TreePath[]) workspace.get(CGHWorkspaceKeys.SELECTED_NODE);
				TreePath[] selectedDeleteNodes = (TreePath[]) workspace.get(CGHWorkspaceKeys.PREVIOUS_SELECTED_NODE);
				// Both arrays must be present, and only their first paths are compared, so an
				// empty array throws and is caught below.
				if ((selectedNodes != null) && (selectedDeleteNodes != null)) {
					// if the deleted node is the selected one, fall back to the default node
					if (selectedNodes[0].equals(selectedDeleteNodes[0])) {
						TreePath[] defaultNode = (TreePath[]) workspace.get(CytoWorkspaceKeys.DEFAULT_NODE);
						if (defaultNode != null) {
							workspace.set(CGHWorkspaceKeys.SELECTED_NODE, defaultNode);
							// Only this branch moves the tree's visible selection; the else branch
							// changes the workspace key alone.
							tree.setSelectionPath(defaultNode[0]);
						}
					} else {
						workspace.set(CGHWorkspaceKeys.SELECTED_NODE, selectedDeleteNodes);
					}
				}
				// The panel is redrawn whenever it is registered, whether or not the selection
				// changed.
				uiCGHEntity.display();
			}
		} catch (Exception ex) {
			logger.warn(ex.toString());
			success = false;
		}
		logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return success;
	}
}
