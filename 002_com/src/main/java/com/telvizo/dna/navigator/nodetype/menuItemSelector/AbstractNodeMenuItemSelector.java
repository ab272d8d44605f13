/*
 * Base for node menu selectors: the constructor gets the workspace singleton and, if the shared
 * static map is set, reads its selPaths array, keeping the first path, its last node and a
 * multi-selection flag.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.tree.TreePath;

public abstract class AbstractNodeMenuItemSelector implements
		INodeMenuItemSelector {
	public WorkSpace ws = null;
	public TreePath paths[] = null;
	public TreePath selPath=null;
	public CGHDefaultMutableTreeNode node = null;
	public boolean multiSelection=false;
	public static HashMap properties;
	
	public static void setProperties(HashMap properties) {
		AbstractNodeMenuItemSelector.properties = properties;
	}

	public AbstractNodeMenuItemSelector() {
		ws = WorkSpace.getInstance();
		//properties may not be set yet when this is constructed
		if(properties != null) {
			paths = (TreePath[])properties.get("selPaths");		
			if(paths.length > 1)
				multiSelection = true;
			selPath = paths[0];
			node = (CGHDefaultMutableTreeNode)selPath.getLastPathComponent();
		}
	}

}
