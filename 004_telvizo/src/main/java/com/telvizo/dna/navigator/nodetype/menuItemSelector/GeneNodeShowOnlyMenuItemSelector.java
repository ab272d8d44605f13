/*
 * Drops the menu item for the node whose id equals the applied gene-list id while show-only mode
 * is on, and keeps it for every other node.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menu Item Visibility for gene nodes.
 *
 */
public class GeneNodeShowOnlyMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem item){

			if(node.getId().equals(ws.get(CGHWorkspaceKeys.APPLIED_GENELIST_ID))){
				Boolean isShowOnly = (Boolean)ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
				// A missing mode flag counts as show-only, so the item is dropped then too.
				if(isShowOnly == null || isShowOnly == true){
					return false;
				}
			}
		return true;
	}
}
