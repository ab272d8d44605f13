/*
 * Sets the shared or owned image on a probe id list node and adds the owner's name to its tool
 * tip. The id of the last node in the selected path is used to find the list among the workspace's
 * probe id lists.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;

import javax.swing.JLabel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ProbeIdListNodeIconSetter extends CGHDefaultNodeIconSetter {
    public ProbeIdListNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label) {
        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
        String gene_id = node.getId();
        ProbeIdList gl = ws.getProbeIdLists().getProbeIdListById(gene_id);
        if (gl != null) {
            // Here ownership is decided by comparing the current user with the list's owner, not
            // by a read-only flag. A global list, or a list owned by someone else, shows as
            // shared.
            if (gl.isGlobal() || !CGHUtil.getCurrentUser().equals(gl.getOwner())) {
                label.setIcon(iconNodeShared);
            } else {
                label.setIcon(iconNodeOwned);
            }
            String owner_id = gl.getOwner();
            String ownerName = AbstractPersistenceType.getInstance().getUserNameForPersonId(owner_id);
            if (ownerName != null) {
                label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>" + CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER) + ": </B>" + ownerName);
            }
        }
    }

}
