/*
 * Shows the chart selected in the "Charts" navigator. It first checks that a chart is selected,
 * then records the selection in the shared WorkSpace, and finally reselects and repaints it in the
 * navigator tree.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * A worker Job to handle "ShowChart"
 */
public class QChartShow extends Worker
{

  public QChartShow()
  {
    super();
  }  

  /**
   *  Shows the selected chart node.
   */
  public boolean doJob()
  {
    /*
     * a chart node has to be selected
     */
    if (QCChartUtil.getCurrentSelectedNodeId("Charts") == null)
    {
    	 // With no chart selected, the workspace is left unchanged and the job fails with this
    	 // code, the same one the chart delete and edit jobs use.
    	 this.errorCode = 31262;
      return false;
     }    
    
    WorkSpace ws = WorkSpace.getInstance();

    String selectedNodeName =  QCChartUtil
				.getCurrentSelectedNodeName("Charts");
    
    /*
     * setup data workspace
     */
    ws.set(600010, true);
    ws.set(600020, false);
    ws.set(600000, false);
    ws.set(600050, selectedNodeName);   
    
    TreePath[] treePath =(TreePath[])(DefaultNavigatorPanelTree.currentSelectedNode.get("selPaths"));
    ws.set(CGHWorkspaceKeys.SELECTED_NODE, treePath);
    
    /*
     *  create the panel for the selected node 
     */
    QCChartUtil.setLastSelectedPath(treePath);
    
    AbstractNavigatorPanel navigatorPanel = Navigator
	.getNavigatorPanel("Charts");
    // Only the first of the stored paths is reselected, and the repaint makes the tree show it.
    navigatorPanel.getTree().setSelectionPath(treePath[0]);   
    navigatorPanel.getTree().repaint();   
    	
    return true;    
  }
  
 }
