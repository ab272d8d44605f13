/*
 * Asks the user to confirm updating designs from eArray for the selected node and returns the
 * UPDATE_DESIGN_FROM_E_ARRAY command with a true flag. It first gets the design ids the designs
 * collection links to the first selected node's id through getDesignsForAmadedBuild. If any of
 * those ids is in the persistence manager's incomplete entity set, it shows a warning and returns
 * null. If the dialog is declined it also returns null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class is responsible to get the command.
 */
public class UpdateDesignFromEArrayMenuItemWorker extends
    AbstractMenuItemWorker {    
    @Override
    public Object[] getCommand() {
          
        // Fetched up front so each linked design id can be checked against it by contains.
        HashSet<String> incompleteEntities = PersistenceManager.getReference()
        .getIncompleteEntities();
        TreePath selPaths[] = null;
        try {
            // A ClassCastException is only printed, leaving selPaths null.
            selPaths = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);  
        } catch (ClassCastException e) {
            e.printStackTrace();
        } 
        boolean flag = false;
        // With no selection, or no linked designs, flag stays false and the confirmation is still
        // shown.
        if(selPaths != null && selPaths.length != 0){
            CGHDefaultMutableTreeNode lastNode = (CGHDefaultMutableTreeNode) selPaths[0]
                                            .getLastPathComponent();
            String id = lastNode.getId();
            ArrayList<String> designIdList = 
                        ws.getDesigns().getDesignsForAmadedBuild(id);
            
            if(designIdList != null && !designIdList.isEmpty()) {
                Iterator<String> it = designIdList.iterator();
                // Stops at the first incomplete design, since one is enough to block the update.
                while(it.hasNext()) {
                    String designIdStr = it.next();
                    if(incompleteEntities.contains(designIdStr)) {
                        flag = true;
                        break;
                    }
                }                
            }
        }
        
        if(!flag) {
            final int confirmResult = CGHJOptionPane.showConfirmDialog(
                    CGHUIManager.getParentComponent(),
                    CGHMessages.getMessage(10079),
                    CGHMessages.getMessage(5157),
                    JOptionPane.YES_NO_OPTION);
            // OK_OPTION and YES_OPTION are both 0, so choosing Yes returns the command.
            if (confirmResult == JOptionPane.OK_OPTION) {
                return new Object[] { true, "UPDATE_DESIGN_FROM_E_ARRAY"};
            } else {
                return null;
            }
        } else {
            CGHJOptionPane.showMessageDialog(
                    CGHUIManager.getParentComponent(),                                   
                    CGHMessages.getMessage(CYTOMessageKeys.DESIGN_CANNOT_BE_UPDATED),
                    CGHMessages.getMessage(2004),
                    JOptionPane.WARNING_MESSAGE);                
            return null;
        }
    }
    
      
}
