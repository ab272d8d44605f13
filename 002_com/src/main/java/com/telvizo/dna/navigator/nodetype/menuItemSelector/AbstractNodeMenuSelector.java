/*
 * Base for menu selectors that read the navigator tree selection from a static properties map.
 * setProperties must fill that map with a "selPaths" TreePath array before any subclass is
 * constructed. The constructor then records the workspace, the first selected path and its node,
 * and whether more than one path is selected.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.tree.TreePath;

public abstract class AbstractNodeMenuSelector implements INodeMenuSelector {

    public WorkSpace ws = null;
    public TreePath[] paths = null;
    public TreePath selPath = null;
    public CGHDefaultMutableTreeNode node = null;
    public boolean multiSelection = false;
    public static HashMap properties;

    public static void setProperties(HashMap properties) {
        AbstractNodeMenuSelector.properties = properties;
    }

    @SuppressWarnings("unchecked")
    public AbstractNodeMenuSelector() {
        ws = WorkSpace.getInstance();
        multiSelection = false;
        paths = (TreePath[]) properties.get("selPaths");
        if (paths.length > 1) {
            multiSelection = true;
        }
        // The first path is treated as the primary selection; an empty "selPaths" array throws
        // here.
        selPath = paths[0];
        node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
    }

    /**
     * @param menu if more than one nodes are selected, the menu items specified by their parent menu are disabled. 
     */
    public void disableOnMultiSelection(final JMenu menu) {
        menu.setEnabled(!multiSelection);
    }

}
