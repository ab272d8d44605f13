/*
 * Gates the menu for the last node of a path on the workflow of the experiment five elements up,
 * then publishes that result's data. isMenuShowable stores experimentNode and initData reads it,
 * so isMenuShowable must run first or initData has no node for its lookup.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Experiment;

public class ExpCommAbNodeSelector extends DefaultCGHNodeSelector {

	CGHDefaultMutableTreeNode experimentNode = null;
	
	@Override
	public void initData() {
		
		boolean isUnderRestoredResult = false;
    	// Passing null makes the check read the selection stored in the workspace instead of
    	// selPaths.
    	if(isUnderRestoredResult(null)!= null){
    		isUnderRestoredResult = true;
    	}

		// COmmon aberration node is the last node always. 
		CGHDefaultMutableTreeNode carNode = (CGHDefaultMutableTreeNode) nodes[nodes.length - 1];
		CommonAberrationResult car = ws.getExperiments().getExperimentById(experimentNode.getId()).getCommonAberrationResultById(carNode.getId());

		properties.put("isUnderRestoredResult", new Boolean(isUnderRestoredResult));
		properties.put("experimentNode", experimentNode);
		properties.put("car", car);


	}
	
	
	@Override
	public boolean isMenuShowable() {
		experimentNode = (CGHDefaultMutableTreeNode) nodes[nodes.length - 5];
		Experiment exp = ws.getExperiments().getExperimentById(experimentNode.getId());
		// if Running then do not show the menu
		if (!showWorkFlowRunning(exp, false)) {
			return false;
		}
		
		return true;
	}

	

}
