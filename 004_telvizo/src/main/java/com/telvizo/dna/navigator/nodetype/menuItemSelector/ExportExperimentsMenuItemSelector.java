/*
 * Drops the export-experiments item when the workspace APPLICATION_CONTEXT value is 5. The item is
 * kept otherwise, including when that value is unset.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExportExperimentsMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem menuItem) {
		// hidden while the application runs in selection mode 5
		Integer selectionMode = (Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
		if((selectionMode!=null)&&(selectionMode.intValue() == 5)) {
			return false;
		}
		return true;
	}
}
