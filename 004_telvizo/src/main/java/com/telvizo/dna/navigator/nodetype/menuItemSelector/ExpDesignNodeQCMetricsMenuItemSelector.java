/*
 * Greys out the QC metrics item when the node's design, found under its own id or with "_expanded"
 * appended, has an old CGH version. An unknown design leaves the item enabled.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JMenuItem;

public class ExpDesignNodeQCMetricsMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {		
		Designs designs = this.ws.getDesigns();
		
		if(designs == null) {
			return false;
		}
		
		Design design = designs.getDesignById(node.getId());
		if(design == null) {
			design = designs.getDesignById(node.getId()+"_expanded");
		}
		if(design!=null&&CGHUtil.isOldVersion(design.getCghVersion())) {
			menuItem.setEnabled(false);
		}
		return true;		
	}

}
