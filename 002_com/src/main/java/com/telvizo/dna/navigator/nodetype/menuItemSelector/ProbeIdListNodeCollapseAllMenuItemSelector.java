/*
 * Shows the probe-id-list collapse-all item unless its expanded flag holds false; an unset flag
 * keeps it shown.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ProbeIdListNodeCollapseAllMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem item) {
		Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.IS_PROBE_ID_LISTS_NODE_EXPANDED);
        if(flag!=null&& !flag.booleanValue())
        	return false;
		return true;
	}

}
