/*
 * Non-modal find dialog that keeps its options in the shared WorkSpace and leaves the search
 * itself to the SEARCH command. createUI restores the last text, both checkbox states and the
 * direction from workspace keys. The Find handler writes them back before each call, so the
 * command reads the current options and the next dialog opens with them. After SEARCH returns, the
 * flag under key 10025 decides whether the disabled status label becomes enabled, and a true flag
 * is reset to false once seen.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

/**
 * This class is responsible for searching for a given string and also
 * allows the case-sensitive and word matching features.
 * 
 */
public class FindDialog extends CGHDialog {
	/**
	 * Static copy of the last searched text, set on each Find. createUI reads key 3000 through a
	 * local of the same name, which hides this field.
	 */
	static String lastSearch = null;

	public Dimension getDialogSize() {
		return null;
	}

	/**
	 * Appends the quoted string under key 3001 when one is present. For example, Exp1 gives the
	 * find message followed by "Exp1" in quotes.
	 */
	public String setDialogTitle() {
		String experimentName = (String) WorkSpace.getInstance().get(3001);
		return experimentName == null ? CGHMessages.getMessage(5136) : CGHMessages
				.getMessage(5136)
				+ " \"" + experimentName + "\"";
	}

	public void dialogClosing() {

	}

	public void dialogClosed() {

	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void setDataInWorkSpace(WorkSpace wrk) {

	}

	public void showDataInDialog(WorkSpace wrk) {

	}

	public void createUI(JPanel content) {

		JLabel lblFind = new JLabel();
		final JLabel lblSearched = new JLabel();
		Boolean boolSearchedStatus = (Boolean) (WorkSpace.getInstance().get(10025));
		lblSearched.setText(CGHMessages.getMessage(10046));
		lblSearched.setEnabled(false);

		final JTextField txtFind = new JTextField();
		// The text field gets the initial focus and Find is the default button, so typing and
		// pressing Enter runs a search.
		setInitialFocus(txtFind);
		JButton find = new JButton();
		setDefaultButton(find);
		JButton btnClose = new JButton();

		find.setMnemonic('f');
		btnClose.setMnemonic('c');

		final JRadioButton rdUp = new JRadioButton();
		final JRadioButton rdDown = new JRadioButton();

		rdUp.setMnemonic('u');
		rdDown.setMnemonic('d');

		// Group up the radio buttons as only one should be
		// selected from among them at a time
		ButtonGroup bGroup = new ButtonGroup();
		JPanel pnlWhere = new JPanel();
		JPanel pnlCaseSensitive = new JPanel();
		final JCheckBox match = new JCheckBox();
		final JCheckBox words = new JCheckBox();

		match.setMnemonic('m');
		words.setMnemonic('w');

		content.setLayout(new GridBagLayout());

		TitledBorder findWhereBorder = new TitledBorder(CGHMessages.getMessage(5142));

		TitledBorder caseSensitiveBorder = new TitledBorder(
				CGHMessages.getMessage(5174));

		pnlWhere.setBorder(findWhereBorder);
		pnlWhere.setLayout(new GridLayout(2, 1, 5, 5));

		pnlCaseSensitive.setBorder(caseSensitiveBorder);
		pnlCaseSensitive.setLayout(new GridLayout(2, 1, 5, 5));

		lblFind.setText(CGHMessages.getMessage(5136));
		match.setText(CGHMessages.getMessage(5143));
		words.setText(CGHMessages.getMessage(5175));

		boolean matchCase = false;
		// Key 3005 restores the match box and key 3006 the words box. Both are read into the same
		// matchCase variable, so if 3006 holds nothing the words box takes the value from 3005.
		Boolean mc = (Boolean) WorkSpace.getInstance().get(3005);
		if (mc != null) {
			try {
				matchCase = ((Boolean) mc).booleanValue();
			} catch (RuntimeException exception) {
				exception.printStackTrace();
			}
		}

		match.setSelected(matchCase);
		mc = (Boolean) WorkSpace.getInstance().get(3006);
		if (mc != null) {
			try {
				matchCase = ((Boolean) mc).booleanValue();
			} catch (RuntimeException exception) {
				exception.printStackTrace();
			}
		}

		words.setSelected(matchCase);
		// Restore the last search string in the dialog
		String lastSearch = (String) WorkSpace.getInstance().get(3000);
		// The stored text is restored unless it is exactly one space.
		if (!lastSearch.equals(" ")) {
			txtFind.setText(lastSearch);

		}
		find.setText(CGHMessages.getMessage(5137));
		find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Get the direction in which we need to search
				// and convert it to an Integer value
				// Get the string we need to search for
				WorkSpace.getInstance().set(3005, new Boolean(match.isSelected()));
				WorkSpace.getInstance().set(3006, new Boolean(words.isSelected()));

				int direction;
				// Up is stored as -1 and Down as 1 under key 3002.
				if (rdUp.isSelected()) {
					direction = -1;
				} else {
					direction = 1;
				}

				WorkSpace.getInstance().set(3002, new Integer(direction));

				WorkSpace.getInstance().set(3003, new Boolean(match.isSelected()));
				FindDialog.lastSearch = txtFind.getText();
				WorkSpace.getInstance().set(3000, txtFind.getText());

				WorkSpace.getInstance().set(3005, new Boolean(match.isSelected()));
				WorkSpace.getInstance().set(3006, new Boolean(words.isSelected()));
				callCommand("SEARCH");

				// A true flag enables the label and is reset to false, so a later search that does
				// not set it leaves the label disabled.
				Boolean searched = (Boolean) (WorkSpace.getInstance().get(10025));
				if (searched != null && searched) {
					lblSearched.setEnabled(true);
					lblSearched.repaint();
					WorkSpace.getInstance().set(10025, false);
				} else {
					lblSearched.setEnabled(false);
					lblSearched.repaint();
				}

			}
		});
		btnClose.setText(CGHMessages.getMessage(5123));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Closing saves the two checkbox states, but not the text or the direction.
				WorkSpace.getInstance().set(3005, new Boolean(match.isSelected()));
				WorkSpace.getInstance().set(3006, new Boolean(words.isSelected()));
				close();

			}
		});
		rdUp.setText(CGHMessages.getMessage(5144));
		rdDown.setText(CGHMessages.getMessage(5145));
		// A stored value of zero or less selects Up, and a missing or positive value selects Down,
		// matching the -1 and 1 that Find writes.
		Integer direction = (Integer) WorkSpace.getInstance().get(3002);
		if (direction != null && direction.intValue() <= 0)
			rdUp.setSelected(true);
		else
			rdDown.setSelected(true);

		bGroup.add(rdUp);
		bGroup.add(rdDown);
		// Both small panels use GridLayout, which ignores the BorderLayout constraints. The
		// buttons fill the two rows in the order they are added.
		pnlWhere.add(rdUp, BorderLayout.NORTH);
		pnlWhere.add(rdDown, BorderLayout.SOUTH);

		pnlCaseSensitive.add(match, BorderLayout.NORTH);
		pnlCaseSensitive.add(words, BorderLayout.SOUTH);

		// Row 0 holds the label, the field spanning two columns, and Find. Row 1 holds the
		// direction panel spanning two columns, the options panel, and Close. Row 2 holds the
		// status label.
		content.add(lblFind, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(10, 10, 5, 5), 0, 0));

		content.add(txtFind, getConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 5, 5), 0, 0));

		content.add(find, getConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 5, 5, 10), 0, 0));

		content.add(pnlWhere, getConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 5), 20, 0));

		content.add(pnlCaseSensitive, getConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 10, 5), 20, 0));

		content.add(btnClose, getConstraints(3, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 10), 0, 0));

		content.add(lblSearched, getConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 10), 0, 0));
		// Non-modal, so the main window stays usable while the dialog is open.
		dlg.setModal(false);
	}
}
