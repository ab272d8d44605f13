/*
 * Clears the fence setting on the track behind the first selected tree node and returns a true
 * result with no event name.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;

/**
 * Deselect fence track menu item worker
 * 
 */
public class DeselectGBoundarytrackNodeMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * Set Fence to false.
	 */
	@Override
	public Object[] getCommand() {
		Track tr = getTrack();
		if (tr != null) {
			tr.setFence(false);
		}
		return new Object[] { true, null };
	}

	/**
	 * Return the track.
	 * 
	 * @return track
	 */
	private Track getTrack() {
		// With no track set, or no track with the node's id, getCommand changes nothing. Only
		// selPaths[0] is read.
		Tracks trSet = ws.getTracks();
		if (trSet != null) {
			String trId = ((CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent()).getId();
			return trSet.getTrackWithId(trId);
		}
		return null;
	}
}
