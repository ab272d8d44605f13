/*
 * Renames the gene list selected in the navigator tree after checking the "Import/Export External
 * Data" privilege. renameGeneList refuses global lists, then prompts until the trimmed name has
 * only letters, digits, '-', '_' and spaces and is 1 to 50 characters long. An unchanged name
 * stops there. A name already used by another list shows an error and restarts the whole method. A
 * free name is written to the list, its tree node and the workspace's changed-node list, then
 * saved and persisted. On success getCommand returns a SAVE_RENAMED_GENELIST command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class RenameGenelistMenuItemWoker extends AbstractMenuItemWorker {
	
	/**
	 * Set only after a successful rename; getCommand reads it to choose between returning the save
	 * command and null.
	 */
	boolean callCommandFlag = false;
	/**
	 * Public static flag set true on each successful rename; nothing in this class sets it back to
	 * false.
	 */
	public static boolean GENELIST_RENAMED = false;
	@Override
	public Object[] getCommand() {
		if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")){
			renameGeneList();

			if(callCommandFlag)
				return new Object[] { Boolean.TRUE, "SAVE_RENAMED_GENELIST" };

		}else{
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Import/Export External Data"}),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR),
					JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
	private void renameGeneList() {
		// Uses only the first selected path, so a selection must exist before this is called.
		TreePath tp = selPaths[0];
		CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) tp.getLastPathComponent();
		GeneLists geneListsObject = ws.getListOfGeneList();
		GeneList geneList = geneListsObject.getGeneListById(treeNode.getId());
		String geneListName = geneList.getName();
		String newGeneListName = null;
		boolean enterValidName = true;
		if (geneList.isGlobal()){
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(31769),
					CGHMessages.getMessage(2),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		String message=CGHMessages.getMessage(10063);
		String title=CGHMessages.getMessage(6158);
		while(enterValidName)
		{
			String result = (String) CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(), 
					message, title, JOptionPane.PLAIN_MESSAGE, null, null, geneListName);
			// Cancel returns null, and input equal to the JOptionPane uninitialized value is
			// matched case-insensitively; both end the rename with no change.
			if (result == null || result.equalsIgnoreCase("uninitializedValue")) {
				return;
			}
			newGeneListName = result.trim();

			// find() reports true as soon as any character outside the allowed set appears, so "my
			// list_1" passes while "gene.list" is stopped by the '.'.
			Pattern p = Pattern.compile("[^a-z0-9-_ ]", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(newGeneListName);
			boolean isStringAlphaNumeric = m.find();

			if (isStringAlphaNumeric){
				// Reject names with characters other than letters, digits, '-', '_' and space
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(30811),
						CGHMessages.getMessage(2005) , JOptionPane.ERROR_MESSAGE);
				enterValidName=true;
			}else if(newGeneListName.trim().length() < 1) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(6008));
				enterValidName=true;
			}else if  (newGeneListName.trim().length() >50){
				//length validation
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String []{Integer.toString(50)}),
						CGHMessages.getMessage(2005) , JOptionPane.WARNING_MESSAGE);
				enterValidName=true;
			}
			else{
				enterValidName=false;
			}
		}

		//If given Name is same as present gene list name, do nothing.
		if(geneListName.equals(newGeneListName)){
			return;
		}

		//If Genelist with same name present then show warning and ask again
		if(geneListsObject.getGeneListByName(newGeneListName)==null){
			// Reached only when no list carries the new name. The earlier comparison with the old
			// name is case-sensitive, so a change of letter case alone also comes here.
			geneList.setName(newGeneListName);

			//set the new name to node instead of creating new node 
			treeNode.setUserObject(newGeneListName);
			treeNode.setToolTipText(newGeneListName);
			tree.updateUI();

			ws.getChangedNodeIdList().add(geneList.getId());

			GENELIST_RENAMED = true;
			callCommandFlag = true;

			try {
				geneList.save();
			} catch (CGHException e1) {
				
				e1.printStackTrace();
			}
			try {
				final String spikeInNameNew = newGeneListName;
				final String spikeInNameOld = geneListName ;

				// Packs both names into one string, new name first: renaming "A" to "B" gives
				// "B,A".
				String portName = spikeInNameNew+","+spikeInNameOld;

				PersistenceManager
				.getReference()
				.setValue("GeneList",
						geneList.getId(), "name",
						geneList.getOwner_id(), portName);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			// Refresh Entity view panel
			try {
				CGHUIManager.getInstance().getCGHViewComponent("view_EntityViewPanel").display();
			} catch (Exception e) {				
				e.printStackTrace();
			}

		}else{
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(10062),
					CGHMessages.getMessage(2),
					JOptionPane.ERROR_MESSAGE);
			// The recursive call starts again from the first selected path and the list's
			// unchanged name, so the prompt reappears with the old name filled in.
			renameGeneList();
		}
	}//end of renameGeneList()
}
