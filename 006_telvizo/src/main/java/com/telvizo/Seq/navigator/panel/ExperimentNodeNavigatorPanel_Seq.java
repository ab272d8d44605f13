/*
 * Builds a navigator panel whose tree holds only a placeholder root, labelled with message 6106
 * plus a loading suffix, until other code replaces it.
 */
package com.telvizo.Seq.navigator.panel;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

public class ExperimentNodeNavigatorPanel_Seq extends AbstractNavigatorPanel
{
	public ExperimentNodeNavigatorPanel_Seq () {
		super();
		// 6 is the experiment node type
		root = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(6106) +
				"...(Loading)...",
				null, 6);
		tree = new DefaultNavigatorPanelTree(root);
	}
}
