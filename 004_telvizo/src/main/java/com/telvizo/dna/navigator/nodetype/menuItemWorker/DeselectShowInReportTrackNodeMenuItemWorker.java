/*
 * Clears Show in Report on every selected track and returns TRACK_UPDATED so the views refresh.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;

import javax.swing.tree.TreePath;

/**
 * Deselect 'Show in Report' menu item worker
 *
 */
public class DeselectShowInReportTrackNodeMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * Set Show in Report to false.
	 */
	@Override
	public Object[] getCommand() {
		// Returns null rather than a result array when there is no track set or no selection.
		Tracks trSet = ws.getTracks();
		if (null == trSet) {
			return null;
		}

		TreePath[] tarrays = selPaths;
		if (tarrays == null || tarrays.length < 1) {
			return null;
		}
		// Each track is looked up by the id of its path's last node, and the array holds the
		// tracks only while their flag is set.
		Track tarr[] = new Track[tarrays.length];
		for (int i = 0; i < tarrays.length; i++) {
			CGHDefaultMutableTreeNode tn = (CGHDefaultMutableTreeNode) tarrays[i].getLastPathComponent();
			tarr[i] = trSet.getTrackWithId(tn.getId());
			tarr[i].setShowInReport(false);
		}
		return new Object[] { true, "TRACK_UPDATED" };
	}
}
