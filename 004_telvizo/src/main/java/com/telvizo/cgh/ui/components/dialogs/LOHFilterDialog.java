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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class LOHFilterDialog extends CGHDialog {
	Filters filters;

	Filter currentFilter;

	Filter newFilter;

	Condition newCondition;

	Conditions tempConditions;

	boolean filterUpdated = false;

	private JComboBox filterComboBox;

	private JButton resetBtn;

	private JButton deleteBtn;

	private JButton updateBtn;

	private JButton newBtn;

	private JButton renameBtn;

	private JPanel criteriaPanel;

	private CGHTextField minProbesInRegion;

	private CGHTextField minSizeOfRegion;

	private CGHTextField minFracOfHeteroProbes;

	private JCheckBox minProbesCheckBox;

	private JCheckBox minSizeOfRegionCheckBox;

	private JCheckBox minFracOfHetetoProbesCheckBox;

	private static final String MIN_PROBES_IN_REGION = "MIN_PROBES"; //$NON-NLS-1$
	private static final String MIN_SIZE_REGION = "MIN_SIZE_REGION"; //$NON-NLS-1$
	private static final String MIN_FRACTION_OF_HETERO_PROBES = "MIN_FRACTION_OF_HETERO_PROBES"; //$NON-NLS-1$

	public Dimension getDialogSize() {
		return new Dimension(480, 250);
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(31843);
	}

	//Creates the UI.
	public void createUI(JPanel panel) {
		//Use GridbagLayout
		panel.setLayout(new GridBagLayout());

		// get the main panel with everything else
		JPanel mainPanel = getMainPanel();

		// create the close button
		final JButton close = new JButton();
		close.setMnemonic('c');
		close.setText(CGHMessages.getMessage(5009));
		close.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				closeButtonClicked();
			}
		});

		// add the main panel above
		panel.add(mainPanel, getConstraints(0, 0, 2, 1, 1, 0.8, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));

		// When workspace key 21186 holds 3 there is no Close button, and showDataInDialog adds no
		// window listener either.
		Integer openedFromWorkFlow = (Integer) WorkSpace.getInstance().get(21186);
		if (!new Integer(3).equals(openedFromWorkFlow)) {
			// add the close button
			panel.add(close, getConstraints(1, 1, 1, 1, 0.2, 0.2, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 20, 15), 0, 0));
		}
	}

	/**
	 * Called when the user clicks on the 'close' button
	 * 
	 */
	private void closeButtonClicked() {
		// if we have unsaved work, ask user to save it
		if (filterUpdated) {
			int buttonClicked = confirmFilterSave();

			// user clicked yes - update the filter and return
			if (buttonClicked == 0) {
				if (updateButtonClicked()) {
					// now close on success
					this.close();
				}
			} else if (buttonClicked == 1) {
				// close dialog
				this.close();
			} else {
				return;
			}
		} else {
			// no need to update filter - just close dialog
			this.close();
		}
	}

	/**
	 * @return the panel holding the filter selection, the criteria and the buttons
	 */
	private JPanel getMainPanel() {
		JLabel label = new JLabel();
		label.setText(CGHMessages.getMessage(5010));

		filterComboBox = new JComboBox();
		Dimension d = new Dimension(283, 24);
		filterComboBox.setPreferredSize(d);
		filterComboBox.setMinimumSize(d);
		filterComboBox.setMaximumSize(d);
		// This replaces the maximum size set just above; the height is still 0 here because the
		// combo is not laid out yet.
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
		resetBtn.setText(CGHMessages.getMessage(5011));
		resetBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				resetButtonCLicked();
			}
		});
		deleteBtn.setText(CGHMessages.getMessage(5012));
		deleteBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				deleteButtonCLicked();
			}
		});
		updateBtn.setText(CGHMessages.getMessage(5013));
		updateBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				updateButtonClicked();
			}
		});
		newBtn.setText(CGHMessages.getMessage(5014));
		newBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				newButtonCLicked();
			}
		});
		renameBtn.setText(CGHMessages.getMessage(6158));
		renameBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				renameFilterButtonClicked();
			}
		});
		// This group is never kept or given any buttons.
		new ButtonGroup();

		criteriaPanel.setLayout(new GridBagLayout());

		minProbesCheckBox = new JCheckBox(CGHMessages.getMessage(32079));
		minProbesCheckBox.setName(MIN_PROBES_IN_REGION);
		minSizeOfRegionCheckBox = new JCheckBox(CGHMessages.getMessage(32080));
		minSizeOfRegionCheckBox.setName(MIN_SIZE_REGION);
		minFracOfHetetoProbesCheckBox = new JCheckBox(CGHMessages.getMessage(32081));
		minFracOfHetetoProbesCheckBox.setName(MIN_FRACTION_OF_HETERO_PROBES);

		ActionListener listener = new ActionListener() {
			/* (non-Javadoc)
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				//if user clicks either of the three checkbox, filter should be updated and criteria panels
				//should be enabled.
				JCheckBox sourceCb = (JCheckBox) e.getSource();
				if (currentFilter != null && currentFilter.isReadOnly()) {
					sourceCb.setSelected(!sourceCb.isSelected());
					return;
				}
				filterUpdated = true;
				setControlsEnabled(true);

				//also check if unchecking a checkbox. Now reset the text of the corresponding
				//text field to its neutral value.
				// Unchecking a box puts the neutral value back into its field, so the field and
				// the saved value agree with the unchecked state.
				if (!sourceCb.isSelected()) {
					if (sourceCb.getName().equals(MIN_PROBES_IN_REGION)) {
						minProbesInRegion.setText("0"); //$NON-NLS-1$
					} else if (sourceCb.getName().equals(MIN_SIZE_REGION)) {
						minSizeOfRegion.setText("0.0"); //$NON-NLS-1$
					} else if (sourceCb.getName().equals(MIN_FRACTION_OF_HETERO_PROBES)) {
						minFracOfHeteroProbes.setText("1.0"); //$NON-NLS-1$
					}
				}
			}

		};

		minProbesCheckBox.addActionListener(listener);
		minSizeOfRegionCheckBox.addActionListener(listener);
		minFracOfHetetoProbesCheckBox.addActionListener(listener);

		minProbesInRegion = new CGHTextField();
		minProbesInRegion.addKeyListener(new CGHKeyAdaptor());
		minSizeOfRegion = new CGHTextField();
		minSizeOfRegion.addKeyListener(new CGHKeyAdaptor());
		minFracOfHeteroProbes = new CGHTextField();
		minFracOfHeteroProbes.addKeyListener(new CGHKeyAdaptor());

		criteriaPanel.add(minProbesCheckBox, getConstraints(0, 0, 1, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(minProbesInRegion, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
				5, 0), 60, 0));
		criteriaPanel.add(minSizeOfRegionCheckBox, getConstraints(0, 1, 1, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(minSizeOfRegion, getConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5,
				0), 60, 0));
		criteriaPanel.add(minFracOfHetetoProbesCheckBox, getConstraints(0, 2, 1, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(minFracOfHeteroProbes, getConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
				0, 0, 5, 0), 60, 0));

		criteriaPanel.setPreferredSize(new Dimension(320, 92));
		criteriaPanel.setMinimumSize(new Dimension(320, 92));
		criteriaPanel.setMaximumSize(new Dimension(320, 92));

		// create a panel with a border around it
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder(CGHMessages.getMessage(5015) + " " //$NON-NLS-1$
				+ CGHMessages.getMessage(31843)));

		// create button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(5, 1, 5, 5));
		
		buttonPanel.add(newBtn);
		buttonPanel.add(updateBtn);
		buttonPanel.add(resetBtn);
		buttonPanel.add(deleteBtn);
		buttonPanel.add(renameBtn);

		// add controls to the panel
		panel.add(label, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(filterComboBox, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
				0, 0));
		panel.add(criteriaPanel, getConstraints(0, 1, 2, 4, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		panel.add(buttonPanel, getConstraints(2, 0, 1, 5, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 10, 10), 0,
				0));

		return panel;
	}

	/*
	 * The rename button click event lets the user change the filter name on the fly
	 */
	protected void renameFilterButtonClicked() {
		// if in-process filter has not been updated yet, ask user to save
		if (filterUpdated) {
			int confirmResult = confirmFilterSave();

			// Answers follow YES_NO_CANCEL: 0 saves first and stops if the save fails, 1 drops the
			// edits, 2 or a closed prompt cancels.
			if (confirmResult == 2) {
				return;
			} else if (confirmResult == 0) {
				if (!updateButtonClicked()) {
					return;
				}
			}
		}

		currentFilter = ((Filter) filterComboBox.getSelectedItem());
		String name = currentFilter.getName();

		// The prompt repeats while the name is empty or longer than 50 characters; Cancel gives
		// null and leaves with the name unchanged.
		do {
			name = JOptionPane.showInputDialog(getPane(), CGHMessages.getMessage(5105));
			if (name == null) {
				//user clicked cancel button
				return;
			}
			if (name.length() > 50) {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer
						.toString(50) }), CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
			}
		} while (name.length() == 0 || name.length() > 50);

		//check if name exists
		if (WorkSpace.getInstance().getFilters().getFilterByName(name) != null) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_EXISTS", new String[] {
					CGHMessages.getMessage(1101), name }), CGHMessages.getMessage(2005),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		//new name
		currentFilter.setName(name);

		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		updateDialogOnFilterChange();
		// The redraw command runs on a low-priority thread so the dialog returns while it works.
		final Thread t = new Thread(new Runnable() {
			public void run() {
				callCommand("ARRAY_COLOR_CHANGED"); //$NON-NLS-1$
			}
		});
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	/*
	 * Creates a new filter
	 */
	private void newButtonCLicked() {
		// if in-process filter has not been updated yet, ask user to save
		if (filterUpdated) {
			int confirmResult = confirmFilterSave();

			if (confirmResult == 2) {
				return;
			} else if (confirmResult == 0) {
				if (!updateButtonClicked()) {
					return;
				}
			} else {
				// user does not want to update current filter, and we don't want to save selected one either
				// so simply remove it from the list
				// first remove the action listeners
				if (WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName()) == null) {

					// The combo listeners are detached while the unsaved filter is removed, so the
					// selection change does not run the combo handler, which would ask about
					// saving again.
					ActionListener[] actionListeners = filterComboBox.getActionListeners();
					if ((actionListeners != null) && (actionListeners.length > 0)) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox.removeActionListener(actionListeners[i]);
						}
					}
					filterComboBox.removeItem(currentFilter);
					currentFilter = ((Filter) filterComboBox.getSelectedItem());

					// The same listeners are attached again in their original order once the combo
					// has settled.
					if ((actionListeners != null) && (actionListeners.length > 0)) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox.addActionListener(actionListeners[i]);
						}
					}
					updateDialogOnFilterChange();
				}
			}
			filterUpdated = false;

		}

		// Starting with an empty name makes the loop ask at least once.
		String name = "";//$NON-NLS-1$
		while (name.length() == 0 || name.length() > 50) {

			name = JOptionPane.showInputDialog(getPane(), CGHMessages.getMessage(5105));

			if (name == null) {
				//user clicked cancel button
				return;
			}

			if (name.length() > 50) {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer
						.toString(50) }), CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
			}
		}
		//check if name exists
		if (WorkSpace.getInstance().getFilters().getFilterByName(name) != null) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_EXISTS", new String[] {
					CGHMessages.getMessage(1101), name }), CGHMessages.getMessage(2005),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		//we have a new name. Now create a new filter object
		currentFilter = createNewLOHFilter();
		currentFilter.setName(name);
		filterComboBox.addItem(currentFilter);
		// The dialog edits a deep copy of the conditions; the filter itself changes only when
		// Update copies them back.
		tempConditions = (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());

		//make all controls enabled including the checboxes
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		updateDialogOnFilterChange();

		// Set after updateDialogOnFilterChange so a new filter counts as unsaved; closing or
		// switching then asks whether to save it, and Update stores it.
		filterUpdated = true;
		setControlsEnabled(true);
	}

	private boolean updateButtonClicked() {
		if (filterUpdated) {
			//first validate the user input
			if (!validateUserInput()) {
				return false;
			}

			//get the new value from the controls. Save the new values in the current filter object
			//corresponding LOH conditions contained in the filter and save the application data
			Condition tempCond = tempConditions.getConditionByOperandName(Filter.LOH_MIN_PROBES_IN_REGION);
			// An unchecked criterion is stored as its neutral value: "0" probes, "0.0" region size
			// and "1" hetero fraction. updateDialogOnFilterChange reads these same strings back as
			// unchecked.
			if (minProbesCheckBox.isSelected()) {
				tempCond.setValue(minProbesInRegion.getText());
			} else {
				tempCond.setValue("0"); //$NON-NLS-1$
			}
			tempCond = tempConditions.getConditionByOperandName(Filter.LOH_SIZE_OF_REGION);
			if (minSizeOfRegionCheckBox.isSelected()) {
				tempCond.setValue(minSizeOfRegion.getText());
			} else {
				tempCond.setValue("0.0"); //$NON-NLS-1$
			}
			tempCond = tempConditions.getConditionByOperandName(Filter.LOH_FRACTION_OF_HETERO_PROBES);
			if (minFracOfHetetoProbesCheckBox.isSelected()) {
				tempCond.setValue(minFracOfHeteroProbes.getText());
			} else {
				tempCond.setValue("1"); //$NON-NLS-1$
			}

			// The edited copy becomes the filter's own conditions, and a fresh copy is taken at
			// once so further edits don't reach the stored filter before the next Update.
			currentFilter.setConditions(tempConditions);
			currentFilter.setIncludingFilter(true);
			tempConditions = (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());

			// Only a filter not yet in the list is new: it gets an id and is added both to this
			// dialog's list and to the workspace's filters.
			if (!filters.contains(currentFilter)) {
				currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
				filters.addFilter(currentFilter);
				WorkSpace.getInstance().getFilters().addFilter(currentFilter);
				
				Integer openedFromWorkFlow = (Integer) WorkSpace.getInstance().get(21186);
				if (new Integer(3).equals(openedFromWorkFlow)) {
					saveFilterId(currentFilter.getId());
				}
			}
			callCommand("SAVE_APPLICATION_DATA_CONFIG"); //$NON-NLS-1$

			//if the current filter is the applied LOH filter, then reapply settings
			if (currentFilter.getId().equals(WorkSpace.getInstance().get(31735))) {
				WorkSpace workSpace = WorkSpace.getInstance();
				Integer countLOHFilterApplied = (Integer) workSpace.get(604);
				workSpace.set(604, new Integer(countLOHFilterApplied.intValue() + 1));
				close();
				callCommand("APPLY_LOH_FILTER_FROM_DIALOG"); //$NON-NLS-1$
			}
		}
		// Reached both after a save and when there was nothing to save, so the method returns true
		// whenever it did not stop on invalid input.
		filterUpdated = false;
		setControlsEnabled(true);

		return true;
	}

	/**
	 * Creates an LOH condition joined with AND to the previous one.
	 */
	private Condition createLOHCondition(String operandName, String operandValue, String operandOperator) {
		Condition cnd = new Condition();
		cnd.setOperand(operandName);
		cnd.setOperator("EQUALS"); //$NON-NLS-1$
		cnd.setPrevConditionOperator("AND"); //$NON-NLS-1$
		// This replaces the "EQUALS" just set, so the caller's operator always wins.
		cnd.setOperator(operandOperator);
		cnd.setValue(operandValue);
		return cnd;
	}

	private void deleteButtonCLicked() {
		try {
			// if current filter is null, there is nothing to delete
			if (currentFilter == null) {
				setControlsEnabled(true);
				return;
			}

			WorkSpace workSpace = WorkSpace.getInstance();

			// if the filter is the applied LOH filter we cannot delete it
			Boolean isLOHFilterApplied = (Boolean) workSpace.get(31736);
			// The filter stored under key 31735 may not be deleted while key 31736 is true; a
			// missing flag counts as false.
			if (isLOHFilterApplied != null && isLOHFilterApplied) {
				String lohFilterAppliedTo = (String) workSpace.get(31735);
				if (lohFilterAppliedTo != null && currentFilter.getId().equals(lohFilterAppliedTo)) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
							.getMessage(31043));
					return;
				}
			}

			// confirm delete
			if (JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getPattern(30093, new String[] { currentFilter
					.getName() }), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}			
			
			// a filter applied to some cyto report cannot be deleted
			CytoReports cytoReports = workSpace.getCytoReports();
			// A filter named as the LOH filter of any cyto report with its LOH flag set also
			// cannot be deleted; the first such report is named in the message.
			for (int i = 0; i < cytoReports.size(); i++) {
				if (cytoReports.get(i).getExperimentalCondition().getLOHFilterFlag()) {
					if (currentFilter.getId().equals(cytoReports.get(i).getExperimentalCondition().getLOHFilterId())) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30094,
									new String[] { currentFilter.getName(), cytoReports.get(i).getName() }));
						 return;						
					}
				}			
			}			
			
			// A filter that was never saved is only taken off as current; the combo and the lists
			// are left as they are.
			if (filters.contains(currentFilter)) {
				filters.remove(currentFilter);
				workSpace.getFilters().remove(currentFilter);

				// With one item or none left, every combo item is removed with the listeners
				// detached, so the removal does not fire the combo handler with no filter to
				// select.
				if (filterComboBox.getItemCount() <= 1) {
					ActionListener[] actionListeners = filterComboBox.getActionListeners();
					if ((actionListeners != null) && (actionListeners.length > 0)) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox.removeActionListener(actionListeners[i]);
						}
					}

					// we got to remove all filters from the combo
					filterUpdated = false;
					filterComboBox.removeAllItems();
					currentFilter = null;					
					Integer openedFromWorkFlow = (Integer) WorkSpace.getInstance().get(21186);
					if (new Integer(3).equals(openedFromWorkFlow)) {
						saveFilterId(""); //$NON-NLS-1$
					}
					

					if ((actionListeners != null) && (actionListeners.length > 0)) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox.addActionListener(actionListeners[i]);
						}
					}
				} else {
					filterUpdated = false;
					filterComboBox.removeItem(currentFilter);
					currentFilter = ((Filter) filterComboBox.getSelectedItem());
				}
			} else {
				currentFilter = ((Filter) filterComboBox.getSelectedItem());
			}
		} catch (ArrayIndexOutOfBoundsException ae) {
			currentFilter = null;
			setControlsEnabled(false);
		}

		callCommand("SAVE_APPLICATION_DATA_CONFIG"); //$NON-NLS-1$

		// enable or disable controls
		if (currentFilter == null) {
			setControlsEnabled(false);
		} else {
			setControlsEnabled(true);
		}

		updateDialogOnFilterChange();
	}
	
	/**
	 * Stores the id as the APPLIED_LOH_FILTER_ID parameter and marks the parameter panel dirty
	 * only when the value really changes, compared without case. A null id writes an empty value
	 * without marking anything dirty; two empty values mean nothing to do.
	 */
	private void saveFilterId(String filterId) {
		String saveFilterId = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID"); //$NON-NLS-1$
		if (saveFilterId != null) {
			if (filterId == null) {
				CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_LOH_FILTER_ID", "APPLIED_LOH_FILTER_ID", "String", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				return;
			}
			if (filterId.length() == 0 && saveFilterId.length() == 0) {
				return;
			}
			if (!saveFilterId.equalsIgnoreCase(filterId)) {
				CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_LOH_FILTER_ID", "APPLIED_LOH_FILTER_ID", "String", filterId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				enableSaveButton();
			}
		} else {
			CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_LOH_FILTER_ID", "APPLIED_LOH_FILTER_ID", "String", filterId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			enableSaveButton();	
		}
	}
	
	/**
	 * Marks the LOH parameter panel changed and notifies the manager. If the panel can't be
	 * created the error is printed and the dialog goes on.
	 */
	private void enableSaveButton() {
		ParameterDialogManager manager = ParameterDialogManager.getInstance();
		try {
			((LOHFilterParamPanel) manager.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.LOHFilterParamPanel")).setDirty(true); //$NON-NLS-1$
			manager.notifyParamterChange();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Defaults come from properties, else 10 probes (GTE), region size 2 (GTE) and hetero fraction
	 * 0.25 (LTE). The first condition has no joining operator, and all three boxes start checked
	 * so no default reads as neutral.
	 */
	private Filter createNewLOHFilter() {
		Filter newLOHFilter = new Filter();
		newLOHFilter.setType(8);

		Condition cond0 = createLOHCondition(Filter.LOH_MIN_PROBES_IN_REGION, CGHUtil.getProperty("LOH_FILTER_MIN_PROBES", "10"), "GTE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		cond0.setPrevConditionOperator(""); //$NON-NLS-1$
		newLOHFilter.getConditions().add(cond0);

		Condition cond1 = createLOHCondition(Filter.LOH_SIZE_OF_REGION, CGHUtil.getProperty("LOH_FILTER_MIN_SIZE_OF_REGION", "2"), "GTE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		newLOHFilter.getConditions().add(cond1);

		Condition cond2 = createLOHCondition(Filter.LOH_FRACTION_OF_HETERO_PROBES, CGHUtil.getProperty("LOH_FILTER_MIN_FRACTION_HETERO_PROBES",//$NON-NLS-1$
				"0.25"), "LTE"); //$NON-NLS-1$ //$NON-NLS-2$
		newLOHFilter.getConditions().add(cond2);

		minProbesCheckBox.setSelected(true);
		minSizeOfRegionCheckBox.setSelected(true);
		minFracOfHetetoProbesCheckBox.setSelected(true);

		return newLOHFilter;
	}

	/**
	 * A filter already in the list goes back to its stored values; for an unsaved new filter the
	 * flag stays set so it can still be saved.
	 */
	private void resetButtonCLicked() {
		// this one is used to reset values to the ones stored in the current filter
		if (filters.contains(currentFilter)) {
			filterUpdated = false;
		}
		updateDialogOnFilterChange();
		setControlsEnabled(true);
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {
	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void setDataInWorkSpace(WorkSpace ws) {
	}

	public void showDataInDialog(WorkSpace ws) {
		// closing the window acts like the close button, unless opened from a workflow
		Integer openedFromWorkFlow = (Integer) WorkSpace.getInstance().get(21186);
		if (!new Integer(3).equals(openedFromWorkFlow)) {
		dlg.addWindowListener(new WindowAdapter() {
			/** Called when window has been closed */
			public void windowClosing(WindowEvent e) {
				// fire the same event that the close button's click would
				closeButtonClicked();
			}
		});
		}
		// get the filters
		filters = ws.getFilters().getFiltersByType(8);
		int size = filters.size();
		for (int i = 0; i < size; i++) {
			filterComboBox.addItem(filters.get(i));
		}
		//if the combobox is editable and user changes its name, enable update button.
		filterComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateBtn.setEnabled(true);
			}
		});
		filterComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
			    JComboBox cb = (JComboBox)ae.getSource();
				int index = cb.getSelectedIndex();
				// The placeholder is a String among Filter items, so selecting it must return
				// here, before any Filter cast below.
				if (cb.getSelectedItem().equals("Select Filter")) { //$NON-NLS-1$
					setControlsEnabled(true);
					Integer openedFromWorkFlow = (Integer) WorkSpace.getInstance().get(21186);
					if (new Integer(3).equals(openedFromWorkFlow)) {
						saveFilterId(""); //$NON-NLS-1$
					}
					return;
				}
				
				// Once a real filter is chosen the placeholder is removed, so it can never be
				// selected again in this session.
				cb.removeItem("Select Filter"); //$NON-NLS-1$
				
				// if in-process filter has not been updated yet, ask user to save
				int confirmResult = 0;
				if (filterUpdated) {
					confirmResult = confirmFilterSave();
					if (confirmResult == 2) {
						cb.removeActionListener(this);
						cb.setSelectedItem(currentFilter);
						cb.addActionListener(this);
						return;
					} else if (confirmResult == 0) {
						if (!updateButtonClicked()) {
							cb.removeActionListener(this);
							cb.setSelectedItem(currentFilter);
							cb.addActionListener(this);
							return;
						}
					}
				}
				
				// in cases when 'replace' is clicked - remove the oldest filter from the list so the size of the list is always the same
				if ((filterComboBox.getItemCount() > filters.size()) && confirmResult != 0) {				    
					filterComboBox.removeItem(currentFilter);
					currentFilter = (Filter) filters.get(filters.size() - 1);					
				}
				
				// The combo index only matches the filter list while unsaved or placeholder
				// entries sit after the saved ones; an index past the end keeps the filter chosen
				// above.
				if (index < filters.size()) {
					currentFilter = (Filter) filters.get(index);
				}
				
				// also unset the filter changed flag - this will prevent it from being reset in 'updateDialogOnFilterChange'
				filterUpdated = false;
				updateDialogOnFilterChange();
				Integer openedFromWorkFlow = (Integer) WorkSpace.getInstance().get(21186);
				if (new Integer(3).equals(openedFromWorkFlow)) {
					saveFilterId(currentFilter.getId());
				}
				setEditableBtnsStatus(!currentFilter.isReadOnly());
			}
		});
		// if we have filters, select the one applied in the workflow, otherwise show a placeholder entry
		
		if ((filters == null) || (filters.size() == 0)) {
			setControlsEnabled(false);
			currentFilter = null;
			Integer openedFromWorkFlow2 = (Integer) WorkSpace.getInstance().get(21186);
			if (new Integer(3).equals(openedFromWorkFlow2)) {
				saveFilterId(""); //$NON-NLS-1$
			}
		} else {
			Integer openedFromWorkFlow2 = (Integer) WorkSpace.getInstance().get(21186);
			if (new Integer(3).equals(openedFromWorkFlow2)) {
				// Under key 21186 = 3 the filter stored in APPLIED_LOH_FILTER_ID is selected if it
				// still exists; otherwise, or in any other mode, the placeholder is shown and
				// controls stay disabled.
				if (CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID") != null && CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID").length() > 0) { //$NON-NLS-1$ //$NON-NLS-2$
					if (ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID")) != null) { //$NON-NLS-1$
						filterComboBox.setSelectedItem(ws.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID"))); //$NON-NLS-1$
					} else {
						filterComboBox.addItem("Select Filter"); //$NON-NLS-1$
						currentFilter = null;						
						filterComboBox.setSelectedItem("Select Filter"); //$NON-NLS-1$
						//disable all controls
						setControlsEnabled(false);					
					}
				} else {
					filterComboBox.addItem("Select Filter"); //$NON-NLS-1$
					currentFilter = null;
					filterComboBox.setSelectedItem("Select Filter"); //$NON-NLS-1$
					//disable all controls
					setControlsEnabled(false);	
				}
			} else {
				filterComboBox.addItem("Select Filter"); //$NON-NLS-1$
				currentFilter = null;
				filterComboBox.setSelectedItem("Select Filter"); //$NON-NLS-1$
				//disable all controls
				setControlsEnabled(false);	
			}
		}		
		// Called in every case; it only fills the fields when a filter was selected above.
		updateDialogOnFilterChange();
		if (currentFilter != null) {
			setControlsEnabled(true);
			setEditableBtnsStatus(!currentFilter.isReadOnly());
		}
	}

	private int confirmFilterSave() {
		// ask whether the changes to the current filter should be saved
		int buttonClicked = JOptionPane.showConfirmDialog(getPane(), CGHMessages.getMessage(5106),
				CGHMessages.getMessage(5107), JOptionPane.YES_NO_CANCEL_OPTION);

		return buttonClicked;
	}

	/**
	 * Reloads the fields and check boxes from a fresh copy of the current filter's conditions,
	 * throwing away unsaved edits. A condition that is missing leaves its field as it was.
	 */
	private void updateDialogOnFilterChange() {
		if (currentFilter != null) {

			tempConditions = (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());

			Condition cond = null;

			cond = tempConditions.getConditionByOperandName(Filter.LOH_MIN_PROBES_IN_REGION);
			if (null != cond) {
				minProbesInRegion.setText(cond.getValue());
				minProbesInRegion.setEditable(true);
				// Only the exact text "0" clears the box; "00" or "0.00" would still show as
				// checked.
				if (cond.getValue().equals("0")) { //$NON-NLS-1$
					minProbesCheckBox.setSelected(false);
				} else {
					minProbesCheckBox.setSelected(true);
				}

			}
			cond = tempConditions.getConditionByOperandName(Filter.LOH_SIZE_OF_REGION);
			if (null != cond) {
				minSizeOfRegion.setText(cond.getValue());
				minSizeOfRegion.setEditable(true);
				if (cond.getValue().equals("0.0")) { //$NON-NLS-1$
					minSizeOfRegionCheckBox.setSelected(false);
				} else {
					minSizeOfRegionCheckBox.setSelected(true);
				}
			}
			cond = tempConditions.getConditionByOperandName(Filter.LOH_FRACTION_OF_HETERO_PROBES);
			if (null != cond) {
				minFracOfHeteroProbes.setText(cond.getValue());
				minFracOfHeteroProbes.setEditable(true);
				// Both "1" and "1.0" count as neutral, because Update stores "1" and the check box
				// listener writes "1.0".
				if (cond.getValue().equals("1") || cond.getValue().equals("1.0")) { //$NON-NLS-1$ //$NON-NLS-2$
					minFracOfHetetoProbesCheckBox.setSelected(false);
				} else {
					minFracOfHetetoProbesCheckBox.setSelected(true);
				}
			}

			minProbesCheckBox.setEnabled(true);
			minSizeOfRegionCheckBox.setEnabled(true);
			minFracOfHetetoProbesCheckBox.setEnabled(true);

		}

		filterComboBox.repaint();
	}

	private void setControlsEnabled(boolean enabled) {

		minProbesCheckBox.setEnabled(enabled);
		minSizeOfRegionCheckBox.setEnabled(enabled);
		minFracOfHetetoProbesCheckBox.setEnabled(enabled);

		minProbesInRegion.setEnabled(enabled);
		minSizeOfRegion.setEnabled(enabled);
		minFracOfHeteroProbes.setEnabled(enabled);

		minProbesInRegion.setEditable(enabled);
		minSizeOfRegion.setEditable(enabled);
		minFracOfHeteroProbes.setEditable(enabled);

		// update and reset controls are determined by the value of 'filterUpdated'
		updateBtn.setEnabled(filterUpdated);

		// Delete and rename need a saved filter; a new one that was never stored leaves both off.
		deleteBtn.setEnabled((filters.size() > 0) && filters.contains(currentFilter));
		renameBtn.setEnabled((filters.size() > 0) && filters.contains(currentFilter));
		resetBtn.setEnabled(filterUpdated);

		// Disabling also clears the three fields so no old values show next to a placeholder or
		// empty selection.
		if (!enabled) {
			minProbesInRegion.setText(""); //$NON-NLS-1$
			minSizeOfRegion.setText(""); //$NON-NLS-1$
			minFracOfHeteroProbes.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * All the fields in the user interface will be validated according to their specified data type.
	 * 
	 * @return boolean true if all fields are valid, false otherwise.
	 */
	private boolean validateUserInput() {

		// nothing to validate without a selected filter
		if (currentFilter == null) {
			filterUpdated = false;
			setControlsEnabled(false);
			return false;
		}

		boolean valid = true;
		String errorTitle = CGHMessages.getErrorMessage(2005);

		if (currentFilter.getName().length() > 50) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer
					.toString(50) }), errorTitle, JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Every invalid checked field gets its own warning, and all are checked before returning,
		// so the user may see several messages.
		if (minProbesCheckBox.isSelected()) {
			if (!validateText(minProbesInRegion.getText(), 0)) {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("LOH_FILTER_VALIDATION_ERROR", new String[] { CGHMessages
						.getMessage(32079) }), CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
				valid &= false;
			} else {
				minProbesInRegion.setBackground(Color.WHITE);
			}
		}
		if (minSizeOfRegionCheckBox.isSelected()) {
			if (!validateText(minSizeOfRegion.getText(), 1)) {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("LOH_FILTER_VALIDATION_ERROR", new String[] { CGHMessages
						.getMessage(32080) }), CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
				valid &= false;
			} else {
				minSizeOfRegion.setBackground(Color.WHITE);
			}
		}
		if (minFracOfHetetoProbesCheckBox.isSelected()) {
			if (!validateText(minFracOfHeteroProbes.getText(), 1)) {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("LOH_FILTER_VALIDATION_ERROR", new String[] { CGHMessages
						.getMessage(32081) }), CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
				valid &= false;
			} else {
				minFracOfHeteroProbes.setBackground(Color.WHITE);
			}
		}
		// At least one criterion must be checked, since a filter with all neutral values would
		// pass everything.
		if (!minProbesCheckBox.isSelected() && !minSizeOfRegionCheckBox.isSelected() && !minFracOfHetetoProbesCheckBox.isSelected()) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(32085), CGHMessages
					.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			valid &= false;
		}

		return valid;
	}

	// method used to validate the limits
	/**
	 * @param limit
	 * @param dataType 0==Integer 1==Double, any other type is accepted as is
	 * @return true if the limit is a non-negative number of the given type
	 */
	private boolean validateText(String limit, int dataType) {
		boolean valid = true;
		if ((null == limit) || (limit.length() == 0)) {
			valid = false;
		} else {
			try {
				switch (dataType) {
				case 0:
					Integer n = Integer.parseInt(limit);
					if (n.intValue() < 0) {
						valid = false;
					}
					break;
				case 1:
					Double d = Double.parseDouble(limit);
					if (d.doubleValue() < 0) {
						valid = false;
					}
					break;
				default:
					break;
				}
			} catch (NumberFormatException nfe) {
				valid = false;
			}
		}

		return valid;
	}

	public boolean isFilterUpdated() {
		return filterUpdated;
	}	
	
	/**
	 * Read-only filters lose rename, delete and the value fields, and a tooltip says why; null
	 * clears the tooltip for editable ones.
	 */
	private void setEditableBtnsStatus(boolean allow) {
		String toolTipTxt = null;
		
		if (!allow) {
			toolTipTxt = CGHMessages.getMessage(31247);
		}
		
		renameBtn.setEnabled(allow);
		renameBtn.setToolTipText(toolTipTxt);
		
		minProbesInRegion.setEnabled(allow);
		minProbesInRegion.setToolTipText(toolTipTxt);
		
		minSizeOfRegion.setEnabled(allow);
		minSizeOfRegion.setToolTipText(toolTipTxt);
		
		minFracOfHeteroProbes.setEnabled(allow);
		minFracOfHeteroProbes.setToolTipText(toolTipTxt);
		
		deleteBtn.setEnabled(allow);
		deleteBtn.setToolTipText(toolTipTxt);
	}

	/**
	 * Any typed key marks the filter changed, which turns on Update and Reset.
	 */
	private class CGHKeyAdaptor extends KeyAdapter {
		public void keyTyped(KeyEvent e) {
			filterUpdated = true;
			setControlsEnabled(true);
		}

		public void keyReleased(KeyEvent e) {
			super.keyReleased(e);
		}
	}
}
