/*
 * Builds the cyto report submenu for an array node and disables it unless the array has a CGH
 * design and stored data.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;

import javax.swing.JMenu;

public class ArrayNodeCytoReportMenuSelector extends DefaultCGHNodeMenuSelector {
	public boolean addMenu( JMenu menu ) {
		MicroArrays micro = ws.getMicroArrays();		
		if( micro == null ) {
			return true;
		}
		String id = node.getId();
		MicroArray array;
		array = micro.getMicroArrayByID(id);
		if (array == null) {
			// Retries with the suffix toggled: id A1 is retried as A1_expanded, and A1_expanded as
			// A1.
			String altid = "";                        
			if( !id.endsWith("_expanded"))
				altid = id+"_expanded";
			else
				altid = id.replaceAll("_expanded","");
			array = micro.getMicroArrayByID(altid);
		}
		menu = DefaultCGHNodeMenuSelector.createCytoMenu(menu);
		// An array still not found leaves this false, so the menu is disabled.
		boolean arrayDataAvailable = array != null && PersistenceManager.getReference().isArrayDataAvailable(array.getId());
		if( ( array != null && !"CGH".equalsIgnoreCase(array.getDesign().getType()) ) || !arrayDataAvailable) {
			menu.setEnabled(false);
	    }
		return true;
	}
}
