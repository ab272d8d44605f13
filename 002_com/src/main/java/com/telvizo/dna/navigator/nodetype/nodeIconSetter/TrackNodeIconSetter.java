/*
 * Sets the image and owner tool tip for a track node in the navigator. The id of the last node in
 * the selected path is looked up in the workspace's tracks, and nothing changes when there are no
 * tracks or no match. Tracks whose names are in the aberration track name list show as shared,
 * with a fixed message in place of an owner. Other tracks show as shared when global or read-only
 * and as owned otherwise. For those tracks, the owner's person id is fetched through the
 * persistence manager and turned into a user name for the tool tip.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CytoUtil;

import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class TrackNodeIconSetter extends CGHDefaultNodeIconSetter {

    public TrackNodeIconSetter(HashMap<?, ?> nodeMap) {
        super(nodeMap);
    }

    public void setIcon(final JLabel label) {
        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
        final String trackID = node.getId();
        Tracks tracks = ws.getTracks();

        if (null != tracks) {
            final Track record = tracks.getTrackWithId(trackID);

            if (null != record) {
                List aberrationList = CytoUtil.getAberrationTrackNames();

                // A null aberration name list is treated as empty, so every matched track then
                // takes the ownership branch.
                if ((null != aberrationList) && (aberrationList.contains(record.getTrackName()))) {
                    // Aberration tracks are always shown as shared, without a per-user owner
                    label.setIcon(iconNodeShared);
                    label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>" + CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER) + ": </B>"
                        + CGHMessages.getMessage(80561));
                } else {
                    String ownerName;

                    if (record.isGlobal() || record.isReadOnly()) {
                        label.setIcon(iconNodeShared);

                    } else {
                        label.setIcon(iconNodeOwned);

                    }

                    String owner_id = null;

                    // The icon is already set, so a failure in this query only leaves out the
                    // owner line. The exception is printed and not rethrown.
                    try {
                        owner_id = (String) PersistenceManager.getReference().getValue("Track", record.getId(), "GET_USER_ID_FOR_TRACK", null);
                        ownerName = AbstractPersistenceType.getInstance().getUserNameForPersonId(owner_id);

                        if (ownerName != null) {

                            label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>" + CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER) + ": </B>"
                                + ownerName);
                        }
                    } catch (CGHException|IncompleteImportException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
