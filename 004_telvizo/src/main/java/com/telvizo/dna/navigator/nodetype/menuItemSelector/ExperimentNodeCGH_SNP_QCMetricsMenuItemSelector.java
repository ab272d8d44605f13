/*
 * Keeps the CGH-SNP QC metrics item on an experiment node and greys it out unless every condition
 * holds. The experiment must be non-empty and be the selected one, only one node may be selected,
 * the workspace ASCN flag must be true, and at least one of its designs must be an IDesignWrapper.
 * When the workspace has no designs or no experiments, the item is dropped instead.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IDesignWrapper;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExperimentNodeCGH_SNP_QCMetricsMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {

	public boolean addMenuItem(JMenuItem menuItem) {
		// The experiment is treated as empty when the properties map is missing or empty.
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
		boolean isSelectedExperimentPresent = true;
		Experiment selectedExperiment = this.ws.getSelectedExperiment();
		if(selectedExperiment == null) {
			isSelectedExperimentPresent = false;
		}
		boolean isSelected = true;
		Experiment expt = experiments.getExperimentById(node.getId());
		
		// Compares ids rather than objects, so a distinct Experiment instance with the same id
		// counts as selected.
		if(selectedExperiment == null || (!expt.getId().equals(selectedExperiment.getId()))) {
			isSelected = false;
		}
		
		// populating of SNP data must be done
		boolean bFlag =true;
		Object ascnFlag = ws.get(CGHWorkspaceKeys.ASCN_FLAG);
		// A missing flag counts as false.
		if(ascnFlag == null || (!(Boolean)ascnFlag)) {
			bFlag = false;
		}
		
		String[] designIds = expt.getDesignIds();
		boolean CGH_SNP_DesignPresent = false;
		// Stops at the first design that is an IDesignWrapper. Ids with no design in the workspace
		// are skipped.
		for(int i=0; i<designIds.length; i++) {
			Design design = designs.getDesignById(designIds[i]);
			if(design !=null && (design instanceof IDesignWrapper)) {
				CGH_SNP_DesignPresent = true;
				break;
			}
		}
		
		if(isEmptyExpt||multiSelection||!isSelectedExperimentPresent||!isSelected||!bFlag||!CGH_SNP_DesignPresent) {
			menuItem.setEnabled(false);
		}
		return true;		
	}

}
