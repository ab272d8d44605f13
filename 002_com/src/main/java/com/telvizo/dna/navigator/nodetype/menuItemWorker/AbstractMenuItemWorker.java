package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The base class for all command workers.
 * <ul>
 * <li>Reads the selection from the shared properties.
 * <li>Implements IMenuItemWorker interface.
 * </ul>
 */
public abstract class AbstractMenuItemWorker implements IMenuItemWorker {

    public String cmdString = null;

    /* WorkSpace instance */
    public WorkSpace ws = null;

    /* Selected paths of the tree nodes */
    public TreePath[] selPaths = null;

    /* Nodes from the selected path */
    public Object[] nodes = null;

    /* Selected tree instance */
    public JTree tree = null;

    /* Properties shared by all workers */
    public static HashMap properties;

    /*Sets the properties read by each new worker*/
    public static void setProperties(HashMap properties) {
        // Static and shared, so every worker built afterwards reads the same map until it is
        // replaced.
        AbstractMenuItemWorker.properties = properties;
    }

    /*Instantiates the WorkSpace, fetches selected paths and nodes*/
    public AbstractMenuItemWorker() {
        ws = WorkSpace.getInstance();
        // The cast fails if the value stored under "selPaths" is not a TreePath array, and a null
        // properties map throws here, so setProperties must run before any worker is built.
        selPaths = (TreePath[]) properties.get("selPaths");
        tree = (JTree) properties.get("tree");
        if (selPaths != null) {
            // Only the first selected path fills nodes; an empty selection array would throw here,
            // since only null is checked.
            nodes = selPaths[0].getPath(); // only the first selected path is used
        }
    }
}
