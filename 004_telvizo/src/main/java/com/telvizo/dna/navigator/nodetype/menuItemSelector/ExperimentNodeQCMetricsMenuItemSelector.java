/*
 * Keeps the QC metrics item on an experiment node and greys it out in three cases: the experiment
 * is empty, several nodes are selected, or any of its designs is missing from the workspace or has
 * an old CGH version. When the workspace has no designs or no experiments, the item is dropped.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JMenuItem;

public class ExperimentNodeQCMetricsMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		// The value stays true when properties are absent, which greys the item out.
		Boolean isEmptyExpt = true;
		
		if(this.properties==null||this.properties.size() <= 0) {
			
		}
		else {
			isEmptyExpt = (Boolean)this.properties.get("isEmptyExpt");
		}
	
		Designs designs = this.ws.getDesigns();
		
		if(designs == null) {
			return false;
		}
		
		Experiments experiments = this.ws.getExperiments();
		if(experiments == null) {
			return false;
		}
		Experiment expt = experiments.getExperimentById(node.getId());
		String[] designIds = expt.getDesignIds();
		boolean bSelected = true;
		// Example: for design ids [A, B], where A is current and B is old, the loop ends with
		// bSelected false after checking B.
		for(int i=0; i<designIds.length; i++) {
			Design design = designs.getDesignById(designIds[i]);
			if(design !=null) {
				if(CGHUtil.isOldVersion(design.getCghVersion())) {
					bSelected = false;
					break;
				}
			}
			else {
				bSelected = false;
				break;
			}
		}
		
		if(isEmptyExpt||multiSelection|| !bSelected ) {
			menuItem.setEnabled(false);
		}
		return true;		
	}

}
