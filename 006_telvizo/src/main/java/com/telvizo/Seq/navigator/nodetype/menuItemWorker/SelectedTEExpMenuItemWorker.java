/*
 * Carries out the select-experiment menu action for a navigator node that sits directly under a
 * type 6 root, returning a Boolean success flag and, on success, the command name. It rejects an
 * experiment that is already selected or whose track is missing from the workspace, then asks the
 * user to confirm. On Yes it hides every track and stores the experiment under workspace key
 * 100011, which the deselect worker clears. Each rejection, and a No answer, returns false with no
 * name.
 */
package com.telvizo.Seq.navigator.nodetype.menuItemWorker;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.navigator.nodetype.menuItemWorker.AbstractMenuItemWorker;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SelectedTEExpMenuItemWorker extends AbstractMenuItemWorker
{
    
    public SelectedTEExpMenuItemWorker() 
        {
            super();
        }
    private static Logger objLogger = Logger.getLogger(SelectedTEExpMenuItemWorker.class.getName());   
    public Object [] getCommand()
    {
        // Uses the inherited selPaths, which must hold at least one path; the first one is written
        // back as the only selected node.
        TreePath selPath = selPaths[0];
        ws.set(CGHWorkspaceKeys.SELECTED_NODE,new TreePath [] {selPath});
        Object[] nodePath = selPath.getPath();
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
                // Reselecting the current experiment is reported as false before any dialog is
                // shown.
                if (currentSelectedExp.getId().equals(id))
                  return new Object[] {Boolean.FALSE,null};
            }
            // The lookup result is cast to SeqExperiment; a null result skips both the track check
            // and the Yes branch below, yet the method still returns true.
            SeqExperiment objExperiment = (SeqExperiment)ws.getExperiments().getExperimentById(id);
            if(objExperiment != null && ws.getTracks().getTrack(objExperiment.trackName) == null)
            {
                String infoMsg =  CGHMessages.getPattern(31335,new String []{objExperiment.trackName});
                JOptionPane.showMessageDialog(CGHUIManager.frame,infoMsg, CGHMessages.getErrorMessage(2),JOptionPane.ERROR_MESSAGE);
                return new Object[] {Boolean.FALSE,null};
            }
            
            String okButtonText = CGHMessages.getMessage(6098) +" '"+name+"'?";
            // With YES_NO_OPTION the dialog returns yes, no or closed, and closing the window is
            // treated like No.
            int option = JOptionPane.showConfirmDialog(CGHUIManager.frame,okButtonText, CGHMessages.getErrorMessage(5157),JOptionPane.YES_NO_OPTION);
        
            if(option == JOptionPane.NO_OPTION || option == JOptionPane.CLOSED_OPTION)
                return new Object[] {Boolean.FALSE,null};
            
            else if (option == JOptionPane.YES_OPTION)
            {
                if (objExperiment !=null)
                {
                    // hide all tracks before the new experiment is selected.
                    Tracks trackss = ws.getTracks();
                    // Every track is hidden, not only the visible ones, because the full name list
                    // is used.
                    ArrayList<String> arrVisibleTracks =  trackss.getAllTrackNamesList();
                    if(trackss != null && arrVisibleTracks.size() > 0)
                    {
                        for(int i =0; i< arrVisibleTracks.size(); i++)
                        {
                            Track track = trackss.getTrack(arrVisibleTracks.get(i));
                            track.setVisible(false);
                        }
                    }
                    // The experiment is stored only after the tracks are hidden, so no track from
                    // the earlier experiment stays visible.
                    ws.set(100011, objExperiment);
                }
            }
        }
        // Also reached when the root is not type 6, in which case nothing in the workspace
        // changes.
        return new Object[] {Boolean.TRUE,"SELECT_EXPERIMENT_TargetEnrichment"};
    }
}
