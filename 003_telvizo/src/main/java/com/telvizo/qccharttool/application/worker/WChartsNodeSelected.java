/*
 * Records a chart selection in the shared WorkSpace: it sets the same three flags as QChartShow
 * and stores the selected node's id.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

import javax.swing.tree.TreePath;

/**
 * A worker Job to handle "WChartsNodeSelected"
 */
public class WChartsNodeSelected extends Worker
{

  /**
   * Selecting the chart node.
   */
  public boolean doJob()
  {    
    /*
     * set data in workspace to display the selected node	  
     */
	  WorkSpace ws = WorkSpace.getInstance();
	  ws.set(600010, true);
	  ws.set(600020, false);
      ws.set(600000,false);      
      TreePath[] selPaths = (TreePath[])(DefaultNavigatorPanelTree.currentSelectedNode.get("selPaths"));
      String selectedNodeName = null;
      if (selPaths != null)
	    {
	      // Only the first selected path counts, and its last component is the clicked node. Its
	      // id, not its name, goes under 600050, and with no selection that key keeps its earlier
	      // value.
	      CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode)selPaths[0].getLastPathComponent();
	      
	      selectedNodeName = selectedNode.getId();
	      
	      WorkSpace.getInstance().set(600050, selectedNodeName);
	     }
      return true;
  }
}
