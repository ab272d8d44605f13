/*
 * Decides the show-common-aberration item for a result node. It is dropped when its result equals
 * the workspace's common aberration result for the selected experiment. Otherwise it is kept,
 * enabled from the restored-result flag, and disabled for any multi-selection.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menu Item Visibility for Show Common Aberration
 *
 *
 */
public class ShowCommAbMenuItemSelector extends DefaultCGHNodeMenuItemSelector {

   public boolean addMenuItem(JMenuItem item){
      if(properties!=null && properties.size()>0){

         Boolean isUnderRestoredResult = (Boolean)properties.get("isUnderRestoredResult");
         CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)properties.get("experimentNode");
         CommonAberrationResult car = (CommonAberrationResult) properties.get("car");

         // When properties are non-empty, experimentNode must be set, because its id is read for
         // the comparison.
         if (ws.getSelectedExperiment() != null && ws.getSelectedExperiment().getId().equalsIgnoreCase(node.getId())) {

            item.setEnabled(true);
            CommonAberrationResult selectedResult = (CommonAberrationResult)ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT);

            // Unlike the CNVR variant, car has no null check here, so the car property must be set
            // whenever a result is stored.
            if( selectedResult != null && selectedResult.getId().equalsIgnoreCase(car.getId())){
               return false;
            }

         }else{
            item.setEnabled(false);
         }

         // The restored-result flag decides the final state and overrides the two setEnabled calls
         // above; it must be non-null for unboxing.
         item.setEnabled(isUnderRestoredResult);
      }

      if(multiSelection){
         item.setEnabled(false);
      }

      return true;
   }

}
