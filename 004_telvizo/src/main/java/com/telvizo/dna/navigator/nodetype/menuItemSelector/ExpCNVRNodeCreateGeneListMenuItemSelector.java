/*
 * Enables the create-gene-list item only when the properties mark the node as under a restored
 * result, and greys it out for multiple selections.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class ExpCNVRNodeCreateGeneListMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		if (this.properties != null && this.properties.size() > 0) {
			menuItem.setEnabled((Boolean) this.properties.get("isUnderRestoredResult"));
		}
		// Checked after the property, so multi-selection overrides it.
		if(multiSelection) {
			menuItem.setEnabled(false);
		}			
		return true;
	}

}
