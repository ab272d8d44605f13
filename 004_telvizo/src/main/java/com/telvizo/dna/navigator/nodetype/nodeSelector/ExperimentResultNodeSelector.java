package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;

/**
 * Blocks the menu for a result node while its experiment's workflow has a known status.
 */
public class ExperimentResultNodeSelector extends DefaultCGHNodeSelector {

	@Override
	public boolean isMenuShowable() {

		// check to see whether the workflow is running or not
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) nodes[nodes.length - 1];
		// The experiment node is the grandparent of the result node.
		Experiment exp = ws.getExperiments().getExperimentById(
				((CGHDefaultMutableTreeNode) node.getParent().getParent()).getId());
		// if Running then do not show the menu
		if (!showWorkFlowRunning(exp, false)) {
			return false;
		}

		return true;
	}

}
