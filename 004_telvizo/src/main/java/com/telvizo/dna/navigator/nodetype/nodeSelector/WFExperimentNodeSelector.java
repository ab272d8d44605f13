package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Workflow experiment node. exp is only set in isMenuShowable, so isMenuShowable must succeed
 * before initData runs.
 */
public class WFExperimentNodeSelector extends DefaultCGHNodeSelector {

	Experiment exp = null;

	@Override
	public void initData() {
		// Initialize the Node Type Specific properties
		// used for Selection sensitive Menus

		boolean isEmpty = exp.isEmpty();

		boolean isSelectedExperiment = false;
		if (null != ws.getSelectedExperiment()
				&& exp.getId().equalsIgnoreCase(
						ws.getSelectedExperiment().getId())) {
			isSelectedExperiment = true;
		}

		ws.set(CGHWorkspaceKeys.SELECTED_EXP_NODE, exp.getName());
		properties.put("isEmptyExpt", new Boolean(isEmpty));
		properties.put("isSelectedExperiment", new Boolean(isSelectedExperiment));
	}

	@Override
	public boolean isMenuShowable() {

		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPaths[0]
				.getLastPathComponent();

		exp = ws.getExperiments().getExperimentById(node.getId());
		// An id with no matching experiment hides the menu, and it also leaves exp null for
		// initData.
		if (null == exp) {
			return false;
		}

		// if Running then do not show the menu
		// do not show popup menu at all if the tool is running.
		if (exp.isWorkflow()) {
			// Strict mode is used, so only workflow statuses 0 and 1 hide the menu here.
			if (!showWorkFlowRunning(exp, true)) {
				return false;
			}
		}

		return true;
	}

}
