/*
 * Shows the reference-sample expand-all item unless GENOME_VIEW_MOV_AVG_FLAG holds true.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ReferenceSampleNodeExpandAllMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem item) {
		Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG);
		if(flag == null) {
			// An unset flag is stored as false on the first call, so the item is shown.
			ws.set(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG, false);
			return true;
		}
        if(!flag)
        	return true;
		return false;
	}

}
