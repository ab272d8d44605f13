package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility (Select Array) selection
 * 
 * 
 */
public class SelectArrayMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem item) {

		if (properties != null && properties.size() > 0) {

			Boolean isExperimentReadonly = (Boolean) properties.get("isExpReadOnly");

			// A read-only experiment shows the item disabled and skips the remaining checks.
			if (isExperimentReadonly != null && isExperimentReadonly) {
				item.setEnabled(false);
				return true;
			}

			Boolean isArraySelected = (Boolean) properties.get("arraySelected");
			Boolean belongsToSelectedExpt = (Boolean) properties.get("belongsToSelectedExpt");
			Boolean isSampleBySample = (Boolean) properties.get("sampleBySampleActivated");

			// A loaded array hides the item; a null flag throws on unboxing.
			if (isArraySelected) {// array is already loaded so skip this menu options visibility setting
				return false;
			}

			// Disabled only when all three hold; a single selected node keeps it enabled.
			if (belongsToSelectedExpt && isSampleBySample && multiSelection) { // belongs to selected experiment, sample by sample activated
																				// and several nodes selected: disable the option in the menu item

				item.setEnabled(false);
			}

		}
		return true;
	}

}
