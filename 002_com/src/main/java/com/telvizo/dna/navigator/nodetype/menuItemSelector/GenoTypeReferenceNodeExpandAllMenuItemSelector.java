/*
 * Shows the genotype-reference expand-all item unless IS_GENOTYPE_REFERENCES_NODE_EXPANDED holds
 * true.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GenoTypeReferenceNodeExpandAllMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	public boolean addMenuItem(JMenuItem item) {
		Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.IS_GENOTYPE_REFERENCES_NODE_EXPANDED);
		if(flag == null) {
			// An unset flag is stored as false on the first call, so the item is shown.
			ws.set(CGHWorkspaceKeys.IS_GENOTYPE_REFERENCES_NODE_EXPANDED, false);
			return true;
		}
		
        if(!flag)
        	return true;		
		return false;
	}

}
