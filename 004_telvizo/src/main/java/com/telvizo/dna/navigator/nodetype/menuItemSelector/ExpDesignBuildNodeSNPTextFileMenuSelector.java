/*
 * Shows the item only when the node's design is a DesignWrapper and CGHUtil.isCGH() holds. Every
 * other case, including an unknown design id, drops it.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JMenuItem;

public class ExpDesignBuildNodeSNPTextFileMenuSelector extends AbstractNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem menuItem) {				
		Design design = ws.getDesigns().getDesignById(node.getId());
		if( design!= null && (design instanceof DesignWrapper) && CGHUtil.isCGH()) {
			return true;
		}else {
			return false;
		}
	}
}
