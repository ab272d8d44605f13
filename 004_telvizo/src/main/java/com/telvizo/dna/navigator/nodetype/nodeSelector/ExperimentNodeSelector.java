/*
 * Publishes an experiment node's menu flags and never blocks the menu. initData resolves the
 * experiment from the last node of the first selected path, records its name in the workspace and
 * puts its empty, selected and global states, with the experiment itself, into the static
 * properties map.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExperimentNodeSelector extends DefaultCGHNodeSelector {

	@Override
	public void initData() {
		// Initialize the Node Type Specific properties
		// used for Selection sensitive Menus
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPaths[0]
				.getLastPathComponent();

		Experiment exp = ws.getExperiments().getExperimentById(node.getId());

		boolean isEmpty = exp.isEmpty();

		boolean isSelectedExperiment = false;

		// False when no experiment is selected in the workspace.
		if (null != ws.getSelectedExperiment()
				&& exp.getId().equalsIgnoreCase(
						ws.getSelectedExperiment().getId())) {
			isSelectedExperiment = true;
		}
		ws.set(CGHWorkspaceKeys.SELECTED_EXP_NODE, exp.getName());
		properties.put("isEmptyExpt", new Boolean(isEmpty));
		properties.put("isSelectedExperiment", new Boolean(isSelectedExperiment));
		
		properties.put("isGlobal", new Boolean(exp.isGlobal()));
		properties.put("exp", exp);

	}

	@Override
	public boolean isMenuShowable() {
		return true;
	}

}
