/*
 * Offers permanent design deletion only when the workspace has a design list and the persistence
 * layer does not report the node's design as an eArray design.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility for deleting Design permanently
 *
 */
public class PermanentlyDeleteDesignMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

   public boolean addMenuItem(JMenuItem item) {
      Designs designs = ws.getDesigns();
      if (designs == null) {
         return false;
      } else {
         // The node id must match a loaded design, since the lookup result is dereferenced on the
         // next line.
         Design designById = designs.getDesignById(node.getId());
         
         if(AbstractPersistenceType.getInstance().isEArrayDesign(designById.getId())){// design is eArray design    		
        	 return false;
         }
      }
      return true;
   }

}
