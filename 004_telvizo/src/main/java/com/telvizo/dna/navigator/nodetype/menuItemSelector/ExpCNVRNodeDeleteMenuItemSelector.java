/*
 * Greys out the delete item when this node's id equals, ignoring case, the id of the result stored
 * in the workspace. The item stays listed in every case.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.CNVRResult;

import javax.swing.JMenuItem;

public class ExpCNVRNodeDeleteMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		// enable or disable accordingly.
		if (node == null) {
			return true;
		}
		// for selected one.
		CNVRResult selectedRes = (CNVRResult) ws.get(21183);
		if (selectedRes == null) {
			return true;
		}

		if (node.getId().equalsIgnoreCase(selectedRes.getId())) {
			menuItem.setEnabled(false);
		}
		return true;
	}
}
