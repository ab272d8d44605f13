/*
 * Fills the cyto submenu for a design node through createCytoMenu, then decides whether it is
 * enabled. It looks the design up in the workspace and asks the persistence layer whether data is
 * stored for each array of that design. It greys the submenu out for a non-CGH design, for a CGH
 * design with no arrays, when any array's data is missing, or when several nodes are selected.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.PersistenceManager;

import javax.swing.JMenu;

public class DesignNodeCytoReportMenuSelector extends
		DefaultCGHNodeMenuSelector {

	/**
	 * The design lookup may return null; arrays are only looked up for a known design.
	 */
	public boolean addMenu(JMenu menu) {
		Designs designs = this.ws.getDesigns();
		
		// Without designs the submenu is dropped before it is built.
		if(designs == null) {
			return false;
		}
		
		Design design = designs.getDesignById(node.getId());
		
		createCytoMenu(menu);		
		MicroArray[] arrays = design == null ? new MicroArray[0]
				: this.ws.getMicroArrays().getMicroArraysByDesign(design.getId());
		PersistenceManager dao = PersistenceManager.getReference();
		boolean allArraysAvailable = true;
		// Stops at the first array whose data is not available. With no arrays the flag stays
		// true.
		for(int i=0; i<arrays.length; i++) {
			boolean exist = dao.isArrayDataAvailable(arrays[i].getId());
			if(exist == false) {
				allArraysAvailable = false;
				break;
			}
		}
		// For an unknown design only the data check and the multi-selection check apply.
		if(design != null) {
			if(!"CGH".equalsIgnoreCase(design.getType())) {
				menu.setEnabled(false);
			} else {
				if(this.ws.getMicroArrays().getMicroArraysByDesign(design.getId()).length == 0)
					menu.setEnabled(false);
			}
		}
		if(multiSelection || !allArraysAvailable) {
			menu.setEnabled(false);
		}
		return true;		
	}
}
