/*
 * Base for node selectors: on construction it reads the selected tree paths from a shared static
 * property map and keeps the first path's nodes along with the workspace.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.tree.TreePath;

public abstract class AbstractNodeSelector implements INodeSelector {
	public WorkSpace ws=null;

	public TreePath[] selPaths = null;
	public Object[] nodes = null;
	public HashMap checkboxMenuSelValMap = null;
		
	public static HashMap properties;
	
	public static void setProperties(HashMap properties) {
		AbstractNodeSelector.properties = properties;
	}

	public AbstractNodeSelector() {
		ws= WorkSpace.getInstance();
		
		// setProperties must have been called first, with a "selPaths" entry holding at least one
		// path; nodes then runs from the tree root down to the first selected node.
		selPaths = (TreePath[]) properties.get("selPaths");
				
		nodes = selPaths[0].getPath();
		
	}
		
}
