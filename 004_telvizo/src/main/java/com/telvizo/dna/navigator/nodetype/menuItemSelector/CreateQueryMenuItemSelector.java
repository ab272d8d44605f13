package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Class CreateQueryMenuItemSelector.
 */
public class CreateQueryMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	/**
	 * Hides the item outside RDBMS mode or in mode 5; disables it on multi-selection.
	 */
	@Override
	public boolean addMenuItem(JMenuItem menuItem) {
		// Workspace value 21185 is read as an Integer. A null value is treated as not being mode
		// 5.
		if (!CGHUtil.isRDBMS())
			return false;
		Integer modeInt = (Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
		if(modeInt != null && modeInt.intValue() == 5) {
			return false;
		}
		if( multiSelection ) {
			menuItem.setEnabled( false );
		}
		return true;
	}

}
