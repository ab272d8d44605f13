/*
 * Menu action that expands the tree node at the first selected path, using the inherited tree and
 * selPaths fields.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.AbstractMenuItemWorker;

import javax.swing.tree.TreePath;

public class ExpandNodeWorker extends AbstractMenuItemWorker
{
  @Override
  public Object[] getCommand() {
    // Only index 0 is used; an empty selPaths throws ArrayIndexOutOfBoundsException.
    CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)selPaths[0].getLastPathComponent();
    TreePath path = selPaths[0];
    CGHUtil.expandOrCollaseNode(tree, path, node, true);
    return null;
  }
}
