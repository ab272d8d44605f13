/*
 * Builds the cyto submenu for an experiment node and greys it out when none of the experiment's
 * arrays has a CGH design, or when several nodes are selected.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;

import javax.swing.JMenu;

public class ExperimentNodeCytoReportMenuSelector extends
		DefaultCGHNodeMenuSelector {
	
	public boolean addMenu(JMenu menu) {	
		Experiment expt = this.ws.getExperiments().getExperimentById(node.getId());		
		createCytoMenu(menu);
		// An unknown experiment leaves the built submenu enabled.
		if(expt != null) {
			MicroArrayInfo[] arrays = null;
			// For the selected experiment only its selected arrays count; other experiments use
			// all of their arrays.
			if(expt.getId().equals(this.ws.getExperiments().getSelectedExperimentId())) {
				arrays = expt.getSelectedArrays();
			} else {
				arrays = expt.getArrays();	
			}
			if((arrays == null)||(arrays.length == 0)) {
				menu.setEnabled(false);
			}
			else {
				boolean exist = false;
				for(MicroArrayInfo arrInfo: arrays) {
					if("CGH".equalsIgnoreCase(arrInfo.getArray().getDesign().getType())) {
						exist = true;
						break;
					}
				}
				if(!exist || multiSelection) {
					menu.setEnabled(false);
				}
			}						
		}
		return true;		
	}
}
