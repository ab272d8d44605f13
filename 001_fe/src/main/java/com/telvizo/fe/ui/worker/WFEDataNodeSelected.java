/*
 * Records the navigator node selected under FE data in the shared WorkSpace. Key 3000 gets "FE
 * Data", 3200 gets the node id, and 3100 is cleared. WFEProtocolsNodeSelected does the mirror
 * image of this.
 */
package com.telvizo.fe.ui.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

import javax.swing.tree.TreePath;

public class WFEDataNodeSelected extends Worker {

	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		TreePath[] selPaths = (TreePath[])DefaultNavigatorPanelTree.currentSelectedNode.get("selPaths");
		if (selPaths != null) {
			// Only the first selected path is used; other selections are ignored.
			CGHDefaultMutableTreeNode currentSelectedNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
			ws.set(3000, "FE Data");
			ws.set(3200, currentSelectedNode.getId());
			ws.set(3100, null);
		}
		return true;
	}
}
