/*
 * Shows the genes of one workspace gene list in a single-selection list and starts a simple probe
 * search for the chosen gene. The constructor loads the genes, and createUI builds the list, the
 * Search and Cancel buttons and their handlers. Search puts the chosen gene in the workspace,
 * closes the dialog, switches the main window to the search tab and runs SEARCH_SIMPLE_PROBE.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog window to search probe(s) by gene name.
 */
public class SimpleProbeSearchDialog extends CGHDialog {
	private JList genes;
	private JButton searchBtn;
	/**
	 * Starts empty so createUI can still build a list when no id is stored or loading fails.
	 */
	private ArrayList geneList = new ArrayList();

	/**
	 * Loads the genes of the list whose id is in workspace key 20071; on a missing id or a load
	 * exception geneList stays empty and the dialog shows an empty list.
	 */
	public SimpleProbeSearchDialog(){
		final WorkSpace ws = WorkSpace.getInstance();
		// the genes of the gene list whose id is stored in the workspace
		// are shown in this dialog
		String geneListId = (String) ws.get(CGHWorkspaceKeys.SOURCE_GENELIST_ID);
		GeneLists lists = ws.getListOfGeneList();
		if (geneListId != null) {
			GeneList list = lists.getGeneListById(geneListId);
			try {
				geneList = list.getGeneList();
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
		}
	}
	public boolean closeOnSuccess() {return false;}
	public void dialogClosed() {}
	public void dialogClosing() {}
	
	public Dimension getDialogSize() {
	 return new Dimension(325, 270);
	}
	
	public void setDataInWorkSpace(WorkSpace workSpace) {}
	
	public String setDialogTitle() {	
		return getLiteral(31071);
	}
	
	public void showDataInDialog(WorkSpace workSpace) {}

	public void createUI(JPanel pan) {	
		JLabel info = new JLabel(getLiteral(31072));
		// Copied into a String array, so the gene list entries must be Strings; list row i matches
		// geneList index i.
		genes = new JList(geneList.toArray(new String[0]));
		JScrollPane scrollPane = new JScrollPane(genes); 
		searchBtn = new JButton("Search");
	
		JButton cancel = new JButton(getLiteral(5123));
		genes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselects the first gene so Search works without a click; with an empty list nothing is
		// selected.
		genes.setSelectedIndex(0);
		scrollPane.setPreferredSize(new Dimension(280, 130));
		scrollPane.setMinimumSize(new Dimension(280, 130));
		JPanel buttons = new JPanel();
		buttons.setLayout(new GridLayout(1, 2, 5, 5));
		buttons.add(searchBtn);
		buttons.add(cancel);
		pan.setLayout(new GridBagLayout());
		pan.add(info, getConstraints(0, 0, 1, 1, 0.0, 0.0, 12, 2, new Insets(0, 1, 10, 5), 0, 0));
		pan.add(scrollPane, getConstraints(0, 1, 1, 1, 0.0, 0.0, 12, 2, new Insets(0, 5, 10, 0), 0, 0));
		pan.add(buttons, getConstraints(0, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(5, 5, 0, 0),0, 0));
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){	
				close();
			}
		});
		searchBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){	
				    // Holds at most one gene, or none when nothing is selected, so the search
				    // command may get an empty list.
				    ArrayList selectedGenes = new ArrayList();
					int selectedIndex = genes.getSelectedIndex();
						if(selectedIndex != -1){
							selectedGenes.add(geneList.get(selectedIndex));
						}
						final WorkSpace workSpace = WorkSpace.getInstance();
						// IS_SEARCH_ON_GENELIST is set to false and the chosen genes are stored
						// under SEARCH_GENELIST_IN_EARRAY before the search command runs.
						workSpace.set(CGHWorkspaceKeys.IS_SEARCH_ON_GENELIST, Boolean.valueOf(false));						
						workSpace.set(CGHWorkspaceKeys.SEARCH_GENELIST_IN_EARRAY, selectedGenes);	
						// The dialog closes before the tab is switched and the search command
						// runs.
						close();
						CGHUIManager uiManager = CGHUIManager.getInstance();						
						uiManager.getUpdatedMenuBar().getTabbedPane().selectComponentByName("eArrayXD");
						uiManager.setTabSelected("Search");
						callCommand("SEARCH_SIMPLE_PROBE");
				
			
			}
		});
	}
}
