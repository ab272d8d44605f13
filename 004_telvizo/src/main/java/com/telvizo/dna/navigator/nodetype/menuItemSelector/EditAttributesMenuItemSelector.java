/*
 * Sets the state of the edit-attributes item for an experiment node from the node's properties and
 * the workspace inter-array flag.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class EditAttributesMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	/*
	 * Disabled for an empty experiment, and for the selected experiment
	 * while it is locked.
	 */

	public boolean addMenuItem(JMenuItem menuItem) {
		// These defaults apply when the properties map is missing or empty, so in that case the
		// item is greyed out as if the experiment were empty.
		Boolean isEmptyExpt = true;
		Boolean isSelectedExperiment = false;

		if (properties != null && properties.size() > 0) {
			isEmptyExpt = (Boolean) properties.get("isEmptyExpt");
			isSelectedExperiment = (Boolean) properties.get("isSelectedExperiment");
		}
		if (ws.getExperiments() == null) {
			return false;
		}

		if (isEmptyExpt) {
			menuItem.setEnabled(false);
		}

		// The workspace flag is read only for a non-empty selected experiment; other experiments
		// ignore it.
		if (!isEmptyExpt && isSelectedExperiment != null && Boolean.TRUE.equals(isSelectedExperiment)) {
			Boolean isLocked = (Boolean)this.ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
			if (isLocked != null && Boolean.TRUE.equals(isLocked)) {
				menuItem.setEnabled(false);
			}
		}
		return true;
	}
}
