/*
 * Marks a single cell reference node as owned or shared by comparing the current user's person id
 * with the reference's user id, ignoring case. It then adds the owner's name to the tool tip.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CytoUtil;

import java.util.HashMap;

import javax.swing.JLabel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SingleCellNodeIconSetter extends CGHDefaultNodeIconSetter{
    public SingleCellNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label){
        Object[] objects = selPath.getPath();
        CGHDefaultMutableTreeNode leadNode = (CGHDefaultMutableTreeNode) objects[objects.length - 1];
        String refID= leadNode.getId();
        String uID = AbstractPersistenceType.getInstance().getSingleCellReferenceUserID(refID);
        String currentUserName= CytoUtil.getPersonIdForCurrentUser();
        // String.equalsIgnoreCase returns false for null, so a reference with no user id shows as
        // shared.
        if(currentUserName.equalsIgnoreCase(uID)){
            label.setIcon(iconNodeOwned);
        }else {
            label.setIcon(iconNodeShared);
        }
        final String owner = AbstractPersistenceType.getInstance().getUserNameForPersonId(uID);
        if(owner!=null){
            label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>" + CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER) + ": </B>" + owner);
        }

    }
}
