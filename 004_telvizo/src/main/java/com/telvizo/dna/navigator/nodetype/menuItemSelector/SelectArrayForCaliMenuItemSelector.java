/*
 * Keeps the calibration-array item in the menu on every path and only decides whether it is
 * enabled.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class SelectArrayForCaliMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

	@Override
	public boolean addMenuItem(JMenuItem item) {

		if(properties!=null && properties.size()>0){

			Boolean isExperimentReadonly = (Boolean)properties.get("isExpReadOnly");
			Boolean isGlobal = (Boolean)properties.get("isGlobal");

			// A read-only or global experiment disables the item and skips the remaining checks; a
			// missing flag counts as false.
			if((isExperimentReadonly!=null && isExperimentReadonly) || (isGlobal!=null&&isGlobal)){

				item.setEnabled(false);

				return true;
			}

			Boolean belongsToSelectedExpt = (Boolean)properties.get("belongsToSelectedExpt");
			Boolean isSampleBySample = (Boolean)properties.get("sampleBySampleActivated");


			// Both flags are unboxed without null checks, so they must be set. The item is
			// disabled only when the array belongs to the selected experiment in sample-by-sample
			// mode.
			if(belongsToSelectedExpt && isSampleBySample ){

				item.setEnabled(false);
			}
			else {
				return true;
			}
		}

		return true;
	}

}
