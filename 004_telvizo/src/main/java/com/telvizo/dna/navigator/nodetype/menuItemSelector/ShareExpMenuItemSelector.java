/*
 * Drops the share item when the workspace has no experiment list. Otherwise it keeps the item,
 * disabled for an empty or global experiment.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility (Share Experiment) selection
 *
 *
 */
public class ShareExpMenuItemSelector extends DefaultCGHNodeMenuItemSelector {


   @Override
   public boolean addMenuItem(JMenuItem item) {

      // These defaults apply only when properties are absent or empty; an empty experiment is then
      // assumed, which disables the item.
      Boolean isEmptyExpt = true;
      Boolean isGlobal = false;

      if(properties!=null && properties.size()>0){

         isEmptyExpt = (Boolean)properties.get("isEmptyExpt");
         isGlobal = (Boolean)properties.get("isGlobal");

      }
      if(ws.getExperiments()==null){

         return false;
      }

      // When properties are present, both flags are read from them and unboxed here, so each must
      // be set.
      if(isEmptyExpt || isGlobal ){
         item.setEnabled(false);
      }
      return true;
   }
}
