/*
 * Shows the item only when the workspace holds a Designs object, and it ignores multi-selection.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Designs;

import javax.swing.JMenuItem;

public class UpdateFromeArrayMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	public boolean addMenuItem(JMenuItem item) {
		Designs designs = ws.getDesigns(); 
		if(designs == null)
			return false;
		return true;
	}

}
