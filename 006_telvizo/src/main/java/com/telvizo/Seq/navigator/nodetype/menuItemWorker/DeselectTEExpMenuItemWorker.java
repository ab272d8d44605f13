/*
 * Carries out the deselect-experiment menu action for a navigator node that sits directly under a
 * type 6 root. getCommand returns a two-element array holding a Boolean success flag and, on
 * success, the command name. When the clicked node is the selected experiment, it clears the
 * selection and related workspace entries. It then hides the fence track and every visible track
 * through removeAppliedFences.
 */
package com.telvizo.Seq.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.AbstractMenuItemWorker;

import java.util.ArrayList;

import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DeselectTEExpMenuItemWorker extends AbstractMenuItemWorker
{

    public DeselectTEExpMenuItemWorker()
        {
            super();
        }
    public Object [] getCommand()
    {
        // Uses the inherited selPaths, which must hold at least one path; only the first is used,
        // and it is written back as the sole selection.
        TreePath selPath = selPaths[0];
        ws.set(CGHWorkspaceKeys.SELECTED_NODE,new TreePath [] {selPath});
        Object[] nodePath = selPath.getPath();
        // Only a root plus one child is accepted; deeper or shallower paths return false with no
        // command name.
        if (nodePath == null || nodePath.length != 2)
            return new Object [] {Boolean.FALSE,null};
        
        int pathLength = nodePath.length;
        CGHDefaultMutableTreeNode topNode = (CGHDefaultMutableTreeNode)nodePath[0];
   
        int topNodeType =  topNode.getType();
        
        if (topNodeType == 6)
        {
            CGHDefaultMutableTreeNode selNode = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
            String name= nodePath[pathLength -1].toString();
            String id = selNode.getId();
            Experiment currentSelectedExp = ws.getSelectedExperiment();
            if(currentSelectedExp != null)
            {
                // Nothing is cleared when the clicked id differs from the selected one, yet the
                // method still returns true below.
                if (currentSelectedExp.getId().equals(id))
                    {
                    ws.getExperiments().setSelectedExperimentId(null);
                    ws.set(CGHWorkspaceKeys.CUSTOMISE_DATA, null);
                    ws.set(CGHWorkspaceKeys.DRAW_CUSTOM_DATA, false);
                    // Key 100011 is where the select worker stores the chosen experiment, so this
                    // clears that stored value.
                    ws.set(100011, null);
                    removeAppliedFences();
                    }
            }
        }
        return new Object[] {Boolean.TRUE,"DESELECT_EXPERIMENT_TargetEnrichment"};
    }
    private void removeAppliedFences()
    {
        Tracks objTracks =  ws.getTracks();
        Track fenceTrack = ws.getTracks().getFenceTrack();
        if(fenceTrack != null)
            {
            if(fenceTrack!=null)
            {
                fenceTrack.setFence(false);
                fenceTrack.setVisible(false);
            }
        }
        
        // Each track named in the visible list is looked up by name and hidden.
        ArrayList arrVisibleTracks =  objTracks.getAllVisibleTrackNamesList();
        if(arrVisibleTracks != null && arrVisibleTracks.size() > 0)
            {
            for(int i =0; i< arrVisibleTracks.size(); i++)
            {
                Track track = objTracks.getTrack((String)arrVisibleTracks.get(i));
                track.setVisible(false);
            }
        }
        
    }
}
