/*
 * Keeps every item, but disables it when more than one tree path is selected.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class DefaultCGHNodeMenuItemSelector extends AbstractNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem item) {	
		if(multiSelection)
			item.setEnabled(false);
		return true;
	}

}
