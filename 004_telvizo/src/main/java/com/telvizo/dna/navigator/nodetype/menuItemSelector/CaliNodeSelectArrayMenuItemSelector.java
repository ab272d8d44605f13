package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

/**
 * Class CaliNodeSelectArrayMenuItemSelector.
 */
public class CaliNodeSelectArrayMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {
	
	/**
	 * Disables the select array option for read-only experiments and hides it when the
	 * array is already selected. On multi-selection within the selected experiment in
	 * sample by sample mode, the option is disabled.
	 */
	@Override
	public boolean addMenuItem(JMenuItem menuItem) {
		// For read-only experiments the item is shown disabled rather than hidden. An already
		// selected array hides it. "arraySelected" must be present, and the other two flags
		// whenever the array is not selected.
		if (properties != null && properties.size() > 0) {
			Boolean isExpReadOnly = (Boolean) properties.get("isExpReadOnly");
			if (isExpReadOnly != null && isExpReadOnly) {
				menuItem.setEnabled(false);
				return true;
			}
			Boolean isArraySelected = (Boolean) properties
					.get("arraySelected");
			Boolean belongsTocurExpt = (Boolean) properties
					.get("belongsToSelectedExpt");
			Boolean isSampleBySampleActiviated = (Boolean) properties
					.get("sampleBySampleActivated");

			if (isArraySelected) {
				return false;
			}else if (belongsTocurExpt && isSampleBySampleActiviated
					&& multiSelection) {
				menuItem.setEnabled(false);
			}
		}
		return true;
	}

}
