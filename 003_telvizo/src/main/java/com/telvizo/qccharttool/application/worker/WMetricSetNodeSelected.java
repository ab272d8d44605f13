/*
 * Handles the selection of a Metric Sets node. It sets three workspace flags for the start-up
 * menu, then stores the navigator's current selected paths and, when there are any, the id of the
 * first path's last node under key 600040.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WMetricSetNodeSelected extends Worker {
	
	@Override
	public boolean doJob()
	{
		WorkSpace ws = WorkSpace.getInstance();
    	//Set the start up menu setting.
    	ws.set(600020, true );
    	ws.set(600010, false);
    	ws.set(600000, false);
    	
    	//Store the currently selected Metric Sets item
    	TreePath selPaths[] = null;
    	selPaths = (TreePath[]) DefaultNavigatorPanelTree.currentSelectedNode.get("selPaths");
    	// The paths are stored even when they are null; in that case the id lookup is skipped, but
    	// the job still returns true.
    	ws.set(CGHWorkspaceKeys.SELECTED_NODE, selPaths);
    	String selectedNodeName = null ; 
    	
		if (selPaths != null)
		{
			//Get the name of the selected tree node
			CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
			selectedNodeName = selectedNode.getId();
			WorkSpace.getInstance().set(600040, selectedNodeName);
			WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_NODE, selPaths);
			
		}
		return true;
	}

}
