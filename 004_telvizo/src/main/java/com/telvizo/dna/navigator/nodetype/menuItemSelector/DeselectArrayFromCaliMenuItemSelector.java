/*
 * Greys out the item when the experiment is read-only, or when the array belongs to the selected
 * experiment while sample-by-sample mode is on. The item stays in the menu on every path.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class DeselectArrayFromCaliMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		if (this.properties == null || this.properties.size() <= 0) {
			return true;
		}

		Boolean isExpReadOnly = (Boolean) this.properties.get("isExpReadOnly");
		if (isExpReadOnly != null && isExpReadOnly) {
			menuItem.setEnabled(false);
			// Returning here skips the other two flags once read-only has already decided the
			// state.
			return true;
		}
		
		Boolean belongsToSelectedExpt = (Boolean) this.properties.get("belongsToSelectedExpt");
		Boolean sampleBySampleActivated = (Boolean) this.properties.get("sampleBySampleActivated");
		
		if (belongsToSelectedExpt && sampleBySampleActivated) {
			menuItem.setEnabled(false);
		}

		return true;
	}

}
