/*
 * Stores the first selected node's id as the source gene list and asks for the add-to-gene-list
 * dialog.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menuitem for Genelist creation menuitem.
 * @see IMenuItemWorker.
 *
 */
public class AddGenelistMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		// Only the first selected path counts; any further selected nodes are ignored.
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)selPaths[0].getLastPathComponent();
		ws.set(CGHWorkspaceKeys.SOURCE_GENELIST_ID,node.getId());
		return new Object[]{true,"POP_UP_ADD_TO_GENELIST_DIALOG"};
	}

	
}
