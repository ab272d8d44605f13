/*
 * Decides the state of the apply-boundaries check box for the selected tree node: it is always
 * added, disabled for read-only experiments or in ChIP mode, and checked when the node's track is
 * the fence track.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.tree.TreePath;

/**
 * Class ApplyGBoundariesCheckBoxMenuItemSelector.
 */
public class ApplyGBoundariesCheckBoxMenuItemSelector extends
		AbstractCheckBoxNodeMenuItemSelector {

	@Override
	public boolean addCheckBoxMenuItem(JCheckBoxMenuItem checkBoxMenuItem) {
		return true;
	}

	@Override
	public void initCheckBoxMenuItem(JCheckBoxMenuItem checkBoxMenuItem) {
		Tracks tracks;
		Track selectedTrack;
		Track fencetrack;
		tracks = ws.getTracks();
                Experiment experiment = WorkSpace.getInstance().getSelectedExperiment();
                // No selected experiment counts as writable; ChIP mode then forces read-only
                // regardless.
                boolean isReadOnly = (experiment == null) ? false : experiment.isReadOnly();
		if (CGHUtil.isChIP()) {
			isReadOnly = true;
		}
		if (tracks != null) {
			// Uses the first selected path only, even under multi-selection.
			TreePath selPath = paths[0];
			if (selPath == null) {	// sanity check
				return;
			}
			CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) selPath
					.getLastPathComponent();
			selectedTrack = tracks.getTrackWithId(selectedNode.getId());
			fencetrack = tracks.getFenceTrack();
			// The item is disabled with a tooltip chosen by mode, but its check state is still set
			// below.
			if (isReadOnly) {
				checkBoxMenuItem.setEnabled(false);
				if (CGHUtil.isChIP()) {
					checkBoxMenuItem.setToolTipText(CGHMessages
							.getMessage(31490));
				} else {
					checkBoxMenuItem.setToolTipText(CGHMessages
							.getMessage(31223));
				}
			}
			// Tracks are compared by name; if either the selected track or the fence track is
			// missing, the check state is left as it was.
			if (selectedTrack != null && fencetrack != null) {
				if (selectedTrack.getTrackName().equals(
						fencetrack.getTrackName())) {
					checkBoxMenuItem.setSelected(true);
				} else {
					checkBoxMenuItem.setSelected(false);
				}
			}
		}
	}
}
