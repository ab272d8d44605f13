/*
 * Offers the update-from-array item only if the workspace has designs and none of the selected
 * designs is excluded by the check below. A single excluded design among the selected paths drops
 * the item.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;

import javax.swing.JMenuItem;

public class UpdateFromeArrayMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

   @Override
   public boolean addMenuItem(JMenuItem item) {
      Design designById;

      Designs designs = ws.getDesigns();
      if (designs == null) {
         return false;
      }
      // paths must be non-null; an empty selection skips the loop and keeps the item.
      int selectedPathslength = paths.length;
      for (int i = 0; i < selectedPathslength; i++) {

         Object[] nodeArr = paths[i].getPath();
         CGHDefaultMutableTreeNode nodeInfo = (CGHDefaultMutableTreeNode) nodeArr[nodeArr.length - 1];

         // Each selected node id must match a loaded design, and its version must be non-null,
         // since both are dereferenced.
         designById = designs.getDesignById(nodeInfo.getId());
      
       // "Update from Array" is not offered for Axon designs, fused designs or version 3.0 designs
         
         if(designById.getId().startsWith("Axon_") || designById.isFused() || designById.getCghVersion().equals("3.0"))
        	 return false;

      }
      
      return true;
   }

}
