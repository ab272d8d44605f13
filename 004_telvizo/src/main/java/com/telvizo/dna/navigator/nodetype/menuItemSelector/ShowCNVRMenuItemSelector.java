/*
 * Decides the show-CNVR item for a CNVR node. It is dropped when its CNVR is the result stored at
 * workspace key 21183 for the selected experiment. Otherwise it is kept, with its enabled state
 * taken from the restored-result flag, and disabled for multi-selection.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CNVRResult;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility for Show CNVR region.
 *
 */
public class ShowCNVRMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

    /**
     * Checks if can add menu item
     * @param item
     * @return boolean
     */
	public boolean addMenuItem(JMenuItem item){
		if(properties!=null && properties.size()>0){

			Boolean isUnderRestoredResult = (Boolean)properties.get("isUnderRestoredResult");
			CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)properties.get("experimentNode");
			CNVRResult cnvr = (CNVRResult)properties.get("cnvr");

			// When properties are non-empty, experimentNode must be set, because its id is
			// compared here ignoring case.
			if (ws.getSelectedExperiment() != null && ws.getSelectedExperiment().getId().equalsIgnoreCase(node.getId())) {

				item.setEnabled(true);

				CNVRResult selectedResult = (CNVRResult)ws.get(21183);

				// A null cnvr or no stored result means there is no match, so the item stays in
				// the menu.
				if( cnvr != null && selectedResult != null && selectedResult.getId().equalsIgnoreCase(cnvr.getId())){
					return false;
				}

			}else{
				item.setEnabled(false);
			}

			// This overrides both setEnabled calls above, and the flag must be non-null. For
			// example, a different experiment with the flag true ends enabled.
			item.setEnabled(isUnderRestoredResult);
		}

		if(multiSelection){
			item.setEnabled(false);
		}

		return true;
	}
}
