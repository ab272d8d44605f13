/*
 * Marks a gene list node in the navigator as shared or owned and adds its owner's name to the
 * label's tool tip. The id of the last node in the selected path is used to look up the list in
 * the workspace's gene lists. When no list matches, the label is left unchanged.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.HashMap;

import javax.swing.JLabel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GeneNodeIconSetter extends CGHDefaultNodeIconSetter{
    public GeneNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label){
        CGHDefaultMutableTreeNode node=(CGHDefaultMutableTreeNode)selPath.getLastPathComponent();
        String gene_id=node.getId();
        GeneList gl=ws.getListOfGeneList().getGeneListById(gene_id);
        if (gl != null) {
            // Global or read-only lists show the shared image, and every other list shows the
            // owned one.
            if(gl.isGlobal()||gl.isReadOnly()){
                label.setIcon(iconNodeShared);
            }else{
                label.setIcon(iconNodeOwned);
            }
            String owner_id=gl.getOwner_id();
            String ownerName = AbstractPersistenceType.getInstance().getUserNameForPersonId(owner_id);

            if(ownerName!=null){
                label.setToolTipText("<HTML>"+label.getToolTipText()+"<br><B>"+CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER)+": </B>"+ownerName);
            }
        }
    }

}
