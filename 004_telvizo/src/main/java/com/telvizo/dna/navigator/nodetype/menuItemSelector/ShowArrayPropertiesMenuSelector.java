/*
 * Keeps the array-properties item in the menu and disables it for a combined array; a missing flag
 * or empty properties leaves its state unchanged.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility for Array PropertySelection
 * 
 * 
 * 
 */
public class ShowArrayPropertiesMenuSelector extends DefaultCGHNodeMenuItemSelector {

   @Override
   public boolean addMenuItem(JMenuItem item) {

      if (properties != null && properties.size() > 0) {
         Boolean isCombinedArray = (Boolean) properties.get("isCombinedArray");
         if (isCombinedArray != null && isCombinedArray) {
            // disable menu item
            item.setEnabled(false);
         }
      }

      return true;
   }

}
