/*
 * Prepares the selected track nodes for upload to the UCSC browser and returns the two commands
 * that create and upload the track. uploadTrack does the work and sets the callCommandFlag field,
 * and getCommand reads that field to return the commands or null. Every selected track must share
 * one build name, case ignored, or a message is shown and no command is returned. The track names,
 * build name and fixed values are passed on through workspace keys.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.util.ArrayList;

import javax.swing.tree.TreePath;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ShowTrackInUCSCMenuItemWorker extends AbstractMenuItemWorker {
  
    /**
     * Instance state, so its value carries over from one getCommand call to the next.
     */
    private boolean callCommandFlag = false;

    @Override
    public Object[] getCommand() {
        uploadTrack();
        if (callCommandFlag) {
            return new Object[] { true,
                "CREATE_TRACK_FOR_UPLOAD"+","+"UPLOAD_TRACK_UCSC" };
        } else{
            return null;
        }
    }

    
    private void uploadTrack() {
        Tracks tracks = ws.getTracks();
        if (tracks == null) {
            return;
        }
        
        // Uses the inherited selection field, which checkTracksAreOfSameBuild also reads.
        TreePath[] paths = this.selPaths;
        if (paths == null || paths.length < 1) {
            return;
        }
        
        Track track = null;
        CGHDefaultMutableTreeNode lastNode = null;
        
        // Runs only after the null and empty checks above, since it reads selPaths[0] without its
        // own check.
        if (!checkTracksAreOfSameBuild()) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(CYTOMessageKeys.TRACKS_OF_NOT_SAME_BUILD));
            callCommandFlag = false;
            return;
        }

        ArrayList<String> trackIds = new ArrayList<String>(paths.length);
        String buildName = null;
        // Writing the build under key 803 on each pass leaves the last track's build, which is the
        // same for every track after the build check.
        for (int i = 0; i < paths.length; i++) {
            lastNode = (CGHDefaultMutableTreeNode) paths[i]
            .getLastPathComponent();
            track = tracks.getTrackWithId(lastNode.getId());               
            buildName = track.getBuildName();
            int catId = 803;
            ws.set(catId, buildName);
    // Names are kept in selection order; duplicates are not removed.
    trackIds.add(track.getTrackName());
        }
     
        int catId = 500051;
        ws.set(catId, trackIds);
        
        catId = 20072;
        ws.set(catId, "Tracks");
            
        catId = 30196;
        ws.set(catId, Boolean.FALSE);
        
        callCommandFlag = true;      
    }
    
    
    /**
     * Getting buildname of a selected roots and verifying weather all the builds is same.
     * 
     * @return true if all the roots having the same buildname. 
     * false if all the builds are not same. 
     */
    private boolean checkTracksAreOfSameBuild() {      
        Tracks tracks = ws.getTracks();       
        String prevBuild = null;
        CGHDefaultMutableTreeNode lastNode = null;

        lastNode = (CGHDefaultMutableTreeNode) selPaths[0]
                .getLastPathComponent();

        // The first selected track's build is the reference; the loop compares every track against
        // it, including the first itself. Builds "A" and "a" pass, "A" and "B" fail on the second
        // track.
        Track track = tracks.getTrackWithId(lastNode.getId());           
        prevBuild = track.getBuildName();
     
        for (int i = 0; i < selPaths.length; i++) {
            lastNode = (CGHDefaultMutableTreeNode) selPaths[i]
                    .getLastPathComponent();
            
            track = tracks.getTrackWithId(lastNode.getId());               
            String build = track.getBuildName();
            
            if (!prevBuild.equalsIgnoreCase(build)) {
                callCommandFlag = false;
                return false;
            }
        }
       
        // uploadTrack sets the flag again after this, so getCommand does not rely on this value
        // alone.
        callCommandFlag = true;
        return true;
    }

}
