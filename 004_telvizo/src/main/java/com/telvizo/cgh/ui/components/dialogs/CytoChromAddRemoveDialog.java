/*
 * Moves chromosome names between an "available" list and a "selected" list and writes the choice
 * back into a CytoChromIntervalSettings object. createUI calls init to build the controls, splits
 * the settings' chromosomesList by whether each name is a key in mapSelectedChromosomes, lays out
 * the panel and then attaches the listeners. The add and remove buttons and double-clicks shift
 * items through moveObjectsWithinList, which keeps the destination list sorted. Only OK changes
 * the settings: new names get empty lists, names no longer selected are removed, and the settings'
 * listbox is refreshed.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * @brief Dialog for Add and remove the items from the list.
 * 
 */
public class CytoChromAddRemoveDialog extends CGHDialog {

	private JButton btnAddSingle = null;
	
	private JButton btnRemoveSingle = null;
	
	private JButton btnAddAll = null;
	
	private JButton btnRemoveAll = null;
	
	private JButton btnCancelDlg = null;
	
	private JButton btnOkDlg = null;
	
	private DefaultListModel listboxAvailModel = null;
	
	private DefaultListModel listboxSelectedModel = null;
	
	private JList listboxAvail = null;
	
	private JList listboxSelected = null;
	
	/**
	 * Held by reference from the caller; createUI reads its chromosome list and map, and OK
	 * changes the map in place.
	 */
	private CytoChromIntervalSettings objChrInterSet = null;
	
	public CytoChromAddRemoveDialog(CytoChromIntervalSettings objCytoInterSettings1) {
		objChrInterSet = objCytoInterSettings1;
		}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(420, 300);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(30016);
	}

	@Override
	public void dialogClosing() {
		
	}
	
	@Override
	public void dialogClosed() {

	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		

	}

	@Override
	public void showDataInDialog(WorkSpace ws) {

	}

	/**
	 * init must run first, because the loop and the layout below use the models, lists and buttons
	 * it creates.
	 */
	@Override
	public void createUI(JPanel mainPanel) {
		// initialize controls
		init();
		
		// prepare the info label
		JLabel lblAvail = new JLabel(CGHMessages.getMessage(30017));
	    lblAvail.setOpaque(true);
	    lblAvail.setBackground(new Color(255, 255, 225));
		
	    // prepare the list model.
	    for(int i=0;i<objChrInterSet.chromosomesList.length;i++)
	    {
       	 	// Each chromosome goes into exactly one list: selected if it is already a key in the
       	 	// map, otherwise available, in the order of chromosomesList.
       	 	if(objChrInterSet.mapSelectedChromosomes.containsKey(objChrInterSet.chromosomesList[i]))
       	 	{
       	 		listboxSelectedModel.addElement(objChrInterSet.chromosomesList[i]);
       	 	}
       	 	else
            {
       	 		listboxAvailModel.addElement(objChrInterSet.chromosomesList[i]);
            }//end if
	    }//end for
	    
	    JPanel pnlButtons = new JPanel(new GridBagLayout());
		// The four move buttons stack in one column, rows 0 to 3, and HORIZONTAL fill gives them a
		// common width.
		pnlButtons.add(btnAddSingle, new GridBagConstraints(0, 0, 1, 1, 0.2, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		pnlButtons.add(btnRemoveSingle, new GridBagConstraints(0, 1, 1, 1, 0.2, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		pnlButtons.add(btnAddAll, new GridBagConstraints(0, 2, 1, 1, 0.2, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		pnlButtons.add(btnRemoveAll, new GridBagConstraints(0, 3, 1, 1, 0.2, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		JPanel p = new JPanel();
		p.add(btnOkDlg);
		p.add(btnCancelDlg);
		
		// add "listboxAvail" to a scrollpane and then to the panel
		JScrollPane scAvailable = new JScrollPane(listboxAvail);
		scAvailable.setBorder(new TitledBorder(CGHMessages.getMessage(30018)));
		
		// add "listboxSelected" to a scrollpane and then to the panel
		JScrollPane scSelected = new JScrollPane(listboxSelected);
		scSelected.setBorder(new TitledBorder(CGHMessages.getMessage(30019)));
		
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.add(lblAvail, new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		// Both list scroll panes have weight 1 in each direction, so they take any extra space
		// while the button column between them keeps its width.
		mainPanel.add(scAvailable, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(pnlButtons, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(scSelected, new GridBagConstraints(2, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(p, new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		// setup various listeners
		setupListeners();

	}

	/**
	 * Builds fresh models and lists, so any items from an earlier call are dropped.
	 */
	private void init() {
		btnAddSingle = new JButton(CGHMessages.getMessage(30020));
		btnRemoveSingle = new JButton(CGHMessages.getMessage(30022));
		btnAddAll = new JButton(CGHMessages.getMessage(30021));
		btnRemoveAll = new JButton(CGHMessages.getMessage(30023));
		btnOkDlg = new JButton(CGHMessages.getMessage(5122));
		btnCancelDlg = new JButton(CGHMessages.getMessage(5123));
		listboxAvailModel = new DefaultListModel();
		listboxSelectedModel = new DefaultListModel();
		listboxAvail = new JList(listboxAvailModel);
		listboxSelected = new JList(listboxSelectedModel);
		listboxAvail.setBorder(new BevelBorder(BevelBorder.LOWERED));
		listboxSelected.setBorder(new BevelBorder(BevelBorder.LOWERED));
	}

	private void setupListeners() {
		
		btnOkDlg.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
          	  
                // add the newly selected chromosomes to the map
               for (int i = 0; i < listboxSelectedModel.getSize(); i++) {
				// Newly selected names are added with an empty ArrayList, while names already in
				// the map keep their existing lists.
				if (!objChrInterSet.mapSelectedChromosomes.containsKey(listboxSelectedModel
						.getElementAt(i))) {
					objChrInterSet.mapSelectedChromosomes.put(
							(String) listboxSelectedModel.getElementAt(i),
							new ArrayList());
				}
			}
            // Removals are gathered first and applied after the key-set loop, since standard
            // java.util maps do not allow removal through the map while its key set is being
            // iterated.
            ArrayList arrListToBeDeletedChr = new ArrayList(); 
            
            // to get the deleted chromosomes into the arrayList
            for(String chrNum : objChrInterSet.mapSelectedChromosomes.keySet())
            {
                // indexOf returns -1 when a map key no longer appears in the selected list, which
                // marks it for removal.
                int compInt = listboxSelectedModel.indexOf(chrNum);
                if(compInt == -1)
                	arrListToBeDeletedChr.add(chrNum);
            }
            for(int i=0;i<arrListToBeDeletedChr.size();i++)
            	objChrInterSet.mapSelectedChromosomes.remove(arrListToBeDeletedChr.get(i));
            
            // close the dialog
            close();
            
            // update the choromosome listbox with new information...
            objChrInterSet.updateChoromosomeListbox(objChrInterSet.mapSelectedChromosomes.keySet(), 0) ;
            }
        });
		
		btnCancelDlg.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
            	  close();
            }
        });
		
		btnAddSingle.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
            	  // shift the selected chromosomes from "listboxAvail" to "listboxSelected" list. 
            	moveObjectsWithinList(listboxAvailModel, listboxSelectedModel, listboxAvail
						.getSelectedValues());
            	  
            }
        });

		btnRemoveSingle.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
            	  // shift the selected chromosomes from "listboxSelected" to "listboxAvail" list. 
            	moveObjectsWithinList(listboxSelectedModel, listboxAvailModel, listboxSelected
						.getSelectedValues());
            	
            }
        });

		btnAddAll.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
            	  // shift all chromosomes from "listboxAvail" to "listboxSelected" list. 
            	moveObjectsWithinList(listboxAvailModel, listboxSelectedModel, listboxAvailModel
						.toArray());
            	
            }
        });
		
		btnRemoveAll.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
            	  // shift all chromosomes from "listboxSelected" to "listboxAvail" list. 
            	moveObjectsWithinList(listboxSelectedModel, listboxAvailModel,
						listboxSelectedModel.toArray());
            	
            }
        });
		
		listboxAvail.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// A double-click moves the current selection, the same as the single add button.
				if (e.getClickCount() == 2) {
					moveObjectsWithinList(listboxAvailModel, listboxSelectedModel,
							listboxAvail.getSelectedValues());
				}
			}

		});

		listboxSelected.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// A double-click here moves the selection back to the available list.
				if (e.getClickCount() == 2) {
					moveObjectsWithinList(listboxSelectedModel, listboxAvailModel,
							listboxSelected.getSelectedValues());

				}
			}

		});

	}
	// method to shift the items from src to dest
 	 private void moveObjectsWithinList(DefaultListModel src,DefaultListModel dest,Object[] selectedObjects)
 	 {
 		// move the selected objects to dest
       	 	for(int i=0;i<selectedObjects.length;i++)
       	 	{
       	 		// add objects to dest
                dest.addElement(src.remove(src.indexOf(selectedObjects[i])));
       	 	}//end for();
       	 	
       	// After the move, dest is copied to an array, sorted and written back, so dest is always
       	// ordered no matter the order of insertion; src only loses items and keeps its order. Each
       	// selected object must be present in src. An empty selection moves nothing but still
       	// re-sorts dest.
       	Object[] chrs = dest.toArray();

            // Ordering comes from the SortChromosomes comparator in CytoChromIntervalSettings, the
            // same for both directions.
            Arrays.sort(chrs, new CytoChromIntervalSettings.SortChromosomes());

            // Clear the dest model.
       	 dest.clear();

            // Now add all the elements of this array into the model.
            for (int i=0;i<chrs.length;i++)
            {
           	 dest.addElement(chrs[i]);
            }
 	}
 	 
	
}
