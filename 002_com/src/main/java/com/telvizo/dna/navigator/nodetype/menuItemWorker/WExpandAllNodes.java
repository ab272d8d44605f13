/*
 * Expands the first selected node of the main navigator tree and records the expanded state in the
 * workspace. The selection is read from the workspace's SELECTED_NODE entry, and
 * CGHUtil.expandOrCollaseNode is called with true. The node's type code then picks which workspace
 * expansion flag is set to true.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WExpandAllNodes  extends Worker {
	private static Logger objLogger = Logger.getLogger(WExpandAllNodes.class.getName());
	WorkSpace ws = WorkSpace.getInstance();

	@Override
	public boolean doJob() {
		TreePath[] selectedNodes = null;
		try {
			// A stored value that is not a TreePath array is logged as fatal, and doJob returns
			// false, leaving the tree untouched.
			selectedNodes = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
		} catch (ClassCastException cExp) {
			objLogger
					.fatal(CGHUtil
							.getDebugMsg(
									1010,
									"Exception while fetching selected node. "
											+ cExp));
			return false;
		}

		JTree tree = (JTree) WorkSpace.getInstance().get(CytoWorkspaceKeys.MAIN_TREE);
		CGHDefaultMutableTreeNode nodeToExpand = (CGHDefaultMutableTreeNode) selectedNodes[0].getLastPathComponent();
		//expand node
		CGHUtil.expandOrCollaseNode(tree, selectedNodes[0],nodeToExpand, true);
		
		// Remember the expanded state for the node's type
		int type = nodeToExpand.getType();
		// Only the seven listed type codes have a flag. Any other type is expanded without
		// touching a flag, and true is still returned.
		if(type == 1000){
			ws.set(CGHWorkspaceKeys.IS_ARRAY_DATA_NODE_EXPANDED ,true);
		}else if(type == 32){
			ws.set(CGHWorkspaceKeys.IS_PROBE_ID_LISTS_NODE_EXPANDED ,true);
		}else if(type == 23){
			ws.set(CGHWorkspaceKeys.IS_TRACKS_NODE_EXPANDED ,true);
		}else if(type == 20){
			ws.set(CGHWorkspaceKeys.IS_GENELISTS_NODE_EXPANDED ,true);
		}else if(type == 30){
			ws.set(CGHWorkspaceKeys.IS_GENOTYPE_REFERENCES_NODE_EXPANDED ,true);
		}else if(type == 34){
			ws.set(CGHWorkspaceKeys.IS_SPIKEIN_NODE_EXPANDED ,true);
		}else if(type == 36){
			ws.set(CGHWorkspaceKeys.IS_SINGLECELL_REFERENCES_NODE_EXPANDED ,true);
		}
		return true;

	}

}
