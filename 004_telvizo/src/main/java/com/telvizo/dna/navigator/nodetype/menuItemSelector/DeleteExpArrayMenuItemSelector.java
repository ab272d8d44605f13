/*
 * Keeps the delete item in the menu on every path and greys it out when the node's properties mark
 * the experiment as read-only or global.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class DeleteExpArrayMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	public boolean addMenuItem(JMenuItem menuItem) {
		// With no properties there is nothing to test, so the item stays enabled.
		if (properties == null || properties.size() <= 0) {
			return true;
		}
		Boolean isExpReadOnly = (Boolean) properties.get("isExpReadOnly");
		Boolean isGlobal = (Boolean) properties.get("isGlobal");
		if (isExpReadOnly != null && isExpReadOnly) {
			menuItem.setEnabled(false);
		} else if (isGlobal != null && isGlobal) {
			menuItem.setEnabled(false);
		}
		return true;
	}
}
