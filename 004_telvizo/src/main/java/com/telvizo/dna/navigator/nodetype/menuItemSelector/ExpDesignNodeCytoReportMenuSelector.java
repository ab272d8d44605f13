/*
 * Builds the cyto submenu for a design node nested under an experiment. It walks two levels up the
 * tree to find the experiment and asks it for this design's arrays, falling back to the expanded
 * or plain form of the design id. A non-CGH design, no arrays, or a multi-node selection greys the
 * submenu out.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;

import javax.swing.JMenu;

public class ExpDesignNodeCytoReportMenuSelector extends
		DefaultCGHNodeMenuSelector {
	
	public boolean addMenu(JMenu menu) {
		Designs designs = this.ws.getDesigns();
		String designId = node.getId();
		// The grandparent carries the experiment id; the design node's direct parent is an
		// intermediate level.
		CGHDefaultMutableTreeNode pNode_1 = (CGHDefaultMutableTreeNode)node.getParent();
		CGHDefaultMutableTreeNode pNode_2 = (CGHDefaultMutableTreeNode)pNode_1.getParent();
		String expId = pNode_2.getId();
		Experiment experiment = this.ws.getExperiments().getExperimentById(expId);		
		MicroArrayInfo[] arrays = experiment.getArraysForDesign(designId);		
		// A null or empty result triggers the retry.
		if(arrays==null||arrays.length == 0) {
			// try the expanded / non-expanded variant of the design id
			String otherDesignId;
			// Example: "D1_expanded" retries with "D1", and "D1" retries with "D1_expanded".
			// replaceAll removes every occurrence of the suffix.
			if(designId.endsWith("_expanded")){
				otherDesignId = designId.replaceAll("_expanded", "");
			}else {
				otherDesignId = designId + "_expanded";
			}
			arrays = experiment.getArraysForDesign(otherDesignId);
			if(arrays==null) {
				return false;
			}
		}
	
		Design design = designs.getDesignById(designId);
		
		createCytoMenu(menu);	
		
		if(design != null) {
			if(!"CGH".equalsIgnoreCase(design.getType())||(arrays.length == 0)) {
				menu.setEnabled(false);
			} 		
		}
		if(multiSelection) {
			menu.setEnabled(false);
		}
		return true;		
	}
}
