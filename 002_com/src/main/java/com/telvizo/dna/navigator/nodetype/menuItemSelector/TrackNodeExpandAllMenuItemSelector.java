package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class TrackNodeExpandAllMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	/**
	 * On first use the flag is stored as false and the item shown; afterwards it shows only while
	 * false.
	 */
	public boolean addMenuItem(JMenuItem item) {
		Boolean flag = (Boolean)ws.get(31816);
		if(flag==null) {
			ws.set(31816, false);
			return true;
		}
        if(!flag)
        	return true;
		return false;
	}

}
