/*
 * Decides whether the hide-common-aberration item is offered for a result node. It is kept only
 * when the node's experiment is the selected one and its result matches the workspace's common
 * aberration result. It is then enabled from the restored-result flag, and multi-selection
 * disables it.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menu Item Visibility for Hiding Common Aberration
 * 
 * 
 * 
 */
public class HideCommAbMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem item) {
		if (properties != null && properties.size() > 0) {

			Boolean isUnderRestoredResult = (Boolean) properties.get("isUnderRestoredResult");
			CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) properties.get("experimentNode");
			CommonAberrationResult car = (CommonAberrationResult) properties.get("car");

			// When properties are non-empty, experimentNode must be set, since its id is compared,
			// ignoring case, with the selected experiment.
			if (ws.getSelectedExperiment() == null || !ws.getSelectedExperiment().getId().equalsIgnoreCase(node.getId())) {

				return false;
			}
			item.setEnabled(true);
			CommonAberrationResult selectedResult = (CommonAberrationResult) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT);

			// The car property must be set whenever a result is stored, since its id is read.
			if (selectedResult == null || !selectedResult.getId().equalsIgnoreCase(car.getId())) {
				return false;
			}
			// The final enabled state comes from isUnderRestoredResult alone, which must be
			// non-null for unboxing.
			item.setEnabled(isUnderRestoredResult);
		}
		// This runs even with empty properties, so a multi-selection is disabled on every path
		// that keeps the item.
		if (multiSelection) {
			item.setEnabled(false);
		}
		return true;
	}

}
