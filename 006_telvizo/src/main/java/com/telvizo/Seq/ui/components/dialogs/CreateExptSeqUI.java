/*
 * Builds the form for a new sequencing experiment: a name, a description, a read length, a track,
 * a sample file and an optional second sample for a paired run. The track names and sample files
 * are read from the shared WorkSpace each time createUI runs, and the combo indices map straight
 * back into those arrays. The OK handler checks each input in turn and stops at the first failure
 * with a message, leaving the dialog open. Once every check passes, it writes the choices into the
 * WorkSpace under numeric and named keys, closes the dialog and issues CREATE_NEW_SEQ_EXPERIMENT,
 * so that command finds its inputs in the workspace.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class creates UI for New Experiment dialog in sequencing.
 * 
 */
public class CreateExptSeqUI extends CGHDialog {

	/** Name of the new experiment. */
	private JTextField expNameTxt;
	/** Combo box for target names */
	private JComboBox trackCombo;
	/** Combo box for SEQ Sample fastq files */
	private JComboBox seqSampleCombo;
	/**
	 * Second sample for a paired run; it lists the same array as seqSampleCombo, and it is enabled
	 * only while chkPaired is ticked.
	 */
	private JComboBox secondSampleCombo;
	/** Text box for Experiment description. */
	private JTextArea descTxt;
	/** Instance to stored data. */
	private WorkSpace ws = WorkSpace.getInstance();
	/** Array to store data from workspace. */
	String[] trackNameList;
	/**
	 * Sample file names read from workspace key 190343 in createUI; seqSampleCombo and
	 * secondSampleCombo both index into this array.
	 */
	String[] seqSampleFiles;
	/**
	 * When ticked, the OK handler may store the second sample and the paired flag.
	 */
	private JCheckBox chkPaired;
	/**
	 * Read length as text; it defaults to 36 and must parse as a positive int before OK succeeds.
	 */
	private JTextField readlength;

	/**
	 * Creates UI.
	 * 
	 * @param panel
	 *            Panel to add components.
	 */
	@Override
	public void createUI(JPanel panel) {

		panel.setLayout(new GridBagLayout());

		// ====================================================================//
		// LABELS
		// ====================================================================//

		/** Label for description. */
		JLabel descLabel = new JLabel(getLiteral(5118));
		/** Label for Experiment Name. */
		final JLabel nameLabel = new JLabel(getLiteral(5010));
		/** Fixed Label for read length**/
		final JLabel readLengthLabel = new JLabel("Read Length");
		/** Label for Target Names list. */
		final JLabel targetsLabel = new JLabel("Targets");
		/** Label for SEQ Samples list. */
		final JLabel seqSampleLabel = new JLabel("SEQ Sample");
		final JLabel pairedLabel = new JLabel("Paired");
		
		final JLabel pairedRunLabel = new JLabel("Paired Run");
		// ====================================================================//
		// BUTTONS
		// ====================================================================//

		/** Button for Cancel button. */
		final JButton cancelButton = new JButton();
		/** Button for OK button. */
		final JButton okButton = new JButton();
		okButton.setMnemonic('o');
		cancelButton.setMnemonic('c');

		// Snapshot of the track names; trackCombo is built from this array, so its selected index
		// picks the name back out of it on OK.
		trackNameList = (String[]) ws.getTracks()
				.getAllTrackNamesList().toArray(new String[0]);
		// The cast assumes the workspace holds a String array under this key; any other stored
		// type throws ClassCastException here.
		seqSampleFiles = (String[]) ws.get(190343);

		// ====================================================================//
		// TEXT BOXES
		// ====================================================================//

		// create textbox for experiment name
		expNameTxt = new CGHTextField();
		readlength = new CGHTextField();
		readlength.setText("36"); //default value

		// ====================================================================//
		// COMBO BOXES
		// ====================================================================//

		// create combobox for target names
		trackCombo = new JComboBox(trackNameList);
		// create combobox for SEQSamples
		seqSampleCombo = new JComboBox(seqSampleFiles);
		// Both combos share the same array, so equal indices mean the same file; the paired check
		// on OK relies on this.
		secondSampleCombo = new JComboBox(seqSampleFiles);
		chkPaired = new JCheckBox();
		chkPaired.setSelected(false);
		// Starts disabled to match the unticked checkbox; the listener below keeps the two in
		// step.
		secondSampleCombo.setEnabled(false);
		chkPaired.addActionListener(new ActionListener() {
	      @Override
	      public void actionPerformed(ActionEvent arg0) {
	    	  secondSampleCombo.setEnabled(chkPaired.isSelected());
	      }
	    });

		expNameTxt.setPreferredSize(new Dimension(70, 21));
		readlength.setPreferredSize(new Dimension(70, 21));
		descTxt = new JTextArea(3, 10);
		JScrollPane scrollPane = new JScrollPane(descTxt);
		// The description scroll pane starts at the name field's size; the GridBag padding added
		// later makes it taller.
		scrollPane.setMinimumSize(expNameTxt.getMinimumSize());
		scrollPane.setPreferredSize(expNameTxt.getPreferredSize());
		trackCombo.setPreferredSize(new Dimension(50, 23));
		seqSampleCombo.setPreferredSize(new Dimension(50, 23));
		descTxt.setLineWrap(true);

		// ====================================================================//
		// BUTTON PROPERTIES DEFINED
		// ====================================================================//

		/* Properties for cancel button. */
		cancelButton.setFocusPainted(true);
		cancelButton.setText(getLiteral(5123));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				close();
			}
		});

		/* Properties for OK button. */
		okButton.setFocusPainted(false);
		okButton.setText(getLiteral(5122));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String name = expNameTxt.getText().trim();

				// Checks run in this order: empty name, over 50 characters, special characters,
				// then a name already used by an experiment.
				if (name == null || name.length() == 0) {
					JOptionPane.showMessageDialog(dlg, CGHMessages
							.getMessage("VALIDATION_NAME_EMPTY"));
					return;
				}
				else if(name.length() > 50) {
					JOptionPane.showMessageDialog(dlg, CGHMessages
							.getPattern("VALIDATION_NAME_LENGTH",
									new String[] { Integer
											.toString(50) }),
							CGHMessages.getMessage(2005),
							JOptionPane.WARNING_MESSAGE);
					return;
				} else if (CGHUtil.checkSpecialCharsInName(name)) {
					JOptionPane.showMessageDialog(dlg, CGHMessages
							.getMessage(30811),
							CGHMessages.getMessage(2005),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				else if (WorkSpace.getInstance().getExperiments()
						.getExperimentByName(name) != null) {
					JOptionPane
							.showMessageDialog(
									dlg,
									CGHMessages
											.getPattern(
													"VALIDATION_NAME_EXISTS",
													new String[] {
															CGHMessages
																	.getMessage(1102),
															name }),
									CGHMessages.getMessage(2005),
									JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// The read length must be present and positive before any workspace value is
				// written.
				String readLengthTmp = readlength.getText().trim();
				if ((readLengthTmp == null) || (readLengthTmp.isEmpty())) {
				     JOptionPane.showMessageDialog(dlg, CGHMessages
								.getMessage(31715), CGHMessages.getMessage(2005),
								JOptionPane.ERROR_MESSAGE);
				     return;
				}
				else
				{
				   
				   try { 
				       // Zero and negative values are pushed into the same catch as bad text, so
				       // "0", "-5", "abc" and a value past int range all show message 31716, while
				       // "36" passes.
				       if (Integer.parseInt(readLengthTmp)<=0) throw new NumberFormatException();
				   } catch (NumberFormatException e) {
				     JOptionPane.showMessageDialog(dlg, CGHMessages
								.getMessage(31716), CGHMessages.getMessage(2005),
								JOptionPane.ERROR_MESSAGE);
				     return;
				   }
				}

				// The sample combo must have a selection; an empty file array gives index -1 and
				// is reported here.
				if (seqSampleCombo.getSelectedIndex() < 0) {
					JOptionPane.showMessageDialog(dlg, "Please select a SEQ sample.",
							CGHMessages.getMessage(2005),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The selected index picks the file name out of seqSampleFiles because the combo
				// was built from that array.
				String[] selectedFiles1 = new String[] { seqSampleFiles[seqSampleCombo
						.getSelectedIndex()] };
				String expName = expNameTxt.getText().trim();
				String expDesc = descTxt.getText().trim();
				// Maps the track selection back to its name through the array the combo was built
				// from.
				String trackNames = trackNameList[trackCombo.getSelectedIndex()];
				Integer readLength = Integer.parseInt(readLengthTmp);

				// Put in workspace
				ws.set(190356,readLength);
				
                // Paired values are written only when the box is ticked and the two combos point
                // at different files; choosing the same file twice writes neither the second
                // sample nor the paired flag.
                if(chkPaired.isSelected() == true)
                {
					if (!(seqSampleCombo.getSelectedIndex() == secondSampleCombo
							.getSelectedIndex())) {
						ws.set(190375,
								(String) secondSampleCombo.getSelectedItem());
						ws.set(190348, true);
					}
				}
				
				// Name and description go under named keys, and the sample file and track go under
				// numeric keys; all of them must be set before the command below runs.
				ws.set(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME, expName);
				ws.set(CGHWorkspaceKeys.NEW_EXPERIMENT_DESC, expDesc);
				
				ws.set(190344, seqSampleFiles[seqSampleCombo
						.getSelectedIndex()]);
				ws.set(190345, trackNames);

				// The dialog closes first, and then the command runs using the values just stored
				// in the workspace.
				close();
				callCommand(new String[] { "CREATE_NEW_SEQ_EXPERIMENT" });
			}
		});

		// ====================================================================//
		// TEXT BOX PROPERTIES SET
		// ====================================================================//

		// By default, cursor should be here
		setInitialFocus(expNameTxt);

		// Set default button
		setDefaultButton(okButton);

		// reset description
		descTxt.setText("");

		JPanel bPanel = new JPanel();
		// One row with two equal cells holds OK and Cancel side by side.
		bPanel.setLayout(new GridLayout(1, 2, 5, 5));
		bPanel.add(okButton);
		bPanel.add(cancelButton);

		// ====================================================================//
		// PREPARE UI
		// ====================================================================//

		panel.add(nameLabel);
		panel.add(expNameTxt);

		// Adding a component that the panel already holds moves it, so these constrained adds
		// replace the plain adds above and fix each component's grid cell.
		panel.add(nameLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 10, 5, 5), 0, 0));
		panel.add(expNameTxt, getConstraints(1, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 5, 10), 180, 0));

		panel.add(descLabel, getConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 10, 5, 5), 0, 0));
		panel.add(scrollPane, getConstraints(1, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 10), 180, 40));
		
		panel.add(readLengthLabel, getConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 10, 5, 5), 0, 0));
		// The read-length field sits in column 2 and leaves column 1 of this row empty, like the
		// combo rows below.
		panel.add(readlength, getConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 5, 10), 180, 0));
		
		
		panel.add(targetsLabel, getConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 10, 10, 5), 0, 0));
		panel.add(trackCombo, getConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 10, 10), 0, 0));

		panel.add(seqSampleLabel, getConstraints(0, 4, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 10, 10, 5), 0, 0));
		panel.add(seqSampleCombo, getConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 10, 10), 0, 0));
		
		
		panel.add(pairedLabel, getConstraints(0, 5, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 10, 10, 5), 0, 0));
		
		// The second sample combo shares row 5 with the Paired label and checkbox, so it sits
		// beside the box that enables it.
		panel.add(secondSampleCombo, getConstraints(2, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 10, 10), 0, 0));
		
        // The checkbox sits in column 1 between the Paired label and the second combo, and its
        // constraints are built directly rather than through getConstraints.
        panel.add(chkPaired, new GridBagConstraints(1,5,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(0, 2, 0, 20), 
			    0, 0));

		// The button panel goes in the last row, anchored to the right.
		panel.add(bPanel, getConstraints(2, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10,
						10, 5, 10), 0, 0));

	}

	/**
	 * Returns a Dimension object for the dialog size.
	 * 
	 * @return Dimension dialog size
	 */
	public Dimension getDialogSize() {
		// Fixed dialog size of 420 by 350 pixels.
		return new Dimension(420, 350);
	}

	/**
	 * Returns the title of dialog.
	 * 
	 * @return String dialog title
	 */
	public String setDialogTitle() {
		return getLiteral(6075);
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {
	}

	public boolean closeOnSuccess() {
		return true;
	}

	/**
	 * Left empty: the OK handler writes its values to the workspace directly.
	 */
	public void setDataInWorkSpace(WorkSpace workspace) {
	}

	public void showDataInDialog(WorkSpace workspace) {
	}

	/**
	 * Strips the directory and everything from the first dot, so "/data/run1.sample.fastq" gives
	 * "run1"; a name starting with a dot is kept whole, and null gives an empty string.
	 */
	private String getExperimentNameFromFileName(String absFileName) {
		if (absFileName == null) {
			return "";
		}
		String expName = absFileName.substring(absFileName
				.lastIndexOf(File.separatorChar) + 1);

		if (expName.indexOf('.') > 0) {
			expName = expName.substring(0, expName.indexOf('.'));
		}
		return expName;
	}

}
