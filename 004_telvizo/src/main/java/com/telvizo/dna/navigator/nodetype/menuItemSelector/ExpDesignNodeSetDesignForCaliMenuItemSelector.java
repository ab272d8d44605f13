/*
 * Decides whether the item on a design node under an experiment is enabled. It finds the design
 * under the node id or its "_expanded" form and takes the experiment from the first selected path.
 * Outside ChIP mode it enables the item only while some array of that design is not yet
 * calibrated. A multi-node selection greys the item out.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JMenuItem;

public class ExpDesignNodeSetDesignForCaliMenuItemSelector extends
		DefaultCGHNodeMenuItemSelector {
	public boolean addMenuItem(JMenuItem menuItem) {
		//get selected path.
		Object[] objNodes = this.paths[0].getPath();
			
		Designs designs = this.ws.getDesigns();
		
		if(designs == null) {
			return false;
		}
		
		Design design = designs.getDesignById(node.getId());
		if(design == null) {
			//for group node.
			design = designs.getDesignById(node.getId()+"_expanded");
		}
		// Overwrites the shared node field with the node two levels above the selected one; for a
		// path of five nodes, index 2 is taken.
		node = (CGHDefaultMutableTreeNode)objNodes[objNodes.length-3];
		String expId = node.getId();
		if(!CGHUtil.isChIP()) {
			Experiment experiment = this.ws.getExperiments().getExperimentById(expId);
			// Uses the design found under one of the two ids; with no such design, no arrays are taken.
			MicroArrayInfo[] arrays = design == null ? new MicroArrayInfo[0] : experiment.getArraysForDesign(design.getId());	
			boolean bAllCaliFinished = true;
			for(int i=0; i<arrays.length; i++) {
				boolean exist = experiment.isArrayCalibrated(arrays[i].getArray().getId());
				if(exist == false) {
					bAllCaliFinished = false;
					break;
				}
			}
			// With no arrays the flag stays true, so the item is greyed out.
			menuItem.setEnabled(!bAllCaliFinished);
		}
		if(multiSelection) {
			menuItem.setEnabled(false);
		}
		return true;
	}
}
