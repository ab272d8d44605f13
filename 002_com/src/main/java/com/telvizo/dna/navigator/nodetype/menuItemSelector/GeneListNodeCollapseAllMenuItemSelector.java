package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class GeneListNodeCollapseAllMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	/**
	 * Shows the item unless the workspace flag is explicitly false; a missing flag counts as
	 * shown.
	 */
	public boolean addMenuItem(JMenuItem item) {
		Boolean flag = (Boolean)ws.get(31817);
        if(flag!=null&& !flag.booleanValue())
        	return false;
		return true;
	}

}
