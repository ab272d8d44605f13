package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class GeneNodeShowAllMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem menuItem) {
		// shown only for the currently selected gene list
		if((this.node.getId()).equals(this.ws.get(10026))) {
			return true;
		}
		return false;
	}
}
