/*
 * Sets the shared or owned image on a genotype reference node and adds the owner's name to its
 * tool tip. The id from the last node of the selected path is looked up in the workspace's
 * genotype references. The owner's person id is then fetched through the persistence manager and
 * turned into a user name.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.HashMap;

import javax.swing.JLabel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GenotypeReferenceNodeIconSetter extends CGHDefaultNodeIconSetter {
    public GenotypeReferenceNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label){
        CGHDefaultMutableTreeNode node=(CGHDefaultMutableTreeNode)selPath.getLastPathComponent();
        String reference_sample_id=node.getId();
        GenotypeReferences genoRefs = ws.getGenotypeReferences();
        GenotypeReference record = null;
        // When the workspace has no genotype references, the label keeps the icon and tool tip it
        // already had.
        if(null!=genoRefs) {
            record = genoRefs.getGenotypeReferenceWithId(reference_sample_id);
            // getGenotypeReferenceWithId returns null for an unknown id; the label then stays as
            // the renderer built it.
            if(record == null)
                return;
            if(record.isGlobal()||record.isReadOnly()){
                label.setIcon(iconNodeShared);
            }else{
                label.setIcon(iconNodeOwned);
            }
            String owner_id=null;
            try {
                // The icon is set before this query, so a failure here only leaves out the owner
                // line. The exception is printed and not rethrown.
                owner_id = (String) PersistenceManager.getReference().getValue("GenotypeReference", record.getId(), "GET_USER_ID_FOR_GENOTYPE", null);
                final String ownerName = AbstractPersistenceType.getInstance().getUserNameForPersonId(owner_id);
                if(ownerName!=null){
                    label.setToolTipText("<HTML>"+label.getToolTipText()+"<br><B>"+CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER)+": </B>"+ownerName);
                }
            } catch (CGHException|IncompleteImportException e) {
                e.printStackTrace();
            }

        }
    }
}
