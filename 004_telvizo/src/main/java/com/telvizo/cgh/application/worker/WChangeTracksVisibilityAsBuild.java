/*
 * Hides every visible track whose build name differs from the workspace's current build, and
 * removes it from the list that getAllVisibleTracks returned.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;

import java.util.ArrayList;

public class WChangeTracksVisibilityAsBuild extends Worker {

    @Override
    public boolean doJob() {
    	final WorkSpace ws = WorkSpace.getInstance();
        final ArrayList<Track> tracklist = WorkSpace.getInstance().getTracks().getAllVisibleTracks();
        
        if (tracklist != null ) { 
			for (int i = 0; i < tracklist.size(); i++) {
				if(!ws.getBuidName().equals(tracklist.get(i).getBuildName())){
					tracklist.get(i).setVisible(false); 
					tracklist.remove(i);
					// Stepping back after a removal makes the loop check the element that shifted
					// into slot i.
					i--;
				}
			}
        }
       
       return true;
    }

}
