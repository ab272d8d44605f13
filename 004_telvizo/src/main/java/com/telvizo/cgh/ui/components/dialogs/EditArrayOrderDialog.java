/*
 * Lets the user reorder an experiment's microarrays, one design at a time, either by hand with up
 * and down buttons or by an attribute chosen in a combo box, and writes the chosen order back into
 * the experiment. The experiment is resolved once, at construction, from the workspace's selected
 * experiment node. createUI must run before showDataInDialog, because the latter fills the list
 * and combo boxes that createUI builds. Hand orders are kept per design in customOrderHashMap,
 * while arrayOrder holds the names shown for the selected design. The OK handler calls
 * setDataInWorkSpace, reorders any aberration results to match, and then sends a change command.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.IconSizeButton;
import com.telvizo.cgh.ui.components.RefSeqPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.l2fprod.gui.border.LineBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class EditArrayOrderDialog extends CGHDialog {
	/** array list */
	private  JList list;
	
	/**
	 * Static, so one Dimension is shared by every instance of this dialog. The resize listener in
	 * createUI writes into it and getDialogSize returns it, so the dialog reopens at the last size
	 * the user gave it.
	 */
	private static Dimension size = new Dimension(400, 350); 
	/** Order by combo box */
	private JComboBox orderByComboBox;

	/**
	 * Maps a design id to its array names in hand-set order. showDataInDialog seeds an entry for
	 * every design and swap overwrites the selected design's entry. The stored arrays are the same
	 * objects that getArrayNamesFor returns.
	 */
	HashMap<String, String[]> customOrderHashMap = new HashMap<String, String[]>();
	
	/**
	 * The experiment being edited, found by name in the constructor; it is null if no experiment
	 * has that name.
	 */
	Experiment expt = null;
	
	/**
	 * Names currently shown in the list for the selected design. Moves swap its entries in place,
	 * so it must always be the array the list was last filled from.
	 */
	private String[] arrayOrder = null;
	/** Design combo box */
	private JComboBox designComboBox;

	private JLabel listTitle;
	
	/**
	 * If the name stored under SELECTED_EXP_NODE matches no experiment, close is requested and
	 * expt stays null, which showDataInDialog checks for.
	 */
	public EditArrayOrderDialog() {
		WorkSpace ws = WorkSpace.getInstance();
		String exptName = (String) ws.get(CGHWorkspaceKeys.SELECTED_EXP_NODE);
		expt = ws.getExperiments().getExperimentByName(exptName);
		 
		if (null == expt) {
			close();
		}
	}
	public Dimension getDialogSize()  {			
		return size; 
	}	
	
	public String setDialogTitle() {
		return CGHMessages.getMessage(12401); 
	}	
	
	
	public void dialogClosing() {		
	}	
	
	public void dialogClosed() {		
	}
	
	public boolean closeOnSuccess() {			
		return true;
	}
	
	/**
	 * force the order change into the model. 
	 */
	public void setDataInWorkSpace(WorkSpace ws) {
	     // "None" means the stored or hand-set order is kept; any other value is an attribute name
	     // passed to CGHUtil.orderArraysBy.
	     String orderByAttr = getSelectedAttribute();
	     
	     ArrayList<MicroArrayInfo> list = new ArrayList<MicroArrayInfo>();
	     
	     // Arrays are appended design by design in getDesignIds order, so the result is grouped by
	     // design. For example, with designs D1 and D2, a stored order [b, a] for D1 and an empty
	     // order for D2, the list becomes b, a, then D2's arrays in getArrayIds order.
	     if (getSelectedAttribute().equalsIgnoreCase("None")) {
	    	 String[] designIds = expt.getDesignIds();
	         for(int i=0;i<designIds.length;i++) { //for each design id
	        	 String[] arrOrder = customOrderHashMap.get(designIds[i]);
	        	 if (arrOrder != null && arrOrder.length > 0) {
	        		 //nothing
	        	 }
	        	 else {  // no order for this design: add its arrays in their current order
	        		 // Fallback for an empty order: scan every array id and keep those whose
	        		 // design identifier matches this design, preserving the experiment's current
	        		 // order.
	        		 String[] arrayIds = expt.getArrayIds();
	        		 for(int j=0;j<arrayIds.length;j++) {
	        			 MicroArrayInfo arrayInfo = expt.getArrayById(arrayIds[j]);	        			 
	        			 if (arrayInfo.microArray.getDesignIdentifier().equals(designIds[i])) {
	        				 list.add(arrayInfo);
	        			 }
	        		 }
	        	 }
	        	 for(int j=0;j<arrOrder.length;j++) {
	        		 list.add(expt.getArrayByName(arrOrder[j]));        								        		 
	        	 }
	         }	       
	     
	     }
	     else {  // ordered by an attribute
        	 String[] designIds = expt.getDesignIds();
	         for(int i=0;i<designIds.length;i++) { //for each design id
	        	 // Sorting starts from getArrayNamesFor, so a stored hand order is used as input
	        	 // when present. A null result becomes an empty array, which sends this design
	        	 // down the fallback path below.
	        	 String[] arrOrder = CGHUtil.orderArraysBy(expt, orderByAttr, getArrayNamesFor(designIds[i]));
	        	 if (arrOrder == null) arrOrder = new String[0];
	        	 if (arrOrder != null && arrOrder.length > 0) {
	        		 //nothing
	        	 }
	        	 else {  // no order for this design: add its arrays in their current order
	        		 String[] arrayIds = expt.getArrayIds();
	        		 for(int j=0;j<arrayIds.length;j++) {
	        			 MicroArrayInfo arrayInfo = expt.getArrayById(arrayIds[j]);	        			 
	        			 if (arrayInfo.microArray.getDesignIdentifier().equals(designIds[i])) {
	        				 list.add(arrayInfo);
	        			 }
	        		 }
	        	 }
	        	 for(int j=0;j<arrOrder.length;j++) {
	        		 list.add(expt.getArrayByName(arrOrder[j]));        								        		 
	        	 }
	         }
	     }
	     
	     // push the new order into the model immediately 
	     if ( expt != null && list != null) {
	        	// Replaces the experiment's array sequence with the list built above; this is the
	        	// step that makes the new order visible to the rest of the model.
	        	expt.setArrays(list);
	     } 
	     
	     // Saved so that the next showDataInDialog preselects the same attribute.
	     ws.set(CGHWorkspaceKeys.ARRAY_ORDER_ATTRIBUTE, orderByAttr);
	}
	/**
	 * Initializes the custom orders and the attribute choice from the workspace,
	 * selects the first design and shows its arrays.
	 */
	public void showDataInDialog(WorkSpace ws) {		
		dlg.setResizable(true);
		
		// Without an experiment, the list and the combo boxes stay empty.
		if (expt==null) {
			return;
		}
		
		// initialize custom order from the current list
		String[] designIds = expt.getDesignIds();
        // Seeds every design with its current names, so getArrayNamesFor and setDataInWorkSpace
        // find an entry for each one.
        for(int i=0;i<designIds.length;i++) { //for each design id        	
        	customOrderHashMap.put(designIds[i], getArrayNamesFor(designIds[i]));
        }
		
		MicroArrayAttribute[] microArrAttributes = null; 
		String[] mArrayAttributesArray = null;

		String attrChoice = (String)ws.get(CGHWorkspaceKeys.ARRAY_ORDER_ATTRIBUTE);		
		String attributeChoice = (null != attrChoice) ? attrChoice : "None";
		// Falls back to "None" when no attribute has been saved yet. JComboBox.setSelectedItem
		// also fires the order-by listener.
		orderByComboBox.setSelectedItem(attributeChoice);
		
		// Fires the design listener. It needs at least one design in the combo box, since index 0
		// on an empty JComboBox throws IllegalArgumentException.
		designComboBox.setSelectedIndex(0);
		// arrayOrder
		arrayOrder = getArrayNamesFor(getSelectedDesign());
		if (!attributeChoice.equalsIgnoreCase("None")) {
			String[] ordered = CGHUtil.orderArraysBy(expt, attributeChoice, arrayOrder);
			if (ordered != null) {
				arrayOrder = ordered;
			}
		}
		// Single selection, because each move acts on exactly one index.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setListData(arrayOrder);
		// Preselects the first row so the move buttons have a target at once.
		list.setSelectedIndex( 0);
	}
	/**
	 * Creates the UI components of the dialog.
	 */
	public void createUI(JPanel pane) {				
		JPanel bottomPanel = null;
		
		// The top panel gets a vertical weight of 10 against 1 for the buttons, so extra height
		// goes mostly to the list area.
		pane.setLayout(new GridBagLayout());
		JPanel topPanel = getTopPanel();
		bottomPanel = getButtonPanel();
		
		pane.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 10.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(10,10, 5, 10), 0, 0));
		pane.add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0,10, 5, 10), 0, 0));
		
		// Copies every new dialog size into the shared static size.
		this.dlg.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                super.componentResized(e);                
                size.setSize(dlg.getSize());
            }
        });						
	}	
	/** 
	 * button panel at the dialog bottom
	 * @return button panel
	 */
	private JPanel getButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT,10,5));
		JButton okButton = null;
		
		okButton = new JButton(CGHMessages.getMessage(5122));
		panel.add(okButton);
		
		JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
		panel.add(cancelButton);
		
		// The order is written into the experiment first, so expt.getArrays below already returns
		// the new sequence that the aberration results are sorted by.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WorkSpace ws = WorkSpace.getInstance();
				setDataInWorkSpace(ws);
				// reorder the aberration results to match the new array order
				AbstractResults aberrationResults = (AbstractResults) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);
				if(aberrationResults != null) {
					MicroArrayInfo[] microArrayList = expt.getArrays();
					String[] ids = new String[microArrayList.length];
					for(int i = 0; i < microArrayList.length; i++) {
						MicroArrayInfo microArray = microArrayList[i];
						ids[i] = microArray.getArray().getId();
					}
					aberrationResults.orderAberrationResultList(ids);
				}
				ws.set(CGHWorkspaceKeys.ARRAY_ORDER_CHANGED, true);
				// The command sent depends on whether the edited experiment is the currently
				// selected one, matched by id.
				Experiment selectedExperiment = WorkSpace.getInstance().getSelectedExperiment();
				if( ( selectedExperiment != null ) &&
					selectedExperiment.getId().equals(expt.getId()) ) {
					callCommand("ARRAY_ORDER_CHANGED");
				} else {
					callCommand("ARRAY_ORDER_CHANGED_FOR_UNSELECTED_EXP");
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes without calling setDataInWorkSpace, so the experiment's array order is
				// left as it was.
				close();
			}
		});
		return panel;
	}
	/** 
	 * Top panel for this dialog. 
	 * @return top panel of the dialog
	 */
	
	private JPanel getTopPanel() {
		// Row 0 holds the title. The list spans rows 1 to 4 of column 0, and column 1 stacks the
		// design, order-by and move-button panels.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = null;
		
		listTitle = new JLabel(CGHMessages.getMessage(10025));
		gbc = new GridBagConstraints(0,0,1, 1, 1.0, 1.0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
				new Insets(0,10, 5, 0), 0, 0);
		panel.add(listTitle,gbc);
		list = new JList();
		list.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		list.setAutoscrolls(true);
		
		gbc = new GridBagConstraints(0, 1, 1, 4, 1.5, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0);      
		JScrollPane pane = new JScrollPane(list);
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
	
		// Fixes the scroll pane's minimum, maximum and preferred sizes at 130 by 200.
		Dimension d = new Dimension(130, 200);
		pane.setMinimumSize(d);
		pane.setMaximumSize(d);
		pane.setPreferredSize(d);
		
		panel.add(pane, gbc);
		
		// combo box for Designs.
		panel.add(getDesignPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		// combox for OrderBy
		panel.add(getOrderByPanel(), new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		
		// buttons that will control moving of array name
		panel.add(getMovementpanel(), new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		
		return panel;
	}
	private JPanel getDesignPanel() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = null; 
		panel.setBorder(BorderFactory.createTitledBorder(new TitledBorder(new LineBorder(Color.gray), 
				CGHMessages.getMessage(1103) )));
		designComboBox = new JComboBox();
		// Shows the arrays of the newly chosen design. It reads the order-by combo at that moment,
		// so both combo boxes together decide what appears.
		designComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				String designId = (String)cb.getSelectedItem();
				if (designId== null)
					return;
				// populate arrays into the array list for the given design
				String order = getSelectedAttribute();
				String[] arrayOrder = null;
				// "None" shows the stored names, which are the hand order if one exists; otherwise
				// those names are sorted by the attribute. A null result leaves the list
				// unchanged.
				if (null != order && order.equalsIgnoreCase("None")) {							
					arrayOrder = getArrayNamesFor(designId);	
				}
				else {							
					arrayOrder = CGHUtil.orderArraysBy(expt, order, getArrayNamesFor(designId) );
				}
				if (arrayOrder != null) {
					list.setListData(arrayOrder);
					// Keeps the field in step with the list so later moves act on the names shown.
					EditArrayOrderDialog.this.arrayOrder = arrayOrder;
				}
			}
		});
		// Items are added after the listener, so adding the first item can trigger the listener.
		if (expt != null) {
			String[] designIds = expt.getDesignIds();
			for(int i=0;i<designIds.length;i++) {
				designComboBox.addItem(designIds[i]);
			}
		}
		gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 0), 0, 0);
		
		panel.add(designComboBox, gbc);
		return panel;		
	}	
	/**
	 * get array names for given design
	 * @param design
	 * @return String[]
	 */
	private String[] getArrayNamesFor(String design) {
		// check in the custom hash
		String[] arrOrder = customOrderHashMap.get(design);
		// Returns the stored array itself, so changes made to it through arrayOrder also change
		// the map entry.
		if (arrOrder != null) {
			return arrOrder;
		}
		
		// With no stored entry, names come from the experiment's own array order for the design.
		MicroArrayInfo[] microArrayInfos = expt.getArraysForDesign(design);
		String[] arrayNames = new String[microArrayInfos.length]; 
		for(int j=0;j<microArrayInfos.length;j++) {
			
			MicroArrayInfo inst = microArrayInfos[j];
			arrayNames[j] = inst.getName();
		}
		return arrayNames;
	}

	private JPanel getOrderByPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = null; 
		panel.setBorder(BorderFactory.createTitledBorder(new TitledBorder(new LineBorder(Color.gray), 
				CGHMessages.getMessage(12402))));
		orderByComboBox = new JComboBox();
		// Sorts the names currently shown rather than re-reading the design, so the input can be a
		// hand order. A null result leaves the list as it was.
		orderByComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				String selectedAttr = (String)cb.getSelectedItem();
				
				String[] arrayOrder = CGHUtil.orderArraysBy(expt, selectedAttr,
						EditArrayOrderDialog.this.arrayOrder);
				if (arrayOrder != null) {
					list.setListData(arrayOrder);
					EditArrayOrderDialog.this.arrayOrder = arrayOrder;
				}
				
			}
			
			
		});
		// "None" is always the first choice; attribute names from CGHUtil follow it.
		orderByComboBox.addItem("None");
		MicroArrayAttribute[] microArrAttributes = CGHUtil.getMicroArrayAttributesForOrderBy();
		
		for(int j=0;j<microArrAttributes.length;j++) {
			MicroArrayAttribute a = microArrAttributes[j];
			orderByComboBox.addItem( a.getName());
		}
		gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 0), 0, 0);
		
		panel.add(orderByComboBox, gbc);
		return panel;
	}
	private JPanel getMovementpanel() 
	{
		// The icons are loaded as resources relative to RefSeqPane's class.
		final ImageIcon scrollupIcon   = new ImageIcon(RefSeqPane.class.getResource("scrollup.gif"));

		final ImageIcon scrolldownIcon = new ImageIcon(RefSeqPane.class.getResource("scrolldown.gif"));

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = null;
		
		JButton upButton = new IconSizeButton(scrollupIcon);
		upButton.setToolTipText(getLiteral(6167)); 
		// Both buttons are sized as squares whose side is the up icon's height.
		upButton.setSize(new Dimension(scrollupIcon.getIconHeight(), scrollupIcon.getIconHeight()));
		upButton.setMinimumSize(new Dimension(scrollupIcon.getIconHeight(), scrollupIcon.getIconHeight()));
		upButton.setMaximumSize(new Dimension(scrollupIcon.getIconHeight(), scrollupIcon.getIconHeight()));
		
		gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0);
		
		panel.add(upButton, gbc);
		
		JButton downButton = new IconSizeButton(scrolldownIcon);
		downButton.setToolTipText(getLiteral(6165)); 
		downButton.setPreferredSize( new Dimension(scrollupIcon.getIconHeight(), scrollupIcon.getIconHeight()));
		downButton.setMinimumSize( new Dimension(scrollupIcon.getIconHeight(), scrollupIcon.getIconHeight()));
		downButton.setMaximumSize( new Dimension(scrollupIcon.getIconHeight(), scrollupIcon.getIconHeight()));
		
		gbc = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0);
		panel.add(downButton, gbc);

		
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Does nothing when no row is selected.
				if (!list.isSelectionEmpty()) {
					int index = list.getSelectedIndex();
					moveIndexUp(index);
				}
			}
		});
		
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!list.isSelectionEmpty()) {
					int index = list.getSelectedIndex();
					moveIndexDown(index);
				}
			}
		});
		return panel;
	}
	
	/**
	 * move the selected index item up
	 * @param index
	 */
	private void moveIndexUp( int index ) {
		// The first row cannot move up: for index 0 the check is -1 >= 0, which is false, so
		// nothing happens.
		if ( (index-1) >= 0)
			swap(index, index-1);
	}
	/**
	 * Moves array one level down
	 * @param index index of array to be moved
	 */
	private void moveIndexDown( int index ) {
		// The last row cannot move down: with 3 names and index 2 the check is 3 < 3, which is
		// false, so nothing happens.
		if ( (index+1) < arrayOrder.length)
			swap(index, index+1);
	}
	/**
	 * Swap two elements in the array
	 * then populate the array into the model (arrayList) and set the selection
	 * @param index
	 * @param newIndex
	 */
	private void swap( int index, int newIndex) {
		// Resetting to "None" marks the order as hand-set. The call fires the order-by listener,
		// which may replace arrayOrder before the swap below runs. The selection then follows the
		// moved name, so repeated clicks keep moving it, and the result is stored under the
		// selected design.
		orderByComboBox.setSelectedItem("None");
		String tmp = arrayOrder[index];
		arrayOrder[index] = arrayOrder[newIndex];
		arrayOrder[newIndex] = tmp;
		list.setListData(arrayOrder);
		list.setSelectedIndex(newIndex);
		
		// make it persistent.
		customOrderHashMap.put(getSelectedDesign(), arrayOrder);
	}
	

	private String getSelectedDesign() {
		return (String) designComboBox.getSelectedItem();
	}
	private String getSelectedAttribute() {
		// Returns null until getOrderByPanel has created the combo box.
		if (orderByComboBox == null)
			return null;
		return (String) orderByComboBox.getSelectedItem();
	}
}
