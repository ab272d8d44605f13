package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

/**
 * Provides an implementation of {@link AbstractNavigatorPanel} with an
 * "Array Data" root node.
 * 
 */
public class SAFNavigatorPanel extends AbstractNavigatorPanel {
	/**
	 * The root node must exist before the tree is built from it.
	 */
	public SAFNavigatorPanel() {
		root = new CGHDefaultMutableTreeNode("Array Data", null,
				1000);
		tree = new DefaultNavigatorPanelTree(root);
	}
}
