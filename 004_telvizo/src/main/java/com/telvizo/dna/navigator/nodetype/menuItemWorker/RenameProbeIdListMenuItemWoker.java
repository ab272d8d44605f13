/*
 * Renames a probe ID list from the navigator. Each entered name is trimmed and must have 1 to 50
 * characters and pass a character whitelist. The first test that fails shows its message, and the
 * prompt repeats with the original name. Cancel or an unchanged name stops. A name free among the
 * lists renames the entity and its tree node, while a taken name is reported and the method calls
 * itself. getCommand always returns null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class RenameProbeIdListMenuItemWoker extends AbstractMenuItemWorker {

	@Override
	public Object[] getCommand() {
		renameProbeIdList();
		return null;
	}

	private void renameProbeIdList() {
		CGHDefaultMutableTreeNode nodeToRename = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();

		ProbeIdLists probeIdLists = ws.getProbeIdLists();
		ProbeIdList probeIdList = probeIdLists.getProbeIdListById(nodeToRename.getId());
		String probeIdListName = probeIdList.getName();
		boolean isInvalid = true;

		String newPobeIdListName = null;
		
			while (isInvalid) {
				newPobeIdListName = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(32019), probeIdListName);
	
				if (newPobeIdListName == null) {
					return;
				}
				newPobeIdListName = newPobeIdListName.trim();
				// CASE_INSENSITIVE lets upper-case letters match the class too, so find() is true
				// only when some character falls outside it; for example "probes#2" fails on '#',
				// while "Probe set_2" passes.
				Pattern pattern = Pattern.compile("[^a-z0-9-_ ]", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(newPobeIdListName.trim());
                boolean isSpecialCharExists = matcher.find();
				// The pattern result is computed first but checked only after the empty and length
				// tests, so an over-long name reports its length, not its characters.
				if (newPobeIdListName.trim().length() < 1){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
					continue;
				} else if (newPobeIdListName.trim().length() > 50){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]{Integer.toString(50)}), CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
					continue;
				}
				// only letters, digits, '-', '_' and spaces are allowed
				else if(isSpecialCharExists){
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(30811),CGHMessages.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					isInvalid = true;
                    continue;
				}
				else{
					isInvalid = false;
				}
			}
			
			if (newPobeIdListName.equals(probeIdListName)) {
				//Do nothing
				return;
			}else{ 
				
				if(probeIdLists.getProbeIdListByName(newPobeIdListName)== null){
					probeIdList.setName(newPobeIdListName);
					nodeToRename.setUserObject(newPobeIdListName);
				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(32016,new String[] { newPobeIdListName }), "Error", JOptionPane.ERROR_MESSAGE);
					renameProbeIdList();
				}
			}
		}
	}
