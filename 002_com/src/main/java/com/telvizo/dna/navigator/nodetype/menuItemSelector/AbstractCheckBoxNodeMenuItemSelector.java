/*
 * Base for checkbox-node menu selectors: each instance reads the shared static selection map when
 * built, keeps the first selected path and that path's last tree node, and flags multi-selection
 * when more than one path is selected.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.tree.TreePath;

public abstract class AbstractCheckBoxNodeMenuItemSelector implements
		ICheckBoxNodeMenuItemSelector {
	public WorkSpace ws = null;
	public TreePath paths[] = null;
	public TreePath selPath=null;
	public CGHDefaultMutableTreeNode node = null;
	public boolean multiSelection=false;
	public static HashMap properties;
	
	public static void setProperties(HashMap properties) {
		AbstractCheckBoxNodeMenuItemSelector.properties = properties;
	}

	public AbstractCheckBoxNodeMenuItemSelector() {
		ws = WorkSpace.getInstance();
		// setProperties must run before construction, with a non-empty selPaths array in the map.
		paths = (TreePath[])properties.get("selPaths");		
		if(paths.length > 1)
			multiSelection = true;
		selPath = paths[0];
		node = (CGHDefaultMutableTreeNode)selPath.getLastPathComponent();
	}	

}
