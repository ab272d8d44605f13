/*
 * Lets a user with the "Import/Export External Data" privilege pick a new color for the gene list
 * selected in the navigator tree. getCommand checks the privilege and refuses global lists, then
 * hands the list to ShowColorChooserAction. That action opens a modal color chooser whose OK
 * listener calls updateWorkSpace. updateWorkSpace writes the color to the list, records its id in
 * the workspace's changed-node list, saves it, and then refreshes the stacked view cache, the
 * update listeners and the entity view panel.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.draw.StackedTrackDrawable;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class EditGeneListColorMenuItemWorker extends AbstractMenuItemWorker {
	
	@Override
	public Object[] getCommand() {
		// Cleared only for a global list, so a global list is reported as an error and never
		// reaches the color chooser.
		boolean doAction = true;
		if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")){
			GeneLists geneListsObject = ws.getListOfGeneList();
			if (geneListsObject != null) {				
				GeneList geneList = null;
				// Only the first selected path is used; with no selection nothing happens and no
				// message is shown.
				if (selPaths != null && selPaths.length > 0) {
					TreePath tp = selPaths[0];
					CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) tp.getLastPathComponent();
					geneList = geneListsObject.getGeneListById(treeNode.getId());
					if (geneList.isGlobal()) {
						doAction = false;
						CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(32146),
								CGHMessages.getMessage(2),
								JOptionPane.ERROR_MESSAGE);
					}
					if (doAction) {
						new ShowColorChooserAction(geneList).action();
					}
				}
			}
			
		}else{
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Import/Export External Data"}),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR),
					JOptionPane.ERROR_MESSAGE);
		}
		// Returns null on every path, so no follow-up command is issued; all work happens in the
		// dialog's OK listener.
		return null;
	}
	//-------- Nested class ---------------------------------------------
	/**
	 * The Class to show Colour Chooser.
	 */
	class ShowColorChooserAction implements ActionListener {
		/**
		 * The list being edited; action shows no dialog when it is null.
		 */
		GeneList geneList;
		/**
		 * Instantiates a new show color chooser action.
		 * 
		 * @param geneList
		 *            the gene list whose color is edited
		 */
		public ShowColorChooserAction(GeneList geneList) {
			this.geneList = geneList;
		}

		public void actionPerformed(ActionEvent ae) {
			action();
		}
		/**
		 * Shows the color chooser dialog for the gene list.
		 */
		public void action() {
			final JColorChooser colorChooser = new JColorChooser();
			if (null != geneList) {
				colorChooser.setColor(geneList.getGeneListColor());
				// Modal dialog seeded with the list's current color. The OK listener applies the
				// chosen color, while the cancel listener is null, so Cancel or closing the dialog
				// leaves the list unchanged.
				JDialog dialog = JColorChooser.createDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(12405) + " for Gene List - "
						+ geneList.getName(), true, 
						colorChooser, new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								final Color color = colorChooser.getColor();
								updateWorkSpace(color);
							}
						}, null);
				// Because the dialog is modal, this blocks the caller until the dialog is
				// dismissed.
				dialog.setVisible(true);
			}
		}
		
		/**
		 * update workspace to save gene list
		 * 
		 * @param color
		 *            gene list color
		 */
		private void updateWorkSpace(final Color color) {
			geneList.setGeneListColor(color);
			ws.getChangedNodeIdList().add(geneList.getId());
			// Save, cache removal and the stacked-view refresh share one try, so if save throws a
			// CGHException the cache entry and stacked view are left alone. The later notification
			// and panel refresh still run because each sits in its own try.
			try {
				geneList.save();
				StackedTrackDrawable.removeEditedGenelistFromCache(geneList.getId());
				
				if(CGHUtil.isStackedViewOpen()){
					// Runs only when the stacked view is open; the highlighted gene set is cleared
					// before the views are redrawn.
					StackedTrackDrawable.highlightedListofGenes.clear();
					StackedTriageView.getInstance().getStackedMediator().updateViews();
				}
				
			} catch (CGHException e) {
				
				e.printStackTrace();
			}
			
			try {
				CGHUIManager.getInstance().perform("GENELIST_UPDATED", null);
				PersistenceManager
				.getReference()
				.setValue("GeneList",
						geneList.getName(), "Color",
						null, geneList.getOwner_id());
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			// Refresh Entity view panel
			try {
				CGHUIManager.getInstance().getCGHViewComponent("view_EntityViewPanel").display();
			} catch (Exception e) {				
				e.printStackTrace();
			}			
		}		
	}//-------- end Nested class ---------------------------------------------

}
