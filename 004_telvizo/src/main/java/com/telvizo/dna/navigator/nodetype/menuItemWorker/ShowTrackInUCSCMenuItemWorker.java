/*
 * Sends the tracks selected in the navigator to UCSC. uploadTrack first requires that all selected
 * tracks share one genome build, case-insensitively. It then stores the track names, the build
 * name and two fixed settings in the workspace and raises callCommandFlag. getCommand reads that
 * flag and returns the two commands CREATE_TRACK_UCSC and UPLOAD_TRACK_UCSC joined by a comma, or
 * null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ShowTrackInUCSCMenuItemWorker extends AbstractMenuItemWorker {
    private static Logger objLogger = Logger.getLogger(ShowTrackInUCSCMenuItemWorker.class.getName());
    /**
     * This instance field is written only on paths that reach the build check. With no workspace
     * tracks or no selection it keeps the value from the previous call.
     */
    private boolean callCommandFlag = false;
    @Override
    public Object[] getCommand() {

        uploadTrack();
        if (callCommandFlag) {
            return new Object[]{true, "CREATE_TRACK_UCSC,UPLOAD_TRACK_UCSC"};
        } else {
            return null;
        }
    }

    /**
     * The build check runs before any name is collected, so a mixed selection stores nothing in
     * the workspace.
     */
    private void uploadTrack() {
        final Tracks genetracks = ws.getTracks();
        if (genetracks != null) {
            if (selPaths != null && selPaths.length >= 1) {
                ArrayList<String> trackList = new ArrayList<String>(selPaths.length);
                CGHDefaultMutableTreeNode trackNode = null;
                Track selectedTrackObj = null;
                String trackId = null;
                if (!checkTracksAreOfSameBuild()) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, "Tracks are not of same genome build");
                    callCommandFlag = false;
                    return;
                }
                for (int i = 0; i < selPaths.length; i++) {
                    trackNode = (CGHDefaultMutableTreeNode) selPaths[i].getLastPathComponent();
                    trackId = trackNode.getId();
                    selectedTrackObj = genetracks.getTrackWithId(trackId);
                    // Names are added in selection order, one per selected path.
                    trackList.add(selectedTrackObj.getTrackName());
                }
                // Because the check passed, the build of the last track stands for every track.
                // The list and settings are stored under numeric workspace keys.
                ws.set(500051, trackList);
                ws.set(803, selectedTrackObj.getBuildName());
                ws.set(20072, "Tracks");
                ws.set(30196, false);
                callCommandFlag = true;
            }
        }
    }

    
    // Checks whether all selected tracks have the same build name.
    private boolean checkTracksAreOfSameBuild() {
        // Each track's build is compared with the first track's build, case-insensitively, and
        // index 0 is compared with itself. For example, "hg19" and "HG19" pass. The method also
        // sets callCommandFlag to match its result.
        final Tracks trackcollection = ws.getTracks();
        Track trackObj = null;
        CGHDefaultMutableTreeNode trackNode = null;
        String trackId = null;
        String buildName = null;
        trackNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
        trackId = trackNode.getId();
        trackObj = trackcollection.getTrackWithId(trackId);
        buildName = trackObj.getBuildName();
        for (int i = 0; i < selPaths.length; i++) {
            trackNode = (CGHDefaultMutableTreeNode) selPaths[i].getLastPathComponent();
            trackId = trackNode.getId();
            trackObj = trackcollection.getTrackWithId(trackId);
            if (!buildName.equalsIgnoreCase(trackObj.getBuildName())) {
                callCommandFlag = false;
                return false;
            }
        }
        callCommandFlag = true;
        return true;
    }
}
