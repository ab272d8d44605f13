/*
 * Shows a dialog that collects a track name, description, genome build, colour and a table of
 * chromosome/start/stop ranges, then hands them to the WorkSpace singleton for a track command.
 * createUI builds the widgets, fills the table with one default range, and wires the OK, Cancel,
 * build and add/delete handlers. The two radio buttons go through radioButonEvents, which refills
 * the table from the triage table, the stacked view or the cursor window and switches editing on
 * or off. When OK is pressed, the pending cell edit is committed, the name and ranges are
 * validated, and the ranges may be narrowed to aberrant intervals. The values are then written to
 * workspace keys, the dialog closes, and commands are sent according to SEND_TRACK_TO. The table
 * model, its editors and the OK handler share state through the outer fields chrs, startValues,
 * stopValues and isNumberformatException.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The dialog itself is the ActionListener for both radio buttons (see addRadioButton), so
 * actionPerformed only re-runs radioButonEvents.
 */
public class ShowTrackInBrowserDialog extends CGHDialog implements ActionListener {

	/**
	 * Track colour shown in the colour swatch, replaced by the chooser and stored under
	 * NEW_GENELIST_COLOR on OK; pink until the user picks another.
	 */
	private Color color = Color.PINK;
	private JRadioButton userDefined;
	private JRadioButton completeGeneView;
	private JCheckBox saveTrack;
	private JCheckBox viewAberrationIntervals;
	private JComboBox buildComboBox;

	// Creates the table
	private JTable table;
	/**
	 * Holds the rows as Interval objects; getStart, getStop and getChr read its data list
	 * directly.
	 */
	private MyTableModel model;
	private JScrollPane scrollTable;
	// Table columns
	private String[] columnNames = { " Chr Name ", " Start ", " Stop " };
	/**
	 * Default window computed once in createUI from the cursor position; radioButonEvents reuses
	 * it whenever no stacked or triage source applies.
	 */
	private int start;

	private int stop;
	/**
	 * Static, so the value is shared by every instance; set from the workspace in createUI,
	 * updated by the build combo listener, and used in the wrong-chromosome message.
	 */
	private static String buildName;
	/**
	 * Created at field initialisation so createUI can configure it and register it as the default
	 * button.
	 */
	private JButton okButton = new JButton();
	private JButton addBtn = new JButton(CGHMessages.getMessage(6040));
	private JButton delBtn = new JButton(CGHMessages.getMessage(5012));
	/**
	 * Chromosome names of the build selected in buildComboBox; refreshed when the build changes
	 * and read by the chromosome editor, the renderer and the chromosome check in
	 * performValidation.
	 */
	private String[] chrs;
	/**
	 * Filled by performValidation from the table and possibly replaced by
	 * setOnlyAberrationIntervalStartStop; the OK handler writes the final arrays to CHR_START and
	 * CHR_STOP.
	 */
	private Double[] startValues;
	private Double[] stopValues;
	/**
	 * Set by MyTableModel.setValueAt when typed text is not an integer; the OK handler clears it,
	 * commits the open edit, and stops if it became true.
	 */
	private boolean isNumberformatException = false;
	/**
	 * Read once when the dialog is constructed; a Boolean true means the dialog was opened from
	 * the stacked view, so the chromosome comes from the mediator rather than the workspace index.
	 */
	Object stackedRequested = WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);
	StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	@Override
	public void createUI(JPanel panel) {
		// The order here matters: the build combo is filled and selected before getAllChromosomes
		// reads its selection, and chrs is set before DComboBoxEditor and ComboBoxRenderer are
		// built, because their constructors read chrs.
		final WorkSpace ws = WorkSpace.getInstance();
		JLabel trackNameLabel = new JLabel();
		final JTextField trackNameTextField = new JTextField();
		JLabel descLabel = new JLabel();
		final JTextArea descTextArea = new JTextArea();
		JScrollPane descTextAreaScrollPane = new JScrollPane(descTextArea);
		JLabel buildLabel = new JLabel();
		buildComboBox = new JComboBox();
		JButton cancelButton = new JButton();

		okButton.setMnemonic('o');
		cancelButton.setMnemonic('c');
		okButton.setEnabled(true);
		// table
		model = new MyTableModel();
		table = new JTable(model);
		CGHUtil.setHeaderRendererForTable(table, true);
		table.setOpaque(true);
		table.setRowHeight(20);
		scrollTable = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// With no build name in the workspace the method returns before anything is laid out, so
		// the panel stays empty and userDefined stays null (showDataInDialog checks for that).
		buildName = ws.getBuidName();
		if (buildName == null)
			return;
		// If loading the builds fails, the stack trace is printed and the loop adds nothing,
		// leaving the combo empty.
		String[] builds = new String[0];
		try {
			builds = GenomeBuild.getAllGenomeBuilds();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < builds.length; i++) {
			buildComboBox.addItem(builds[i]);
		}
		buildComboBox.setSelectedItem(buildName);
		chrs = getAllChromosomes();
		TableColumnModel cm = table.getColumnModel();

		// Set up column 0 for the chromosome combo box editor.
		cm.getColumn(0).setCellEditor(new DComboBoxEditor());
		cm.getColumn(0).setCellRenderer(new ComboBoxRenderer());
		cm.getColumn(1).setCellEditor(new TextFieldEditor());
		cm.getColumn(2).setCellEditor(new TextFieldEditor());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// The default window is centred on the cursor. For example, refPos 1000 and size 4000 give
		// start -1000, which is clamped to 0, and stop 3000.
		double refPos = ws.getCursorPosition();
		double size = ws.getRefSeqPosLength();
		start = (int) (refPos - size / 2);
		if (start < 0) {
			start = 0;
		}
		stop = (int) (refPos + size / 2);
		ArrayList list = new ArrayList();
		// Only the first row's chromosome depends on where the dialog was opened; the start and
		// stop come from the cursor window in both cases.
		if ((stackedRequested != null) && ((Boolean) stackedRequested).booleanValue()) {
			list.add(new Interval(stackedMediator.getSelectedChr(), start, stop, null));
		} else {
			list.add(new Interval(getSelectedChrName(), start, stop, null));
		}
		model.setModelData(list);
		// Changing the build reloads chrs, so the chromosome editor, which refills from chrs at
		// every edit, and the chromosome check in performValidation both use the new build's
		// names.
		buildComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buildName = (String) ((JComboBox) e.getSource()).getSelectedItem();
				chrs = getAllChromosomes();
				if ((table != null) && (table.getRowCount() > 0)) {
					table.editCellAt(1, 1);
				}
			}
		});

		// Steps run in order: commit the pending edit, validate the name, run performValidation,
		// optionally narrow the ranges to aberrations, write the workspace keys, close, and then
		// send commands.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An open cell editor holds text the model has not seen yet; stopping it calls
				// setValueAt, which may set isNumberformatException and show its own message.
				if (table.getCellEditor() != null) {
					isNumberformatException = false;
					table.getCellEditor().stopCellEditing();
					if (isNumberformatException) {
						return;
					}
				}
				String name = trackNameTextField.getText();
				if ((name == null) || (name.trim().length() == 0)) { // -- for validation-name should not be blank
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(6008));
					return;
				} else {
					name = name.trim();
					boolean hasDuplicate = false;
					boolean isValid = true;
					// A name already used by a workspace track blocks OK only when the track is to
					// be saved.
					if (saveTrack.isSelected() && ws.getTracks().isExistWithTHisName(name)) {
						hasDuplicate = true;
						String[] k = { name };
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(30566, k));
					}

					// Names longer than 50 characters are rejected. The message is shown, but
					// performValidation still runs below.
					if (name.length() > 50) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
								CYTOMessageKeys.TRACK_NAME_LENGTH_ERROR, new String[] { Integer.toString(50) }), "Error", JOptionPane.ERROR_MESSAGE);
						isValid = false;
					}
					if (saveTrack.isSelected() && CGHUtil.checkSpecialCharsInName(name)) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(30811), "Error", JOptionPane.ERROR_MESSAGE);
						isValid = false;
					}

					// Because of short-circuit evaluation, performValidation (which also fills
					// startValues and stopValues) runs only when there is no duplicate. It runs
					// even when isValid is already false, so its error dialog can appear too.
					if (!hasDuplicate && performValidation() && isValid) {

						if (completeGeneView.isSelected()) {
							ws.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE, "completeGeneView");
						} else {
							ws.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE, "userDefined");
						}
						// The aberration path sets SELECTED_CHR and SELECTED_ANNOTATION_TYPES
						// itself, or falls back to the table chromosomes when no record is
						// selected. If the filtered arrays come out empty, the handler stops with
						// the dialog still open.
						if (viewAberrationIntervals.isSelected()) {
							setOnlyAberrationIntervalStartStop();
							if ((startValues.length == 0) || (stopValues.length == 0)) {
								CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
										CGHMessages.getMessage(CYTOMessageKeys.NO_ABERRATION_INTERVALS), CGHMessages.getMessage(2005),
										JOptionPane.ERROR_MESSAGE);
								return;
							}
						} else {
							ws.set(CGHWorkspaceKeys.SELECTED_CHR, getChr());
							WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_ANNOTATION_TYPES, null);
						}
						// These keys carry everything the commands below read; the values are
						// written before close() and before any command runs.
						ws.set(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST, buildComboBox.getSelectedItem());
						ws.set(CGHWorkspaceKeys.CHR_START, startValues);
						ws.set(CGHWorkspaceKeys.CHR_STOP, stopValues);
						ws.set(CGHWorkspaceKeys.NEW_GENELIST_NAME, name);
						ws.set(CGHWorkspaceKeys.NEW_GENELIST_COLOR, color);
						ws.set(CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION, descTextArea.getText());
						ws.set(CGHWorkspaceKeys.SAVE_TRACK_FLAG, saveTrack.isSelected());
						ws.set(CGHWorkspaceKeys.TRACK_SOURCE_LIST, null);
						close();

						// With SEND_TRACK_TO null or "UCSC", the track is always created for
						// upload, whatever saveTrack says. The DGV and ENSEMBLE branches create
						// and update a track only when saveTrack is checked, and otherwise just
						// show the ranges.
						Object sendTrackTo = WorkSpace.getInstance().get(CytoWorkspaceKeys.SEND_TRACK_TO);
						if ((sendTrackTo == null) || sendTrackTo.equals("UCSC")) {
							callCommand("CREATE_TRACK_FOR_UPLOAD", "UPLOAD_TRACK_UCSC");
							callCommand("TRACK_UPDATED");
						} else if ((sendTrackTo != null) && sendTrackTo.equals("DGV")) {
							if (saveTrack.isSelected()) {
								callCommand("CREATE_TRACK_FOR_UPLOAD", "SHOW_TRACK_DGV");
								callCommand("TRACK_UPDATED");
							} else {
								callCommand("SHOW_TRACK_DGV");
							}
						} else if ((sendTrackTo == null) || sendTrackTo.equals("ENSEMBLE")) {
							if (saveTrack.isSelected()) {
								callCommand("CREATE_TRACK_FOR_UPLOAD", "SHOW_IN_ENSEMBLE");
								callCommand("TRACK_UPDATED");
							} else {
								callCommand("SHOW_IN_ENSEMBLE");
							}

						}
					}
				}
			}
		});

		trackNameLabel.setText(CGHMessages.getMessage(5010));
		// Default name, so OK works without typing as long as the name is not already a saved
		// track.
		trackNameTextField.setText("User Track");
		setInitialFocus(trackNameTextField);
		descLabel.setText(CGHMessages.getMessage(5118));
		descTextArea.setText("");
		descTextArea.setLineWrap(true);
		descTextArea.setBorder(BorderFactory.createLoweredBevelBorder());
		buildLabel.setText(CGHMessages.getMessage(5121));
		okButton.setText(CGHMessages.getMessage(5122));
		setDefaultButton(okButton);
		cancelButton.setText(CGHMessages.getMessage(5123));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				close();
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		trackNameTextField.setPreferredSize(new Dimension(120, 20));
		trackNameTextField.setMinimumSize(new Dimension(120, 20));
		buildComboBox.setPreferredSize(new Dimension(90, 21));
		buildComboBox.setMinimumSize(new Dimension(90, 21));
		// Grid rows, top to bottom: name/build labels, name field/build combo, description label,
		// description area spanning two columns, the range panel (the only part that grows), and
		// the buttons at the bottom right.
		panel.setLayout(new GridBagLayout());
		panel.add(trackNameLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		panel.add(buildLabel, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 45, 5, 5), 0, 0));
		panel.add(trackNameTextField, getConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
		panel.add(buildComboBox, getConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 45, 5, 10), 0, 0));
		panel.add(descLabel, getConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
		panel.add(descTextAreaScrollPane, getConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 40));
		panel.add(getChrStartStopPanel(), getConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
		panel.add(buttonPanel, getConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));

		// -- for resizable dialog
		dlg.setResizable(true);
		// The minimum size keeps the range table and its controls visible when the resizable
		// dialog is shrunk.
		Dimension minimumDlgSize = new Dimension(350, 480);
		dlg.setMinimumSize(minimumDlgSize);
		panel.validate();
	}

	/**
	 * Reads every table row as text, parses the values to Double into startValues and stopValues,
	 * and stops at the first failing row with an error message. An empty table fails. Any negative
	 * value fails. A row with start >= stop fails, for example a freshly added 0–0 row. A
	 * chromosome missing from chrs for the selected build also fails.
	 */
	private boolean performValidation() {
		String[] startVals = getStart();
		String[] stopVals = getStop();
		if ((startVals == null) || (startVals.length <= 0) || (stopVals == null) || (stopVals.length <= 0)) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(30899),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		startValues = new Double[startVals.length];
		stopValues = new Double[stopVals.length];
		for (int i = 0; i < startVals.length; i++) {

			try {
				startValues[i] = Double.parseDouble(startVals[i]);
				stopValues[i] = Double.parseDouble(stopVals[i]);
				if ((startValues[i] < 0) || (stopValues[i] < 0)) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(30974), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if (startValues[i] >= stopValues[i]) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(30926), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return false;
				}

			} catch (NumberFormatException ne) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(20085),
						CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// This runs after all the numeric checks, so a row with a bad range reports that before
		// any chromosome problem in an earlier row.
		String[] selectedchrs = getChr();
		List strs = Arrays.asList(chrs);
		for (int i = 0; i < selectedchrs.length; i++) {
			if (!strs.contains(selectedchrs[i])) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						"Wrong chromsome selected for genome " + buildName, CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return true;
	}

	/**
	 * Method to get the selected Chromosome
	 */
	private String getSelectedChrName() {
		int chrIndex = WorkSpace.getInstance().getSelectedChrIndex();
		if (chrIndex < 1) {
			chrIndex = 1;
		}
		WorkSpace.getInstance().setSelectedChrIndex(chrIndex);
		return CGHUtil.getChromosomeName(chrIndex);
	}

	/**
	 * Also creates userDefined, completeGeneView, saveTrack and viewAberrationIntervals, so the OK
	 * handler and radioButonEvents depend on this having run. Editing starts disabled until a
	 * radio button is selected.
	 */
	private JPanel getChrStartStopPanel() {
		JPanel rowPanel = new JPanel(new GridBagLayout());
		rowPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), "List of Start-Stop"));

		rowPanel.add(scrollTable, getConstraints(0, 1, 3, 3, 0.5, 0.5, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 50, 70));
		rowPanel.add(addBtn, getConstraints(1, 4, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		rowPanel.add(delBtn, getConstraints(2, 4, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		enableChrSelctPanel(false);
		// A new row starts as 0–0 on the current workspace chromosome and is selected as the last
		// row; it must be edited before OK, because 0 >= 0 fails performValidation.
		addBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table.getSelectionModel().clearSelection();
				model.addRow(new Interval(getSelectedChrName(), 0, 0, null));
				model.fireTableRowsInserted(0, model.getRowCount());
				table.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
				if (table.getRowCount() > 0) {
					delBtn.setEnabled(true);
				}
			}
		});

		// Without a selected row nothing happens; after a removal, Delete stays enabled only while
		// rows remain.
		delBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				if (selectedRow < 0) {
					return;
				}
				model.removeRow(selectedRow);
				model.fireTableRowsDeleted(selectedRow, selectedRow);
				table.repaint();
				if (table.getRowCount() == 0) {
					delBtn.setEnabled(false);
				} else {
					delBtn.setEnabled(true);
				}
			}
		});

		// The group keeps the two choices exclusive; the selection is set later by
		// showDataInDialog, not here.
		ButtonGroup group = new ButtonGroup();
		userDefined = new JRadioButton(CGHMessages.getMessage(12703));
		addRadioButton(userDefined, 0, 4, rowPanel, group);
		completeGeneView = new JRadioButton(CGHMessages.getMessage(12704));
		addRadioButton(completeGeneView, 0, 5, rowPanel, group);

		saveTrack = new JCheckBox("Save as track in application");
		rowPanel.add(saveTrack, getConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 3, 0), 0, 0));

		rowPanel.add(createColorPane(), getConstraints(1, 5, 2, 2, 0.5, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));

		// Checked by default. When the dialog is opened from the triage table it is unchecked and
		// disabled, so OK uses the table ranges unchanged.
		viewAberrationIntervals = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.VIEW_ABERRATION_INTERVALS));
		viewAberrationIntervals.setSelected(true);
		Object isRunFromTriageTable = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_RUN_FROM_TRIAGE_TABLE);
		if ((isRunFromTriageTable != null) && ((Boolean) isRunFromTriageTable).booleanValue()) {
			viewAberrationIntervals.setEnabled(false);
			viewAberrationIntervals.setSelected(false);
		}
		rowPanel.add(viewAberrationIntervals, getConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));
		return rowPanel;
	}

	/**
	 * The button spans two grid columns and registers the dialog as its listener, which routes
	 * every click to radioButonEvents.
	 */
	private void addRadioButton(JRadioButton button, int gridx, int gridy, JPanel rowPanel, ButtonGroup group) {
		rowPanel.add(button, new GridBagConstraints(gridx, gridy, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		group.add(button);
		button.addActionListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	@Override
	public Dimension getDialogSize() {
		return new Dimension(400, 480);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	@Override
	public String setDialogTitle() {
		// The title follows the same SEND_TRACK_TO tests as the OK handler's dispatch: null or
		// "UCSC" gives the upload title, and "DGV" or anything else gives the matching view title.
		Object sendTrackTo = WorkSpace.getInstance().get(CytoWorkspaceKeys.SEND_TRACK_TO);
		if ((sendTrackTo == null) || sendTrackTo.equals("UCSC")) {
			return CGHMessages.getMessage(31502);
		} else if ((sendTrackTo != null) && sendTrackTo.equals("DGV")) {
			return CGHMessages.getMessage(CYTOMessageKeys.VIEW_IN_DGV_DLG_TITLE);
		} else if ((sendTrackTo == null) || sendTrackTo.equals("ENSEMBLE")) {
			return CGHMessages.getMessage(CYTOMessageKeys.VIEW_IN_ENSEMBLE_DLG_TITLE);
		}
		return CGHMessages.getMessage(CYTOMessageKeys.VIEW_IN_ENSEMBLE_DLG_TITLE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	@Override
	public void dialogClosing() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	@Override
	public void dialogClosed() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		// userDefined is null when createUI returned early for a missing build name. Otherwise the
		// dialog opens in user-defined mode and the table is refilled from the current context.
		if (userDefined == null) {
			return;
		}
		userDefined.setSelected(true);

		radioButonEvents();
	}

	/**
	 * Fired by either radio button; the button source is not needed because radioButonEvents
	 * checks which one is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		radioButonEvents();
	}

	/**
	 * Refills the table to match the selected button and then sets editability. Complete gene view
	 * uses the first available source among the triage table selection, the mediator's range when
	 * opened from stacked view, the open stacked view, and the default window. User-defined mode
	 * checks the open stacked view's selected interval before the mediator's range. Only
	 * user-defined mode makes the table and its controls editable.
	 */
	private void radioButonEvents() {
		boolean editable = false;
		if (completeGeneView.isSelected()) {
			editable = false;
			// An open editor is stopped first so its pending value does not land on the rows that
			// are about to be replaced.
			if (table.getCellEditor() != null) {
				table.getCellEditor().stopCellEditing();
			}
			ArrayList list = new ArrayList();
			Object isRunFromTriageTable = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_RUN_FROM_TRIAGE_TABLE);
			if ((isRunFromTriageTable != null) && ((Boolean) isRunFromTriageTable).booleanValue()) {
				MSTInterval selctedInterval = StackedTriageView.getInstance().getStackedDockableFrameManager()
						.getIntervalTable().getSelectedInterval();
				int start = selctedInterval.start;
				int stop = selctedInterval.stop;
				list.add(new Interval(stackedMediator.getSelectedChr(), start, stop, null));
				// The triage flag is cleared after its interval is used once, so later toggles of
				// the radio buttons fall through to the stacked or default sources.
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_RUN_FROM_TRIAGE_TABLE, false);
			} else {
				if ((stackedRequested != null) && ((Boolean) stackedRequested).booleanValue()) {
					if (stackedMediator != null) {
						int stackedStart = stackedMediator.getSelectedStart();
						int stackedStop = stackedMediator.getSelectedStop();
						list.add(new Interval(stackedMediator.getSelectedChr(), stackedStart, stackedStop, null));
					}
				} else {
					if (CGHUtil.isStackedViewOpen()) {
						int stackedStart = stackedMediator.getSelectedStart();
						int stackedStop = stackedMediator.getSelectedStop();
						list.add(new Interval(stackedMediator.getSelectedChr(), stackedStart, stackedStop, null));
					} else {
						list.add(new Interval(getSelectedChrName(), start, stop, null));
					}
				}
			}

			model.setModelData(list);
		}
		if (userDefined.isSelected()) {
			editable = true;
			ArrayList list = new ArrayList();
			Object isRunFromTriageTable = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_RUN_FROM_TRIAGE_TABLE);
			if ((isRunFromTriageTable != null) && ((Boolean) isRunFromTriageTable).booleanValue()) {
				MSTInterval selectedInterval = StackedTriageView.getInstance().getStackedDockableFrameManager()
						.getIntervalTable().getSelectedInterval();
				String chr = stackedMediator.getSelectedChr();
				int start = selectedInterval.start;
				int stop = selectedInterval.stop;
				list.add(new Interval(chr, start, stop, null));
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_RUN_FROM_TRIAGE_TABLE, false);
			} else {
				if (CGHUtil.isStackedViewOpen()) {
					MSTInterval selectedInterval = StackedTriageView.getInstance().getStackedDockableFrameManager()
							.getIntervalTable().getSelectedInterval();
					int start = selectedInterval.start;
					int stop = selectedInterval.stop;
					String selectedChr = stackedMediator.getSelectedChr();
					list.add(new Interval(selectedChr, start, stop, null));
				} else {
					if ((stackedRequested != null) && ((Boolean) stackedRequested).booleanValue()) {
						int stackedStart = stackedMediator.getSelectedStart();
						int stackedStop = stackedMediator.getSelectedStop();
						list.add(new Interval(stackedMediator.getSelectedChr(), stackedStart, stackedStop, null));
					} else {
						list.add(new Interval(getSelectedChrName(), start, stop, null));
					}
				}
			}
			model.setModelData(list);
		}
		// With neither button selected, editing is off and the current rows are kept.
		model.setEditable(editable);
		enableChrSelctPanel(editable);
	}

	/**
	 * Build, Add and Delete follow the flag, except that Delete is always disabled when the table
	 * has no rows.
	 */
	private void enableChrSelctPanel(boolean flag) {
		buildComboBox.setEnabled(flag);
		addBtn.setEnabled(flag);
		if (model.getRowCount() == 0) {
			delBtn.setEnabled(false);
		} else {
			delBtn.setEnabled(flag);
		}

	}

	/**
	 * Loads the names for the build currently selected in the combo and rethrows lookup failures
	 * unchecked, so a failure ends the calling handler.
	 */
	private String[] getAllChromosomes() {
		try {
			return GenomeBuild.getAllChromosomes((String) buildComboBox.getSelectedItem());
		} catch (CGHException | IncompleteImportException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Turns each row's int start into text; performValidation parses it back to Double, so 1500
	 * becomes "1500" and then 1500.0.
	 */
	private String[] getStart() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < model.data.size(); i++) {
			list.add("" + model.data.get(i).getStart());
		}
		return (String[]) list.toArray(new String[0]);
	}

	private String[] getStop() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < model.data.size(); i++) {
			list.add("" + model.data.get(i).getStop());
		}
		return (String[]) list.toArray(new String[0]);
	}

	private String[] getChr() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < model.data.size(); i++) {
			list.add(model.data.get(i).getChr());
		}
		return (String[]) list.toArray(new String[0]);
	}

	// Utilities
	class MyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		private ArrayList<Interval> data;
		private boolean isEditable;

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			// A null list counts as no rows, so the table can paint before any data is set.
			return data != null ? data.size() : 0;
		}

		/**
		 * The class comes from row 0, so the chromosome column reports String and the start and
		 * stop columns report Integer (autoboxed), and JTable picks its default renderers from
		 * that.
		 */
		public Class getColumnClass(int columnNumber) {
			return getValueAt(0, columnNumber).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Interval rowData = data.get(rowIndex);
			if (columnIndex == 0) {
				return rowData.getChr();
			} else if (columnIndex == 1) {
				return rowData.getStart();
			} else {
				return rowData.getStop();
			}
		}

		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		/**
		 * Creates the list on first use. No table event is fired here; the Add handler fires it.
		 */
		public void addRow(Interval value) {
			if (data == null) {
				data = new ArrayList<Interval>(1);
			}
			data.add(value);
		}

		public void removeRow(int rowIndex) {
			if ((rowIndex < 0) || (rowIndex > data.size())) {
				return;
			}
			data.remove(rowIndex);
		}

		public boolean isCellEditable(int row, int col) {
			if (col < 3) {
				return isEditable;
			} else {
				return false;
			}
		}

		/**
		 * clearModelData empties the previous list object itself before the new list replaces it,
		 * and listeners are notified both times.
		 */
		public void setModelData(ArrayList<Interval> value) {
			clearModelData();
			data = value;
			this.fireTableDataChanged();
		}

		public void clearModelData() {
			if (data != null) {
				int rowCount = getRowCount();
				for (int i = 0; i < rowCount; i++) {
					removeRow(0);
				}
				this.fireTableDataChanged();
			}
		}

		/**
		 * Column 0 stores the text as is. Columns 1 and 2 trim and parse the text as an int, for
		 * example " 1500 " gives 1500. On a parse failure the old value stays, the outer
		 * isNumberformatException flag is set, and a message is shown. Rows past the end are
		 * ignored.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < data.size()) {
				Interval rowData = data.get(rowIndex);
				if (columnIndex == 0) {
					rowData.setChr(aValue.toString());
				} else if (columnIndex == 1) {
					try {
						rowData.setStart(Integer.parseInt(aValue.toString().trim()));
						this.fireTableCellUpdated(rowIndex, columnIndex);
					} catch (NumberFormatException e) {
						isNumberformatException = true;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.ENTER_PROPER_NUMERIC_VALUE));
					}
				} else if (columnIndex == 2) {
					try {
						rowData.setStop(Integer.parseInt(aValue.toString().trim()));
						this.fireTableCellUpdated(rowIndex, columnIndex);
					} catch (NumberFormatException e) {
						isNumberformatException = true;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getMessage(CYTOMessageKeys.ENTER_PROPER_NUMERIC_VALUE));
					}
				}
			}
		}

		public boolean isEditable() {
			return isEditable;
		}

		public void setEditable(boolean isEditable) {
			this.isEditable = isEditable;
		}

	}

	/**
	 * One combo box draws the chromosome cell of every row. It is built from chrs when created, so
	 * its item list does not follow later build changes, but setSelectedItem still shows a value
	 * that is not in the list.
	 */
	private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		ComboBoxRenderer() {
			super();
			setModel(new DefaultComboBoxModel(chrs));
			// From stacked view the initial selection is the mediator's chromosome index;
			// otherwise it is the workspace index clamped to at least 1 and looked up by name.
			if ((stackedRequested != null) && ((Boolean) stackedRequested).booleanValue()) {
				int chrID = stackedMediator.getChromosomeIndex(stackedMediator.getSelectedChr());
				setSelectedIndex(chrID);
			} else {
				int chrIndex = WorkSpace.getInstance().getSelectedChrIndex();
				if (chrIndex < 1) {
					chrIndex = 1;
				}
				setSelectedItem(CGHUtil.getChromosomeName(chrIndex));
			}
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// When a row's value differs from the one shown, the index shown before the switch is
			// written to the workspace (unless opened from stacked view), and then the combo is
			// switched to the row's value.
			if ((value != null) && !getSelectedItem().equals(value)) {
				if ((stackedRequested == null) || !((Boolean) stackedRequested).booleanValue()) {
					WorkSpace.getInstance().setSelectedChrIndex(getSelectedIndex());
				}
				setSelectedItem(value);
			}
			return this;
		}
	}

	/**
	 * The no-argument constructor takes chrs as it is at construction; getTableCellEditorComponent
	 * refills the items from the current chrs at every edit.
	 */
	public class DComboBoxEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 1L;

		public DComboBoxEditor(String[] items) {
			super(new JComboBox(items));
		}

		public DComboBoxEditor() {
			this(chrs);
		}

		// Refills the combo box with the chromosomes of the current build
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			JComboBox combo = (JComboBox) getComponent();
			// Ends any edit still open on this editor before the items are cleared and refilled.
			stopCellEditing();
			combo.removeAllItems();
			if (chrs != null) {
				for (int j = 0; j < chrs.length; j++) {
					combo.addItem(chrs[j]);
				}
			}
			combo.setSelectedItem(value);
			return combo;
		}
	}

	/**
	 * Creates a panel showing the track color with a button to change it
	 */
	private JPanel createColorPane() {
		JPanel panel;
		final JPanel canvas;

		canvas = new JPanel();
		canvas.setOpaque(true);
		canvas.setBackground(color);

		JButton button = new JButton("Color");
		int width = 10;
		int height = 10;
		canvas.setPreferredSize(new Dimension(width, height));
		button.setText("Change...");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Set up the color chooser.
				JButton aColorButton = (JButton) evt.getSource();
				Color newColor = JColorChooser.showDialog(aColorButton, "Choose Track Color", color);
				if (newColor != null) {
					color = newColor;
					canvas.setBackground(color);
				}
			}
		});

		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(canvas, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		panel.add(button, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));

		panel.setBorder(new TitledBorder(CGHMessages.getMessage(10032)));

		return panel;
	}

	/**
	 * Replaces the requested ranges with the aberrant intervals of the selected record on each
	 * row's chromosome that overlap any of them. Without a selected record, the ranges are kept
	 * unfiltered. The matching chromosome names and interval types are
	 * stored in the workspace under the same keys the non-filtered path uses. An empty result
	 * leaves empty arrays.
	 */
	private void setOnlyAberrationIntervalStartStop() {
		if ((stackedMediator == null) || (stackedMediator.getSelectedRecord() == null)) {
			WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_CHR, getChr());
			WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_ANNOTATION_TYPES, null);
			return;
		}
		String[] rowChrs = getChr();
		ArrayList startList = new ArrayList();
		ArrayList stopList = new ArrayList();
		ArrayList<String> chrNameList = new ArrayList();
		ArrayList<String> typeList = new ArrayList();
		// Each requested row is tested against the record's aberrant intervals on that row's
		// chromosome. A row whose chromosome the record does not know is skipped.
		for (int i = 0; i < startValues.length; i++) {
			// A chromosome the record does not know gives -1, which would match every chromosome.
			int chrIndex = stackedMediator.getSelectedRecord().getChromosomeIndex(rowChrs[i]);
			if (chrIndex < 0) {
				continue;
			}
			List mstIntervals = IntervalDataUtil.getAberrantIntervals(stackedMediator.getSelectedRecord().getRecordId(),
					chrIndex);
			for (Iterator iter = mstIntervals.iterator(); iter.hasNext();) {
				MSTInterval interval = (MSTInterval) iter.next();
				int start = startValues[i].intValue();
				int stop = stopValues[i].intValue();
				// Two ranges overlap when any of these holds, touching ends included. For example,
				// range 100–200 and interval 150–300 match through the second test (100 <= 150 and
				// 200 >= 150), while range 100–200 and interval 250–300 match none of them.
				if (((start <= interval.start) && (stop >= interval.stop)) // 'start'-'stop' spans the interval
						|| ((start <= interval.start) && (stop >= interval.start)) // 'start'-'interval.start'-'stop'
						|| ((start <= interval.stop) && (stop >= interval.stop)) // 'start'-'interval.stop'-'stop'
						|| ((interval.start <= start) && (interval.stop >= stop))) { // the interval spans 'start'-'stop'
					Double startVal = Double.valueOf(interval.start);
					// The chromosome name is looked up from the interval's own chr field offset by
					// one, not from the row's name.
					String chrName = stackedMediator.getSelectedRecord().getChrname(interval.chr + 1);
					// An interval that matches several requested ranges is added only once. The
					// duplicate check compares only the stop and chromosome stored with the first
					// entry that has the same start.
					if (startList.contains(startVal)) { // to avoid duplicates
						// For example, with 150–300 on chr1 already stored, the same interval
						// reached through another row is skipped, but 150–400 or 150–300 on
						// another chromosome is added.
						Double tempStop = (Double) stopList.get(startList.indexOf(startVal));
						Double finalStop = Double.valueOf(interval.stop);
						if (!tempStop.equals(finalStop)
								|| !chrName.equals(chrNameList.get(startList.indexOf(startVal)))) {
							startList.add(startVal);
							stopList.add(finalStop);
							chrNameList.add(chrName);
							typeList.add(interval.type);
						}
					} else {
						startList.add(Double.valueOf(interval.start));
						stopList.add(Double.valueOf(interval.stop));
						chrNameList.add(chrName);
						typeList.add(interval.type);
					}
				}
			}

		}

		// The results replace the validated ranges, so the OK handler writes interval bounds, not
		// the typed ones. Empty lists give zero-length arrays, which the OK handler reports as an
		// error.
		startValues = new Double[startList.size()];
		stopValues = new Double[stopList.size()];
		String[] chrNames = new String[chrNameList.size()];
		startList.toArray(startValues);
		stopList.toArray(stopValues);
		chrNameList.toArray(chrNames);
		String[] type = new String[typeList.size()];
		typeList.toArray(type);
		WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_CHR, chrNames);
		WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_ANNOTATION_TYPES, type);
	}

	// data
	private static class Interval {
		private String chr;
		private int start;
		private int stop;
		private String type;

		public Interval(String chr, int start, int stop, String type) {
			this.chr = chr;
			this.start = start;
			this.stop = stop;
			this.type = type;
		}

		public String getChr() {
			return chr;
		}

		public void setChr(String chr) {
			this.chr = chr;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getStop() {
			return stop;
		}

		public void setStop(int stop) {
			this.stop = stop;
		}
	}

	/**
	 * Plain text-field editor for the start and stop columns; the committed text is parsed as an
	 * integer by MyTableModel.setValueAt.
	 */
	private static class TextFieldEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 1L;

		public TextFieldEditor() {
			super(new JTextField());
		}

		// Shows the cell value as text in the editor field
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			JTextField tf = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);

			if (value != null) {
				tf.setText(value.toString());
			}
			return tf;
		}
	}

}
