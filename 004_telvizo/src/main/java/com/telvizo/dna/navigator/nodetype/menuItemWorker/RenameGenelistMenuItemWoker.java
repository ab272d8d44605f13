/*
 * Renames a gene list from the navigator and refuses global or read-only lists with an error. For
 * other lists it prompts until the trimmed name has 1 to 50 characters, and it stops without
 * change on cancel or an unchanged name. If no other list has the name, the entity and its tree
 * node are renamed. If the name is taken, the clash is reported and the method calls itself to
 * prompt again. getCommand always returns null, whatever the outcome.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

public class RenameGenelistMenuItemWoker extends AbstractMenuItemWorker {

	@Override
	public Object[] getCommand() {
		renameGeneList();
		return null;
	}

	private void renameGeneList() {
		CGHDefaultMutableTreeNode nodeToRename = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();

		GeneLists geneLists = ws.getListOfGeneList();
		GeneList geneList = geneLists.getGeneListById(nodeToRename.getId());
		String curGenelistName = geneList.getName();
		boolean isInvalid = true;
		String geneListName = null;
		
		if(geneList.isGlobal() || geneList.isReadOnly()){
			JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(31769),CGHMessages.getMessage(2),JOptionPane.ERROR_MESSAGE);
		}else{
			while (isInvalid) {
				geneListName = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(10063), curGenelistName);
	
				if (geneListName == null) {
					return;
				}
				geneListName = geneListName.trim();
				if (geneListName.trim().length() < 1){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
					continue;
				} else if (geneListName.trim().length() > 50){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]{Integer.toString(50)}), CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
					continue;
				}else{
					isInvalid = false;
				}
			}
			
			if (geneListName.equals(curGenelistName)) {
				//Do nothing
				return;
			}else{ 
				
				// The exact equality test above already excluded the list's own name, so a hit
				// here is normally another list with that name.
				if(geneLists.getGeneListByName(geneListName) == null){
					geneList.setName(geneListName);
					nodeToRename.setUserObject(geneListName);
				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(10062),CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
					renameGeneList();
				}
			}
		}
	}

}
