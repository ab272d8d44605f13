/*
 * Makes the selected tracks visible in the UI, but only those whose build name equals the
 * workspace's current build. Each selected node id is resolved through the workspace tracks.
 * TRACK_UPDATED is returned whenever at least one path is selected, even if every track was
 * skipped.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;

public class SelectShowInUITrackNodeMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        final Tracks genetracks = ws.getTracks();
        if (genetracks != null) {
            String trackId = null;
            if (selPaths != null && selPaths.length > 0) {
                Track[] gtracks = new Track[selPaths.length];
                for (int i = 0; i < selPaths.length; i++) {
                    CGHDefaultMutableTreeNode trackNode = (CGHDefaultMutableTreeNode) selPaths[i].getLastPathComponent();
                    trackId = trackNode.getId();
                    gtracks[i] = genetracks.getTrackWithId(trackId);
                    // The match is case-sensitive, so a track of another build keeps its
                    // visibility unchanged.
                    if (!ws.getBuidName().equals(gtracks[i].getBuildName())) {
                        continue;
                    }
                    gtracks[i].setVisible(true);
                }
                return new Object[]{true, "TRACK_UPDATED"};
            }
        }
        return null;
    }
}
