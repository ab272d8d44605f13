/*
 * Disables the QC metrics item when the node's microarray or its design has an old version, and
 * reports false when no microarrays are loaded.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JMenuItem;

/**
 * Class ArrayNodeQCMetricsMenuItemSelector.
 */
public class ArrayNodeQCMetricsMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	/**
	 * If the version for the microarray or its design is old tool, disable the QC metrics menu items
	 *
	 */
	@Override
	public boolean addMenuItem(JMenuItem menuItem) {
		MicroArrays micro = ws.getMicroArrays();
		if (micro == null) {
			// NodeType.getMenuItemCommand treats false as no command for this item.
			return false;
		}
		MicroArray microArray = micro.getMicroArrayByID(node.getId());
                if (microArray == null) {
                    // Falls back to the id with _expanded appended; only this one direction is
                    // tried.
                    microArray = micro.getMicroArrayByID(node.getId() + "_expanded");
                }
		if (microArray != null ) {
			if(CGHUtil.isOldVersion(microArray.getCghVersion()))
				menuItem.setEnabled(false);
		}
		// Either check alone is enough to disable the item.
		Design design = microArray != null ? microArray.getDesign() : null;
		if(design != null) {
			if(CGHUtil.isOldVersion(design.getCghVersion()))
				menuItem.setEnabled(false);
		}
		return true;
	}

}
