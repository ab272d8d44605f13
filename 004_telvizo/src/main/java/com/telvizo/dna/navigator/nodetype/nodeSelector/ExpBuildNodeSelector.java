/*
 * Refuses the menu when the experiment at nodes.length - 3 of the first selected path has a
 * workflow with a known status; the shared check shows the warning dialog first.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;

public class ExpBuildNodeSelector extends DefaultCGHNodeSelector {

	@Override
	public boolean isMenuShowable() {

		String id = ((CGHDefaultMutableTreeNode) nodes[nodes.length - 3])
				.getId();

		Experiment exp = ws.getExperiments().getExperimentById(id);
		// if Running then do not show the menu
		if (!showWorkFlowRunning(exp, false)) {
			return false;
		}

		return true;
	}

}
