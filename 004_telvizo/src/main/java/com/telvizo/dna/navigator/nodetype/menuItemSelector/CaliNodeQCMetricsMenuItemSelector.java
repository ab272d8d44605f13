package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

/**
 * The Class CaliNodeQCMetricsMenuItemSelector.
 */
public class CaliNodeQCMetricsMenuItemSelector extends DefaultCGHNodeMenuItemSelector{

	/** If the version for the microarray or its design is old tool
	 * or if the array was fused, disable the View QC Metrics menu
	 * 
	 * @see com.telvizo.dna.navigator.nodetype.menuItemSelector.INodeMenuItemSelector#addMenuItem(javax.swing.JMenuItem)
	 */
	@Override
	public boolean addMenuItem(JMenuItem menuItem) {
		// Both "isOldDesign" and "isFused" must be present in a non-empty properties map,
		// otherwise unboxing throws NullPointerException.
		if (properties != null && properties.size() > 0) {
			Boolean isOldDesign = (Boolean) properties.get("isOldDesign");
			Boolean isFused = (Boolean) properties.get("isFused");
			if (isOldDesign || isFused) {
				menuItem.setEnabled(false);
			}
		}
		return true;
	}

}
