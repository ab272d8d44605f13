/*
 * Builds the replicate-combining control strip: intra-array and inter-array check boxes, a
 * group-by combo and a go button, placed beside an array-set button. The WorkSpace singleton holds
 * the last-applied INTRA_ARRAY_FLAG, INTER_ARRAY_FLAG and GROUP_BY values, and every listener
 * compares the widgets against them, so the go button is enabled only when something differs.
 * Pressing go records which steps must rerun, stores the new values and issues a context-specific
 * COMBINE_REPLICATES command. createUI must run first, because display and the public mutators use
 * check boxes and the go button that only createUI creates.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CombineReplicatePanel extends CGHComponent {

	/**
	 * Shared workspace; its flag and group-by keys are the applied state the listeners compare the
	 * widgets with.
	 */
	WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Further group by items are added dynamically.
	 */
	private JComboBox groupByBtn;
	JCheckBox intraArrayCheck;
	private JCheckBox interArrayCheck;
	private JButton goBtn;
	
	/**
	 * Holds the arguments of the latest callCommand so parentsCallCommad can forward them to the
	 * superclass.
	 */
	private String[] mCmd;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHComponent#display()
	 */
	public void display() {		
		
		// Nothing to refresh when the active tab shares context 0's name, unless the mode is 2
		if( !(Integer.valueOf(2).equals((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE))) ){
			// APPLICATION_CONTEXT must hold an Integer here, because it is unboxed before the
			// names are compared case-insensitively.
			if( CGHUtil.getApplicationContextName(new Integer(0).intValue()).equalsIgnoreCase(CGHUtil.getApplicationContextName(((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()))  ){
				return;
			}
		}
		
		// groupByBtn is null only if display runs before createUI; the combo made here is not
		// placed in any panel.
		if (groupByBtn == null) {
			groupByBtn = new JComboBox();
		}
		MicroArrayAttribute[] groupByAttributes = CGHUtil
				.getMicroArrayAttributesForGroupBy();
		// The list is cleared and refilled so it follows the current group-by attributes; the
		// stored GROUP_BY is then reselected if present.
		groupByBtn.removeAllItems();
		for (int i = 0; i < groupByAttributes.length; i++) {
			groupByBtn.addItem(groupByAttributes[i].getName());
		}
		groupByBtn.setToolTipText(CGHMessages.getMessage(5025));
		groupByBtn.setFont(new Font("Dialog", 0, 10));
		String tempStr = (String) ws.get(CGHWorkspaceKeys.GROUP_BY);
		if (tempStr != null) {
			groupByBtn.setSelectedItem(tempStr);

		}

		Boolean isInterArrayDone = (Boolean) ws
				.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
		if (isInterArrayDone != null) {
			interArrayCheck.setSelected(isInterArrayDone.booleanValue());

		}
		
		// An explicit false disables and clears the intra box; null or true re-enables it.
		Boolean isAvailable=(Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE);
        if(isAvailable!=null && isAvailable == false){
        	intraArrayCheck.setSelected(false);
        	intraArrayCheck.setEnabled(false);
        }
        else{
        	intraArrayCheck.setEnabled(true);
        }
        // Only an enabled intra box gets its tick back from INTRA_ARRAY_FLAG; the reused variable
        // holds the intra flag here.
        if(intraArrayCheck.isEnabled()){
			isInterArrayDone = (Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
			if (isInterArrayDone != null) {
				intraArrayCheck.setSelected(isInterArrayDone.booleanValue());
			}
        }
	}

	/**
	 * Anonymous listeners reach this override, which keeps the arguments in mCmd and then hands
	 * them to CGHComponent.callCommand.
	 */
	public void callCommand(String ... cmd){
		mCmd = cmd;
		parentsCallCommad();		
	}
	
	private void parentsCallCommad(){
		super.callCommand(mCmd);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHComponent#createUI(javax.swing.JPanel)
	 */
	public void createUI(JPanel contentPane) {
		GridBagLayout g = new GridBagLayout();

		CustomisedPanel panel = new CustomisedPanel();
		panel.setDrawbg(true);
		panel.setToolTipText(getLiteral(6070));
		JLabel intraLabel = new JLabel(getLiteral(6133));
		intraLabel.setFont(new Font("Dialog", 0, 10));
		JLabel interLabel = new JLabel(getLiteral(6132));
		interLabel.setFont(new Font("Dialog", 0, 10));
		JLabel groupByLabel = new JLabel(getLiteral(6124));
		groupByLabel.setFont(new Font("Dialog", 0, 10));
		groupByBtn = new JComboBox();

		MicroArrayAttribute[] groupByAttributes = CGHUtil
				.getMicroArrayAttributesForGroupBy();

		for (int i = 0; i < groupByAttributes.length; i++) {
			groupByBtn.addItem(groupByAttributes[i].getName());
		}

		groupByBtn.setToolTipText(CGHMessages.getMessage(5025));
		groupByBtn.setFont(new Font("Dialog", 0, 10));

		String tempStr = (String) ws.get(CGHWorkspaceKeys.GROUP_BY);

		// Unlike display, an empty GROUP_BY string is skipped here as well as null.
		if (tempStr != null && tempStr.length() > 0) {
			groupByBtn.setSelectedItem(tempStr);
		}
		intraArrayCheck = new JCheckBox();

		Boolean isIntraArrayDone = (Boolean) ws
				.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);

		// A missing flag is seeded with false so the listeners can unbox it without a null check.
		if (isIntraArrayDone != null) {
			intraArrayCheck.setSelected(isIntraArrayDone.booleanValue());
		} else {
			ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG, false);
		}

		intraArrayCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WorkSpace ws = WorkSpace.getInstance();
				boolean check = ((JCheckBox) e.getSource()).isSelected();
				boolean oldIntraValue = ((Boolean) ws
						.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG)).booleanValue();

				// XOR is true when the box differs from the stored flag; for example stored false
				// and box ticked gives true, so go is enabled. If both boxes match their stored
				// flags, go is disabled.
				boolean checkCondition = check ^ oldIntraValue;

				boolean inter = interArrayCheck.isSelected();
				boolean oldInterValue = ((Boolean) ws
						.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)).booleanValue();

				boolean checkConditionInter = inter ^ oldInterValue;

				if (!checkCondition && !checkConditionInter) {
					goBtn.setEnabled(false);
				} else {
					goBtn.setEnabled(true);
				}
			}
		});

		interArrayCheck = new JCheckBox();

		Boolean isInterArrayDone = (Boolean) ws
				.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);

		if (isInterArrayDone != null) {
			interArrayCheck.setSelected(isInterArrayDone.booleanValue());
			// A stored true inter flag enables the group-by combo, which is only meaningful while
			// inter-array combining is on.
			if (isInterArrayDone.booleanValue()) {
				groupByBtn.setEnabled(true);
			}

		} else {
			ws.set(CGHWorkspaceKeys.INTER_ARRAY_FLAG, false);

		}
		
		// With no group-by attributes, inter-array combining cannot be chosen; addGroupByAttribute
		// enables both controls again.
		if( groupByAttributes.length == 0 ){
			interArrayCheck.setEnabled(false);
			groupByBtn.setEnabled(false);
		}

		interArrayCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WorkSpace ws = WorkSpace.getInstance();
				boolean check = ((JCheckBox) e.getSource()).isSelected();
				boolean oldValue = ((Boolean) ws
						.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)).booleanValue();

				boolean checkCondition = check ^ oldValue;

				boolean intra = intraArrayCheck.isSelected();
				boolean oldIntraValue = ((Boolean) ws
						.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG)).booleanValue();

				boolean checkCondition1 = intra ^ oldIntraValue;

				if (!checkCondition && !checkCondition1) {
					goBtn.setEnabled(false);
				} else {
					goBtn.setEnabled(true);
				}
			}
		});

		groupByBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				WorkSpace ws = WorkSpace.getInstance();
				JComboBox cb = (JComboBox) e.getSource();

				// A combo change affects the go button only while inter is enabled and ticked.
				// With no stored GROUP_BY, go is enabled. With the same value as stored, go
				// depends on whether a box differs from its flag. With a different value, go is
				// enabled.
				if (interArrayCheck.isEnabled()&&interArrayCheck.isSelected()) {

					String val = (String) ws
							.get(CGHWorkspaceKeys.GROUP_BY);
					if (val == null) {
						goBtn.setEnabled(true);
					} else {
						if (val.equals(cb.getSelectedItem())) {
							goBtn.setEnabled(interArrayCheck.isSelected() != ((Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)).booleanValue()
									|| intraArrayCheck.isSelected() != ((Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG)).booleanValue());
						} else {
							goBtn.setEnabled(true);
						}

					}

				}
			}
		});

		interArrayCheck.setToolTipText(CGHMessages.getMessage(5024));
		intraArrayCheck.setToolTipText(CGHMessages.getMessage(5023));
		Dimension dim = new Dimension(70, 21);
		groupByBtn.setPreferredSize(dim);
		groupByBtn.setMinimumSize(dim);
		groupByBtn.setPreferredSize(dim);
		groupByLabel.setHorizontalTextPosition(JLabel.CENTER);
		goBtn = new JButton(CGHMessages.getMessage(6119));
		// Go starts disabled until a listener sees a change from the stored state.
		goBtn.setEnabled(false);

		goBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WorkSpace ws = WorkSpace.getInstance();
				boolean inter = interArrayCheck.isSelected();
				boolean intra = intraArrayCheck.isSelected();
				boolean interOld = ((Boolean) ws
						.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)).booleanValue();
				boolean intraOld = ((Boolean) ws
						.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG)).booleanValue();

				// RUN_INTER is true when the inter box was toggled. Otherwise it is true only if
				// inter stays on and the group-by changed; for example stored "A" and combo "B"
				// with inter on both times gives true. GROUP_BY must be non-null while the inter
				// flag is true.
				if (interOld != inter) {
					ws.set(CGHWorkspaceKeys.RUN_INTER,
							new Boolean(true));
				} else {
					ws.set(CGHWorkspaceKeys.RUN_INTER,
							new Boolean(false));
					if ((ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG) != null)
							&& ((Boolean) ws
									.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)) == true) {

						if (!(ws.get(CGHWorkspaceKeys.GROUP_BY)
								.toString())
								.equals(groupByBtn.getSelectedItem()
										.toString())) {
							ws.set(CGHWorkspaceKeys.RUN_INTER,
									new Boolean(true));
						}
					}

				}

				// RUN_INTRA depends only on whether the intra box was toggled.
				if (intraOld != intra) {
					ws.set(CGHWorkspaceKeys.RUN_INTRA,
							new Boolean(true));
				} else {
					ws.set(CGHWorkspaceKeys.RUN_INTRA,
							new Boolean(false));
				}
				// The new values are written only after both RUN flags are computed, because that
				// computation reads the old stored values.
				ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG, new Boolean(intra));
				ws.set(CGHWorkspaceKeys.INTER_ARRAY_FLAG, new Boolean(inter));
				ws.set(CGHWorkspaceKeys.GROUP_BY, groupByBtn
						.getSelectedItem());				
				((JButton) e.getSource()).setEnabled(false);				
				// The command name ends with the current context's name, so each context gets its
				// own COMBINE_REPLICATES_ command.
				callCommand("COMBINE_REPLICATES_" + CGHUtil.getApplicationContextName(((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()));				
			}
		});

		// The negative top inset of the empty border pulls the controls up toward the title line.
		panel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(148,
						145, 140)), "Replicates"), BorderFactory
				.createEmptyBorder(-7, 0, 0, 0)));

		panel.setLayout(g);
		// Row 0 holds the labels and row 1 the controls: column 0 intra, 5 inter, 6 group-by with
		// 40 pixels of extra width, and 7 go, spanning two rows.
		panel.add(intraArrayCheck, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 1), 0, 0));
		panel.add(intraLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(2, 0, 2, 1), 0, 0));
		panel.add(interArrayCheck, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 1), 0, 0));
		panel.add(interLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(2, 1, 2, 1), 0, 0));
		panel.add(groupByBtn, new GridBagConstraints(6, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 1), 40, 0));
		panel.add(groupByLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 2, 0), 0, 0));

		panel.add(goBtn, new GridBagConstraints(7, 1, 1, 2, 0.5, 0.5,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 3, 1, 1), 0, 0));		
		// Fixed 375x80 outer panel: array-set panel in column 0, replicates panel in column 1.
		CustomisedPanel mainPanel = new CustomisedPanel(new GridBagLayout());
		mainPanel.setDrawbg(true);
		mainPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(
				Color.GRAY, 1), getLiteral(21102)));
		Dimension componentDimension = new Dimension(375, 80);
		mainPanel.setMinimumSize(componentDimension);
		mainPanel.setMaximumSize(componentDimension);
		mainPanel.setPreferredSize(componentDimension);		
		JPanel arraySetPanel = getArraySetPanel();
		Dimension arraySetDimension = null;
		mainPanel.add(arraySetPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(-4, 1, 0, 1), 0, 0));
		mainPanel.add(panel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						-4, 0, 0, 1), 0, 0));

		contentPane.setLayout(new GridLayout(1, 1));
		contentPane.add(mainPanel);
	}
	
	/**
	 * The button sends SHOW_ARRAY_SET_DLG only when validateForArraySet passes.
	 */
	private JPanel getArraySetPanel() {
		JPanel pnl = new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel)pnl).setDrawbg(true);
		pnl.setBorder(BorderFactory.createTitledBorder(new LineBorder(
				Color.GRAY, 1), getLiteral(1103)));
		JButton myButton = new JButton(getLiteral(21351));
		myButton.setToolTipText(getLiteral(21101));
		pnl.add(myButton, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(1, 1, 2, 1), 0, 0));
		myButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (validateForArraySet()) {
					callCommand("SHOW_ARRAY_SET_DLG");
				}
			}
		});
		return pnl;
	}

	/**
	 * Checks in order and stops at the first failure, showing an error dialog and returning false:
	 * no selected experiment, an experiment with zero arrays, or an inter-array flag that is true.
	 * A null flag passes.
	 */
	private boolean validateForArraySet(){
		
		if (null == ws.getSelectedExperiment()) {
			JOptionPane
					.showMessageDialog(
							CGHUIManager.frame,
							CGHMessages.getMessage("NO_EXPERIMENTS_SELECTED"),
							getLiteral(2005), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (ws.getSelectedExperiment().getArrays().length == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
					.getMessage(6027), getLiteral(2005),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		Boolean InterArrayFlag = (Boolean) ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
		if (InterArrayFlag != null) {
			if (InterArrayFlag.booleanValue() == true) {
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(21100), getLiteral(2005),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * False clears the box and writes false to the experimental condition, the workspace flag and
	 * Design's replicate switch. True only re-enables the box and leaves the selection and flags
	 * unchanged.
	 */
	public void setIntraArrayEnabled(boolean value) {		
		intraArrayCheck.setEnabled(value);
		if (value == false) {
			intraArrayCheck.setSelected(value);
			ws.getExperimentalCondition().setIntraArrayFlag(value);
			ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG, value);
			Design.setReplicateOn(false);
		}			
	}

	/**
	 * Adding an item re-enables inter-array combining and the combo, reversing the empty-list
	 * case.
	 */
	public void addGroupByAttribute(String item) {
		interArrayCheck.setEnabled(true);
		groupByBtn.setEnabled(true);
		groupByBtn.addItem(item);
	}
	
	/**
	 * Removing the last item disables both controls, as createUI does when there are no
	 * attributes.
	 */
	public void removeGroupByAttribute(String name) {
		groupByBtn.removeItem(name);
		if (groupByBtn.getItemCount() == 0) {
			interArrayCheck.setEnabled(false);
			groupByBtn.setEnabled(false);
		}
	}

	/**
	 * Replaces by removing and then inserting at the same index, which must be within the current
	 * item count.
	 */
	public void replaceItemAt(int index,String item) {
		groupByBtn.removeItemAt(index);
		groupByBtn.insertItemAt(item, index);
	}
}
