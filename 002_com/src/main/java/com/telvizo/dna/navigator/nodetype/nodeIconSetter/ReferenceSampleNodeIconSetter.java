/*
 * Picks the image and owner tool tip for a reference sample node, loading each image from the
 * Navigator class's resources. A store that is not RDBMS gets the plain node image before any
 * record lookup. Otherwise, the id from the selected path is matched against the workspace's
 * reference samples. Global samples show as shared with a fixed message in place of an owner name.
 * Read-only samples show as shared with the owner's name, and all others show as owned with the
 * owner's name.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.ReferenceSample;
import com.telvizo.cgh.dal.entity.ReferenceSamples;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ReferenceSampleNodeIconSetter extends CGHDefaultNodeIconSetter {

    public ReferenceSampleNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    public void setIcon(JLabel label) {
        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
        String referenceId = node.getId();
        ReferenceSamples refSamples = ws.getReferenceSamples();
        ReferenceSample record;

        // When the workspace has no reference samples, or no record matches the id, the label
        // keeps the icon and tool tip it already had.
        if (refSamples != null) {

            // A non-RDBMS (file) database gets the plain node icon
            if (!AbstractPersistenceType.getInstance().isRDBMS()) {
                URL url = Navigator.class.getResource("maNode.gif");

                label.setIcon(new ImageIcon(url));
                return;
            }

            record = refSamples.getReferenceSampleById(referenceId);

            if (record != null) {
                String ownerName;

                // The global test comes first, so a sample that is both global and read-only takes
                // this branch and gets no owner lookup.
                if (record.isGlobal()) {
                    URL url = Navigator.class.getResource("maNodeShared.png");

                    label.setIcon(new ImageIcon(url));
                    label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>" + CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER) + ": </B>"
                        + CGHMessages.getMessage(80561));
                } else if (record.isReadOnly()) {
                    URL url = Navigator.class.getResource("maNodeShared.png");

                    label.setIcon(new ImageIcon(url));

                    String owner_id = record.getOwner_id();

                    ownerName = AbstractPersistenceType.getInstance().getUserNameForPersonId(owner_id);

                    if (ownerName != null) {
                        label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>" + CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER) + ": </B>"
                            + ownerName);
                    }
                } else {
                    URL url = Navigator.class.getResource("maNodeOwn.png");

                    label.setIcon(new ImageIcon(url));

                    String owner_id = record.getOwner_id();

                    ownerName = AbstractPersistenceType.getInstance().getUserNameForPersonId(owner_id);

                    if (ownerName != null) {
                        label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>" + CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER) + ": </B>"
                            + ownerName);
                    }
                }
            }
        }
    }

}
