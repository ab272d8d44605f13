package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.tree.TreeUtils;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker restores the tree selection in the workspace and refreshes the
 * entity view panel.
 */
public class WDeleteTrackReferences extends Worker {

	private static Logger logger = Logger
			.getLogger(WDeleteTrackReferences.class.getName());

	@Override
	public boolean doJob() {
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean isDeleted = true;
		try {
			JTree tree = (JTree) WorkSpace.getInstance().get(
					CytoWorkspaceKeys.MAIN_TREE);
			CGHComponent entityViewPanelCGHComponent = CGHUIManager
					.getInstance().getCGHComponent(
							"view_EntityViewPanel");
			if (entityViewPanelCGHComponent != null) {
				WorkSpace ws = WorkSpace.getInstance();
				// Retrieves the currently selected Tree Path array
				TreePath[] selectedNodes = (TreePath[]) ws
						.get(CGHWorkspaceKeys.SELECTED_NODE);
				// Retrieves Tree Path array which was Selected before User
				// selected a new Path
				TreePath[] treePathBeforeSelect = (TreePath[]) ws
						.get(CGHWorkspaceKeys.PREVIOUS_SELECTED_NODE);
				// Both arrays must be non-empty here, since element 0 is read without a length
				// check.
				if (selectedNodes != null && treePathBeforeSelect != null) {
					// Same first path as before the selection changed: fall back to the default
					// node and select it in the tree.
					if (selectedNodes[0].equals(treePathBeforeSelect[0])) {
						TreePath[] defPath = (TreePath[]) ws
								.get(CytoWorkspaceKeys.DEFAULT_NODE);
						if (defPath != null) {
							// Key 0 holds the current selection; it is written before the tree
							// selection changes.
							ws.set(CGHWorkspaceKeys.SELECTED_NODE,
									defPath);
							tree.setSelectionPath(defPath[0]);
						}
					} else {
						// Selects the TreePath which was selected before User
						ws
								.set(CGHWorkspaceKeys.SELECTED_NODE,
										treePathBeforeSelect);
					}
				}
				// Runs only when the entity view panel exists; the tree is expanded before the
				// panel is redrawn.
				TreeUtils.expandAll(tree);
				entityViewPanelCGHComponent.display();
			}
		} catch (Exception e) {
			logger.warn(e.toString());
			isDeleted = false;
		}
		logger.debug(CGHUtil.getDebugMsg(
				1131, "doJob"));
		return isDeleted;
	}

}
