package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Worker that collapses the first selected tree node and saves the collapsed state for its node
 * type.
 */
public class WCollapseAllNodes extends Worker {
	
	private static Logger objLogger = Logger.getLogger(WCollapseAllNodes.class.getName());
	WorkSpace ws = WorkSpace.getInstance();
	@Override
	public boolean doJob() {
		TreePath[] selectedNodes = null;
		try {
			// Slot 0 of the workspace must hold a TreePath array; a wrong type is logged and the
			// job fails.
			selectedNodes = (TreePath[]) ws.get(0);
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
		// Only the first path is used; an empty or null array throws here.
		CGHDefaultMutableTreeNode nodeToCollaps = (CGHDefaultMutableTreeNode) selectedNodes[0].getLastPathComponent();
		//Collapse node
		CGHUtil.expandOrCollaseNode(tree, selectedNodes[0],nodeToCollaps, false);
		
		// Remember the collapsed state for the node's type
		int type = nodeToCollaps.getType();
		if(type == 1000){
			ws.set(31814 ,false);
		}else if(type == 32){
			ws.set(31815 ,false);
		}else if(type == 23){
			ws.set(31816 ,false);
		}else if(type == 20){
			ws.set(31817 ,false);
		}else if(type == 30){
			ws.set(31818 ,false);
		}else if(type == 34){
			ws.set(31855 ,false);
		}else if(type == 36){
			ws.set(31862 ,false);
		}
		return true;

	}
}
