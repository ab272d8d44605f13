/*
 * Collects the experiment two levels above and the design node directly above the first selected
 * node, puts them with the experiment's CGH version into the shared properties map, then returns
 * the delete-design command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;

/**
 * Menuitem to delete the experiment build.
 * @see IMenuItemWorker.
 *
 */
public class DeleteExpBuildMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		CGHDefaultMutableTreeNode expNode = (CGHDefaultMutableTreeNode) nodes[nodes.length - 3];
		String expId = expNode.getId();
		int j = selPaths[0].getPathCount();
		// With a path count of 6, component 4 is the design node and component 3 the experiment
		// node.
		CGHDefaultMutableTreeNode designNode = (CGHDefaultMutableTreeNode) selPaths[0]
		                									.getPathComponent(j - 2);
		
		Experiment exp = ws.getExperiments().getExperimentById(expId);
		String version = "4.0";
		if (exp != null) {
			version = exp.getCghVersion();
		}

		properties.put("DesignNode", designNode);			
		properties.put("ExpObject", exp);
		properties.put("OldVersion", version);			
		
		return new Object[] { true, "DELETE_DESIGN_FROM_EXPERIMENT" };
	}

	

}
