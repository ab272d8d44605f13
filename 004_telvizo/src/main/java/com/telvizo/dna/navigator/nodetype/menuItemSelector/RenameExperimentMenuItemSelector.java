/*
 * Keeps the rename item for any non-null node, but disables it when the experiment is global or
 * the persistence layer reports the id as shared under type 14.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility (Rename experiment) selection
 *
 *
 */
public class RenameExperimentMenuItemSelector extends
      DefaultCGHNodeMenuItemSelector {

   @Override
   public boolean addMenuItem(JMenuItem item) {

      if (null == node) {
         return false;
      }

      String id = node.getId();
      AbstractPersistenceType apType = AbstractPersistenceType.getInstance();
      boolean isShared = apType.isShared(14, id);
      boolean isGlobal = false;

      Experiment expt = WorkSpace.getInstance().getExperiments()
            .getExperimentById(id);
      // An id not found among the workspace experiments counts as not global, and the shared check
      // still applies.
      if (expt != null) {
         isGlobal = expt.isGlobal();
      }
      // disable if the experiment is global or shared
      if (isGlobal || isShared) {
         // This method does not re-enable the item, so when neither flag is set the item keeps its
         // prior enabled state.
         item.setEnabled(false);
      }

      return true;
   }
}
