/*
 * Finds a spike-in's owner by the label's trimmed text and adds the owner's name to the tool tip.
 * The node is marked owned when that name matches the logged-in user name, ignoring case. Unlike
 * the other setters, it compares user names rather than person ids and does not look at the tree
 * node.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.HashMap;

import javax.swing.JLabel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SpikeinNodeIconSetter  extends CGHDefaultNodeIconSetter {

    public SpikeinNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label) {
        try {
            String name=label.getText().trim();
            String userId =(String)PersistenceManager.getReference().getValue("SpikeIn",null,"GET_SPIKEIN_USERID_BY_NAME",name);
            final String ownerName = AbstractPersistenceType.getInstance().getUserNameForPersonId(userId);
            label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>" + CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER) + ": </B>" + ownerName);
            String loggedInUserName= AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
            if(loggedInUserName.equalsIgnoreCase(ownerName)){
                label.setIcon(iconNodeOwned);
            }else {
                label.setIcon(iconNodeShared);
            }
        } catch (CGHException|IncompleteImportException e) {
            // If the owner query fails, the exception is printed and the label keeps its previous
            // icon and tool tip, because both are set only after the query.
            e.printStackTrace();
        }
    }

}
