/*
 * Builds a modal find panel for a table search. It restores the previous search text, direction
 * and match options from the shared WorkSpace. On Find it writes the current choices back under
 * workspace keys and runs the SEARCH_IN_STACKED_TRIAGE_VIEW command, then reads the
 * STRING_NOT_FOUND flag to show or hide a not-found message. The Close button saves only the two
 * checkbox states before closing. State is shared between the build step and the button listeners
 * through the workspace and the final locals the listeners capture.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * A dialog class to search for a string in a table.
 */
@SuppressWarnings("serial")
public class FindDialog extends CGHDialog {
	static String lastSearch = null;

	@Override
	public Dimension getDialogSize() {
		// Returns null; the 425 by 200 size is set directly on dlg at the end of createUI.
		return null;
	}

	@Override
	public String setDialogTitle() {
		// The title is the find literal alone when no column name is stored; otherwise the column
		// name is appended in double quotes, so a stored column Gene gives the literal followed by
		// a space and "Gene".
		String findColumnName = (String) WorkSpace.getInstance().get(
				CytoWorkspaceKeys.TRIAGE_FIND_COLUMN_NAME);
		
		// default find title if no column name is set
		if( findColumnName == null )
		{
			return CGHMessages.getMessage(5136);
		}
		return CGHMessages.getMessage(5136) + " \""
				+ findColumnName + "\"";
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

	@Override
	public void createUI(JPanel parent) {

		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

		final JLabel jLabel1 = new JLabel();

		jPanel1.add(jLabel1);

		// Holds no text until a Find reports no match; only the Find handler changes its text and
		// visibility.
		final JLabel stringNotFound = new JLabel();
		stringNotFound.setText("");
		stringNotFound.setVisible(true);

		JPanel jPanel2 = new JPanel();
		jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

		final JTextField textField = new JTextField();
		jPanel2.add(textField);

		textField.setPreferredSize(new Dimension(200, 25));
		textField.setMinimumSize(new Dimension(200, 25));
		setInitialFocus(textField);

		final JButton jButton1 = new JButton();
		setDefaultButton(jButton1);

		final JButton jButton2 = new JButton();

		final JRadioButton jRadioButton1 = new JRadioButton();
		final JRadioButton jRadioButton2 = new JRadioButton();
		final JRadioButton jRadioButton3 = new JRadioButton();
		ButtonGroup buttonGroup1 = new ButtonGroup();

		JPanel jPanel5 = new JPanel();
		JPanel jPanel6 = new JPanel();
		final JCheckBox checkBox1 = new JCheckBox();
		final JCheckBox checkBox2 = new JCheckBox();

		parent.setLayout(new GridBagLayout());
		TitledBorder tb1 = new TitledBorder(CGHMessages
				.getMessage(5142));
		TitledBorder tb2 = new TitledBorder(CGHMessages
				.getMessage(5174));
		jPanel5.setBorder(tb1);
		jPanel5.setLayout(new GridLayout(2, 1, 5, 5));
		jPanel6.setBorder(tb2);
		jPanel6.setLayout(new GridLayout(2, 1, 5, 5));

		jLabel1.setText(CGHMessages.getMessage(5136));

		checkBox1.setText(CGHMessages
				.getMessage(5143));
		checkBox2
				.setText(CGHMessages.getMessage(5175));

		// A stored value that is not a Boolean makes the cast throw a ClassCastException, which is
		// printed, and the checkbox is left unchecked.
		boolean matchCaseState = false;
		Object sensitive = WorkSpace.getInstance().get(
				CGHWorkspaceKeys.FIND_MATCH_CASE);
		if (sensitive != null) {
			try {
				matchCaseState = (Boolean) sensitive;
			} catch (RuntimeException e1) {
				e1.printStackTrace();
			}
		}
		checkBox1.setSelected(matchCaseState);

		Object wholeWordObj = WorkSpace.getInstance().get(
				CGHWorkspaceKeys.FIND_WHOLE_WORD);
		if (wholeWordObj != null) {
			try {
				matchCaseState = (Boolean) wholeWordObj;
			} catch (RuntimeException e1) {
				e1.printStackTrace();
			}
		}
		checkBox2.setSelected(matchCaseState);

		String lastSearchString = (String) WorkSpace.getInstance().get(
				CGHWorkspaceKeys.SEARCH_TEXT);
		// A missing search text becomes a single space, and a single space, whether stored or
		// substituted, is never copied into the field, so the field starts empty in that case.
		if (lastSearchString == null) {
			lastSearchString = " ";
		}
		if (!lastSearchString.equals(" ")) {
			textField.setText(lastSearchString);
		}

		jButton1.setText(CGHMessages.getMessage(5137));

		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(
					@SuppressWarnings("unused") ActionEvent e) {

				// Each click first copies every choice into the workspace, so all of them are
				// stored before callCommand runs; match case goes under both FIND_MATCH_CASE and
				// SEARCH_CASE.
				WorkSpace ws = WorkSpace.getInstance();

				ws.set(CGHWorkspaceKeys.FIND_MATCH_CASE, checkBox1
						.isSelected());
				ws.set(CGHWorkspaceKeys.FIND_WHOLE_WORD,
						checkBox2.isSelected());

				// -1 = up, 1 = down, 0 = wrap around
				int searchDirection = 0;

				if (jRadioButton1.isSelected()) {
					searchDirection = -1;
				} else if (jRadioButton2.isSelected()) {
					searchDirection = 1;
				} else if (jRadioButton3.isSelected()) {
					searchDirection = 0;
				}

				ws.set(CGHWorkspaceKeys.SEARCH_DIRECTION,
						searchDirection);
				ws.set(CGHWorkspaceKeys.SEARCH_CASE, checkBox1
						.isSelected());

				// The typed text is stored as it stands, including an empty string, and it is what
				// the next dialog build restores into the field.
				FindDialog.lastSearch = textField.getText();

				ws.set(CGHWorkspaceKeys.SEARCH_TEXT, textField
						.getText());
				ws
						.set(CGHWorkspaceKeys.FIND_MATCH_CASE,
								checkBox1.isSelected());
				ws
						.set(
								CGHWorkspaceKeys.FIND_WHOLE_WORD,
								checkBox2.isSelected());

				// The not-found flag is read only after the command returns. A null flag counts as
				// found and hides the label. A true flag shows the message and is reset to false,
				// so a later successful search does not report a stale miss.
				callCommand("SEARCH_IN_STACKED_TRIAGE_VIEW");
				textField.setPreferredSize(new Dimension(200, 25));
				textField.setMinimumSize(new Dimension(200, 25));
				Boolean stringNotFoundState = (Boolean) WorkSpace
						.getInstance()
						.get(
								CGHWorkspaceKeys.STRING_NOT_FOUND);

				if (stringNotFoundState != null && stringNotFoundState) {
					stringNotFound.setText("Entry not found");
					stringNotFound.setVisible(true);
					ws
							.set(
									CGHWorkspaceKeys.STRING_NOT_FOUND,
									false);
				} else {
					stringNotFound.setVisible(false);
				}
			}
		});

		jButton2
				.setText(CGHMessages.getMessage(5123));
		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(
					@SuppressWarnings("unused") ActionEvent e) {

				WorkSpace ws = WorkSpace.getInstance();

				// Close saves the two checkbox states even when no search was run, so they are
				// restored the next time the dialog is built; direction and search text are not
				// saved here.
				ws.set(CGHWorkspaceKeys.FIND_MATCH_CASE, checkBox1
						.isSelected());
				ws.set(CGHWorkspaceKeys.FIND_WHOLE_WORD,
						checkBox2.isSelected());
				close();

			}
		});

		jRadioButton1.setText(CGHMessages.getMessage(5144));
		jRadioButton2
				.setText(CGHMessages.getMessage(5145));

		jRadioButton3
				.setText(CGHMessages.getMessage(32196));

		// A null or positive stored direction selects the second radio (down), a negative one the
		// first (up), and zero the third (wrap-around), matching the 1, -1 and 0 the Find handler
		// stores; for example, a stored -1 reselects the first radio.
		Integer radioButtonState = (Integer) WorkSpace.getInstance().get(
				CGHWorkspaceKeys.SEARCH_DIRECTION);

		if (radioButtonState == null || radioButtonState > 0) {
			jRadioButton2.setSelected(true);
		} else if (radioButtonState < 0) {
			jRadioButton1.setSelected(true);
		} else if (radioButtonState == 0) {
			jRadioButton3.setSelected(true);
		}

		// Grouping makes the three direction choices mutually exclusive, so exactly one stays
		// selected after the initial selection above.
		buttonGroup1.add(jRadioButton1);
		buttonGroup1.add(jRadioButton2);
		buttonGroup1.add(jRadioButton3);

		jPanel5.add(jRadioButton1, BorderLayout.NORTH);
		jPanel5.add(jRadioButton2, BorderLayout.CENTER);
		jPanel5.add(jRadioButton3, BorderLayout.SOUTH);

		jPanel6.add(checkBox1, BorderLayout.NORTH);
		jPanel6.add(checkBox2, BorderLayout.SOUTH);

		parent.add(jPanel1, getConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 10, 0, 0), 0, 0));
		parent.add(jPanel2, getConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		parent.add(jButton1, getConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 5, 5, 10), 0, 0));
		parent.add(jPanel5, getConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 10, 10, 5), 20, 0));
		parent.add(jPanel6, getConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 5), 8, 0));
		parent.add(jButton2, getConstraints(2, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 10), 0, 0));
		parent.add(stringNotFound, getConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 10), 0, 0));
		// Being modal, the dialog blocks input to other windows while it is shown; preferred,
		// minimum and maximum sizes are all set to 425 by 200.
		dlg.setModal(true);
		dlg.setPreferredSize(new Dimension(425, 200));
		dlg.setMinimumSize(new Dimension(425, 200));
		dlg.setMaximumSize(new Dimension(425, 200));
	}

}
