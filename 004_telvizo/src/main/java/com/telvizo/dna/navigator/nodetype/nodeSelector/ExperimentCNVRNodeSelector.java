/*
 * Gates the menu for a CNVR result node on the workflow of the experiment five path elements above
 * it, then publishes the result with that experiment node. experimentNode is assigned only in
 * isMenuShowable, so initData depends on isMenuShowable having been called first on the same
 * instance.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Experiment;

public class ExperimentCNVRNodeSelector extends DefaultCGHNodeSelector {

	CGHDefaultMutableTreeNode experimentNode = null;
	
	@Override
	public void initData() {
		
		boolean isUnderRestoredResult = false;
    	// Only whether the shared check returns a non-null result name matters; the name itself is
    	// discarded.
    	if(isUnderRestoredResult(null)!= null){
    		isUnderRestoredResult = true;
    	}

		// CNVR node is the last node always. 
		CGHDefaultMutableTreeNode cnvrNode = (CGHDefaultMutableTreeNode) nodes[nodes.length - 1];
		CNVRResult cnvr = ws.getExperiments().getExperimentById(experimentNode.getId()).getCNVRResultById(cnvrNode.getId());

		properties.put("isUnderRestoredResult", new Boolean(isUnderRestoredResult));
		properties.put("experimentNode", experimentNode);
		properties.put("cnvr", cnvr);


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
