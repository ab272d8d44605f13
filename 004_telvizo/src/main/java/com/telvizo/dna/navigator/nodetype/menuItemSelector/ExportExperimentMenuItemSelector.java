/*
 * Keeps the export item on every path and greys it out for an empty experiment. As a side effect,
 * it clears the workspace export-all flag each time this selector runs.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExportExperimentMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem menuItem) {
		// do not export global attributes
		this.ws.set(CGHWorkspaceKeys.EXPORT_ALL_EXPERIMENTS, false);
		
		if(this.properties!=null&&this.properties.size()>0) {
			Boolean isEmptyExpt = (Boolean)this.properties.get("isEmptyExpt");
			if(isEmptyExpt) {
				menuItem.setEnabled(false);
			}
		}
		return true;
	}
}
