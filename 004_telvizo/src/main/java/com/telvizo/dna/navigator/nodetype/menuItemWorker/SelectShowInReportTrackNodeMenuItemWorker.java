/*
 * Marks every track selected in the navigator tree as shown in the report. The id of each selected
 * path's last node is looked up in the workspace tracks, and that track is flagged. TRACK_UPDATED
 * is returned when at least one path is selected; otherwise, or when the workspace has no tracks,
 * the result is null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;

public class SelectShowInReportTrackNodeMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        final Tracks genetracks = ws.getTracks();
        if (genetracks != null) {
            String trackId = null;
            if (selPaths != null && selPaths.length > 0) {
                // The array holds one track per selected path, at the same index as the path.
                Track[] gTracks = new Track[selPaths.length];
                for (int i = 0; i < selPaths.length; i++) {
                    CGHDefaultMutableTreeNode trackNode = (CGHDefaultMutableTreeNode) selPaths[i].getLastPathComponent();
                    trackId = trackNode.getId();
                    gTracks[i] = genetracks.getTrackWithId(trackId);
                    gTracks[i].setShowInReport(true);
                }
                return new Object[]{true, "TRACK_UPDATED"};
            }
        }
        return null;
    }
}
