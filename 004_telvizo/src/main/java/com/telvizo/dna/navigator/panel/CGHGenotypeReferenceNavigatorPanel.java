/*
 * Gives a navigator panel whose tree grows from one root labelled "Genotypes". The rest of its
 * behaviour is inherited.
 */
package com.telvizo.dna.navigator.panel;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

public class CGHGenotypeReferenceNavigatorPanel extends AbstractNavigatorPanel {

	public CGHGenotypeReferenceNavigatorPanel() {

		root = new CGHDefaultMutableTreeNode("Genotypes", null,
				30);
		tree = new DefaultNavigatorPanelTree(root);
	}
}
