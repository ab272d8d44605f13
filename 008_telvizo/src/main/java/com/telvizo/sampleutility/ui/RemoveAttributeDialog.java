package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHComboBox;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog to select the attribute to be removed
 */
public class RemoveAttributeDialog extends CGHDialog {
	private JComboBox nameComboBox;

	private String title = "Remove Attribute";

	private WorkSpace ws = WorkSpace.getInstance();

	private String[] tableHeaders = null;

	/**
	 * This constructor leaves tableHeaders null, and createUI then builds the combo box from null.
	 */
	public RemoveAttributeDialog(String title) {
		super();
		this.title = title;
	}

	/**
	 * Constructor
	 */
	public RemoveAttributeDialog() {
		ws = WorkSpace.getInstance();
	}
	
	/**
	 * Constructor 2 - with table headers
	 */
	public RemoveAttributeDialog(String[] tableHeaders) {
		ws = WorkSpace.getInstance();
		this.tableHeaders = tableHeaders;
		modifyTableHeaders();
	}
	
	// drops the fixed columns that cannot be removed
	private void modifyTableHeaders()
	{
		ArrayList tableHeaderList = new ArrayList();
		for(int i = 0; i < tableHeaders.length ; i++)
		{
			if(tableHeaders[i].equalsIgnoreCase("Array ID") || tableHeaders[i].equalsIgnoreCase("Green Sample") || tableHeaders[i].equalsIgnoreCase("Red Sample") || tableHeaders[i].equalsIgnoreCase("Polarity") || tableHeaders[i].equalsIgnoreCase("Extraction Status"))
				continue;
			tableHeaderList.add(tableHeaders[i]);
		}
		
		tableHeaders = (String[]) tableHeaderList.toArray(new String[0]);
		
	}
	/**
	 * Creates the UI for dialog
	 * 
	 * @param panel
	 *            the main panel of the dialog
	 */
	public void createUI(JPanel panel) {
		// set the layout for main panel
		panel.setLayout(new GridBagLayout());
		// create label, combo box and buttons
		JLabel name = new JLabel();
		JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
		JButton okButton = new JButton(CGHMessages.getMessage(5122));
		okButton.setMnemonic('o');
		cancelButton.setMnemonic('c');

		nameComboBox = new CGHComboBox(tableHeaders);
		name.setText("Select Attribute" + ":");
		cancelButton.setFocusPainted(true);

		// set the initial focus and default button
		setInitialFocus(nameComboBox);
		setDefaultButton(okButton);

		// create the button panel
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridLayout(1, 2, 5, 5));
		pnl.add(okButton);
		pnl.add(cancelButton);

		// add the label, combo box and button panel in the main panel
		panel.add(name);
		panel.add(nameComboBox);

		panel.add(name, getConstraints(0, 0, 1, 1, 0., 0.,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 10, 5, 5), 0, 0));
		panel.add(nameComboBox, getConstraints(1, 0, 1, 1, 0., 0.,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 5, 5, 10), 140, 0));
		panel.add(pnl, getConstraints(1, 2, 1, 1, 0., 0., GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

		// create and set the listeners
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// set null in the workspace and disappear the dialog
				ws.set(500023, null);
				close();
			}
		});
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// remove the leading and trailing spaces and set the value
				// in the workspace
				Object selected = nameComboBox.getSelectedItem();
				String name = selected == null ? null : CGHUtil.removeEndingSpaces(
						CGHUtil.removeStartingSpaces(selected.toString()));
				// if name is blank, show the validation message
				if (name == null || name.length() == 0) {
					JOptionPane.showMessageDialog(dlg, CGHMessages
							.getMessage("VALIDATION_NAME_EMPTY"), CGHMessages
							.getMessage(2005),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The trimmed attribute name is the dialog's only result, read from the workspace
				// by the caller.
				ws.set(500023,
						name);
				close();
			}
		});
	}

	/**
	 * Returns null
	 * 
	 * @return null
	 */
	public Dimension getDialogSize() {
		return null;
	}

	/**
	 * Returns the title of dialog
	 * 
	 * @return the title
	 */
	public String setDialogTitle() {
		return title;
	}

	/**
	 * Currently do nothing on dialog closing
	 */
	public void dialogClosing() {
	}

	public void dialogClosed() {
	}

	public boolean closeOnSuccess() {
		return true;
	}

	public void setDataInWorkSpace(WorkSpace ws) {

	}

	public void showDataInDialog(WorkSpace ws) {

	}
}
