/*
 * Decides from the node's properties map whether the deselect-array item appears and whether it is
 * enabled. A read-only experiment or an unselected array drops the item. An array of the selected
 * experiment in sample-by-sample mode keeps the item but greys it out.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class DeselectArrayMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		// A missing or empty map keeps the item shown and enabled.
		if (this.properties == null || this.properties.size() <= 0) {
			return true;
		}

		Boolean isExpReadOnly = (Boolean) this.properties.get("isExpReadOnly");
		if (isExpReadOnly != null && isExpReadOnly) {
			return false;
		}
		
		Boolean arraySelected = (Boolean) this.properties.get("arraySelected");
		Boolean belongsToSelectedExpt = (Boolean) this.properties.get("belongsToSelectedExpt");
		Boolean sampleBySampleActivated = (Boolean) this.properties.get("sampleBySampleActivated");
		if(!arraySelected) {
			return false;
		} 
		
		if(belongsToSelectedExpt && sampleBySampleActivated) {
			menuItem.setEnabled(false);
		}

		return true;
	}

}
