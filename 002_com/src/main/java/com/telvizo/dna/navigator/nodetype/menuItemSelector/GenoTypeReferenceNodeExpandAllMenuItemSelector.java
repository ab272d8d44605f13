package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class GenoTypeReferenceNodeExpandAllMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	/**
	 * A missing flag is initialised to false and the item shown; afterwards the item appears only
	 * while the flag is false.
	 */
	public boolean addMenuItem(JMenuItem item) {
		Boolean flag = (Boolean)ws.get(31818);
		if(flag == null) {
			ws.set(31818, false);
			return true;
		}
		
        if(!flag)
        	return true;		
		return false;
	}

}
