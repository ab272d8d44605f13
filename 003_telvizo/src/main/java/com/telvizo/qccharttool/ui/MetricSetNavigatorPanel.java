/*
 * Shows metric sets as a navigator tree under a root node labelled "Metric Sets".
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

public class MetricSetNavigatorPanel extends  AbstractNavigatorPanel implements TreeSelectionListener {

	public MetricSetNavigatorPanel(){
		
		root = new CGHDefaultMutableTreeNode("Metric Sets",null, 2010);
		tree = new DefaultNavigatorPanelTree(root);
        tree.addTreeSelectionListener(this);
        // The default selection model is replaced first, so the single-selection mode set next
        // applies to the new model; the panel listens for selection changes but takes no action on
        // them.
        tree.setSelectionModel(new DefaultTreeSelectionModel());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
   
	}
	
	public void valueChanged(TreeSelectionEvent paramTreeSelectionEvent) {
		 
		
	}

}
