package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

/**
 * Class CaliNodeDeselectArrayMenuItemSelector.
 */
public class CaliNodeDeselectArrayMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {
	
	/**
	 * Hides the deselect option for read-only experiments and for arrays that are not selected.
	 * 
	 * If the array is selected, belongs to the selected experiment and the experiment is
	 * sample by sample, disable the deselect option.
	 */
	@Override
	public boolean addMenuItem(JMenuItem menuItem) {
		// Read-only experiments or unselected arrays hide the item. "arraySelected" must be
		// present, as must the other two flags whenever the array is selected, or unboxing throws.
		if (properties != null && properties.size() > 0) {
			Boolean isExpReadOnly = (Boolean) properties.get("isExpReadOnly");
			if (isExpReadOnly != null && isExpReadOnly) {
				return false;
			}
			Boolean isArraySelected = (Boolean) properties
					.get("arraySelected");
			Boolean belongsTocurExpt = (Boolean) properties
					.get("belongsToSelectedExpt");
			Boolean isSampleBySampleActiviated = (Boolean) properties
					.get("sampleBySampleActivated");

			if(!isArraySelected){
				return false;
			}else if (belongsTocurExpt && isSampleBySampleActiviated) {
				menuItem.setEnabled(false);
			}
		}
		return true;
	}

}
