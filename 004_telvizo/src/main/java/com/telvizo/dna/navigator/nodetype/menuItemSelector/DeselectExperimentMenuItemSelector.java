/*
 * Shows the deselect item only for the selected experiment and greys it out when several nodes are
 * selected. Without properties the experiment check is skipped.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class DeselectExperimentMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		if(properties!=null&&properties.size() > 0) {
			Boolean isEmptyExpt = (Boolean)properties.get("isEmptyExpt");
			Boolean isSelectedExperiment = (Boolean)properties.get("isSelectedExperiment");
			// Both branches apply the same test, so only isSelectedExperiment decides whether the
			// item is dropped.
			if(isEmptyExpt) {
				if(!isSelectedExperiment) {
					return false;
				}
			}
			else {
				if(!isSelectedExperiment) {
					return false;
				}
			}
		}
		if(multiSelection) {
			menuItem.setEnabled(false);
		}
		return true;
	}

}
