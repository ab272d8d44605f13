/*
 * Gives a navigator panel whose tree grows from one root node labelled with a CGHMessages text.
 * The middle pane shows that tree inside a scroll pane with no border.
 */
package com.telvizo.dna.navigator.panel;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/*************************************************************************
	 * Creates Center Navigator Panel for CGH
     *
     * 
*************************************************************************/
public class CGHDataNodeNavigatorPanel extends AbstractNavigatorPanel{
	
	    public CGHDataNodeNavigatorPanel(){
	        
	        // root and tree are inherited fields. root is made first because the
	        // DefaultNavigatorPanelTree is built around it.
	        root = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(6084),null,
	                1);
	        tree = new DefaultNavigatorPanelTree(root);
	        
	    }
	
	@Override
	public JComponent createMiddlePane() {
		   // Create the scroll pane and add the tree to it. 
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setBorder(null);     
        return scrollPane;
	}

}
