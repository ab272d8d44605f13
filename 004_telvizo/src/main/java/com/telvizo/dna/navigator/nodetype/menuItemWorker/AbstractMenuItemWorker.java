package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Abstract class encapsulates the MenuItem behavior.
 * @see IMenuItemWorker
 */
abstract public class AbstractMenuItemWorker implements IMenuItemWorker {
	/**
	 *Command string to be executed.
	 *@see getCommand method 
	 */
	public  String cmdString = null;
	/**
	 * This property defines the global entity structure of the system.
	 * @see WorkSpace 
	 */
	public WorkSpace ws = null;
	/**
	 * Tree node paths.
	 */
	public TreePath[] selPaths = null;
	/**
	 * Tree nodes.
	 */
	public Object[] nodes = null;
	/**
	 * Tree on which the menu item was invoked.
	 */
	public JTree tree = null;
	/**
	 * Additional node specifcproperties.
	 */
	public static HashMap properties;
	/**
	 * The shared map is static, so every worker built afterwards reads the same selection and
	 * tree; it must be set before any worker is constructed.
	 */
	public static void setProperties(HashMap p) {
		properties = p;
	}
	/**
	 * Initit class properties
	 */
	public AbstractMenuItemWorker() {
		ws = WorkSpace.getInstance();
		// Reads the selection from the static map, which must already hold "selPaths" and "tree";
		// a null map throws here.
		selPaths = (TreePath[]) (TreePath[]) properties.get("selPaths");
		tree = (JTree)properties.get("tree");
		// With no selection, nodes stays null and only the first selected path fills it.
		if(selPaths != null)
			nodes = selPaths[0].getPath();
	}

}
