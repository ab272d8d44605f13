/*
 * Validates a Run Query request from the menu bar. Validation passes only if the first selected
 * navigator path ends in a child of the Queries node whose name maps to a stored query id. On
 * success, it also switches the workspace flags, stores the selected path and query name, and
 * repaints the Extractions tree.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;
import com.telvizo.qccharttool.ui.QueryUtility;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WRunQueryFromMenubar extends Worker {

	static Logger objLogger = Logger.getLogger(WRunQueryFromMenubar.class
			.getName());

	@Override
	public boolean doJob() {
		// getSelectedQuery is called once here, so its workspace updates happen as part of this
		// check; a null result, including one caused by a lookup exception, becomes error code
		// 31260.
		if (getSelectedQuery() == null) {
			this.errorCode = 31260;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the name of the query selected under the Queries node, or null
	 * if no query is selected.
	 */
	private String getSelectedQuery() {
		CGHDefaultMutableTreeNode treeNode = null;
		CGHDefaultMutableTreeNode queries = null;
		WorkSpace ws = WorkSpace.getInstance();
		try {
			TreePath[] path = (TreePath[]) DefaultNavigatorPanelTree.currentSelectedNode
					.get("selPaths");
			if (path == null)
				return null;

			// Only the first path of a multiple selection is examined, and a top-level node has no
			// parent path, so it is rejected.
			TreePath parentPath = path[0].getParentPath();
			if (parentPath == null)
				return null;
			Object lastPathComponent = parentPath.getLastPathComponent();

			if (lastPathComponent instanceof CGHDefaultMutableTreeNode) {
				treeNode = (CGHDefaultMutableTreeNode) lastPathComponent;
			} else
				return null;

			// The parent's id must equal Queries exactly, so a selection under another folder
			// returns null before any workspace change.
			if (!treeNode.getId().equals(
					"Queries"))
				return null;
			treeNode = (CGHDefaultMutableTreeNode) path[0]
					.getLastPathComponent();
			QueryUtility utility = new QueryUtility();
			// A name with no stored id is rejected here, so the flags, path and name below are
			// only written for a real query.
			Integer idForName = utility.getIdForName(treeNode.getId());
			if (idForName == null)
				return null;

			// These three flags are set in the opposite pattern to metric set selection, with
			// 600000 on and the other two off.
			WorkSpace.getInstance().set(
					600000, true);
			WorkSpace.getInstance().set(
					600020, false);
			WorkSpace.getInstance().set(
					600010, false);

			AbstractNavigatorPanel navigatorPanel = Navigator
					.getNavigatorPanel("Extractions");

			queries = new CGHDefaultMutableTreeNode(
					"Queries",
					"Queries");
			queries.setType(2000);

			ws.set(CGHWorkspaceKeys.SELECTED_NODE, path);

			WorkSpace.getInstance().set(
					600060,
					treeNode.getId());

			// A repaint is requested so the tree redraws after the workspace change.
			navigatorPanel.getTree().repaint();
			return treeNode.getId();
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.debug(new CGHException(1000, e).toString());
			return null;
		}
	}
}
