/*
 * Greys out the QC metrics item when the properties flag an old design. The item stays in the menu
 * on every path.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class ExpArrayNodeQCMetricsMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		if (this.properties == null || this.properties.size() <= 0) {
			return true;
		}

		Boolean isOldDesign = (Boolean) this.properties.get("isOldDesign");
		Boolean isFused = (Boolean) this.properties.get("isFused");

		if (isOldDesign) {
			menuItem.setEnabled(false);
		}

		return true;
	}

}
