/*
 * Renames the selected probe ID list for users holding the "Import/Export External Data"
 * privilege. renameProbeIdList prompts for a new name until it passes validation. It then applies
 * the name to the in-memory lists, the tree node and the workspace change list, and saves it
 * through PersistenceManager. getCommand returns the save command only when callCommandFlag was
 * set by a completed rename, and null otherwise.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The worker class for the Rename pop-up menu item.
 *
 */
public class RenameProbeIdListMenuItemWoker extends AbstractMenuItemWorker {
	boolean callCommandFlag = false;
	/**
	 * Public and static, so it outlives this worker instance; this class only ever sets it to
	 * true.
	 */
	public static boolean PROBE_ID_LIST_RENAMED = false;

	/**
	 * The worker method that calls a rename method for the currently selected
	 * probe ID list.
	 */
	@Override
	public Object[] getCommand() {
		if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
			renameProbeIdList();
			// Cancelling, keeping the old name, or lacking the privilege all lead to a null
			// result.
			if (callCommandFlag)
				return new Object[] { true, "SAVE_RENEAMED_PROBE_ID_LIST" };
		} else {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,new Object[]{"Import/Export External Data"}), 
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	/**
	 * An inner window to get a new name for the current probeIdList.
	 */
	private void renameProbeIdList() {
		CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
		ProbeIdLists lstProbeIdLists = ws.getProbeIdLists();
		// The list is found by the id of the first selected node.
		ProbeIdList selectedProbeIdList = lstProbeIdLists.getProbeIdListById(treeNode.getId());

		// old name
		String oldName = selectedProbeIdList.getName();
		String enteredOption = null;

		boolean isRegex = true;
		// The loop repeats while the entry is invalid; each failure shows its own message and
		// prompts again with the old name.
		while (isRegex) {
			enteredOption = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(32019),
					CGHMessages.getMessage(6158),
					-1, null, null, oldName);
			// A null result or the text "uninitializedValue" ends the rename without any change.
			if (enteredOption == null || enteredOption.equalsIgnoreCase("uninitializedValue"))
				return;

			enteredOption = enteredOption.trim();
			// Letters, digits, hyphen, underscore and space are allowed, in any case; "probe
			// list#1" is rejected because of '#'.
			Pattern pattern = Pattern.compile("[^a-z0-9-_ ]", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(enteredOption.trim());
			isRegex = matcher.find();
			// The checks run in a fixed order: empty first, then over 50 characters, then
			// disallowed characters.
			if (enteredOption.trim().length() < 1) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(6008));
				isRegex = true;
			} else if (enteredOption.trim().length() > 50) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getPattern("VALIDATION_NAME_LENGTH", 
								new String[] {Integer.toString(50)}),
						CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
				isRegex = true;

			} else if(isRegex) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(30811),
						CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
				isRegex = true;
			} 

			else {
				isRegex = false;
				// The comparison is exact, so changing only the letter case counts as a new name
				// and goes through the duplicate check.
				if (enteredOption != null && enteredOption.equals(oldName)) { // that means name is same which it was before updating the Name 
					return;
				} else if (!lstProbeIdLists.isExistWithTHisName(enteredOption)) {
					// Every list that getDiffVersions returns for the old name gets the new name,
					// not just the selected one.
					ArrayList<ProbeIdList> diffVersionList = lstProbeIdLists.getDiffVersions(oldName);
					
					for (int i = 0; i < diffVersionList.size(); i++) {
						diffVersionList.get(i).setName(enteredOption);
					}
					treeNode.setUserObject(enteredOption);
					treeNode.setToolTipText(enteredOption);
					tree.updateUI();
					// add node id in to the list
					ws.getChangedNodeIdList().add(selectedProbeIdList.getId());
					PROBE_ID_LIST_RENAMED = true;
					try {
						// The new name comes first, then the old one; validation keeps commas out
						// of names.
						String oldAndNewName = enteredOption + "," + oldName;
						PersistenceManager.getReference().setValue("ProbeIdList", 
								selectedProbeIdList.getId(),
								"name",
								selectedProbeIdList.getOwner_id(), oldAndNewName);
					} catch (Exception ex) {
						ex.printStackTrace();

					}
					
			        try{
			        	CGHUIManager.getInstance().getCGHViewComponent("view_EntityViewPanel").display();
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
					
					callCommandFlag = true;
				} else {// If the selectedProbeIdList ProbeIdList Name is already in use
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(32016, new String[] {enteredOption}),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					// A duplicate name prompts again through a recursive call; when that returns,
					// isRegex is already false, so this loop ends.
					renameProbeIdList();

				}
			}
		}
	}
}
