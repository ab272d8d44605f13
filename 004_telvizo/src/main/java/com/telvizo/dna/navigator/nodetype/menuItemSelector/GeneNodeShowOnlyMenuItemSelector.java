package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility for gene nodes.
 *
 */
public class GeneNodeShowOnlyMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	/**
	 * Returning false keeps the item out of the menu; true adds it.
	 */
	public boolean addMenuItem(JMenuItem item){

			if(node.getId().equals(ws.get(10026))){
				Boolean isShowOnly = (Boolean)ws.get(20075);
				// A missing flag counts as show-only, so the item is hidden unless the flag is set
				// to false.
				if(isShowOnly == null || isShowOnly == true){
					return false;
				}
			}
		return true;
	}
}
