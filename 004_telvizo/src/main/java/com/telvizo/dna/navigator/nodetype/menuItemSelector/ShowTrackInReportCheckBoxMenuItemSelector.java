/*
 * Sets the state of the show-in-report check box for the selected track nodes. Each selected path
 * is mapped to a Track by node id, and the box is checked only if every selected track's name is
 * among the report-visible names. In ChIP mode the box is disabled with a message tooltip instead.
 * The item itself is kept in every case.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.tree.TreePath;

public class ShowTrackInReportCheckBoxMenuItemSelector extends AbstractCheckBoxNodeMenuItemSelector {

   @Override
   public boolean addCheckBoxMenuItem(JCheckBoxMenuItem item) {
     
        return true;
    }

   @Override
   public void initCheckBoxMenuItem(JCheckBoxMenuItem item) {
		Tracks tracks = ws.getTracks();
		boolean isChIP = false;

		if (CGHUtil.isChIP()) {
			isChIP = true;
		}

		if (tracks == null) {
			return;
		}
		// With no tracks or no selection, the item is left untouched.
		TreePath[] selectedNodes = this.paths;
		if (selectedNodes == null || selectedNodes.length < 1) {
			return;
		}

		CGHDefaultMutableTreeNode node = null;
		Track[] selectedTrackArray = new Track[selectedNodes.length];
		ArrayList<String> visibleTracks = getAllVisibleTrackNamesListForReport(tracks);
		boolean isAllSelectedTrackAreChecked = true;

		for (int i = 0; i < selectedNodes.length; i++) {
			node = (CGHDefaultMutableTreeNode)selectedNodes[i].getLastPathComponent();
			selectedTrackArray[i] = tracks.getTrackWithId(node.getId());

			// Each node id must resolve to a track, since the result is dereferenced. One missing
			// name unchecks the box; for example, two of three selected names present gives false.
			if (!visibleTracks.contains(selectedTrackArray[i].getTrackName())) {
				isAllSelectedTrackAreChecked = false;
			}
		}

		if (isChIP) {
			item.setEnabled(false);
			item.setToolTipText(CGHMessages.getMessage(31490));
		} else {
			item.setSelected(isAllSelectedTrackAreChecked);
         }
     }

	/**
	 * Collects the names of tracks from getAllVisibleTracksForReports(null) that are flagged to
	 * show in reports. Matching is by name, so tracks sharing a name count as one.
	 */
	private ArrayList<String> getAllVisibleTrackNamesListForReport(Tracks tracks) {
		ArrayList<Track> visibleTracks = tracks.getAllVisibleTracksForReports(null);
		ArrayList<String> visibleTrackNames = new ArrayList<String>();
		for (Track track : visibleTracks) {
			if (track.isShowInReport()) {
			visibleTrackNames.add(track.getTrackName());
			}
		}
		return visibleTrackNames;
	}
}
