/*
 * Gives a navigator panel whose DefaultNavigatorPanelTree grows from one root labelled "Entities".
 * All other behaviour comes from the superclass.
 */
package com.telvizo.dna.navigator.panel;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

public class CGHEntitiesNavigatorPanel extends AbstractNavigatorPanel {
	
	  public CGHEntitiesNavigatorPanel(){
			        
			  root = new CGHDefaultMutableTreeNode("Entities",null,
	                0);
		        tree = new DefaultNavigatorPanelTree(root);
		    		        
	    }
	
}
