package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class ArrayDataNodeExpandAllMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	/**
	 * A null flag is set to true and the item is hidden; it is shown only while the flag is false.
	 */
	public boolean addMenuItem(JMenuItem item) {
		Boolean flag = (Boolean)ws.get(31814);
		if(flag==null) {
			ws.set(31814, true);
			return false;
		}
        if(!flag)
        	return true;
		return false;
	}

}
