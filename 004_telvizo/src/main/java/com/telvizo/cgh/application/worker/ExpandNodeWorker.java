/*
 * Menu action that, when asked for its command, expands the first selected tree path at once and
 * returns null instead of a command array.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.AbstractMenuItemWorker;

import javax.swing.tree.TreePath;

public class ExpandNodeWorker extends AbstractMenuItemWorker {

    public ExpandNodeWorker() {
    }

    @Override
    public Object[] getCommand() {
        // Only the first selection is used; an empty selPaths array would throw here.
        CGHDefaultMutableTreeNode NodeItem =
                (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
        TreePath treePath = selPaths[0];
        CGHUtil.expandOrCollaseNode(tree, treePath, NodeItem, true);
        return null;
    }
}
