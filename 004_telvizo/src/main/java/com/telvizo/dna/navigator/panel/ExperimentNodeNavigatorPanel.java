/*
 * Gives a navigator panel whose tree root shows a CGHMessages text followed by "...(Loading)...".
 * That label is fixed when the panel is built.
 */
package com.telvizo.dna.navigator.panel;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

public class ExperimentNodeNavigatorPanel extends AbstractNavigatorPanel {
	public ExperimentNodeNavigatorPanel() {
		root = new CGHDefaultMutableTreeNode(
				CGHMessages.getMessage(6106) +"...(Loading)...", null,
				6);// Experiments Node
		
		tree = new DefaultNavigatorPanelTree(root);
	}
}
