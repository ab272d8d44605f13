/*
 * Builds the FE Protocols navigator tree. Its root is labelled FEConstants.FE_PROTOCOLS with the
 * protocols root node type.
 */
package com.telvizo.fe.ui.component;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;
import com.telvizo.fe.FEConstants;

import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * This class used to display Navigator tree in Feature extraction workflow.
 * 
 *
 */
public class FEProtocolsNavigatorPanel extends AbstractNavigatorPanel {

	public FEProtocolsNavigatorPanel() {
		root = new CGHDefaultMutableTreeNode(FEConstants.FE_PROTOCOLS, null,
				FEConstants.FE_PROTOCOLS_NODE_TYPE_ROOT);
		tree = new DefaultNavigatorPanelTree(root);
		// The selection model is replaced before its mode is set, so the tree allows one selected
		// node at a time.
		tree.setSelectionModel(new DefaultTreeSelectionModel());
		tree.getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);

	}

}
