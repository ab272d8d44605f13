/*
 * Shows a details dialog for the track selected in the navigator. getTrack maps the first selected
 * node's id to a Track in the workspace's tracks, and getCommand opens a ViewDetailsDlgForTrack
 * for it. Any exception the dialog throws is logged with the track name and not propagated.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.components.dialogs.ViewDetailsDlgForTrack;

import org.apache.log4j.Logger;

public class ViewTrackDetailMenuItemWorker extends AbstractMenuItemWorker {

    private static Logger objLogger = Logger.getLogger(ViewTrackDetailMenuItemWorker.class.getName());

    @Override
    public Object[] getCommand() {
        Track track = getTrack();
        if (track != null) {
            CGHDialog dlgDetail = new ViewDetailsDlgForTrack(track);
            try {
                dlgDetail.display();
            } catch (Exception e) {
                objLogger.warn("View details dialog for track " + track.getTrackName() + " failed", e);
            }
        }
        // Null is returned on every path, even after the dialog has been shown, so this worker
        // never issues a follow-up command.
        return null;
    }

    /**
     * Returns null when the workspace has no tracks; otherwise it returns whatever getTrackWithId
     * gives for the node's id, which may also be null.
     */
    private Track getTrack() {
        Tracks tracks = ws.getTracks();
        if (tracks != null) {
            Object lastComponent = selPaths[0].getLastPathComponent();
            CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) lastComponent;
            String trackId = node.getId();
            return tracks.getTrackWithId(trackId);
        }
        return null;
    }
}
