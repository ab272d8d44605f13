/*
 * Hides the save-results item when CGHUtil.isCH3() holds. Otherwise it keeps the item but disables
 * it for multi-selection, for a non-selected experiment, or when the license value at workspace
 * key 21185 fails validation.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility for saving experiment results
 *
 */
public class SaveExpResultMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	@Override
	public boolean addMenuItem(JMenuItem item) {
		
		if( CGHUtil.isCH3()){
			return false;
		}
		
		if (properties != null && properties.size() > 0) {

			Boolean isSelectedExperiment = (Boolean) properties
					.get("isSelectedExperiment");

			// The isSelectedExperiment flag is unboxed, so it must be present whenever properties
			// are non-empty.
			if (multiSelection || !isSelectedExperiment || !CGHLicenseUtil.isValidLicense((Integer)ws.get(21185))) {
				item.setEnabled(false);
			}
		}

		if(multiSelection){
			item.setEnabled(false);
		}

		return true;
	}
}
