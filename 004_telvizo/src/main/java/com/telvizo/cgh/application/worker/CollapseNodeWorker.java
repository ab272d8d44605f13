/*
 * Collapses the tree node at the first selected path; any further selected paths are ignored, and
 * getCommand always returns null.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.AbstractMenuItemWorker;

import javax.swing.tree.TreePath;

public class CollapseNodeWorker extends AbstractMenuItemWorker {
	@Override
	public Object[] getCommand() {
    CGHDefaultMutableTreeNode selNode = (CGHDefaultMutableTreeNode)selPaths[0]
          .getLastPathComponent();
    TreePath objPath = selPaths[0];
    CGHUtil.expandOrCollaseNode(tree,objPath , selNode,false);
		return null;
	}

}
