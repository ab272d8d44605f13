/*
 * Keeps the QC metrics item for a known design node. It greys the item out when the design has no
 * arrays, when its CGH version counts as old, or when more than one node is selected.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JMenuItem;

public class DesignNodeQCMetricsMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {		
		Designs designs = this.ws.getDesigns();
		
		if(designs == null) {
			return false;
		}
		
		Design design = designs.getDesignById(node.getId());
		
		if(design == null) {
			return false;
		}
		
		MicroArray[] arrays = this.ws.getMicroArrays().getMicroArraysByDesign(design.getId());
		// The version test runs only when the array list is null or non-empty.
		if(arrays != null&&arrays.length == 0) {
			menuItem.setEnabled(false);
		}
		else if(CGHUtil.isOldVersion(design.getCghVersion())) {
			menuItem.setEnabled(false);
		}
		if(multiSelection) {
			menuItem.setEnabled(false);
		}
		return true;		
	}

}
