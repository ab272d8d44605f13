/*
 * Builds the cyto submenu from the shared properties and disables it for experiment or combined
 * arrays.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenu;

/**
 * Class CaliNodeCytoReportMenuSelector.
 */
public class CaliNodeCytoReportMenuSelector extends DefaultCGHNodeMenuSelector {

	@Override
	public boolean addMenu(JMenu menu) {
		if (properties != null && properties.size() > 0) {
			Boolean isExpArray = (Boolean) properties.get("isExpArray");
			Boolean isCombinedArray = (Boolean) properties
					.get("isCombinedArray");
			menu = DefaultCGHNodeMenuSelector.createCytoMenu(menu);
			// Both flags must be present, since they are unboxed here.
			if (isExpArray || isCombinedArray) {
				menu.setEnabled(false);
			}
		}
		return true;
	}

}
