package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.tree.TreePath;

/**
 * This class has all the functionality for the INodeSelector. It is extended
 * and the logic for the "isMenuShowable" is implemented in the concrete
 * specialized classes. It has attributes and methods that is common for all the
 * concrete specialized classes.
 * 
 */
public abstract class AbstractNodeSelector implements INodeSelector {

	/**
	 * Shared workspace singleton, fetched once per selector instance.
	 */
	public WorkSpace ws = null;

	public TreePath[] selPaths = null;

	public Object[] nodes = null;

	public HashMap  checkboxMenuSelValMap = null;

	public static HashMap properties;

	/**
	 * Must be called with a map holding a "selPaths" entry before any selector is built, because
	 * the constructor reads from it.
	 */
	public static void setProperties(HashMap properties) {
		AbstractNodeSelector.properties = properties;
	}

	public AbstractNodeSelector() {

		ws = WorkSpace.getInstance();

		// Only the first selected path is used to fill nodes, so with a multi-selection the other
		// paths are ignored here.
		selPaths = (TreePath[]) properties.get("selPaths");

		nodes = selPaths[0].getPath();
	}
}
