/*
 * Navigator panel whose tree starts at a single "Seq Data" root and whose middle section shows
 * that tree in a scroll pane with no border.
 */
package com.telvizo.Seq;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class SeqDataNodeNavigatorPanel extends AbstractNavigatorPanel {

    public SeqDataNodeNavigatorPanel() 
    {
        // root and tree are superclass fields, set here so createMiddlePane has a tree to wrap.
        root = new CGHDefaultMutableTreeNode( "Seq Data", null, 1);	
        tree = new DefaultNavigatorPanelTree(root);
    }

	public JComponent createMiddlePane() {
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setBorder(null);
        return scrollPane;
    }
}
