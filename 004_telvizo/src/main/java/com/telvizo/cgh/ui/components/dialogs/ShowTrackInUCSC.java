/*
 * Builds a modal form for defining a genomic track: a name, description, colour and genome build,
 * plus a table of chromosome start-stop intervals. The user picks either a single default interval
 * centred on the workspace cursor or an editable list seeded from the gene view rectangles. Table
 * rows are Interval objects held in the inner table model, and the editors, renderers and
 * validation all read the shared chromosome array for the chosen build. On OK the edits are
 * committed, the rows are validated, the results are written into the WorkSpace under
 * CGHWorkspaceKeys, the dialog closes and the track commands are called.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.GeneViewRectangleManager;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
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
import java.util.Comparator;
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
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The dialog doubles as the ActionListener for the two radio buttons, so selecting one calls
 * actionPerformed to swap the table contents and toggle the interval controls.
 */
public class ShowTrackInUCSC extends CGHDialog implements ActionListener {

	/**
	 * Track colour written to NEW_GENELIST_COLOR; it starts red and changes only when the colour
	 * chooser returns a non-null choice.
	 */
	private Color color = Color.red;

	private JRadioButton userDefined, completeGeneView;

	private JCheckBox saveTrack;

	private JComboBox buildComboBox;

	private JTable table;

	private MyTableModel model;

	private JScrollPane scrollTable;

	/**
	 * Header text for the three table columns; the model's column count is taken from this array's
	 * length.
	 */
	private String[] columnNames = { " Chr Name ", " Start ", " Stop " };

	/**
	 * Default interval computed once in createUI and reused each time the complete gene view
	 * option is chosen again.
	 */
	private int start, stop;

	/**
	 * Static, so every instance of the dialog sees the last build picked; it is set from the
	 * workspace and then by the build combo listener.
	 */
	private static String buildName;

	private JButton okButton = new JButton();

	private JButton addBtn = new JButton(CGHMessages.getMessage(6040));

	private JButton delBtn = new JButton(CGHMessages.getMessage(5012));

	/**
	 * Chromosome names for the selected build, reloaded when the build changes; null if the lookup
	 * threw.
	 */
	private String[] chrs;

	/**
	 * Parsed interval bounds filled by performValidation and read by the OK handler only after
	 * validation passes.
	 */
	private Double[] startValues;

	private Double[] stopValues;

	private static Logger objLogger = Logger.getLogger(ShowTrackInUCSC.class.getName());

	/**
	 * Implementation of the method inherited from the superclass
	 * CGHDialog.
	 */
	public void createUI(final JPanel contentPanel) {
		final WorkSpace ws = WorkSpace.getInstance();

		JLabel lblTrackName = new JLabel();
		final JTextField txtTrackName = new JTextField();
		JLabel lblTrackDesc = new JLabel();
		final JTextArea txtTrackDesc = new JTextArea();
		JScrollPane scrollpWhitePaper = new JScrollPane(txtTrackDesc);
		JLabel label = new JLabel();
		buildComboBox = new JComboBox();
		JButton btnCancel = new JButton();

		okButton.setMnemonic('o');
		btnCancel.setMnemonic('c');

		okButton.setEnabled(true);

		model = new MyTableModel();
		table = new JTable(model);
		CGHUtil.setHeaderRendererForTable(table, true);
		table.setOpaque(true);
		table.setRowHeight(20);
		scrollTable = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// A null build name returns here, before the combo, table editors and layout are set up,
		// so the content panel stays empty.
		buildName = ws.getBuidName();
		if (buildName == null) {
			return;
		}
		// Starts as an empty array so a failed build lookup leaves the combo empty instead of
		// throwing in the loop below.
		String[] builds = new String[0];
		try {
			builds = GenomeBuild.getAllGenomeBuilds();
		} catch (CGHException cghE) {
			cghE.printStackTrace();
		} catch (IncompleteImportException incE) {
			incE.printStackTrace();
		}
		for (int i = 0; i < builds.length; i++) {
			buildComboBox.addItem(builds[i]);
		}
		buildComboBox.setSelectedItem(buildName);
		// Must run after the build is selected, because getAllChromosomes reads the combo's
		// current item, and before the cell editor and renderer are built, since both read chrs.
		chrs = getAllChromosomes();

		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setCellEditor(new DComboBoxEditor());
		columnModel.getColumn(0).setCellRenderer(new ComboBoxRenderer());
		columnModel.getColumn(1).setCellEditor(new TextFieldEditor());
		columnModel.getColumn(2).setCellEditor(new TextFieldEditor());

		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		table.getTableHeader().setReorderingAllowed(false);

		double currentPosition = ws.getCursorPosition();
		double winSize = ws.getRefSeqPosLength();

		// The default interval is the visible window centred on the cursor, e.g. cursor 5000 and
		// window 2000 give 4000-6000, while cursor 500 gives -500, clamped to 0, and 1500.
		start = (int) (currentPosition - (winSize / 2));
		if (start < 0) {
			start = 0;
		}
		stop = (int) (currentPosition + (winSize / 2));

		ArrayList defaultData = new ArrayList();
		defaultData.add(new Interval(getSelectedChrName(), start, stop));
		model.setModelData(defaultData);

		buildComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {

				JComboBox combo = (JComboBox) actionEvent.getSource();
				// Updates the static build name and reloads chrs so the chromosome editor and
				// validation use the new build's list.
				buildName = (String) combo.getSelectedItem();

				chrs = getAllChromosomes();

				if (table != null && table.getRowCount() > 0) {
					table.editCellAt(1, 1);
				}
			}
		});

		/*---- Add action listener to 'ok' button ---- */
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {

				// Commits any cell still being edited so the interval values read below include
				// the user's last keystrokes.
				if (table.getCellEditor() != null) {
					table.getCellEditor().stopCellEditing();
				}

				String tName = txtTrackName.getText();
				if (tName == null || tName.trim().length() == 0) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
							.getMessage(6008));

					return;
				}

				tName = tName.trim();
				boolean isNameAlreadyExist = false;
				// A name clash blocks OK only when the track is to be saved; an unsaved track may
				// reuse an existing name.
				if (saveTrack.isSelected() && ws.getTracks().isExistWithTHisName(tName)) {
					isNameAlreadyExist = true;
				}

				if (isNameAlreadyExist) {
					String[] pattern = { tName };
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
							30566, pattern));
				}

				// The workspace is filled only when the name is free and every row passes
				// performValidation; otherwise the dialog stays open.
				if (!isNameAlreadyExist && performValidation()) {
					// setting values to WorkSpace
					if (completeGeneView.isSelected()) {
						ws.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE, "completeGeneView");
					} else {
						ws.set(CGHWorkspaceKeys.GENELIST_DATA_SOURCE, "userDefined");
					}
					ws.set(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST, (String) buildComboBox.getSelectedItem());
					ws.set(CGHWorkspaceKeys.CHR_START, startValues);
					ws.set(CGHWorkspaceKeys.CHR_STOP, stopValues);
					ws.set(CGHWorkspaceKeys.SELECTED_CHR, getChr());
					ws.set(CGHWorkspaceKeys.NEW_GENELIST_NAME, tName);
					ws.set(CGHWorkspaceKeys.NEW_GENELIST_COLOR, color);
					ws.set(CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION, txtTrackDesc.getText());
					ws.set(CGHWorkspaceKeys.SAVE_TRACK_FLAG, saveTrack.isSelected());
					// Clears any track source list left in the workspace.
					ws.set(CGHWorkspaceKeys.TRACK_SOURCE_LIST, null);
					// The dialog closes before the two command calls run, and all workspace
					// entries are already in place at that point.
					close();
					callCommand("CREATE_TRACK_UCSC",
							"UPLOAD_TRACK_UCSC");
					callCommand("TRACK_UPDATED");
				}
			}
		});

		/*---- Set text to labels/component based on locale --- */
		lblTrackName.setText(CGHMessages.getMessage(5010));
		txtTrackName.setText("User Track");
		this.setInitialFocus(txtTrackName);

		lblTrackDesc.setText(CGHMessages.getMessage(5118));
		txtTrackDesc.setText("");
		txtTrackDesc.setLineWrap(true);
		txtTrackDesc.setBorder(BorderFactory.createLoweredBevelBorder());

		label.setText(CGHMessages.getMessage(5121));

		okButton.setText(CGHMessages.getMessage(5122));
		this.setDefaultButton(okButton);
		btnCancel.setText(CGHMessages.getMessage(5123));

		/*--- Adding action listener to 'cancel' button ---- */
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				close();
			}
		});

		/*--- panel to hold 'ok' and 'cancel' buttons ---- */
		JPanel okCancelPnl = new JPanel();
		okCancelPnl.setLayout(new GridLayout(1, 2, 5, 5));
		okCancelPnl.add(okButton);
		okCancelPnl.add(btnCancel);

		/*---- Setting panel layout to GridBagLayout ----- */
		contentPanel.setLayout(new GridBagLayout());

		txtTrackName.setPreferredSize(new Dimension(120, 20));
		txtTrackName.setMinimumSize(new Dimension(120, 20));

		buildComboBox.setPreferredSize(new Dimension(90, 21));
		buildComboBox.setMinimumSize(new Dimension(90, 21));

		/*---- place track name label ---- */
		contentPanel.add(lblTrackName, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));

		/*---- place genome build label ---- */
		contentPanel.add(label, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 45, 5, 5), 0, 0));

		/*---- place track name textfield ---- */
		contentPanel.add(txtTrackName, getConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5,
						10), 0, 0));

		/*---- place genome build combo box ---- */
		contentPanel.add(buildComboBox, getConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 45, 5,
						10), 0, 0));

		/*---- place track description label ---- */
		contentPanel.add(lblTrackDesc, getConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5),
				0, 0));

		/*---- Place track description text area ---- */
		contentPanel.add(scrollpWhitePaper, getConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10,
						5, 10), 0, 40));

		/*---- Place CHR START STOP panel ---- */
		contentPanel.add(getChrStartStopPanel(), getConstraints(0, 4, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0,
				0));

		/*---- Place buttons ---- */
		contentPanel.add(okCancelPnl, getConstraints(1, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 10,
						10), 0, 0));

		// The minimum size is 350x480, smaller than the 400x480 that getDialogSize reports, so the
		// width can shrink but the height cannot.
		this.dlg.setResizable(true);
		Dimension dm = new Dimension(350, 480);
		this.dlg.setMinimumSize(dm);

		contentPanel.validate();
	}

	/**
	 * Checks every table row and shows one error dialog for the first problem found: no rows, a
	 * bound that is not a number, a negative bound, a start not below its stop, or a chromosome
	 * missing from the current build. For example, a freshly added row 0-0 fails the
	 * start-below-stop test. On success startValues and stopValues hold the parsed bounds in row
	 * order.
	 */
	private boolean performValidation() {
		String[] start = getStart();
		String[] stop = getStop();
		if (start == null || start.length <= 0 || stop == null || stop.length <= 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30899),
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Start and stop arrays come from the same row list, so they always have the same length
		// and the loop can index both.
		startValues = new Double[start.length];
		stopValues = new Double[stop.length];
		for (int i = 0; i < start.length; i++) {
			try {
				startValues[i] = Double.parseDouble(start[i]);
				stopValues[i] = Double.parseDouble(stop[i]);
				if (startValues[i] < 0 || stopValues[i] < 0) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(
							30974), CGHMessages.getMessage(2005),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if (startValues[i] >= stopValues[i]) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							CGHMessages.getMessage(30926), CGHMessages
									.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return false;
				}

			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(
						20085), CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// Chromosome names are checked against chrs after the numeric checks, so a row with both a
		// bad number and a bad chromosome reports the number error.
		String[] selectedChrs = this.getChr();

		List allChrList = Arrays.asList(this.chrs);
		for (int i = 0; i < selectedChrs.length; i++) {
			if (!allChrList.contains(selectedChrs[i])) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, "Wrong chromsome selected for genome "
						+ buildName, CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Workspace chromosome indexes below 1 are clamped to 1, so an index of 0 or -1 maps to the
	 * same name as index 1.
	 */
	private String getSelectedChrName() {
		WorkSpace ws = WorkSpace.getInstance();
		int chrIndex = ws.getSelectedChrIndex();
		chrIndex = (chrIndex < 1) ? 1 : chrIndex;
		return CGHUtil.getChromosomeName(chrIndex);
	}

	/**
	 * Builds the interval panel, with the table, add and delete buttons, the two source radio
	 * buttons, the save checkbox and the colour pane, and wires their handlers. It relies on
	 * model, table, scrollTable and buildComboBox, which createUI creates first.
	 */
	private JPanel getChrStartStopPanel() {
		JPanel chrSelectPanel = new JPanel(new GridBagLayout());
		chrSelectPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), "List of Start-Stop"));

		chrSelectPanel.add(scrollTable, getConstraints(0, 0, 3, 3, 0.50, 0.50, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 50, 70));
		chrSelectPanel.add(addBtn, getConstraints(1, 3, 1, 1, 0.50, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		chrSelectPanel.add(delBtn, getConstraints(2, 3, 1, 1, 0.50, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		// Starts with the interval controls disabled, matching the complete gene view default that
		// showDataInDialog selects.
		enableChrSelctPanel(false);

		addBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				table.getSelectionModel().clearSelection();
				// A new row takes the workspace's selected chromosome and bounds 0-0, which must
				// be edited before OK passes validation.
				model.addRow(new Interval(getSelectedChrName(), 0, 0));
				model.fireTableRowsInserted(0, model.getRowCount());
				// Selects the just-appended last row so a following delete acts on it.
				table.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
				if (table.getRowCount() > 0) {
					delBtn.setEnabled(true);
				}
			}
		});

		delBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				int selRow = table.getSelectedRow();
				// With no row selected, delete does nothing.
				if (selRow < 0) {
					return;
				}
				model.removeRow(selRow);
				model.fireTableRowsDeleted(selRow, selRow);
				table.repaint();

				// The delete button is disabled once the table is empty so it cannot act with no
				// rows.
				if (table.getRowCount() == 0) {
					delBtn.setEnabled(false);
				} else {
					delBtn.setEnabled(true);
				}
			}
		});

		ButtonGroup alg = new ButtonGroup();
		userDefined = new JRadioButton(CGHMessages.getMessage(12703));
		addRadioButton(userDefined, 0, 4, chrSelectPanel, alg);

		completeGeneView = new JRadioButton(CGHMessages.getMessage(12704));
		addRadioButton(completeGeneView, 0, 5, chrSelectPanel, alg);

		saveTrack = new JCheckBox("Save as track in application");
		chrSelectPanel.add(saveTrack, getConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 3, 0), 0, 0));

		chrSelectPanel.add(createColorPane(), getConstraints(1, 5, 2, 2, 0.5, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));
		return chrSelectPanel;
	}

	/**
	 * Places a radio button spanning two columns, adds it to the group so only one is selected,
	 * and registers the dialog so actionPerformed runs when it is picked.
	 */
	private void addRadioButton(JRadioButton jrb, int x, int y, JPanel jPanel, ButtonGroup alg) {
		jPanel.add(jrb, new GridBagConstraints(x, y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

		alg.add(jrb);
		jrb.addActionListener(this);
	}

	/**
	 * Implementation of the method inherited from the superclass
	 * CGHDialog.
	 */
	public Dimension getDialogSize() {
		// Preferred opening size; the minimum set in createUI is narrower.
		return new Dimension(400, 480);
	}

	/**
	 * Implementation of the method inherited from the superclass
	 * CGHDialog.
	 */
	public String setDialogTitle() {
		return CGHMessages.getMessage(31502);
	}

	/**
	 * Implementation of the method inherited from the superclass
	 * CGHDialog.
	 */
	public void dialogClosing() {

	}

	/**
	 * Implementation of the method inherited from the superclass
	 * CGHDialog.
	 */
	public void dialogClosed() {

	}

	/**
	 * Implementation of the method inherited from the superclass
	 * CGHDialog.
	 */
	public boolean closeOnSuccess() {
		return true;
	}

	/**
	 * Implementation of the method inherited from the superclass
	 * CGHDialog.
	 */
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	/**
	 * Implementation of the method inherited from the superclass
	 * CGHDialog.
	 */
	public void showDataInDialog(WorkSpace ws) {
		// setSelected does not fire an action event, so actionPerformed is not run here; the table
		// keeps the default interval from createUI and enableChrSelctPanel is called directly to
		// disable the controls.
		completeGeneView.setSelected(true);
		enableChrSelctPanel(userDefined.isSelected());
	}

	/**
	 * Syncs the table with the chosen source. User defined loads every gene view rectangle on the
	 * selected chromosome, sorted by start, and makes the table editable; if the rectangle manager
	 * has no start positions the current rows stay. Complete gene view replaces the rows with the
	 * single default interval and locks the table.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		boolean editable = false;
		if (userDefined.isSelected()) {
			editable = true;
			GeneViewRectangleManager gvrm = GeneViewRectangleManager.getInstance();
			Double[] allStartList = gvrm.getAllStartPositions();
			if (allStartList != null) {
				Double[] allStopList = null;

				allStopList = gvrm.getAllStopPositions();

				String chrName = this.getSelectedChrName();

				Interval[] intervals = new Interval[allStartList.length];
				for (int i = 0; i < allStartList.length; i++) {
					// Each rectangle's double bounds are truncated to int, so a start of 1200.9
					// becomes 1200.
					intervals[i] = new Interval(chrName, allStartList[i].intValue(), allStopList[i].intValue());
				}
				Arrays.sort(intervals, new SortIntervals());
				ArrayList data = new ArrayList(Arrays.asList(intervals));
				model.setModelData(data);
			}
		}

		if (completeGeneView.isSelected()) {
			editable = false;
			// Commits a pending edit into the current rows before they are replaced by the default
			// interval.
			if (table.getCellEditor() != null) {
				table.getCellEditor().stopCellEditing();
			}

			ArrayList data = new ArrayList();
			data.add(new Interval(getSelectedChrName(), start, stop));
			model.setModelData(data);
		}
		model.setEditable(editable);
		enableChrSelctPanel(editable);
	}

	/**
	 * Toggles the build combo and add button, but keeps delete disabled whenever the table has no
	 * rows, whatever the flag.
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
	 * Looks up chromosomes for the build currently shown in the combo; on either exception the
	 * trace is printed and null is returned.
	 */
	private String[] getAllChromosomes() {
		String[] chrNames = null;
		try {
			chrNames = GenomeBuild.getAllChromosomes((String) buildComboBox.getSelectedItem());
		} catch (CGHException cghE) {
			cghE.printStackTrace();
		} catch (IncompleteImportException incE) {
			incE.printStackTrace();
		}
		return chrNames;
	}

	/**
	 * Collects each row's start as a string so performValidation can parse all rows the same way;
	 * an empty model gives an empty array.
	 */
	private String[] getStart() {
		ArrayList data = new ArrayList();
		Interval interval = null;
		for (int i = 0; i < model.data.size(); i++) {
			interval = (Interval) model.data.get(i);
			data.add(interval.getStart() + "");
		}

		return (String[]) data.toArray(new String[0]);
	}

	/**
	 * Stop values as strings, in the same row order as getStart.
	 */
	private String[] getStop() {
		ArrayList data = new ArrayList();
		Interval interval = null;
		for (int i = 0; i < model.data.size(); i++) {
			interval = (Interval) model.data.get(i);
			data.add(interval.getStop() + "");
		}

		return (String[]) data.toArray(new String[0]);

	}

	/**
	 * Chromosome name of each row, in table order, also written to SELECTED_CHR on OK.
	 */
	private String[] getChr() {
		ArrayList data = new ArrayList();
		Interval interval = null;
		for (int i = 0; i < model.data.size(); i++) {
			interval = (Interval) model.data.get(i);
			data.add(interval.getChr());
		}
		return (String[]) data.toArray(new String[0]);
	}

	/**
	 * Returns a titled pane holding a small swatch of the current colour and a button that opens a
	 * colour chooser; cancelling the chooser returns null and leaves the colour unchanged.
	 */
	private JPanel createColorPane() {
		final JPanel canvas = new JPanel();
		canvas.setBackground(color);
		JButton button = new JButton("Color");
		final int width = 10;
		canvas.setPreferredSize(new Dimension(width, width));
		button.setText("Change...");

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {

				Color newColor = JColorChooser.showDialog((JButton) actionEvent.getSource(),
						"Choose Track Color", ShowTrackInUCSC.this.color);

				if (newColor != null) {
					ShowTrackInUCSC.this.color = newColor;
					canvas.setBackground(ShowTrackInUCSC.this.color);
				}
			}
		});

		JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
		pane.add(canvas, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pane.add(button, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pane.setBorder(new TitledBorder(CGHMessages.getMessage(10032)));
		return pane;

	}

	/**
	 * Table model backed by its own list of Interval rows, where column 0 is the chromosome,
	 * column 1 the start and column 2 the stop. A null list counts as zero rows.
	 */
	class MyTableModel extends DefaultTableModel {

		private ArrayList data;

		private boolean isEditable;

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return (data != null) ? data.size() : 0;
		}

		/**
		 * The column class is read from the first row's value, so it reports String for column 0
		 * and Integer for the bounds.
		 */
		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			Interval intObj = (Interval) data.get(row);
			if (column == 0)
				return intObj.getChr();
			else if (column == 1)
				return intObj.getStart();
			else
				return intObj.getStop();
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		/**
		 * Creates the row list on the first add, so adding to a model with no data still works.
		 */
		public void addRow(Interval interval) {
			if (data == null) {
				data = new ArrayList(1);
			}
			data.add(interval);
		}

		public void removeRow(int i) {
			if (i < 0 || i > data.size()) {
				return;
			}
			data.remove(i);
		}

		/**
		 * All three columns follow the single editable flag set by actionPerformed; the flag
		 * starts false.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col < 3) {
				return isEditable;
			} else {
				return false;
			}
		}

		/**
		 * The given list itself becomes the model's storage, so later row edits change that list.
		 * The old list is emptied first.
		 */
		public void setModelData(ArrayList data) {
			clearModelData();
			this.data = data;
			fireTableDataChanged();
		}

		public void clearModelData() {
			if (data != null) {
				int rowCount = getRowCount();
				for (int i = 0; i < rowCount; i++) {
					// Always removes index 0, since each removal shifts the remaining rows down.
					removeRow(0);
				}
				fireTableDataChanged();
			}
		}

		/**
		 * Text that does not parse as an integer is ignored and the cell keeps its old value, e.g.
		 * typing 12.5 into a start cell leaves it unchanged. A chromosome change fires no cell
		 * update.
		 */
		public void setValueAt(Object aValue, int row, int column) {
			Interval intObj = (Interval) data.get(row);
			if (column == 0) {
				intObj.setChr(aValue.toString());
			} else if (column == 1) {
				try {
					intObj.setStart(Integer.parseInt(aValue.toString()));
					fireTableCellUpdated(row, column);
				} catch (NumberFormatException e) {
				}
			} else if (column == 2) {
				try {
					intObj.setStop(Integer.parseInt(aValue.toString()));
					fireTableCellUpdated(row, column);
				} catch (NumberFormatException e) {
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
	 * Cell editor for the start and stop columns that fills its text field with the cell value's
	 * string form when editing begins.
	 */
	private static class TextFieldEditor extends DefaultCellEditor {

		public TextFieldEditor() {
			super(new JTextField());
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			JTextField editor = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row,
					column);
			if (value != null) {
				editor.setText(value.toString());
			}
			return editor;
		}

	}

	/**
	 * Renderer that shows the value as text and uses the table's selection colours for the
	 * selected row and normal colours otherwise.
	 */
	private static class TextFieldRenderer extends JTextField implements TableCellRenderer {

		public TextFieldRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			if (value != null) {
				setText(value.toString());
			}

			if (table.getSelectedRow() != -1 && table.getSelectedRow() == row) {
				this.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				this.setForeground(table.getForeground());
				this.setBackground(table.getBackground());
			}

			return this;
		}
	}

	/**
	 * Renders the chromosome column as a combo whose item list is copied from chrs when the
	 * renderer is built, so it does not pick up a later build change.
	 */
	private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

		ComboBoxRenderer() {
			setModel(new DefaultComboBoxModel(chrs));
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (value != null) {
				// Changes the selection only when it differs from the cell value, avoiding a
				// selection change on every repaint.
				if (!(getSelectedItem().equals(value))) {
					setSelectedItem(value);
				}
			}
			return this;
		}
	}

	/**
	 * Chromosome cell editor backed by a combo box; the no-argument form starts from the current
	 * chrs.
	 */
	public class DComboBoxEditor extends DefaultCellEditor {

		public DComboBoxEditor(String[] comboxArr) {
			super(new JComboBox(comboxArr));
		}

		public DComboBoxEditor() {
			this(chrs);
		}

		public Component getTableCellEditorComponent(final JTable table, Object obj, boolean isSelected, int row,
				int col) {
			final JComboBox combox = (JComboBox) getComponent();
			// Ends any edit in progress on this editor before its items are replaced.
			stopCellEditing();
			combox.removeAllItems();
			// The items are reloaded from chrs each time editing starts, so a build change shows
			// up in the next edit; if chrs is null the combo is left empty.
			if (chrs != null) {
				for (int i = 0; i < chrs.length; i++) {
					combox.addItem(chrs[i]);
				}
			}

			// Clearing and refilling the combo loses the cell's value, so obj is selected again
			// after the items are replaced.
			combox.setSelectedItem(obj);
			return combox;
		}
	}

	/**
	 * Orders intervals by ascending start only; equal starts compare as 0, and since Arrays.sort
	 * on objects is stable, such rows keep their original order.
	 */
	private static class SortIntervals implements Comparator {
		public int compare(Object obj1, Object obj2) {
			Interval i1 = (Interval) obj1;
			Interval i2 = (Interval) obj2;
			if (i1.start < i2.start) {
				return -1;
			} else if (i1.start > i2.start) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Mutable row value for the table: a chromosome name and integer start and stop, changed in
	 * place by the model's setValueAt.
	 */
	private static class Interval {
		private String chr;

		private int start;

		private int stop;

		public Interval(String chr, int start, int stop) {
			this.chr = chr;
			this.start = start;
			this.stop = stop;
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

   
}
