package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Menu worker that renames a non-global, unreferenced, non-aberration track and then asks for the
 * TRACK_UPDATED command.
 */
public class RenameTrackMenuItemWorker extends AbstractMenuItemWorker {
	
	private boolean callCommandFlag = false;
	/**
	 * Static, so it is shared by every instance and stays true once any track is renamed.
	 */
	public static boolean TRACK_RENAMED = false;
	
	@Override
	public Object[] getCommand() {
		if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")){
			renameTrack();

			// Set only when the rename went through; every early return leaves it false and null
			// is returned.
			if (callCommandFlag)
				return new Object[] { Boolean.TRUE, "TRACK_UPDATED" };
		}else{
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Import/Export External Data"}),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR),
					JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
	
	/*** This method is used to rename the selected track after validating the new name. */
	protected void renameTrack() {
		boolean trackNotValid = true;
		// Assumes at least one selected path and a track matching the node id; otherwise this
		// throws.
		TreePath tp = selPaths[0];
		CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) tp.getLastPathComponent();
		Tracks tracksObject = ws.getTracks();
		Track trackObject = tracksObject.getTrackWithId(treeNode.getId());
		String trackName = trackObject.getTrackName();
		String newTrackName = null;
		if (trackObject.isGlobal()) {
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(31768),
					CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		//Check if track is referenced by other entities, if yes show warning and return
		if (AbstractPersistenceType.getInstance().checkIfCytoEntityReferencesPresent(trackObject.getId(), false)){
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.CANNOT_RENAME_TRACK));
			return;
		}	
		//Check if track belong to aberration, give warning if yes
		List<String> aberrationTrackNames = CytoUtil.getAberrationTrackNames();
		// Aberration tracks are matched by name and can never be renamed here.
		if(trackObject != null && aberrationTrackNames.contains(trackObject.getTrackName())){
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_TRACK_RENAME_MSG));
			return;
		}
		String message=CGHMessages.getMessage(30896);
		String title=CGHMessages.getMessage(6158);
		// Loops until the name passes every check or the dialog is cancelled with a null result.
		while (trackNotValid) {
			String result = (String) CGHJOptionPane.showInputDialog(
					CGHUIManager.getParentComponent(), message, title,
					JOptionPane.PLAIN_MESSAGE, null, null, trackName);
			if (result == null || result.equalsIgnoreCase("uninitializedValue")) {
				return;
			}
			// Trimmed before checking, so a name of only spaces fails the empty check.
			newTrackName = result.trim();
			//check if name has disallowed special characters
			if (CGHUtil.checkSpecialCharsInNameForSpikeIn(newTrackName)){
				CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(30811),
						CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
				trackNotValid = true;
			} else if (newTrackName.length() < 1) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(6008));
				trackNotValid = true;
			} else if (newTrackName.length() > 50) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String []{Integer.toString(50)}),
						CGHMessages.getMessage(2005) , JOptionPane.WARNING_MESSAGE);
				trackNotValid = true;
			} else if (CGHUtil.checkSpecialCharsInName(newTrackName)){
				CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(30811));
				trackNotValid = true;
			} else {
				trackNotValid = false;
			}
		}

		//If given Name is same as old track name, do nothing.
		if(trackName.equals(newTrackName)){
			return;
		}
		
		//Rename only if the track is not global and no track with the same name exists, otherwise show warning
		if(!trackObject.isGlobal() && !tracksObject.isExistWithTHisName(newTrackName)) {
			trackObject.setTrackName(newTrackName);
			//set the new name to node instead of creating new node 
			treeNode.setUserObject(newTrackName);
			tree.updateUI();
			callCommandFlag = true;

			//Mark the node as changed
			ws.getChangedNodeIdList().add(trackObject.getId());
			TRACK_RENAMED = true;

			//add track in track cache in worspace
			ws.getTracks().addTrack(trackObject);

			try {
				CGHUIManager.getInstance().perform("TRACK_UPDATED", null);
			} catch (Exception e1) {				
				e1.printStackTrace();
			}

			// Refresh Entity view panel
			try {
				CGHUIManager.getInstance().getCGHViewComponent("view_EntityViewPanel").display();
			} catch (Exception e) {				
				e.printStackTrace();
			}
		} else {
			if(trackObject.isGlobal()){
				CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(31768),
						CGHMessages.getMessage(2),
						JOptionPane.ERROR_MESSAGE);
			}
			else if (!trackObject.isReadOnly()){
				CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
						CGHMessages.getPattern(30566,new String[]{newTrackName}),
						CGHMessages.getMessage(2),
						JOptionPane.ERROR_MESSAGE);
				renameTrack();
			}
		}
	}//End of renameTrack()
}
