/*
 * Drops the export-attribute item when the workspace has no designs or no experiments, and greys
 * it out for an empty experiment or a multi-node selection.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class ExportAttributeMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		// Without properties the experiment counts as empty.
		Boolean isEmptyExpt = true;
		if (this.properties != null && this.properties.size() > 0) {
			isEmptyExpt = (Boolean) this.properties.get("isEmptyExpt");
		}
		if (ws.getDesigns() == null) {
			return false;
		}

		if (ws.getExperiments() == null) {
			return false;
		}

		if (isEmptyExpt || multiSelection) {
			menuItem.setEnabled(false);
		}
		return true;
	}

}
