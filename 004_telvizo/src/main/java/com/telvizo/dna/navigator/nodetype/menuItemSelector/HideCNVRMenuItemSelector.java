/*
 * Decides whether the hide-CNVR item is offered for a CNVR node. It is kept only when the node's
 * experiment is the selected one and its CNVR is the result stored at workspace key 21183. In that
 * case it is enabled according to the restored-result flag, and any multi-selection disables it.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CNVRResult;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility for Hiding Copy Number Variation region.
 *
 */
public class HideCNVRMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

    /**
     * Checks if can add menu item
     * @param item
     * @return boolean
     */
	public boolean addMenuItem(JMenuItem item){
		if(properties!=null && properties.size()>0){

			Boolean isUnderRestoredResult = (Boolean)properties.get("isUnderRestoredResult");
			CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)properties.get("experimentNode");
			CNVRResult cnvr = (CNVRResult) properties.get("cnvr");

			// When properties are non-empty, experimentNode must be set, because its id is read
			// here; the ids are compared ignoring case.
			if (ws.getSelectedExperiment() == null || !ws.getSelectedExperiment().getId().equalsIgnoreCase(node.getId())) {

				return false;
			}

			item.setEnabled(true);
			CNVRResult selectedResult = (CNVRResult)ws.get(21183);

			// The cnvr property must also be set once a result is stored, since its id is read.
			if(selectedResult == null || !selectedResult.getId().equalsIgnoreCase(cnvr.getId())){
				return false;
			}

			// This replaces the setEnabled(true) above, and the flag must be non-null because it
			// is unboxed.
			item.setEnabled(isUnderRestoredResult);
		}

		// This check also runs when properties are absent, so a multi-node selection ends disabled
		// in every kept case.
		if(multiSelection){
			item.setEnabled(false);
		}

		return true;
	}

}
