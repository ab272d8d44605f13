/*
 * Navigator panel whose tree starts from a "Queries" root node, built with null and 2000. It swaps
 * in a fresh DefaultTreeSelectionModel limited to single selection, so at most one node is
 * selected at a time.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class ExractionsNavigatorPanel extends AbstractNavigatorPanel {


	public ExractionsNavigatorPanel() {

		this.root = new CGHDefaultMutableTreeNode("Queries", null, 2000);
		this.tree = new DefaultNavigatorPanelTree(this.root);

		// single selection model
		tree.setSelectionModel(new DefaultTreeSelectionModel());
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

	}
}
