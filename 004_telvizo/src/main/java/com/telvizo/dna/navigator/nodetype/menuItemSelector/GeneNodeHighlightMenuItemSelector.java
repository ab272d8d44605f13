/*
 * Drops the highlight item on the gene list whose id equals the applied gene list id in the
 * workspace, and greys it out for a multi-node selection.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GeneNodeHighlightMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		// hidden for the currently selected gene list
		if((this.node.getId()).equals(this.ws.get(CGHWorkspaceKeys.APPLIED_GENELIST_ID))) {
			return false;
		}		
		if(multiSelection) {
			menuItem.setEnabled(false);
		}
		return true;		
	}
}
