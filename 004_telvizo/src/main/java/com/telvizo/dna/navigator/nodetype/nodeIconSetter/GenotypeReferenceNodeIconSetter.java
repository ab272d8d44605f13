/*
 * Sets the icon and owner tooltip of a genotype reference node. Without a database store every
 * node gets one generic icon. With one, the reference matching the node id picks a shared icon for
 * global or read-only entries and an own icon otherwise. The owner text is appended to whatever
 * tooltip the label already holds, so the base tooltip must be set before this runs.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.Navigator;

import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * IconSetter for genotype reference & sub-nodes
 * checks if it's a global node and follows alternative naming conventions/hierarchy for node icons
 */

public class GenotypeReferenceNodeIconSetter extends CGHDefaultNodeIconSetter {

    public GenotypeReferenceNodeIconSetter(HashMap map) {
        super(map);
    }

    @Override
    public void setIcon(JLabel label) {
        CGHDefaultMutableTreeNode selectedGrNode = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
        String id = selectedGrNode.getId();

        GenotypeReferences cghGenotypes = ws.getGenotypeReferences();
        // With no genotype references in the workspace the label is left as it is.
        if (cghGenotypes != null) {
            if (!AbstractPersistenceType.getInstance().isRDBMS()) {
                URL genUrl = Navigator.class.getResource("maNode.gif");
                Icon gicon = new ImageIcon(genUrl);
                label.setIcon(gicon);
            } else {
                // Only the database branch looks the reference up by id; the file-based branch
                // needs no entity.
                GenotypeReference selectedGenotypes = cghGenotypes.getGenotypeReferenceWithId(id);
                if (selectedGenotypes.isGlobal()) {
                    URL genUrl = Navigator.class.getResource("maNodeShared.png");
                    Icon gicon = new ImageIcon(genUrl);
                    label.setIcon(gicon);
                    // Global references show GLOBAL as owner without any user lookup.
                    label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>Owner: </B>GLOBAL");
                } else if (selectedGenotypes.isReadOnly()) {
                    URL genUrl = Navigator.class.getResource("maNodeShared.png");
                    Icon gicon = new ImageIcon(genUrl);
                    label.setIcon(gicon);
                    String userId = selectedGenotypes.getOwner_id();
                    String userName = AbstractPersistenceType.getInstance().getUserName(userId);
                    // A null user name leaves the tooltip unchanged, so no owner line appears.
                    if (userName != null) {
                        label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>Owner: </B>" + userName);
                    }
                } else {
                    // Entries that are neither global nor read-only are shown as the user's own.
                    URL genUrl = Navigator.class.getResource("maNodeOwn.png");
                    Icon gicon = new ImageIcon(genUrl);
                    label.setIcon(gicon);
                    String userId = selectedGenotypes.getOwner_id();
                    String userName = AbstractPersistenceType.getInstance().getUserName(userId);
                    if (userName != null) {
                        label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>Owner: </B>" + userName);
                    }
                }
            }
        }
    }


}
