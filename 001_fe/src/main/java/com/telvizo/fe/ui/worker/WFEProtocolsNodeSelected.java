/*
 * Records the node selected in the FE protocols navigator in the shared WorkSpace. Key 3000 gets
 * "FE Protocols", 3100 gets the node id, and 3200 is cleared. This is the reverse of
 * WFEDataNodeSelected.
 */
package com.telvizo.fe.ui.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

import javax.swing.tree.TreePath;

public class WFEProtocolsNodeSelected extends Worker {

	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		TreePath[] selPaths = (TreePath[])DefaultNavigatorPanelTree.currentSelectedNode.get("selPaths");
		if (selPaths != null) {
			// Uses only the first selected path; nothing is written when no paths are stored.
			CGHDefaultMutableTreeNode currentSelectedNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
			ws.set(3000, "FE Protocols");
			ws.set(3100, currentSelectedNode.getId());
			ws.set(3200, null);
		}
		return true;
	}
}
