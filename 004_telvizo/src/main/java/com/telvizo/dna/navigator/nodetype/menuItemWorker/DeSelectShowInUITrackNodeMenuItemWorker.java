/*
 * Hides each selected track node by clearing its visible flag, then reports the track update.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;

/**
 * Menuitem to de-selecte a track from being displayed.
 * @see IMenuItemWorker.
 *
 */
public class DeSelectShowInUITrackNodeMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		Tracks tracks = ws.getTracks();
		if(tracks != null){
			Track track[] = null;
			if (selPaths != null && selPaths.length > 0) {
				track = new Track[selPaths.length];
				for (int i = 0; i < selPaths.length; i++){
					// Each selected node's id is looked up in the workspace tracks; for example,
					// three selected nodes give three hidden tracks.
					track[i] = tracks.getTrackWithId(((CGHDefaultMutableTreeNode)selPaths[i].getLastPathComponent()).getId());		
					track[i].setVisible(false);
				}
				return new Object[]{true,"TRACK_UPDATED"};
			}			
		}
		// Reached when there are no tracks or no selection, and no command array is returned.
		return null;
	}

}
