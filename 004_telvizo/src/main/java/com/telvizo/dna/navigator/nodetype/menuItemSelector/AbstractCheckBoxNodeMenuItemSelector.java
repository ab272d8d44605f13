package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.tree.TreePath;

/**
 * Class AbstractCheckBoxNodeMenuItemSelector.
 */
public abstract class AbstractCheckBoxNodeMenuItemSelector implements
		ICheckBoxNodeMenuItemSelector {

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
		AbstractCheckBoxNodeMenuItemSelector.properties = properties;
	}

	/**
	 * Instantiates a new abstract check box node menu item selector.
	 */
	public AbstractCheckBoxNodeMenuItemSelector() {
		// Requires setProperties to have been called with a non-empty "selPaths" array. A null map
		// or an empty array throws NullPointerException or ArrayIndexOutOfBoundsException. The
		// first selected path determines node, and more than one path marks multi-selection.
		this.ws = WorkSpace.getInstance();
		paths = (TreePath[]) properties.get("selPaths");
		if (paths.length > 1) {
			this.multiSelection = true;
		}
		selPath = paths[0];
		node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
	}
}
