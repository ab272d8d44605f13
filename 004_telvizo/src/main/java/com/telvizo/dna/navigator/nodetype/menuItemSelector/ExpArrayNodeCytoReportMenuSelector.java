/*
 * Builds the cyto submenu for an experiment array node and greys it out when the properties mark
 * the node as an experiment array or a combined array.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenu;

public class ExpArrayNodeCytoReportMenuSelector extends DefaultCGHNodeMenuSelector{
	
	public boolean addMenu(JMenu menu) {		
		// Without properties the menu is kept but not built.
		if (properties != null && properties.size() > 0) {
			Boolean isExpArray = (Boolean) properties.get("isExpArray");
			Boolean isCombinedArray = (Boolean) properties.get("isCombinedArray");
		
			this.createCytoMenu(menu);		

			if(isExpArray || isCombinedArray) {
				menu.setEnabled(false);
			}
		}
		return true;		
	}
}
