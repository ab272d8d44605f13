package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.tree.TreePath;

/**
 * Class AbstractNodeMenuItemSelector.
 */
public abstract class AbstractNodeMenuItemSelector implements
		INodeMenuItemSelector {

	/** The ws. */
	public WorkSpace ws = null;

	/** The paths. */
	public TreePath paths[] = null;

	/** The sel path. */
	public TreePath selPath = null;

	/** The node. */
	public CGHDefaultMutableTreeNode node = null;

	/** The multi selection. */
	public boolean multiSelection = false;

	/** The properties. */
	public static HashMap properties;

	/**
	 * Sets the properties.
	 * 
	 * @param properties
	 *            the properties
	 */
	public static void setProperties(HashMap properties) {
		AbstractNodeMenuItemSelector.properties = properties;
	}

	/**
	 * Instantiates a new abstract node menu item selector.
	 */
	public AbstractNodeMenuItemSelector() {
		// Unlike the check-box variant, a null properties map is tolerated and leaves paths,
		// selPath and node null. A present map still requires a non-empty "selPaths" array.
		this.ws = WorkSpace.getInstance();
		if (properties != null) {
			paths = (TreePath[]) properties.get("selPaths");
			if (paths.length > 1) {
				this.multiSelection = true;
			}
			selPath = paths[0];
			node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
		}
	}
}
