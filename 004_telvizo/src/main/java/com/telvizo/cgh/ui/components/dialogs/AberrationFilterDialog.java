/*
 * Swing dialog for creating, editing, renaming and deleting the aberration filters (filters of
 * type 2) held in the WorkSpace. Each filter carries six threshold conditions (probe count, region
 * size and log ratio, each for amplification and deletion) and may carry one nesting condition.
 * The dialog edits a deep copy of the selected filter's conditions in tempConditions, and the
 * filterUpdated flag tracks unsaved edits. Switching filters, New, Rename and Close all ask
 * whether to save pending edits, and updateButtonClicked writes the controls back into the filter,
 * registers new filters and issues SAVE_APPLICATION_DATA_CONFIG. When WorkSpace key 21186 holds 3,
 * the chosen filter's id is also stored as a workflow parameter through saveFilterId, and the
 * close button and window-closing hook are left out.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * showDataInDialog fills and wires the combo box that createUI builds, so it can only run after
 * createUI has run.
 */
public class AberrationFilterDialog extends CGHDialog {
	
	/**
	 * Aberration filters shown in the dialog
	 */
	Filters filters;
	/**
	 * Filter whose values the controls show, or null when nothing is selected; a filter made by
	 * New is held here but is added to filters only by its first successful update.
	 */
	Filter currentFilter;
	Filter newFilter;
	Condition newCondition;
	/**
	 * Working copy of currentFilter's conditions; edits go here, and updateButtonClicked hands it
	 * to the filter and then copies it again so later edits don't reach the saved filter.
	 */
	Conditions tempConditions;
	/**
	 * Set by typing in a threshold field or clicking a check box; it enables Update and Reset in
	 * setControlsEnabled and makes New, Rename, Close and a combo change ask whether to save
	 * first.
	 */
	boolean filterUpdated = false;

	//***************************UI Components***********************************//
	private JComboBox filterComboBox;
	private JButton resetBtn;
	private JButton deleteBtn;
	private JButton updateBtn;
	private JButton newBtn;
	private JButton renameBtn;
	private JPanel criteriaPanel;
	private JPanel nestingPanel;
	/**
	 * Each criterion has a pair of fields, the first under the AMP column heading and the second
	 * under DEL.
	 */
	private CGHTextField minProbesAmpTextField;	
	private CGHTextField minProbesDelTextField;
	private CGHTextField sizeRegionAmpTextField;
	private CGHTextField sizeRegionDelTextField;
	private CGHTextField minAvgAbsLogRatioAmpValue;
	private CGHTextField minAvgAbsLogRatioDelValue;
	private CGHTextField nestingLevelTextField;
	
	private JCheckBox minProbesCheckBox;
	private JCheckBox minSizeRegionCheckBox;
	private JCheckBox minLogRatioCheckBox;
	private JCheckBox nestingCheckBox;
	/**
	 * When selected, the nesting condition is stored first in the condition list; on load, a
	 * nesting condition found at index 0 selects this box.
	 */
	private JCheckBox useLegacyNesting;
	
	//***************************Check box names***********************************//
	private static final String MIN_PROBES_REGION = "MIN_PROBES_REGION";
	/**
	 * These names are set on the check boxes so the shared check box listener can tell which box
	 * fired.
	 */
	private static final String MIN_SIZES_REGION = "MIN_SIZES_REGION";
	private static final String MIN_LOG_RATIO_REGION = "MIN_LOG_RATIO_REGION";
	private static final String NESTING = "NESTING";
	private static final String USE_LEGACY_NESTING = "USE_LEGACY_NESTING";
	
	private JTextArea noteBox;	
	
	/**
	 * The dialog opens at a fixed 500 by 375.
	 */
	public Dimension getDialogSize() {
		return new Dimension(500, 375);
	}
	
	public String setDialogTitle() {
		return CGHMessages.getMessage(5132);
	}

	@Override
	public void createUI(JPanel pane) {
				
		// Row 0 holds the main panel across two columns; row 1 holds the italic note on the left
		// and the close button on the right.
		pane.setLayout(new GridBagLayout());
		
		JPanel mainPanel = getMainPanel();
		JButton closeBtn = new JButton();
		closeBtn.setMnemonic('c');
		closeBtn.setText(CGHMessages.getMessage(5009));
		closeBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				closeButtonClicked();
			}
		});
		
		noteBox = new JTextArea("");
		noteBox.setForeground(Color.black);
		noteBox.setWrapStyleWord(true);
		noteBox.setOpaque(false);
		noteBox.setLineWrap(true);
		noteBox.setBorder(null);
		noteBox.setEditable(false);
		noteBox.setText(CGHMessages.getMessage(32088));
		// Keeps the text area's current font family and size and only switches it to italic.
		noteBox.setFont(new Font(noteBox.getFont().getName(), Font.ITALIC, noteBox.getFont().getSize()));
		
				
		// The main panel gets weighty 0.8 and the note row 0.2, so most extra height goes to the
		// filter controls.
		pane.add(mainPanel, getConstraints(0, 0,2, 1, 1.0, 0.8, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(10, 10, 5,10), 0, 0));
		
		pane.add(noteBox, getConstraints(0, 1,1, 1, 0.8, 0.2, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5,5), 0, 0));
		
		//---------Hide the close button when the dialog source is 3----------------//
		Integer source = (Integer)WorkSpace.getInstance().get(21186);
		// Returning here skips adding the close button, so in this mode the dialog has none;
		// showDataInDialog also skips the window-closing hook in the same case.
		if(new Integer(3).equals(source))
			return;
		
		pane.add(closeBtn, getConstraints(1, 1,1, 1, 0.2, 0.2, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(0, 0, 20,15), 0, 0));
	}
	
	
	/**
	 * With unsaved edits, Yes closes only if the update succeeds (a validation failure keeps the
	 * dialog open) and No closes without saving. Cancel or dismissing the prompt returns neither
	 * value, so the dialog stays open.
	 */
	private void closeButtonClicked()
	{		
		if(this.filterUpdated)
		{
			int result = confirmFilterSave();
			if(result == JOptionPane.YES_OPTION)
			{
				if(updateButtonClicked())
					close();
			}
			else if(result == JOptionPane.NO_OPTION)
				close();	
		}
		else		
			close();
	}
	
	
	//------------Building the main panel

	private JPanel getMainPanel()
	{
		//---------------------------initiate all components-----------------------------------//
		JLabel filterLabel = new JLabel();		
		filterLabel.setText(CGHMessages.getMessage(5010));

		// The combo lists Filter objects and, in some states, the "Select Filter" placeholder
		// string, so code reading its selection must allow for both.
		filterComboBox = new JComboBox();
		Dimension cbDimension = new Dimension(283,24);  
		filterComboBox.setPreferredSize(cbDimension);
		filterComboBox.setMinimumSize(cbDimension);
		filterComboBox.setMaximumSize(cbDimension);
		filterComboBox.setMaximumSize(new Dimension(50, filterComboBox.getHeight()));
		filterComboBox.setEditable(false);

		resetBtn = new JButton();
		deleteBtn = new JButton();
		updateBtn = new JButton();
		newBtn = new JButton();
		renameBtn = new JButton();
		
		resetBtn.setMnemonic('r');
		deleteBtn.setMnemonic('d');
		updateBtn.setMnemonic('u');
		newBtn.setMnemonic('n');
				
		criteriaPanel = new JPanel();

		//--------------------formatting all components-------------------------//
		resetBtn.setText(CGHMessages.getMessage(5011));
		resetBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				resetButtonCLicked();
		    }
		});
		
		deleteBtn.setText(CGHMessages.getMessage(5012));
		deleteBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				deleteButtonCLicked();
		    }
		});
		
		updateBtn.setText(CGHMessages.getMessage(5013));
		updateBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				//Do not close the dialog
				updateButtonClicked();
		    }
		});
		
		newBtn.setText(CGHMessages.getMessage(5014));
		newBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				newButtonCLicked();
		    }
		});
		
		renameBtn.setText(CGHMessages.getMessage(6158));
		renameBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				renameFilterButtonClicked();
		    }
		});

		ButtonGroup bgNestingOperator = new ButtonGroup();
		
		criteriaPanel.setLayout(new GridBagLayout());

		int defaultInsets = 5;

		// Each criterion row is a check box plus two text fields, and every field gets a
		// CGHKeyAdaptor so typing in it marks the filter as changed.
		minProbesCheckBox = new JCheckBox((String)CGHMessages.getMessage(32075));
		minProbesCheckBox.setName(MIN_PROBES_REGION);
		minProbesAmpTextField = new CGHTextField();
		minProbesAmpTextField.addKeyListener(new CGHKeyAdaptor());
		minProbesDelTextField = new CGHTextField();
		minProbesDelTextField.addKeyListener(new CGHKeyAdaptor());
		
		minSizeRegionCheckBox = new JCheckBox((String)CGHMessages.getMessage(32076));
		minSizeRegionCheckBox.setName(MIN_SIZES_REGION);
		sizeRegionAmpTextField = new CGHTextField();
		sizeRegionAmpTextField.addKeyListener(new CGHKeyAdaptor());
		sizeRegionDelTextField = new CGHTextField();
		sizeRegionDelTextField.addKeyListener(new CGHKeyAdaptor());

		minLogRatioCheckBox = new JCheckBox((String)CGHMessages.getMessage(32077));
		minLogRatioCheckBox.setName(MIN_LOG_RATIO_REGION);
		minAvgAbsLogRatioAmpValue  = new CGHTextField();
		minAvgAbsLogRatioAmpValue.addKeyListener(new CGHKeyAdaptor());
		minAvgAbsLogRatioDelValue  = new CGHTextField();
		minAvgAbsLogRatioDelValue.addKeyListener(new CGHKeyAdaptor());
		       
		// Row 0 holds the AMP and DEL headings over columns 1 and 2; the three criteria occupy
		// rows 1 to 3 below them.
		criteriaPanel.add(new JLabel("AMP"),getConstraints(1, 0,1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, defaultInsets, defaultInsets), 0, 0));
		criteriaPanel.add(new JLabel("DEL"),getConstraints(2, 0,1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, defaultInsets, defaultInsets), 0, 0));
		
		criteriaPanel.add(minProbesCheckBox,getConstraints(0, 1,1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, defaultInsets, defaultInsets), 0, 0));
		// An ipadx of 45 widens each threshold field beyond its preferred size.
		criteriaPanel.add(minProbesAmpTextField,getConstraints(1, 1,1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, defaultInsets, defaultInsets), 45, 0));
		criteriaPanel.add(minProbesDelTextField,getConstraints(2, 1,1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, defaultInsets, defaultInsets, 0), 45, 0));
		
		criteriaPanel.add(minSizeRegionCheckBox,getConstraints(0, 2,1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, defaultInsets, defaultInsets), 0, 0));
		criteriaPanel.add(sizeRegionAmpTextField,getConstraints(1, 2,1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, defaultInsets, defaultInsets), 45, 0));
		criteriaPanel.add(sizeRegionDelTextField,getConstraints(2, 2,1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, defaultInsets, defaultInsets, 0), 45, 0));
		
		criteriaPanel.add(minLogRatioCheckBox,getConstraints(0, 3,1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, defaultInsets, defaultInsets), 0, 0));
		criteriaPanel.add(minAvgAbsLogRatioAmpValue,getConstraints(1, 3,1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, defaultInsets, defaultInsets), 45, 0));
		criteriaPanel.add(minAvgAbsLogRatioDelValue,getConstraints(2, 3,1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, defaultInsets, defaultInsets, 0), 45, 0));

		// Fixing all three sizes keeps the criteria grid at 370 by 92 whatever the dialog size.
		criteriaPanel.setPreferredSize(new Dimension(370, 92));
		criteriaPanel.setMinimumSize(new Dimension(370, 92));
		criteriaPanel.setMaximumSize(new Dimension(370, 92));
		
		//--------------Assemble all components -------------------------//

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		mainPanel.setBorder(new TitledBorder(CGHMessages.getMessage(5015)
				+ " " + CGHMessages.getMessage(5132)));
        
		//Jpanel for all buttons(New, Update, Reset, Delete..)
		
		JPanel buttonsPanel = new JPanel();		
		// Five rows in one column make the five buttons the same size, stacked in the order New,
		// Update, Reset, Delete, Rename.
		buttonsPanel.setLayout(new GridLayout(5, 1, 5, 5));
		buttonsPanel.add(newBtn);
		buttonsPanel.add(updateBtn);
		buttonsPanel.add(resetBtn);
		buttonsPanel.add(deleteBtn);
		buttonsPanel.add(renameBtn);
		
		//Nesting Level option panel
		nestingPanel = new JPanel(new GridBagLayout());
		nestingCheckBox = new JCheckBox((String)CGHMessages.getMessage(32078));
		nestingCheckBox.setName(NESTING);
		nestingLevelTextField = new CGHTextField();	
		nestingLevelTextField.addKeyListener(new CGHKeyAdaptor());
		useLegacyNesting = new JCheckBox((String)CGHMessages.getMessage(32086));
		useLegacyNesting.setName(USE_LEGACY_NESTING);
		useLegacyNesting.setSelected(false);
		// The legacy box starts disabled and is enabled only while the nesting box is checked.
		useLegacyNesting.setEnabled(false);
		JPanel nestInnerPanel = new JPanel(new GridBagLayout());
		nestInnerPanel.add(nestingCheckBox, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		nestInnerPanel.add(nestingLevelTextField, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 60, 0));
		nestInnerPanel.add(useLegacyNesting, getConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 60, 0));
		nestingPanel.add(nestInnerPanel, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
		

		// One listener serves all five check boxes. For a read-only filter the click has already
		// toggled the box, so it is toggled back and nothing is marked changed. Otherwise the
		// filter is marked changed and controls are refreshed, which turns on Update and Reset.
		ActionListener checkBoxActionListener = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				JCheckBox cb = (JCheckBox)e.getSource();
				if(currentFilter != null && currentFilter.isReadOnly())
				{
					// Undoes the toggle the click has already made, so a read-only filter's boxes
					// keep their state.
					cb.setSelected(!cb.isSelected());
					return;
				}
				filterUpdated = true;
				setControlsEnabled(true);
				// Unchecking a criterion writes zero into both of its fields, the same zero that
				// updateButtonClicked stores and updateDialogOnFilterChange reads back as
				// unchecked. For example, unchecking min probes sets both fields to "0", and
				// reloading then leaves that box clear.
				if(	!cb.isSelected()) {
					if(cb.getName().equals(MIN_PROBES_REGION))
					{
						minProbesAmpTextField.setText("0");
						minProbesDelTextField.setText("0");
					}
					else if(cb.getName().equals(MIN_SIZES_REGION))
					{
						sizeRegionAmpTextField.setText("0.0");
						sizeRegionDelTextField.setText("0.0");
				    }
					else if(cb.getName().equals(MIN_LOG_RATIO_REGION))
					{
						minAvgAbsLogRatioAmpValue.setText("0.0");
						minAvgAbsLogRatioDelValue.setText("0.0");
					}
					else if(cb.getName().equals(NESTING))
					{
						nestingLevelTextField.setText("");
						// setControlsEnabled above has just enabled every field, so this step
						// disables the nesting level field again once nesting is turned off.
						nestingLevelTextField.setEnabled(cb.isSelected());
					}
				} 				
				// Checking or unchecking nesting sets whether the legacy box is enabled and always
				// clears it. A click on the legacy box itself matches none of the named branches
				// above, so it only marks the filter changed.
				if(cb.getName().equals(NESTING))
				{
					useLegacyNesting.setEnabled(cb.isSelected());
					useLegacyNesting.setSelected(false);
				}
			}};

		minProbesCheckBox.addActionListener(checkBoxActionListener);
		minSizeRegionCheckBox.addActionListener(checkBoxActionListener);
		minLogRatioCheckBox.addActionListener(checkBoxActionListener);
		nestingCheckBox.addActionListener(checkBoxActionListener);
		useLegacyNesting.addActionListener(checkBoxActionListener);

		//Nesting level field starts read-only
		nestingLevelTextField.setEditable(false);
		
		//Add all components to main panel
		mainPanel.add(filterLabel,getConstraints(0, 0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));		
		mainPanel.add(filterComboBox,getConstraints(1, 0,1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5), 0, 0));
		// The criteria panel spans two columns and four rows below the filter combo, and the
		// button panel takes column 2 across rows 0 to 4.
		mainPanel.add(criteriaPanel,getConstraints(0, 1,2, 4, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,new Insets(0, 5, 0, 5), 0, 0));
		mainPanel.add(buttonsPanel,getConstraints(2, 0,1, 5, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,new Insets(5, 5, 10, 10), 0, 0));
		
		JPanel separator = new JPanel();
		separator.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		separator.setPreferredSize(new Dimension(360, 1));
		separator.setMinimumSize  (new Dimension(360, 1));
		separator.setMaximumSize  (new Dimension(360, 1));
		// The separator in row 6 and the nesting panel in row 7 both span all three columns, under
		// the criteria and buttons.
		mainPanel.add(separator, getConstraints(0, 6,3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 5, 10, 10), 0, 0));
		mainPanel.add(nestingPanel,getConstraints(0, 7,3, 3, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 5, 10, 10), 0, 0));

		return mainPanel;
	}

	/**
	 * Pending edits are offered for saving first; Cancel aborts, and a failed update also aborts.
	 * A No answer leaves them pending, but the updateDialogOnFilterChange call below reloads the
	 * controls from the filter and drops them.
	 */
	protected void renameFilterButtonClicked() {
		//Prompt user to save changes if any
		
		if(this.filterUpdated)
		{
			int result = confirmFilterSave();
			
			if(result == JOptionPane.CANCEL_OPTION)
				return;
			
			if(result == JOptionPane.YES_OPTION)
			{
				if(!updateButtonClicked())
					return;				
			}
		}		
		// The filter being renamed is whatever the combo currently shows.
		currentFilter = (Filter)filterComboBox.getSelectedItem();
		String oldName = currentFilter.getName();
		String newName;
		// Cancel returns null and ends the rename. An empty name asks again without a message, and
		// a name over 50 characters shows a warning and asks again; for example, 51 characters
		// warns and re-prompts.
		do {
			newName = JOptionPane.showInputDialog(getPane(),
					CGHMessages.getMessage(5105));
			
			if (newName == null)
				return;
			
			if (newName.length() > 50) {
				JOptionPane.showMessageDialog(dlg,
						CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer
								.toString(50) }), CGHMessages
								.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			}
		} while (newName.length() == 0 || newName.length() > 50);
		// The name is checked against every filter in the WorkSpace, not just the ones listed in
		// this dialog.
		if (WorkSpace.getInstance().getFilters().getFilterByName(newName) != null)
		{
			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_EXISTS",new String[] {
				CGHMessages.getMessage(1101), newName }),CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
			return;				
		}
		// The name changes on the existing Filter object; this method issues no save command of
		// its own.
		currentFilter.setName(newName);
		filterUpdated = false; 
		filterComboBox.setSelectedItem(currentFilter);
		updateDialogOnFilterChange();
		// ARRAY_COLOR_CHANGED runs on its own low-priority thread, so the dialog does not wait for
		// it.
		Thread t = new Thread(new Runnable() {
			public void run() {
				callCommand("ARRAY_COLOR_CHANGED");
			}});
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	private void newButtonCLicked() {
		
		//Prompt user to save changes, if any
		if(this.filterUpdated){
			// Cancel aborts, Yes continues only if the update succeeds, and No or a dismissed
			// prompt drops the pending edits.
			int result = confirmFilterSave();
			
			if(result == JOptionPane.CANCEL_OPTION)
				return;
			
			if(result == JOptionPane.YES_OPTION)
			{
				if(!updateButtonClicked())
					return;				
			}
			else
			{	
				//If the current filter was never saved
				if (WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName()) == null ) {
					// The combo's action listeners are taken off during removeItem so that the
					// change of selection does not run the selection handler and prompt again;
					// they are put back afterwards.
					ActionListener l[] = filterComboBox.getActionListeners();
					if (l != null && l.length > 0) {
						for (int i = 0; i < l.length; i++)
							filterComboBox.removeActionListener(l[i]);  //Just remove every time
					}

					filterComboBox.removeItem(currentFilter);//Remove the new item from the filter combo box
					currentFilter = (Filter)filterComboBox.getSelectedItem();
					
					if (l != null && l.length > 0) {
						for (int i = 0; i < l.length; i++)
							filterComboBox.addActionListener(l[i]);
					}
					updateDialogOnFilterChange();
				}
			}
			// Both Yes and No leave nothing pending before the new filter is made.
			this.filterUpdated = false;
		}

		//Prompt user to enter name for filter
		String newName = "";
		// Same name rule as Rename: Cancel ends the method, an empty name re-prompts silently, and
		// more than 50 characters warns and re-prompts.
		while (newName.length() == 0 || newName.length() > 50) {
			newName = JOptionPane.showInputDialog(getPane(),
					CGHMessages.getMessage(5105));
			
			if(newName == null)
				return;
			
			if (newName.length() > 50) {
				JOptionPane.showMessageDialog(dlg,
						CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer
								.toString(50) }), CGHMessages
								.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			}
		}

		//If name exists prompt error message and return
		if (WorkSpace.getInstance().getFilters().getFilterByName(newName) != null)
		{
			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_EXISTS",new String[] {
				CGHMessages.getMessage(1101), newName }),CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
			return;				
		}
				
		// The new filter starts with the six default threshold conditions and is added to the
		// combo, but not yet to filters or the WorkSpace.
		currentFilter = createNewAberrationFilter();
		currentFilter.setName(newName);
		//add new filter to filterBox
		filterComboBox.addItem(currentFilter);
		tempConditions =  (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());
		// Clearing the flag before selecting means the selection handler triggered by
		// setSelectedItem finds nothing to save. Setting it again afterwards marks the new filter
		// as unsaved, so Update and Reset are enabled.
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		updateDialogOnFilterChange();
		filterUpdated = true;
		setControlsEnabled(true);
	}

	//true if filter is updated successfully else false
	private boolean updateButtonClicked() {

		// With no pending edits nothing is written and the method still reports success.
		if(this.filterUpdated)
		{
			if(!validateUserInput())
				return false;
			
			 /*If Nesting is unchecked then remove the condition from current filter permanently
			  * If another criterion is unchecked set its threshold to 0; all thresholds use the GTE operator
			  * Prev operator of the first condition is marked as empty ("")
			 */

			Condition currCondition = null;
			int nestingIndex = -1;

			//*****************************For Nesting Filter**************************//
			currCondition = tempConditions.getConditionByOperandName(Filter.NESTING_FILTER);
			
			//-----------1-Nesting box selected: create or update the nesting condition-----//
			if(this.nestingCheckBox.isSelected()) {
				if(currCondition == null) {
					// A newly created nesting condition is appended at the end with LTE and a
					// default AND link.
					currCondition = createAberrationCondition(Filter.NESTING_FILTER, "LTE", nestingLevelTextField.getText());
					tempConditions.add(currCondition);
				}
				currCondition.setValue(nestingLevelTextField.getText());				//Update with new level text
				// The position is taken before any move and is reused below to decide which
				// threshold condition loses its AND link.
				nestingIndex = tempConditions.getConditionList().indexOf(currCondition);
				// Example: with nesting at index 6 and legacy checked, it moves to index 0 with an
				// empty link. With legacy unchecked and nesting at index 0, it goes to the end and
				// gets an AND link.
				if(useLegacyNesting.isSelected()) {
					// force nesting filter as first in list
					tempConditions.removeConditionAt(nestingIndex);
					tempConditions.addConditionAtIndex(0, currCondition);
					currCondition.setPrevConditionOperator("");
				}
				else {
					// if nesting filter previously set as first in list, move it to the end
					if(nestingIndex == 0) {
						tempConditions.removeConditionAt(0);
						currCondition.setPrevConditionOperator("AND");
						tempConditions.add(currCondition);
					}
				}
			}
			//-----------2--Nesting box NOT selected: remove the nesting condition from current filter permanently------//
			else {
				if(currCondition != null) {
					// When nesting is turned off, nestingIndex records where the removed condition
					// was, so a removed leading nesting condition still counts as index 0 below.
					nestingIndex = tempConditions.getConditionList().indexOf(currCondition);
					tempConditions.removeConditionAt(nestingIndex);
				}
			}

			//*****************************For Min Probes Filter**************************//
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_AMPLIFICATION);

			//-----------1-Min Probes box selected: use the entered threshold-----//
			if(this.minProbesCheckBox.isSelected()) {
				currCondition.setValue(this.minProbesAmpTextField.getText());
			}

			//-----------2--Min Probes box NOT selected: set the threshold to 0------//
			else {
				currCondition.setValue("0");

			}
			// If nesting was first before this update, the min probes amplification condition gets
			// an empty link. When legacy nesting is on it takes an AND link again instead, since
			// nesting now leads the list.
			if (nestingIndex == 0)
				currCondition.setPrevConditionOperator("");
			if (this.useLegacyNesting.isSelected())
				currCondition.setPrevConditionOperator("AND");
			currCondition.setOperator("GTE");

			//*****************************For Min Size Region Filter**************************//
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_AMPLIFICATION);

			//-----------1-Min Size Region box selected: use the entered threshold-----//
			if(this.minSizeRegionCheckBox.isSelected()) {
				currCondition.setValue(this.sizeRegionAmpTextField.getText());
			}

			//-----------2--Min Size Region box NOT selected: set the threshold to 0------//
			else {
				currCondition.setValue("0.0");
			}
			currCondition.setOperator("GTE");


			//*****************************For Min Log Ratio Filter**************************//
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION);

			//-----------1-Min Log Ratio box selected: use the entered threshold-----//
			if(this.minLogRatioCheckBox.isSelected()) {
				currCondition.setValue(this.minAvgAbsLogRatioAmpValue.getText());
			}

			//-----------2--Min Log Ratio box NOT selected: set the threshold to 0------//
			else {
				currCondition.setValue("0.0");
			}
			currCondition.setOperator("GTE");

			//*****************************For Min Probes Del Filter**************************//
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_DELETION);

			//-----------1-Min Probes box selected: use the entered threshold-----//
			if(this.minProbesCheckBox.isSelected()) {
				currCondition.setValue(this.minProbesDelTextField.getText());
			}

			//-----------2--Min Probes box NOT selected: set the threshold to 0------//
			else {
				currCondition.setValue("0");

			}
			currCondition.setOperator("GTE");

			//*****************************For Min Size Region Del Filter**************************//
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_DELETION);

			//-----------1-Min Size Region box selected: use the entered threshold-----//
			if(this.minSizeRegionCheckBox.isSelected()) {
				currCondition.setValue(this.sizeRegionDelTextField.getText());
			}

			//-----------2--Min Size Region box NOT selected: set the threshold to 0------//
			else {
				currCondition.setValue("0.0");
			}
			currCondition.setOperator("GTE");

			//*****************************For Min Log Ratio Del Filter**************************//
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION);

			//-----------1-Min Log Ratio box selected: use the entered threshold-----//
			if(this.minLogRatioCheckBox.isSelected()) {
				currCondition.setValue(this.minAvgAbsLogRatioDelValue.getText());
			}

			//-----------2--Min Log Ratio box NOT selected: set the threshold to 0------//
			else {
				currCondition.setValue("0.0");
			}
			currCondition.setOperator("GTE");
			
			
			// Whatever condition ends up first gets an empty link, whatever the steps above did;
			// the list is never empty because the six thresholds remain.
			tempConditions.get(0).setPrevConditionOperator("");

			//Update the filter with tempconditions
			currentFilter.setConditions(tempConditions);
			currentFilter.setIncludingFilter(true);
			tempConditions =  (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());
			
			//if updated filter is not a filter in filter list then make it a valid filter 
			if(!filters.contains(currentFilter))
			{
				currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
				filters.addFilter(currentFilter);
				WorkSpace.getInstance().getFilters().addFilter(currentFilter);
				Integer source = (Integer)WorkSpace.getInstance().get(21186);
				if(new Integer(3).equals(source))
					saveFilterId(currentFilter.getId());
				
			}
			this.callCommand("SAVE_APPLICATION_DATA_CONFIG");
			// When the updated filter's id equals the WorkSpace value under key 602, the Integer
			// under key 604 goes up by one (4 becomes 5, for example), and the dialog closes and
			// issues APPLY_ABERRATION_FILTER_FROM_DIALOG.
			if (currentFilter.getId().equals(WorkSpace.getInstance().get(602)))
	 		{
				Integer value = (Integer)(WorkSpace.getInstance().get(604));
				WorkSpace.getInstance().set(604, new Integer(value.intValue() + 1));
				close();
				callCommand("APPLY_ABERRATION_FILTER_FROM_DIALOG");	            
	 		}
		}
		this.filterUpdated = false;
		setControlsEnabled(true);
		return true;
	}
	/**
	 * Deletion is refused when the WorkSpace Boolean under key 606 is true and key 602 holds this
	 * filter's id, when the user does not answer Yes, or when a cyto report's experimental
	 * condition has its flag set and refers to this filter. Each refusal returns before the save
	 * command.
	 */
	private void deleteButtonCLicked() {
		
		try {
			if (this.currentFilter == null)
			{
				setControlsEnabled(true);
				return;
			}
			WorkSpace ws = WorkSpace.getInstance();
			Boolean bAbrFilterChanged = (Boolean) (ws.get(606));
			if (bAbrFilterChanged != null && bAbrFilterChanged.booleanValue())
			{
				String abrFilterID = (String) ws.get(602);
				if (abrFilterID != null && this.currentFilter.getId().equals(abrFilterID))
				{
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getMessage(31043));
					return;
				}
			}
			int result = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getPattern(
				30093,
				new String[] { this.currentFilter.getName() }), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
			// OK_OPTION and YES_OPTION are both 0 in JOptionPane, so only a Yes answer goes on.
			if (result != JOptionPane.OK_OPTION)
				return;

			//Disallow deleting of any filter which is associated to a cyto report
			CytoReports cytoReports = ws.getCytoReports();
			for (int itr=0; itr<cytoReports.size(); itr++)
			{
				if (cytoReports.get(itr).getExperimentalCondition().getAbrFilterFlag())
				{
					if (this.currentFilter.getId().equals(cytoReports.get(itr).getExperimentalCondition().getAbrFilterId()))
					{
						JOptionPane.showMessageDialog(CGHUIManager.frame,
							CGHMessages.getPattern(30094,
							new String[] { this.currentFilter.getName(), cytoReports.get(itr).getName() }));
						return;
					}
				}
			}

			
			if(filters.contains(currentFilter))
			{
				this.filters.remove(this.currentFilter);
				ws.getFilters().remove(this.currentFilter);

				//Check if this is the last aberration filter
				if (this.filterComboBox.getItemCount() <= 1) {
					ActionListener l[] = this.filterComboBox.getActionListeners();
					if (l != null && l.length > 0) {
						for (int i = 0; i < l.length; i++)
							this.filterComboBox.removeActionListener(l[i]);  //Just remove every time
					}

					this.filterUpdated = false; // Ignore updated filter, if any
					this.filterComboBox.removeAllItems();
					currentFilter = null;
					Integer source = (Integer)WorkSpace.getInstance().get(21186);
					if(new Integer(3).equals(source))
						saveFilterId("");
					if (l != null && l.length > 0) {
						for (int i = 0; i < l.length; i++)
							this.filterComboBox.addActionListener(l[i]);
					}
				}
				
				//Otherwise continue with the next selected filter
				else
				{
					// The flag is cleared before removeItem so the selection change that follows
					// does not offer to save the deleted filter.
					this.filterUpdated = false; // Do not update the old filter
					this.filterComboBox.removeItem(currentFilter);
					currentFilter = (Filter)filterComboBox.getSelectedItem();
				}
				
			}
			else
			{
				// A filter not in the dialog's list (one made by New and never saved) is not
				// removed; the current filter is simply re-read from the combo.
				currentFilter = (Filter)filterComboBox.getSelectedItem();
			}				
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			currentFilter = null;
			setControlsEnabled(false);
		}		
		
		// Reached after a removal, after the not-in-list branch or after the caught exception, but
		// never after one of the refusals above.
		this.callCommand("SAVE_APPLICATION_DATA_CONFIG");
		if(currentFilter == null)
			setControlsEnabled(false);
		else
			setControlsEnabled(true);
		updateDialogOnFilterChange();
	}

	/**
	 * Method to save the filter id as a parameter of the current workflow
	 * @param filId  Filter id
	 */
	private void saveFilterId(String filId)
	{
		String parameterValue = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID");
		if(parameterValue != null)
		{
			if (filId == null)
			{
				CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_ABERRATION_LEVEL_FILTER_ID", 
						"APPLIED_ABERRATION_LEVEL_FILTER_ID", "String", "");
				return;
			}
			if(filId.length() == 0 && parameterValue.length() == 0)
				return;
			if(!parameterValue.equalsIgnoreCase(filId))
			{
				CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_ABERRATION_LEVEL_FILTER_ID", 
						"APPLIED_ABERRATION_LEVEL_FILTER_ID", "String", filId);
				enableSaveButton();
			}
		}
		else
		{
			CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_ABERRATION_LEVEL_FILTER_ID", 
					"APPLIED_ABERRATION_LEVEL_FILTER_ID", "String", filId);
			enableSaveButton();
		}
	}

	/**
	 * Method is to enable save button on parameter name when changes happen to aberration filter choice
	 */
	private void enableSaveButton() {
		ParameterDialogManager manager = ParameterDialogManager.getInstance();
		try {
			AberrationFilterParamPanel parameterPanel = (AberrationFilterParamPanel)(manager.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.AberrationFilterParamPanel"));
			parameterPanel.setDirty(true);
			manager.notifyParamterChange();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	//Create a new Filter and set the Filter type
	private Filter createNewAberrationFilter()
	{
		Filter newFilter = new Filter();

		newFilter.setType(2);

		/*Every  Filter object would include default following conditions*/
		Condition newCondition = createAberrationCondition(Filter.MIN_PROBES_AMPLIFICATION, "GTE","3");
		newFilter.getConditions().add(newCondition);

		newCondition = createAberrationCondition(Filter.MIN_SIZE_REGION_AMPLIFICATION, "GTE","0.0");
		newFilter.getConditions().add(newCondition);
	
		newCondition = createAberrationCondition(Filter.MIN_LOGRATIO_AMPLIFICATION, "GTE","0.0");
		newFilter.getConditions().add(newCondition);
		
		newCondition = createAberrationCondition(Filter.MIN_PROBES_DELETION, "GTE","3");
		newFilter.getConditions().add(newCondition);
	
		newCondition = createAberrationCondition(Filter.MIN_SIZE_REGION_DELETION, "GTE","0.0");
		newFilter.getConditions().add(newCondition);

		newCondition = createAberrationCondition(Filter.MIN_LOGRATIO_DELETION, "GTE","0.0");
		newFilter.getConditions().add(newCondition);

		nestingLevelTextField.setEnabled(false);
		minProbesCheckBox.setSelected(true);
		minSizeRegionCheckBox.setSelected(true);
		minLogRatioCheckBox.setSelected(true);
		nestingCheckBox.setSelected(true);
		useLegacyNesting.setSelected(false);
		return newFilter;
	}

	/**
	 * The operator is first set to EQUALS and then replaced by the given one, so the caller's
	 * operator is the one kept. Every condition starts with an AND link to the one before it.
	 */
	private Condition createAberrationCondition(String operand, String operator, String value)
	{
		Condition newCondition = new Condition();
		newCondition.setOperand(operand);
		newCondition.setOperator("EQUALS");
		newCondition.setPrevConditionOperator("AND");
		newCondition.setOperator(operator);
		newCondition.setValue(value);
		return newCondition;
	}

	/**
	 * Only a filter already in the list has its pending flag cleared; a filter made by New stays
	 * marked unsaved. Both kinds are reloaded from the filter, which drops the working copy's
	 * edits.
	 */
	private void resetButtonCLicked() {
		if(filters.contains(currentFilter))
		{			
			this.filterUpdated = false;
		}
		updateDialogOnFilterChange();
		setControlsEnabled(true);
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

	/**
	 * Hooks window closing to the save prompt (except in mode 3), loads the type 2 filters,
	 * attaches the selection handler and picks the initial selection. In mode 3 that selection is
	 * restored from the workflow parameter; in other modes it is the "Select Filter" placeholder.
	 */
	@Override
	public void showDataInDialog(WorkSpace ws) {
		
		Integer source = (Integer)WorkSpace.getInstance().get(21186);
		if(!new Integer(3).equals(source))
		{	
			this.dlg.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e) {
					closeButtonClicked();
				}
			});
		}
		
		// The dialog keeps this list of its own; creations and deletions are applied to it and to
		// the WorkSpace list separately.
		filters = ws.getFilters().getFiltersByType(2);
		int size = filters.size();
		// Items are added before the selection handler is attached, so the combo selecting its
		// first added item does not reach that handler.
		for(int i=0; i<size; i++ )
			filterComboBox.addItem(filters.get(i));

		filterComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				updateBtn.setEnabled(true);				
			}
		});

		
		// Handles every change of combo selection, including the ones triggered by setSelectedItem
		// and removeItem elsewhere in this dialog.
		filterComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {

				JComboBox comboBox = (JComboBox)e.getSource();
				int index = comboBox.getSelectedIndex();

				//If current selected filter is dummy "Select Filter" filter 
				if (comboBox.getSelectedItem().equals("Select Filter"))
				{
					setControlsEnabled(true);
					Integer source = (Integer)WorkSpace.getInstance().get(21186);
					if(new Integer(3).equals(source))
					{
						saveFilterId("");
						setControlsEnabled(false);
					}
					return;
				}
				
				//remove dummy "Select Filter" from comboBox	
				comboBox.removeItem("Select Filter");
				
				// result starts at 0, which is JOptionPane.YES_OPTION, so with no pending edits
				// the unsaved-filter removal below is skipped and a filter just made by New stays
				// in the combo.
				int result = 0;
				if(filterUpdated){
					result = confirmFilterSave();
					
					//User wants to cancel without saving modifications to the current filter
					if(result == JOptionPane.CANCEL_OPTION)
						return;
					
					// User selected YES
					if (result == JOptionPane.YES_OPTION) {
						if (!updateButtonClicked())
							return;
					}
				}

				// remove an unsaved new filter when its changes were not saved
				if(filterComboBox.getItemCount() > filters.size() && result != JOptionPane.YES_OPTION)
				{
					if(filters.size() == 0)
					{
						comboBox.removeActionListener(this);
						filterComboBox.removeItem(currentFilter);
						comboBox.addActionListener(this);
						currentFilter = null;
						filterUpdated = false;
						setControlsEnabled(false);
						return;
					}
					filterComboBox.removeItem(currentFilter);
					// Falls back to the last saved filter, which the index check below replaces
					// when the picked position is a saved filter.
					currentFilter = (Filter)filters.get(filters.size() - 1);
				}
				// The index is the position picked before any removal and maps to filters by
				// position. For example, with items [A, B, New], picking B (index 1) and answering
				// No removes New and selects filters.get(1), which is B.
				if(index < filters.size())	
					currentFilter = (Filter)filters.get(index);
				filterUpdated = false;
				updateDialogOnFilterChange();
				Integer source = (Integer)WorkSpace.getInstance().get(21186);
				if(new Integer(3).equals(source))
					saveFilterId(currentFilter.getId());
				setControlsEnabled(true);
				// A read-only filter shows its values but has its threshold fields, Rename and
				// Delete disabled.
				setEditableBtnsStatus(!currentFilter.isReadOnly());
		}});

		// With no aberration filters, every control stays disabled and, in mode 3, the stored id
		// is cleared.
		if(filters == null || filters.size() == 0)
		{
			setControlsEnabled(false);
			currentFilter = null;
			source = (Integer)WorkSpace.getInstance().get(21186);
			if(new Integer(3).equals(source))
				saveFilterId("");
		}
		else
		{
			source = (Integer)WorkSpace.getInstance().get(21186);
			if(new Integer(3).equals(source))
			{
				// An id stored in the workflow that still names a WorkSpace filter is reselected;
				// a missing or unknown id falls back to the placeholder.
				String filterId = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID");
				if (filterId == null || filterId.length() <= 0)
				{
					// The placeholder is appended after the real filters and selected, so no
					// filter is shown until the user picks one.
					filterComboBox.addItem("Select Filter");
					currentFilter = null;
					filterComboBox.setSelectedItem("Select Filter");
					setControlsEnabled(false);
				}
				else
				{
					if (ws.getFilters().getFilterById(filterId) != null) {
						// This selection runs the handler above, which sets currentFilter,
						// refreshes the controls and saves the same id back (saveFilterId changes
						// nothing when the ids match).
						filterComboBox.setSelectedItem(ws.getFilters().getFilterById(filterId));
					} else {
						filterComboBox.addItem("Select Filter");
						currentFilter = null;
						filterComboBox.setSelectedItem("Select Filter");
						setControlsEnabled(false);
					}
				}
				
			}
			else
			{
				filterComboBox.addItem("Select Filter");
				currentFilter = null;
				filterComboBox.setSelectedItem("Select Filter");
				setControlsEnabled(false);
			}
		}
		// Refreshes from whatever the selection handler chose and then applies the read-only
		// state; with no filter chosen, the controls stay disabled.
		updateDialogOnFilterChange();
		if(currentFilter != null)
		{
			setControlsEnabled(true);
			setEditableBtnsStatus(!currentFilter.isReadOnly());
		}
		
	}

	/**
	 * Returns YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION when dismissed. Callers that
	 * test only for Cancel and Yes treat a dismissed prompt like No.
	 */
	private int confirmFilterSave()
	{
		return JOptionPane.showConfirmDialog(this.getPane(),CGHMessages.getMessage(5106),
				CGHMessages.getMessage(5107), JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Loads the working copy from the current filter and derives each check box from its values; a
	 * criterion whose two thresholds are both zero is shown unchecked. With no current filter,
	 * only the combo is repainted and the fields keep their text.
	 */
	private void updateDialogOnFilterChange() {

		if(this.currentFilter != null)
		{
			//Work on a copy of the conditions; the filter itself changes only on update
			tempConditions =  (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());

			Condition currCondition = null;
			
			//Min Probe Amp filter
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_AMPLIFICATION);
			if (currCondition != null) {
				minProbesAmpTextField.setText(currCondition.getValue());
				minProbesAmpTextField.setEditable(true);
			}
			
			//Min Probe Del filter
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_DELETION);
			if (currCondition != null) {
				minProbesDelTextField.setText(currCondition.getValue());
				minProbesDelTextField.setEditable(true);
			}
			//If threshold values are zero then uncheck the check box 
			if(this.minProbesAmpTextField.getText().equals("0") && this.minProbesDelTextField.getText().equals("0"))
				this.minProbesCheckBox.setSelected(false);
			else
				this.minProbesCheckBox.setSelected(true);

			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_AMPLIFICATION);
			if (currCondition != null) {
				sizeRegionAmpTextField.setText(currCondition.getValue());
				sizeRegionAmpTextField.setEditable(true);
			}
			
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_DELETION);
			if (currCondition != null) {
				sizeRegionDelTextField.setText(currCondition.getValue());
				sizeRegionDelTextField.setEditable(true);
			}
			
			// Size and log ratio accept either "0.0" or "0". For example, amp "0.0" with del "0"
			// unchecks the box, but amp "0.5" with del "0" keeps it checked.
			if((this.sizeRegionAmpTextField.getText().equals("0.0") || this.sizeRegionAmpTextField.getText().equals("0")) && (this.sizeRegionDelTextField.getText().equals("0.0") || this.sizeRegionDelTextField.getText().equals("0")))
				this.minSizeRegionCheckBox.setSelected(false);				
			else
				this.minSizeRegionCheckBox.setSelected(true);

			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION);
			if (currCondition != null) {
				minAvgAbsLogRatioAmpValue.setText(currCondition.getValue());
				minAvgAbsLogRatioAmpValue.setEditable(true);
			}
			
			currCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION);
			if (currCondition != null) {
				minAvgAbsLogRatioDelValue.setText(currCondition.getValue());
				minAvgAbsLogRatioDelValue.setEditable(true);
			}
			
			if((this.minAvgAbsLogRatioAmpValue.getText().equals("0.0") || this.minAvgAbsLogRatioAmpValue.getText().equals("0")) && (this.minAvgAbsLogRatioDelValue.getText().equals("0.0") || this.minAvgAbsLogRatioDelValue.getText().equals("0")))
				this.minLogRatioCheckBox.setSelected(false);
			else
				this.minLogRatioCheckBox.setSelected(true);
			
			currCondition = tempConditions.getConditionByOperandName(Filter.NESTING_FILTER);
			// When there is no nesting condition the index is not 0, so legacy is never inferred
			// for it.
			int nestingIndex = tempConditions.getConditionList().indexOf(currCondition);
			if (currCondition != null) {
				nestingLevelTextField.setText(currCondition.getValue());
				nestingLevelTextField.setEditable(true);
				nestingCheckBox.setSelected(true);
				// A nesting condition stored first is what marks legacy nesting, mirroring how
				// updateButtonClicked places it.
				if (nestingIndex == 0)
					useLegacyNesting.setSelected(true);
				else
					useLegacyNesting.setSelected(false);
				useLegacyNesting.setEnabled(true);
			}
			 else {
				nestingCheckBox.setSelected(false);
				nestingLevelTextField.setText("");
				nestingLevelTextField.setEditable(false);
				useLegacyNesting.setEnabled(false);
			}
			
		}
		filterComboBox.repaint();
	}

	/**
	 * Enables or disables the check boxes and fields together; the legacy box is handled
	 * separately by the nesting logic. Update and Reset follow the pending flag rather than the
	 * argument, and Delete and Rename require the current filter to be in the dialog's list.
	 */
	private void setControlsEnabled(boolean value)
	{
		//Enable	- Disable check boxes
		minProbesCheckBox.setEnabled(value);
		minSizeRegionCheckBox.setEnabled(value);
		minLogRatioCheckBox.setEnabled(value);
		nestingCheckBox.setEnabled(value);

		//Enable - Disable controls
		minProbesAmpTextField.setEnabled(value);
		minProbesDelTextField.setEnabled(value);
		sizeRegionAmpTextField.setEnabled(value);
		sizeRegionDelTextField.setEnabled(value);
		minAvgAbsLogRatioAmpValue.setEnabled(value);
		minAvgAbsLogRatioDelValue.setEnabled(value);
		nestingLevelTextField.setEnabled(value);
		
		minProbesAmpTextField.setEditable(value);
		minProbesDelTextField.setEditable(value);
		sizeRegionAmpTextField.setEditable(value);
		sizeRegionDelTextField.setEditable(value);
		minAvgAbsLogRatioAmpValue.setEditable(value);
		minAvgAbsLogRatioDelValue.setEditable(value);
		nestingLevelTextField.setEditable(value);

		this.updateBtn.setEnabled(this.filterUpdated);
		this.deleteBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
		this.renameBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
		
		resetBtn.setEnabled(this.filterUpdated);
		
		// Disabling also blanks every field, so no values from a previous filter stay visible.
		if(value == false)
		{
			minProbesAmpTextField.setText("");
			minProbesDelTextField.setText("");
			sizeRegionAmpTextField.setText("");
			sizeRegionDelTextField.setText("");
			minAvgAbsLogRatioAmpValue.setText("");
			minAvgAbsLogRatioDelValue.setText("");
			nestingLevelTextField.setText("");
		}
	}
	
	/**
	 * A null current filter clears the pending flag, disables the controls and fails. Otherwise a
	 * name over 50 characters fails at once. Each checked criterion has both fields validated, and
	 * every bad field shows its own warning before the combined result is returned; unchecked
	 * criteria are skipped because their thresholds are written as zero.
	 */
	private boolean validateUserInput()
	{
		if(this.currentFilter == null)
		{
			this.filterUpdated = false;
			setControlsEnabled(false);
			return false;
		}
		else
		{
			boolean valid = true;
			String strErrorMsg = CGHMessages.getErrorMessage(2005);
			
			if (currentFilter.getName().length() > 50) {
				JOptionPane.showMessageDialog(dlg,
						CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer
								.toString(50) }), strErrorMsg, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			if(this.minProbesCheckBox.isSelected())
			{
				if(!validateText(this.minProbesAmpTextField.getText(),0))
				{
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
						 									"ABERRATION_FILTER_VALIDATION_ERROR", 
															new String[] { CGHMessages.getMessage(32065)}), 
															CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
					valid &= false;
				}
				else
					minProbesAmpTextField.setBackground(Color.WHITE);			

				if(!validateText(this.minProbesDelTextField.getText(),0))
				{
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
							 "ABERRATION_FILTER_VALIDATION_ERROR", 
							 new String[] { CGHMessages.getMessage(32066)}), 
							 CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
					valid &= false;
				}
				else
					minProbesDelTextField.setBackground(Color.WHITE);			
			}

			if(this.minSizeRegionCheckBox.isSelected())
			{
				if(!validateText(this.sizeRegionAmpTextField.getText(), 1))
				{
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
					 				"ABERRATION_FILTER_VALIDATION_ERROR", 
									new String[] { CGHMessages.getMessage(32073)}), 
									CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
					valid &= false;
				}
				else
					sizeRegionAmpTextField.setBackground(Color.WHITE);			

				if(!validateText(this.sizeRegionDelTextField.getText(), 1))
				{
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
			 		"ABERRATION_FILTER_VALIDATION_ERROR", 
					new String[] { CGHMessages.getMessage(32074)}), 
					CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
					valid &= false;
				}
				else
					sizeRegionDelTextField.setBackground(Color.WHITE);			
			}

			if(this.minLogRatioCheckBox.isSelected())
			{
				if(!validateText(this.minAvgAbsLogRatioAmpValue.getText(), 1))
				{
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
			 											"ABERRATION_FILTER_VALIDATION_ERROR", 
														new String[] { CGHMessages.getMessage(32067)}), 
														CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
					valid &= false;
				}
				else
					minAvgAbsLogRatioAmpValue.setBackground(Color.WHITE);			
				if(!validateText(this.minAvgAbsLogRatioDelValue.getText(), 1))
				{
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
					"ABERRATION_FILTER_VALIDATION_ERROR", 
					new String[] { CGHMessages.getMessage(32068)}), 
					CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
					valid &= false;
				}
				else
					minAvgAbsLogRatioDelValue.setBackground(Color.WHITE);			
			}

			if(this.nestingCheckBox.isSelected()) {
				if(!validateText(this.nestingLevelTextField.getText(), 0))
				{
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
		  								"ABERRATION_FILTER_VALIDATION_ERROR", 
		  								new String[] { CGHMessages.getMessage(32069)}), 
		  								CGHMessages.getMessage(2005),JOptionPane.WARNING_MESSAGE);
					valid &= false;
				}
				else
					nestingLevelTextField.setBackground(Color.WHITE);			
			}
			return valid;
		}		
	}

	// type 0: non-negative integer, type 1: non-negative double
	private boolean validateText(String userVal, int type)
	{
		if(userVal == null || userVal.length() == 0)
			return false;

		try
		{
			double val = 0.0;
			switch(type)
			{
				case 0:
					val = Integer.parseInt(userVal);
					if(val < 0)
						return false;
					return true;
				case 1:
					val = Double.parseDouble(userVal);
					if(val < 0 )
						return false;
					return true;
			}
		}
		catch(NumberFormatException e)
		{
			return false;
		}
		
		return true;
	}

	
	/**
	 * Lets code outside the dialog check whether unsaved edits are pending.
	 */
	public boolean isFilterUpdated()
	{
		return this.filterUpdated;
	}
	
	/**
	 * Method to enable Edit buttons on aberration filter dialog.
	 * 
	 */
	private void setEditableBtnsStatus(boolean status)
	{
		String statusMsg = null;
		if(!status)
			statusMsg = CGHMessages.getMessage(31247);
		this.renameBtn.setEnabled(status);
		this.renameBtn.setToolTipText(statusMsg);
		
		/// text boxes
		this.minProbesAmpTextField.setEnabled(status);
		this.minProbesAmpTextField.setToolTipText(statusMsg);
		this.minProbesDelTextField.setEnabled(status);
		this.minProbesDelTextField.setToolTipText(statusMsg);
		this.sizeRegionAmpTextField.setEnabled(status);
		this.sizeRegionAmpTextField.setToolTipText(statusMsg);
		this.sizeRegionDelTextField.setEnabled(status);
		this.sizeRegionDelTextField.setToolTipText(statusMsg);
		this.minAvgAbsLogRatioAmpValue.setEnabled(status);
		this.minAvgAbsLogRatioAmpValue.setToolTipText(statusMsg);
		this.minAvgAbsLogRatioDelValue.setEnabled(status);
		this.minAvgAbsLogRatioDelValue.setToolTipText(statusMsg);
		this.nestingLevelTextField.setEnabled(status);
		this.nestingLevelTextField.setToolTipText(statusMsg);
		
		// delete button
		this.deleteBtn.setEnabled(status);
		this.deleteBtn.setToolTipText(statusMsg);
	}
	
	/**
	 * Any typed key in a threshold field marks the filter changed and refreshes the controls,
	 * which turns on Update and Reset even if the text is left the same.
	 */
	private class CGHKeyAdaptor extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			filterUpdated = true;
			setControlsEnabled(true);
		}
		
		public void keyReleased(KeyEvent ev)
		{
			super.keyReleased(ev);
		}
	}
}
