/*
 * Shows the workflow tree and decides whether the workspace tree is enabled. When the middle pane
 * is made, the tree's mouse and key listeners are swapped for one WorkflowNodeSelectionListener.
 * display expands every row, then checks the FE workflows held by WorkSpace against the current
 * application mode and disables the workspace tree when none fits. refreshPanel rebuilds the tree
 * through the inherited data worker, then calls display.
 */
package com.telvizo.dna.navigator.panel;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.WorkflowNodeSelectionListener;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public class UtilityWorkflowNavigatorPanel extends AbstractNavigatorPanel  {
	
	 public UtilityWorkflowNavigatorPanel() {
	        
	        root = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(30173),null,
	                0);
	        tree = new JTree(root);
	    }
	 
	    
	 /**
		   * Creates the Center Panel for this navigator
		   */
		  @Override
		public JComponent createMiddlePane(){
		        
		        // Every listener already on the tree is removed first. Repeated calls then leave
		        // one WorkflowNodeSelectionListener instead of stacking handlers, and at that
		        // point mouse and key input reach only it.
		        MouseListener[] mouseListeners = tree.getMouseListeners();
		        
		       if(mouseListeners != null & mouseListeners.length>0){
		    	   for(int i = 0; i<mouseListeners.length; i++){
		    		   tree.removeMouseListener(mouseListeners[i]);
		    	   }
		       }
		       
		       KeyListener[] keyListeners = tree.getKeyListeners();
		       if(keyListeners != null & keyListeners.length>0){
		    	   for(int j = 0; j<keyListeners.length; j++){
		    		   tree.removeKeyListener(keyListeners[j]);
		    	   }
		       }
		        WorkflowNodeSelectionListener listener = new WorkflowNodeSelectionListener(tree);
		 	      tree.addMouseListener(listener);
	  	        tree.addKeyListener(listener);
		        // Create the scroll pane and add the tree to it. 
		        JScrollPane scrollPane = new JScrollPane(tree);
		        scrollPane.setBorder(null);     
		        return scrollPane;
		    }
		  
		  
		  /**
		   * This method will disable the workflow tree if there is no FE workflow
		   * matching the current application type.
		   */
		  @Override
		  public void display() {
		    tree.updateUI();
		    // getRowCount is read again on every pass. Expanding a row adds its children as new
		    // rows, so the loop reaches them too and the whole tree ends up expanded.
		    for(int i1 = 0; i1 < tree.getRowCount(); i1++)
		    {
		      tree.expandRow(i1);
		    }
		    
		    WorkSpace workSpace = WorkSpace.getInstance();
		    Workflows workflows = workSpace.getWorkflows();
		    String[] workFlowNames = workflows.getWorkflowNameListByType("FE");
		    
		    boolean isTypeMatch = false;
		    if(workFlowNames != null && workFlowNames.length > 0){
		    	for(String name : workFlowNames){
		    		if(name != null){
		    			Workflow workFlow = workflows.getWorkflowByName(name);
		    			if(workFlow != null){
		    				String appType = (String)workFlow.getParamValueByParamKey("FE_ANALYSIS_TYPE_SELECTED");
		    				if(appType == null) continue;
		    				// A workflow matches by mode: "CGH" in CGH mode, "CHIP" in ChIP mode,
		    				// "TargetEnrichment" in TargetEnrichment mode, and any non-null value
		    				// in any other mode. For example, in ChIP mode with only a "CGH"
		    				// workflow, nothing matches and the tree is disabled.
		    				if(CGHUtil.isCGH()){
		    					if(appType.equals("CGH")){
		    						isTypeMatch=true;
		    					}
	    					} else if(CGHUtil.isChIP()){
		    					if(appType.equals("CHIP")){
		    						isTypeMatch=true;
		    					}
	    					} else if(!CGHUtil.isTargetEnrichment() || appType.equals("TargetEnrichment")){
		    					isTypeMatch=true;
	    					}
		    			}
		    		}
		    	}
		    }
		    // Disable the tree when none of the FE workflows matches the appType
		    if(workFlowNames != null && workFlowNames.length > 0
		        &&
		        isTypeMatch) {
		      workSpace.setTreeDisable(false);
		    } else {
		      workSpace.setTreeDisable(true);
		    }
		    
		  }
		  
		  
		  @Override
		  public void refreshPanel(){
			  // constructTree runs before display, so the expansion and the workflow check see the
			  // rebuilt tree.
			  abstractNavigatorDataWorker.constructTree();
			  display();
		  }
		  
}
