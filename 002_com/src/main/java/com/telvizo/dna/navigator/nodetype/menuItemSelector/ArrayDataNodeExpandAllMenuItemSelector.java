/*
 * Chooses the array data expand-all item from the expanded flag: shown only when the flag is
 * false.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ArrayDataNodeExpandAllMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem item) {
		Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.IS_ARRAY_DATA_NODE_EXPANDED);
		if(flag==null) {
			// The first call with the flag unset stores true and hides the item.
			ws.set(CGHWorkspaceKeys.IS_ARRAY_DATA_NODE_EXPANDED, true);
			return false;
		}
        if(!flag)
        	return true;
		return false;
	}

}
