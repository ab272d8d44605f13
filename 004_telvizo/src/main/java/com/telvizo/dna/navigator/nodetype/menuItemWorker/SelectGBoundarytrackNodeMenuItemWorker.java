package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SelectGBoundarytrackNodeMenuItemWorker extends  AbstractMenuItemWorker
{
	
	public Object[] getCommand()
	{
		// Clear the fence flag of the current fence track before marking the selected one
		Track trcksltd = getTrack();
		
		Track fenceTrack = ws.getTracks().getFenceTrack();
		
		// In stats type 4 under CGH, no fence is set and the current fence stays as it is, though
		// the command still asks for a track update.
		if (("4").equals(ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString()) && CGHUtil.isCGH())
		{
			JOptionPane.showMessageDialog( CGHUIManager.frame,  CGHMessages.getMessage(31118), CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
			return new Object[] {false, "TRACK_UPDATED" };
		}
		else
		{
			// The current fence is cleared only when the selected track is resolved, so at most one
			// track carries the flag.
			if (trcksltd != null && fenceTrack != null)
			{
				fenceTrack.setFence(false);
			}
			if (trcksltd != null)
			{
				trcksltd.setFence(true);
			}
			return new Object[] {true, "TRACK_UPDATED" };
		}

		
	}

	/**
	 * Resolves the track from the first selected node's id; returns null when there are no tracks
	 * or the id is unknown.
	 */
	private Track getTrack()
	{
        Tracks tracks = ws.getTracks();
        
        if( tracks != null )
        {
            CGHDefaultMutableTreeNode propChildNode1 = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
            String tkobjectID = propChildNode1.getId();
            return tracks.getTrackWithId(tkobjectID);
        }
        
        return null;
    }

}
