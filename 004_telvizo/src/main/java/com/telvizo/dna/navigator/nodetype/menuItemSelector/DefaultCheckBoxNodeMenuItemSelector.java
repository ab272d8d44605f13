/*
 * Default check box selector: every item is added, and initialization leaves the check box exactly
 * as created.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JCheckBoxMenuItem;

/**
 * Class DefaultCheckBoxNodeMenuItemSelector.
 */
public class DefaultCheckBoxNodeMenuItemSelector extends
		AbstractCheckBoxNodeMenuItemSelector {

	@Override
	public boolean addCheckBoxMenuItem(JCheckBoxMenuItem checkBoxMenuItem) {
		return true;
	}

	@Override
	public void initCheckBoxMenuItem(JCheckBoxMenuItem checkBoxMenuItem) {
	}
}
