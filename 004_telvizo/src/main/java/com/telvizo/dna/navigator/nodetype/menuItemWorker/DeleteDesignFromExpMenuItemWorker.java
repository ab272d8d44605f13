/*
 * Finds the experiment of the node directly above the first selected node and passes it, with its
 * CGH version, through the shared properties map before returning the delete-design command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;

/**
 * Menuitem for delete the design.
 * @see IMenuItemWorker.
 *
 */
public class DeleteDesignFromExpMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		CGHDefaultMutableTreeNode expNode = (CGHDefaultMutableTreeNode) nodes[nodes.length - 2];
		String expId = expNode.getId();
		Experiment exp = ws.getExperiments().getExperimentById(expId);
		// Version defaults to 4.0 when the experiment is not found; the null experiment is still
		// stored.
		String version = "4.0";
		if (exp != null) {
			version = exp.getCghVersion();
		}
		
		properties.put("ExpObject", exp);
		properties.put("OldVersion", version);			
		return new Object[] { true, "DELETE_DESIGN_FROM_EXPERIMENT" };
	}

}
