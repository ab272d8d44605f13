/*
 * Styles a track node: it finds the track matching the selected node's id and sets an icon by
 * store type and ownership. It then highlights the track if its name is in the visible list, and
 * finally overrides the icon for fence tracks. Because the steps run in that order, a fence icon
 * replaces any ownership icon. Owner text is appended to the label's existing tooltip.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.Navigator;

import java.awt.Font;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * this is track ui icon node
 */

public class TrackNodeIconSetter extends CGHDefaultNodeIconSetter {

    public TrackNodeIconSetter(HashMap map) {
        super(map);
    }

    @Override
    public void setIcon(JLabel label) {
        CGHDefaultMutableTreeNode selectedGeneListNode = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
        String id = selectedGeneListNode.getId();
        // No tracks collection means the label is left unchanged.
        Tracks allTracks = ws.getTracks();
        if (allTracks != null) {
            Track selectedTrack = allTracks.getTrackWithId(id);
            // The visible-name list is fetched once per call and scanned linearly below.
            ArrayList visibleTracks = allTracks.getAllVisibleTrackNamesList();
            // Without a database store the generic icon is used even when the id matches no track.
            if (!AbstractPersistenceType.getInstance().isRDBMS()) {
                URL genUrl = Navigator.class.getResource("maNode.gif");
                Icon gicon = new ImageIcon(genUrl);
                label.setIcon(gicon);
            } else if (selectedTrack != null) {
                // selectedTrack is guarded against null here, in the visibility block and at
                // the fence check.
                if (selectedTrack.isGlobal()) {
                    // Global and read-only tracks get the same shared icon and owner tooltip; only
                    // other tracks get maNodeOwn.png.
                    URL genUrl = Navigator.class.getResource("maNodeShared.png");
                    Icon gicon = new ImageIcon(genUrl);
                    label.setIcon(gicon);
                    String userId = selectedTrack.getPersonId();
                    String userName = AbstractPersistenceType.getInstance().getUserName(userId);
                    if (userName != null) {
                        label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>Owner: </B>" + userName);
                    }
                } else if (selectedTrack.isReadOnly()) {
                    URL genUrl = Navigator.class.getResource("maNodeShared.png");

                    Icon gicon = new ImageIcon(genUrl);
                    label.setIcon(gicon);
                    String userId = selectedTrack.getPersonId();
                    String userName = AbstractPersistenceType.getInstance().getUserName(userId);
                    if (userName != null) {
                        label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>Owner: </B>" + userName);
                    }
                } else {
                    URL genUrl = Navigator.class.getResource("maNodeOwn.png");

                    Icon gicon = new ImageIcon(genUrl);
                    label.setIcon(gicon);
                    String userId = selectedTrack.getPersonId();
                    String userName = AbstractPersistenceType.getInstance().getUserName(userId);
                    if (userName != null) {
                        label.setToolTipText("<HTML>" + label.getToolTipText() + "<br><B>Owner: </B>" + userName);
                    }

                }
            }
            if (selectedTrack != null) {
                if (visibleTracks != null) {
                    for (int i = 0; i < visibleTracks.size(); i++) {
                        Object trackName = visibleTracks.get(i);
                        // Each list entry is compared by equals with the track name; a name listed
                        // twice just reapplies the same colour and bold italic font.
                        if (selectedTrack.getTrackName().equals(trackName)) {
                            label.setForeground(selectedTrack.getColor());
                            label.setFont(new Font(label.getFont().getName(), Font.BOLD | Font.ITALIC, label.getFont().getSize()));
                        }
                    }
                }
            }
            // Checked last, so a fence track shows the boundary icon in both store modes.
            if (selectedTrack != null && selectedTrack.isFence()) {
                URL genomicBoundary = Navigator.class.getResource("genomicBoundary.png");
                genomicBoundaryIcon = new ImageIcon(genomicBoundary);
                label.setIcon(genomicBoundaryIcon);

            }
        }
    }

    /**
     * Reassigned with a freshly loaded image each time a fence track is drawn.
     */
    private ImageIcon genomicBoundaryIcon;
}
