/*
 * Lets a design node's menu open unless the parent experiment's workflow has a known status, and
 * exposes the design and its global flag.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;

public class ExperimentDesignNodeSelector extends DefaultCGHNodeSelector {

	Experiment exp = null;

	@Override
	public void initData() {
		
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPaths[0]
				.getLastPathComponent();

		// The last path node is read as a design, while isMenuShowable reads the node before it as
		// an experiment.
		Design d = ws.getDesigns().getDesignById(node.getId());
		properties.put("isGlobalDesign", new Boolean(d.isGlobal()));
		properties.put("design", d);
	}

	@Override
	public boolean isMenuShowable() {

		String id = ((CGHDefaultMutableTreeNode) nodes[nodes.length - 2])
				.getId();

		exp = ws.getExperiments().getExperimentById(id);

		// if Running then do not show the menu
		if (!showWorkFlowRunning(exp, false)) {
			return false;
		}

		return true;
	}

}
