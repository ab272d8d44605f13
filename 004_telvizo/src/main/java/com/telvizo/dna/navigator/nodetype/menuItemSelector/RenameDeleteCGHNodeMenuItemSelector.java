package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import javax.swing.JMenuItem;

/**
 * Menu Item Visibility (Rename & Delete action) for RenameDelete nodes
 *
 *
 */
public class RenameDeleteCGHNodeMenuItemSelector extends
      DefaultCGHNodeMenuItemSelector {

   @Override
   public boolean addMenuItem(JMenuItem item) {

      // Read before the node check, so the parent's rule decides whether the shared-and-global
      // disable applies.
      boolean result = super.addMenuItem(item);

      if (null == node) {
         return false;
      }

      String id = node.getId();
      AbstractPersistenceType apType = AbstractPersistenceType.getInstance();
      boolean isShared = apType.isShared(14, id);
      boolean isGlobal = false;

      Experiment expt = WorkSpace.getInstance().getExperiments()
            .getExperimentById(id);
      if (expt != null) {
         isGlobal = expt.isGlobal();
      }
      // enable according to the node
      // disable only if the result is shared and experiment is global
      if (result && isShared && isGlobal) {
         // Disabled only when the parent allows the item and the experiment is both shared and
         // global; otherwise it is always enabled.
         item.setEnabled(false);
      } else {
         item.setEnabled(true);
      }

      // The item is always added once a node exists; only its enabled state varies.
      return true;
   }
}
