/*
 * Builds a resizable Swing dialog that shows ISCN text for each single-cell record, with panes
 * laid out two per row inside a scroll pane and a Close button below. The constructor stores the
 * records and caps the height from the screen size. getDialogSize then sizes the dialog from the
 * record count, and createUI builds one pane per record through createISCNPaneforRecord. Each pane
 * has its own checkboxes, and toggling any of them regenerates that pane's text through ISCNUtil.
 * A workspace flag for skipped sex-chromosome ISCN is read by each pane and removed by the first
 * pane that shows it.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.ISCNUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog to show ISCN information for single cell study analysis
 */
public class SingleCellISCNInfoDialog extends CGHDialog {

	/**
	 * Records to display; their count drives both the estimated dialog height and the number of
	 * grid cells.
	 */
	List<Record> singleCellRecords = null;
	/**
	 * Estimated pixel height per record, used to size the dialog before layout.
	 */
	private static final int averageHeight = 130;
	/**
	 * Upper bound for the estimated height; the constructor replaces it with the screen height
	 * minus 150 pixels.
	 */
	private int maxHeight = 600;

	public SingleCellISCNInfoDialog(List<Record> singleCellRecords) {
		this.singleCellRecords = singleCellRecords;
		maxHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 150;
	}

	@Override
	public Dimension getDialogSize() {
		// Example: 3 records give 390 pixels, while 10 records give 1300 pixels, which a
		// 1080-pixel screen caps at 930; the width is fixed at 1220.
		int estimatedHeight = singleCellRecords.size() * averageHeight;
		if (estimatedHeight > maxHeight)
			estimatedHeight = maxHeight;
		// Sets the minimum size on dlg here, so dlg must already exist when the framework asks for
		// the size.
		dlg.setMinimumSize(new Dimension(430, 300));
		return new Dimension(1220, estimatedHeight);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.ISCN_DIALOG_TITLE);
	}

	@Override
	public void dialogClosing() {
		dlg.dispose();
	}

	@Override
	public void dialogClosed() {
		// Do nothing.
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {
		// Do nothing.
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {
		// Do nothing.

	}

	@Override
	public void createUI(JPanel panel) {
		JPanel singleCellPanel = new JPanel(new GridBagLayout());
		singleCellPanel.setBorder(new TitledBorder(""));
		// Records fill the grid row by row, two per row: index 0 goes to (0,0), 1 to (1,0), 2 to
		// (0,1), and index 5 to column 1, row 2.
		int size = singleCellRecords.size();
		for (int i = 0; i < size; i++) {
			JPanel iscnPanel = createISCNPaneforRecord(singleCellRecords.get(i));
			int column = (i % 2 == 0) ? 0 : 1;
			int row = (i / 2);
			singleCellPanel.add(iscnPanel, new GridBagConstraints(column, row, 1, 1, 1, 1, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		}

		// With an odd count above one, the last row has only column 0. Example: for size 3 a strut
		// is placed at column 1, row 1 with weightx 1, so the lone pane keeps half the width. A
		// single record gets no strut and fills the full width.
		if (size > 1 && size % 2 != 0) {
			// this is for aligning last record at left-hand-side
			singleCellPanel.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, size / 2, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		}

		dlg.setResizable(true);

		panel.setLayout(new BorderLayout());
		panel.add(new JScrollPane(singleCellPanel), BorderLayout.CENTER);
		panel.add(getButtonPanel(), BorderLayout.SOUTH);
	}

	private Component getButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		// The button's label comes from message 5009, and clicking it calls the inherited close().
		JButton closeButton = new JButton(CGHMessages.getMessage(5009));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		buttonPanel.add(closeButton);

		return buttonPanel;
	}

	private JPanel createISCNPaneforRecord(final Record aRecord) {

		JPanel iscnPanel = new JPanel(new BorderLayout());
		iscnPanel.setBorder(BorderFactory.createTitledBorder(""));

		// Min/max display starts unchecked and every aberration type starts checked, so the first
		// text covers all five types.
		final JCheckBox showMinMaxCheckbox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_ISCN_WITH_MIN_MAX), false);
		final JCheckBox amplificationCheckBox = new JCheckBox("Amplification", true);
		final JCheckBox gainCheckBox = new JCheckBox("Gain", true);
		final JCheckBox deletionCheckBox = new JCheckBox("Deletion", true);
		final JCheckBox lossCheckBox = new JCheckBox("Loss", true);
		final JCheckBox lohCheckBox = new JCheckBox("LOH", true);
		// List order fixes the order of type names passed to ISCNUtil: Amplification, Gain,
		// Deletion, Loss, LOH.
		final List<JCheckBox> aberrationTypeCheckBoxList = new ArrayList<>();
		aberrationTypeCheckBoxList.add(amplificationCheckBox);
		aberrationTypeCheckBoxList.add(gainCheckBox);
		aberrationTypeCheckBoxList.add(deletionCheckBox);
		aberrationTypeCheckBoxList.add(lossCheckBox);
		aberrationTypeCheckBoxList.add(lohCheckBox);

		final JTextArea iscnInfo = new JTextArea();
		iscnInfo.setEditable(false);
		// A single listener serves all six checkboxes. It rebuilds the whole text from the current
		// state of every box, so the order in which boxes are toggled does not affect the result.
		ActionListener checkBoxActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// These arguments match the initial call below, so the two calls must be changed
				// together or the text will differ after the first toggle.
				iscnInfo.setText(ISCNUtil.getISCNInformationString(aRecord, showMinMaxCheckbox.isSelected(), false,
						true, true, true, true, "Single Cell Triage",
						getSelectedAberrationTypes(aberrationTypeCheckBoxList)));
			}
		};
		showMinMaxCheckbox.addActionListener(checkBoxActionListener);
		gainCheckBox.addActionListener(checkBoxActionListener);
		lossCheckBox.addActionListener(checkBoxActionListener);
		lohCheckBox.addActionListener(checkBoxActionListener);
		amplificationCheckBox.addActionListener(checkBoxActionListener);
		deletionCheckBox.addActionListener(checkBoxActionListener);

		// Row 1 holds the label and five type boxes in columns 0 to 5. The weighted strut in
		// column 6 pushes the min/max box in column 7 to the right edge. Row 0 is filled later
		// with the algorithm label spanning ten columns.
		JPanel checkPnael = new JPanel(new GridBagLayout());
		checkPnael.add(new JLabel(CGHMessages.getMessage(5008) + ": "),
				new GridBagConstraints(0, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 0), 0, 0));
		checkPnael.add(amplificationCheckBox, new GridBagConstraints(1, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		checkPnael.add(gainCheckBox, new GridBagConstraints(2, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		checkPnael.add(deletionCheckBox, new GridBagConstraints(3, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		checkPnael.add(lossCheckBox, new GridBagConstraints(4, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		checkPnael.add(lohCheckBox, new GridBagConstraints(5, 1, 1, 1, 0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		// this is to right align rest of the controls, so create an empty box that
		// occupies all the space available in the row
		checkPnael.add(Box.createHorizontalStrut(5), new GridBagConstraints(6, 1, 1, 1, 1, 0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		checkPnael.add(showMinMaxCheckbox, new GridBagConstraints(7, 1, 1, 1, 0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// Fills the text once up front, because the listener only runs after a checkbox is
		// clicked.
		iscnInfo.setText(ISCNUtil.getISCNInformationString(aRecord, showMinMaxCheckbox.isSelected(), false, true, true,
				true, true, "Single Cell Triage",
				getSelectedAberrationTypes(aberrationTypeCheckBoxList)));

		// Change UI according to ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y
		Object isISCNX_YExists = WorkSpace.getInstance().get(CytoWorkspaceKeys.ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y);
		// Any value that is not a Boolean, including an absent key, is treated as false.
		if (isISCNX_YExists instanceof Boolean) {
			isISCNX_YExists = ((Boolean) isISCNX_YExists).booleanValue();
		} else {
			isISCNX_YExists = false;
		}

		if (Boolean.TRUE.equals(isISCNX_YExists)) {
			JLabel chrXYLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ISCN_CALCULATION_FOR_SEX_CHROMOSOME_SKIPPED));
			chrXYLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			chrXYLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			Font font = chrXYLabel.getFont();
			chrXYLabel.setFont(font.deriveFont(Font.ITALIC, 9));
			iscnPanel.add(chrXYLabel, BorderLayout.SOUTH);
			// Removing the key means later panes in the same createUI loop read no flag, so the
			// note appears only on the first record pane.
			WorkSpace.getInstance().remove(CytoWorkspaceKeys.ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y);
		}

		// The label text has the form analyzed with 'M', where M is the record's analysis method
		// name.
		String algorithSettingName = getAlgorithmSetting(aRecord);
		JLabel algorithmAppliedLabel = new JLabel(algorithSettingName);
		Font font = algorithmAppliedLabel.getFont();
		algorithmAppliedLabel.setFont(font.deriveFont(Font.BOLD | Font.ITALIC));
		algorithmAppliedLabel.setForeground(Color.DARK_GRAY);
		AgilentLafControl.get().setStyle(algorithmAppliedLabel, ":bizlaf:FormKey");

		checkPnael.add(algorithmAppliedLabel, new GridBagConstraints(0, 0, 10, 1, 1, 0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 1, 3, 1), 0, 0));

		// Replaces the untitled border set at the start with one that shows the record name
		// centred above the pane.
		iscnPanel.setBorder(new TitledBorder(null, aRecord.getName(), TitledBorder.CENTER, TitledBorder.ABOVE_TOP,
				null, Color.BLACK));
		iscnPanel.add(checkPnael, BorderLayout.NORTH);
		iscnPanel.add(new JScrollPane(iscnInfo), BorderLayout.CENTER);

		return iscnPanel;

	}

	private String getAlgorithmSetting(Record aRecord) {
		String algorithmSetting = "analyzed with '";
		algorithmSetting += aRecord.getAnalysisSettings().getMethodName() + "'";
		return algorithmSetting;
	}

	private List<String> getSelectedAberrationTypes(List<JCheckBox> aberrationTypeCheckBoxList) {
		// A null or empty list falls back to all five types in a different order. The dialog
		// always passes five boxes, though, so unchecking every box returns an empty list rather
		// than this fallback.
		if (aberrationTypeCheckBoxList != null && aberrationTypeCheckBoxList.size() > 0) {
			List<String> selectedAbberationTypes = new ArrayList<>();
			for (JCheckBox checkBox : aberrationTypeCheckBoxList) {
				// The checkbox label text doubles as the aberration type name sent to ISCNUtil, so
				// renaming a box changes the filter value.
				if (checkBox.isSelected())
					selectedAbberationTypes.add(checkBox.getText());
			}
			return selectedAbberationTypes;
		}
		return Arrays.asList("Amplification", "Gain", "Loss", "Deletion", "LOH");
	}
}
