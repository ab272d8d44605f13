/*
 * Builds the FE Data navigator tree. Its root node is labelled with FEConstants.FE_DATA and
 * carries the data root node type, and the tree allows only one selected node at a time.
 */
package com.telvizo.fe.ui.component;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;
import com.telvizo.fe.FEConstants;

import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * This class used to display FE Data in Navigator Tree Tab.
 *
 *
 */
public class FEDataNavigatorPanel extends AbstractNavigatorPanel {

    public FEDataNavigatorPanel(){
        root = new CGHDefaultMutableTreeNode(FEConstants.FE_DATA,null,FEConstants.FE_DATA_NODE_TYPE_ROOT);
        tree = new DefaultNavigatorPanelTree(root);
        // The new selection model is installed before its mode is set, so the single-selection
        // mode applies to the model the tree actually uses.
        tree.setSelectionModel(new DefaultTreeSelectionModel());
        tree.getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        
        
    }
    
   
}
