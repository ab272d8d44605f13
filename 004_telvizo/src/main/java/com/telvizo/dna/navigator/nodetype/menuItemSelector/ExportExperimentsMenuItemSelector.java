package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

public class ExportExperimentsMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem menuItem) {
		// hidden while the application runs in selection mode 5
		Integer selectionMode = (Integer)ws.get(21185);
		if((selectionMode!=null)&&(selectionMode.intValue() == 5)) {
			return false;
		}
		return true;
	}
}
