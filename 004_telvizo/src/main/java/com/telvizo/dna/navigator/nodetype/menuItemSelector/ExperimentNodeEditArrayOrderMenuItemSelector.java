/*
 * Greys out the edit-array-order item for an empty experiment, or for a multi-node selection when
 * properties exist. The item is never dropped from the menu.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class ExperimentNodeEditArrayOrderMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		if (this.properties != null && this.properties.size() > 0) {
			Boolean isEmptyExpt = (Boolean) this.properties.get("isEmptyExpt");
			if (isEmptyExpt) {
				menuItem.setEnabled(false);
				return true;
			}

			if (multiSelection) {
				menuItem.setEnabled(false);
			}
		}
		
		return true;
	}
}
