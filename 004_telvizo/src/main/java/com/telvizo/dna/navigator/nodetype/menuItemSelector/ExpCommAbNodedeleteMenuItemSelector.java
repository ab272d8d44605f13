/*
 * Greys out the delete item on a common aberration result node whose id equals, ignoring case, the
 * result held under COMMON_ABERRATION_RESULT in the workspace. The item is kept in the menu on
 * every path.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.CommonAberrationResult;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExpCommAbNodedeleteMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem menuItem) {
		// enable or disable accordingly.
		if(node == null) {
			return true;
		}
		//for selected one.
		CommonAberrationResult selectedRes = (CommonAberrationResult) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT);
		if(selectedRes == null) {
			return true;
		}
		
		if(node.getId().equalsIgnoreCase(selectedRes.getId())) {
			menuItem.setEnabled(false);
		}
		return true;
	}
}
