/*
 * Records a query selection in the shared WorkSpace. It flips the flags the chart selection jobs
 * set (600000 true, 600010 false) and stores the selected node's id under 600060.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

import java.util.HashMap;

import javax.swing.tree.TreePath;

/**
 * 
 * this class handles extraction node selections..
 */
public class WExtractionNodeSelected extends Worker 
{

	@Override
	public boolean doJob() {
        WorkSpace ws = WorkSpace.getInstance();
        
		ws.set(600000, true);
		ws.set(600020, false);
		ws.set(600010, false);
		
        TreePath[] selPaths =null;
		// The map is created when absent so the lookup below returns null instead of throwing;
		// with nothing selected, only the three flags change.
		if(DefaultNavigatorPanelTree.currentSelectedNode == null){
			DefaultNavigatorPanelTree.currentSelectedNode = new HashMap<>();
		}
		selPaths = (TreePath[]) (DefaultNavigatorPanelTree.currentSelectedNode.get("selPaths"));
        String selectedNodeName = null;

    	if (selPaths != null)
	    {
	      CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
	      selectedNodeName = selectedNode.getId();
	      
	      WorkSpace.getInstance().set(600060, selectedNodeName);
	      
	    }
			
		return true;
		
	}

	

}
