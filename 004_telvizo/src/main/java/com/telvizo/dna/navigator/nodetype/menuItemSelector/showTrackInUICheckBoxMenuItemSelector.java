/*
 * Sets the show-in-UI check box for the selected track nodes. The box is checked only if every
 * selected track is on the workspace build and its name is among the visible track names. A track
 * from another build also disables the item and is marked invisible, so this init changes track
 * state.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;

import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.tree.TreePath;

public class showTrackInUICheckBoxMenuItemSelector extends AbstractCheckBoxNodeMenuItemSelector{
	
	public boolean addCheckBoxMenuItem(JCheckBoxMenuItem item) {
		return true;
	}

	public void initCheckBoxMenuItem(JCheckBoxMenuItem item) {
		Tracks tracks = ws.getTracks();

		if (tracks == null) {
			return;
		}

		TreePath[] selectedNodes = this.paths;
		if (selectedNodes == null || selectedNodes.length < 1) {
			return;
		}

		CGHDefaultMutableTreeNode node = null;
		Track[] selectedTrackArray = new Track[selectedNodes.length];
		ArrayList<String> visibleTracks = null;
		visibleTracks = tracks.getAllVisibleTrackNamesList();
		boolean isAllSelectedTrackAreChecked = true;
		// With no visible tracks, the box is unchecked and the per-track build check is skipped,
		// so no track is hidden.
		if(visibleTracks==null||visibleTracks.size()==0){
			item.setSelected(false);
			return;
		}
		for (int i = 0; i < selectedNodes.length; i++) {
			node = (CGHDefaultMutableTreeNode) selectedNodes[i].getLastPathComponent();
			selectedTrackArray[i] = tracks.getTrackWithId(node.getId());
			// ws.getBuidName() must be non-null. A build mismatch unchecks the box even if the
			// track's name is visible.
			if(!ws.getBuidName().equals(selectedTrackArray[i].getBuildName())){
				item.setEnabled(false);
				//工作站切换基因组版本后应该被隐藏
				selectedTrackArray[i].setVisible(false);
				isAllSelectedTrackAreChecked = false;
			}
			else if (!visibleTracks.contains(selectedTrackArray[i].getTrackName())) {
				isAllSelectedTrackAreChecked = false;
			}
		}
		// For example, two selected tracks on the current build, one of them not visible, give an
		// unchecked box.
		item.setSelected(isAllSelectedTrackAreChecked);
	}

}
