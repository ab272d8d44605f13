/*
 * Renames a track chosen in the navigator. Global or read-only tracks get an error and no prompt.
 * For other tracks the loop accepts a trimmed name of 1 to 50 characters, and cancel or the
 * unchanged name ends quietly. A rename repaints the tree and sets the flag that turns
 * getCommand's result into the track-updated command. A name already in use is reported, and the
 * method calls itself to prompt again.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

public class RenameTrackMenuItemWorker extends AbstractMenuItemWorker {
	/**
	 * Never reset after a success, so it stays true for later calls on the same instance,
	 * including when the success came from a recursive retry.
	 */
	private boolean callCommandFlag = false;

    @Override
    public Object[] getCommand() {
        renameTrack();
        if(callCommandFlag == true)
        {
            return new Object[]{true,"TRACK_UPDATED"};
        }
        return null;
    }
    
	protected void renameTrack(){

		CGHDefaultMutableTreeNode nodeToRename = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
		String validationErrorMessage = "";
		Tracks tracks = ws.getTracks();
		Track track = tracks.getTrackWithId(nodeToRename.getId());
		String curTrackName = track.getTrackName();
		boolean isInvalid = true;
		String trackName = null;
		if(track.isGlobal()|| track.isReadOnly()){
			
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31768), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
			
		}else{
			while (isInvalid) {
				trackName = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(30896), curTrackName);
				if (trackName == null) {
					return;
				}
				trackName = trackName.trim();

				if (trackName.length() < 1) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
					continue;
				} else if (trackName.length() > 50) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
					continue;
				}else{
					
					isInvalid = false;
				}
			}

			if (trackName.equals(curTrackName)) {
				return;
			} else {
				
				// Checks the global and read-only state again together with the name clash, so the
				// else branch below can tell a locked track from a taken name.
				if (!track.isGlobal() && !track.isReadOnly() && !tracks.isExistWithTHisName(trackName)) {
					track.setTrackName(trackName);
					nodeToRename.setUserObject(trackName);
					tree.updateUI();
					callCommandFlag = true;
				} else{
					
					if (track.isGlobal() || track.isReadOnly()) {
						validationErrorMessage = CGHMessages.getMessage(31768);
						JOptionPane.showMessageDialog(CGHUIManager.frame, validationErrorMessage, CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
					}else{
						if (track.isGlobal() || track.isReadOnly()) {
							validationErrorMessage = CGHMessages.getMessage(31768);
							JOptionPane.showMessageDialog(CGHUIManager.frame, validationErrorMessage, CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
						}else {
							// Reached when the track is neither global nor read-only, that is,
							// when another track already has the name; the retry re-reads the
							// track from the workspace.
							validationErrorMessage = CGHMessages.getPattern(30566,new String[] { trackName });
							JOptionPane.showMessageDialog(CGHUIManager.frame, validationErrorMessage, CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
							renameTrack();
						}
					}	
					
				}
			}
		}
	}
	
	
}
