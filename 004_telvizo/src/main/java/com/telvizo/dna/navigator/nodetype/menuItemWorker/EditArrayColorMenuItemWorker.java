/*
 * Opens the array color chooser for the microarray behind the clicked node, using the experiment
 * and node passed in properties under the keys exp and node.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;

/**
 * Edit Array Color menu logic class. 
 *
 */
public class EditArrayColorMenuItemWorker extends AbstractMenuItemWorker {	
	@Override
	public Object[] getCommand() {
		Experiment exp = (Experiment) properties.get ("exp");
		CGHDefaultMutableTreeNode tn = (CGHDefaultMutableTreeNode) properties.get ("node");
		
		MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(tn.getId());
		// If no microarray has the node's id, no chooser opens; in both cases null is returned.
		if (microArray != null) {
			new ShowColorChooserAction (exp, microArray.getName()).action();
		}
		return null;
	}		
}
