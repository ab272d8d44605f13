package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.application.utility.UtilityUtil;
import com.telvizo.sampleutility.application.worker.SAFFileReader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SAFMappingDialog extends CGHDialog {

	private static final int PREVIEW_ROW_DATA_COUNT = 10;

	private static Logger logger = Logger.getLogger(SAFMappingDialog.class
			.getName());

	private JTable table;
	private JScrollPane jsp;
	private boolean showWarning = false;

	private String[] mappingColSAF = null;

	private JButton resetBtn;
	private JButton importBtn;

	private ArrayList<String> safHeadersList = null;
	private ArrayList columns = null;

	private StringBuffer errorLogs = null;
	private StringBuffer warningLogs = null;

	private JSpinner numLinesSkipped;
	private int iNumLinesSkipped = 1;

	private JRadioButton oneColorRadio = null;
	private JRadioButton twoColorRadio = null;
	private int iNumChannels = 2;

	private HashMap<String, Integer> colMap = null;

	private String fileName = null;

	/**
	 * Returns number of lines SAF loader skips. By default, this is set to 0;
	 * it means that SAF loader doesn't skip any line and begins reading from
	 * very first line of SAF file.
	 * 
	 * @return
	 */
	private int getLines2Skip() {
		// The spinner value counts the header line itself, so 1 means no lines are skipped before
		// the header; a spinner value of 3 returns 2, and the third line is read as the header.
		return (iNumLinesSkipped - 1);
	}

	/**
	 * Initialize listeners for numLinesSkipped spinner and the channel radio
	 * buttons
	 */
	private void initListeners() {
		ChangeListener listener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				// Any change to the spinner rebuilds the whole table from the file with the new
				// header position, discarding mappings chosen so far.
				SAFMappingDialog.this.iNumLinesSkipped = ((Number) SAFMappingDialog.this.numLinesSkipped
						.getValue()).intValue();
				showDataInDialog(WorkSpace.getInstance());
			}
		};
		// -- Add listeners
		ActionListener radioButtonListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// The action command is compared by reference to the literal button labels; it
				// matches because the commands default to the same interned literals passed to the
				// JRadioButton constructors.
				if (event.getActionCommand() == "1 Color") {
					iNumChannels = 1;
				} else if (event.getActionCommand() == "2 Color") {
					iNumChannels = 2;
				} else {
					iNumChannels = 2;
				}
				// Channel count changes the mandatory set, so the table and its red markers are
				// rebuilt.
				showDataInDialog(WorkSpace.getInstance());
			}

		};
		oneColorRadio.addActionListener(radioButtonListener);
		twoColorRadio.addActionListener(radioButtonListener);

		numLinesSkipped.addChangeListener(listener);
	}

	public Dimension getDialogSize() {
		return new Dimension(920, 460);
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(30992);
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {
		if (showWarning) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					getLiteral(31001), getLiteral(2005),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public boolean closeOnSuccess() {
		return true;
	}

	public void setDataInWorkSpace(WorkSpace space) {
	}

	public void showDataInDialog(WorkSpace space) {
		// get file name
		
		fileName = (String) space.get(500011);

		if (fileName == null) {
			logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		}

		// Setup the data structure
		try {
			setUp();
		} catch (ArrayIndexOutOfBoundsException e1) {
			logger.error("Err occured while fetching headers from SAF file: "
					+ e1);
			e1.printStackTrace();
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					getLiteral(31001), getLiteral(2005),
					JOptionPane.ERROR_MESSAGE);
			close();
			throw new NullPointerException("Setup unsuccessful, failed to create data");
		} catch (FileNotFoundException e1) {
			logger.error("Err occured while fetching headers from SAF file: "
					+ e1);
			e1.printStackTrace();
		} catch (IOException e1) {
			logger.error("Err occured while fetching headers from SAF file: "
					+ e1);
			e1.printStackTrace();
		}

		// collect the column names for displaying in combobox
		ArrayList list = new ArrayList();

		// First: add those which are required for SAF
		String[] SAFMandatoryColArr = getMandatoryColumnsForSAF2Color();
		for (int i = 0; i < SAFMandatoryColArr.length; i++) {
			if (!list.contains(SAFMandatoryColArr[i])) {
				list.add(SAFMandatoryColArr[i]);
			}
		}
		// Next: add the known microarray attributes

		MicroArrayAttribute attrb[] = CGHUtil.getMicroArrayAttributes();
		for (int i = 0; i < attrb.length; i++) {
			if (!list.contains(attrb[i].toString())) {
				list.add(attrb[i].toString());
			}
		}
		// Next: Add those which are the part of SAF file
		for (int i = 0; i < safHeadersList.size(); i++) {
			if (!list.contains(safHeadersList.get(i))) {
				list.add(safHeadersList.get(i));
			}
		}

		mappingColSAF = (String[]) list.toArray(new String[0]);

		MappingTableModel mappingModel = null;

		// columns is non-null only after a header line was read; the row count comes from the
		// first column's list, which all columns share in length.
		if (columns != null) {
			mappingModel = new MappingTableModel(((ArrayList) columns.get(0))
					.size(), safHeadersList, columns, list);

		} else {
			mappingModel = new MappingTableModel(0, safHeadersList,
					new ArrayList(), list);
		}

		table.setModel(mappingModel);

		TableColumnModel columnModel = table
				.getColumnModel();

		TableColumn column = null;

		int end = table.getColumnCount();
		for (int iC = 0; iC < end; iC++) {
			// Each column needs its own combo editor; the combo is editable so a user can type a
			// name not in the list.
			JComboBox columnNameComboAsEditor = new JComboBox(mappingColSAF);
			columnNameComboAsEditor.setEditable(true);
			columnNameComboAsEditor.setRenderer(new myListCellRenderer());

			column = columnModel.getColumn(iC);
			column.sizeWidthToFit();

			ColumnMappingCellEditor cellEditor_cc = new ColumnMappingCellEditor(
					columnNameComboAsEditor);

			column.setCellEditor(cellEditor_cc);

			column.setCellRenderer(new ComboBoxCellRenderer());

			CGHHeaderRenderer headRenderer = new CGHHeaderRenderer(true);
			column.setHeaderRenderer(headRenderer);
			column.setMinWidth(100);
		}
	}

	/********************************************************
	 * METHODS FOR UI
	 ********************************************************/

	/**
	 * Reads the SAF input data file, and sets the column name selector list
	 * and the preview data
	 * 
	 * @return always true
	 */
	private boolean setUp()
			throws ArrayIndexOutOfBoundsException, FileNotFoundException,
			IOException {

		String tempLine = "", lineVal;
		String sep = "\t";
		String[] token = null;

		safHeadersList = new ArrayList<String>();

		SAFFileReader reader = new SAFFileReader(fileName);

		// the last line read here is the header line
		for (int i = 0; i <= getLines2Skip(); i++) {
			tempLine = reader.readLine();
		}

		if (tempLine != null) {
			lineVal = tempLine;

			// lineVal is the header line of the SAF file
			token = lineVal.split(sep);

			for (int i = 0; i < token.length; i++) {
				safHeadersList.add(token[i]);
			}

			int count = safHeadersList.size();

			columns = new ArrayList(count);

			for (int i = 0; i < count; i++) {
				columns.add(new ArrayList());
			}

			// get data for preview, only PREVIEW_ROW_DATA_COUNT rows
			int numData2Preview = PREVIEW_ROW_DATA_COUNT;
			// Counts lines read, not rows kept, so skipped blank or malformed-blank lines reduce
			// the preview below PREVIEW_ROW_DATA_COUNT.
			for (int i = 0; i < numData2Preview; i++) {
				lineVal = reader.readLine();
				if (lineVal == null) {
					continue; // came to end of file
				}

				// pad empty fields so that split keeps them
				String subStr = "\t\t";
				while (lineVal.indexOf(subStr) >= 0) {
					lineVal = lineVal.replaceAll(subStr, "\t \t");
				}
				// A trailing tab would otherwise be lost by split, shortening the row by one
				// column.
				if (lineVal.endsWith("\t")) {
					lineVal += " ";
				}
				token = lineVal.split(sep);
				// A row whose token count differs from the header count is either blank and
				// dropped, or padded with empty strings up to count so every preview column list
				// gets one value. Extra tokens beyond count are still added below, which would
				// index past the column lists.
				if (token.length != count) {
					// May be this is blank line, or wrong line,
					// Mark this as wrong line skip to next
					logger.debug("skipping line :" + lineVal);

					if (token.length == 1 && token[0].trim().length() == 0) {
						continue;
					} else {
						// construct an array, whose length is of count and all
						// elements are not null
						String[] buff = new String[count];
						for (int k = 0; k < count; k++) {
							// check array bound, because "token" length might
							// be less
							if (k < token.length) {
								buff[k] = token[k];
							} else {
								buff[k] = "";
							}
						}
						token = buff;
					}
				} else {
					// skip the line if all its values are blank
					int j = 0;
					for (j = 0; j < count; j++) {
						if (token[j] == null || token[j].trim().length() > 0) {
							break;
						}
					}

					if (j == count) {
						continue;
					}
				}
				// Appends each field to its column list, so columns.get(k).get(r) is row r of
				// column k; every column list stays the same length because each kept row
				// contributes exactly count values.
				for (int k = 0; k < token.length; k++) {
					String value = token[k];

					ArrayList list = (ArrayList) columns.get(k);
					list.add(value);
				}
			}

		}

		reader.close();

		return true;
	}

	public void createUI(JPanel dialogMainPanel) {
		// set the dialog UI
		getDialogInstance().setModal(true);
		getDialogInstance().setResizable(true);

		GridBagConstraints constraints = null;

		JPanel buttonPanel = null;

		// set the dialog UI
		dialogMainPanel.setLayout(new GridBagLayout());

		createTablePanel();

		buttonPanel = getButtonPanel(); // create the buttons panel

		constraints = new GridBagConstraints(0, 0, // gridx, gridy
				1, 1, // gridwidth, gridheight
				0.5, 0.0, // weightx, weighty
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, // anchor
				// and
				// fill
				new Insets(5, 5, 5, 5), 0, 0);

		// Adding the SAF Info panel
		dialogMainPanel.add(getSAFInfoPanel(), constraints);

		// add the warning
		JLabel warningLabel = new JLabel(
				CGHMessages.getMessage(31123));
		warningLabel.setForeground(Color.red);

		dialogMainPanel.add(warningLabel, new GridBagConstraints(0, 1, 1, 1,
				0.0, // WeightX
				0.0, // weightY
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						10, 2, 2), 0, 0));

		constraints = new GridBagConstraints(0, 2, // gridx, gridy
				1, 1, // gridwidth, gridheight
				1.0, 1.0, // weightx, weighty
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, // anchor and
				// fill
				new Insets(5, 10, 5, 10), // insets
				0, 0); // ipadx, ipady
		dialogMainPanel.add(jsp, constraints);

		// add the buttons panel
		dialogMainPanel.add(buttonPanel,
				new GridBagConstraints(0, 3, // gridx, gridy
						1, 1, // gridwidth, gridheight
						1.0, 0.0, // weightx, weighty
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						// anchor and fill
						new Insets(5, 10, 10, 10), // insets
						0, 0)); // ipadx, ipady
	}

	/************************************************************************
	 * MAIN TABLE PANEL
	 * 
	 ************************************************************************/
	/**
	 * Create the main table panel
	 */
	private void createTablePanel() {

		table = new JTable();
		table.setRowHeight(22);
		table.setPreferredScrollableViewportSize(new Dimension(770, 180));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setIntercellSpacing(new Dimension(1, 3));
		table.setCellSelectionEnabled(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowGrid(true);
		jsp = new JScrollPane(table);
	}

	private JPanel getSAFInfoPanel() {
		JPanel safInfoPanel = null;
		JPanel headerSelectionPanel = null;

		JLabel l_dataRowsSpinnerSelector = null;

		JPanel buttonPanel = null;

		SpinnerNumberModel model = null;
		JPanel chanSelectionPanel = null;
		JLabel l_channelSelector = null;

		safInfoPanel = new JPanel(new GridBagLayout());
		// == border for spinner panel
		headerSelectionPanel = new JPanel(new GridBagLayout());
		headerSelectionPanel.setBorder(BorderFactory.createTitledBorder(
				new LineBorder(Color.GRAY, 1),
				CGHMessages.getMessage(31022)));
		l_dataRowsSpinnerSelector = new JLabel(
				CGHMessages.getMessage(31023));
		// Minimum of 1 keeps getLines2Skip() at zero or above.
		model = new SpinnerNumberModel(1, // start value
				1, // min
				null, // max
				1); // step

		numLinesSkipped = new JSpinner(model);
		Dimension dim = new Dimension(130, 21);
		numLinesSkipped.setMaximumSize(dim);
		numLinesSkipped.setMinimumSize(dim);
		numLinesSkipped.setPreferredSize(dim);
		((JSpinner.DefaultEditor) numLinesSkipped.getEditor()).getTextField()
				.setEditable(false);
		// ^^ spinner panel

		buttonPanel = new JPanel(new GridBagLayout());
		// importBtn is created in getButtonPanel, so createUI must build the button panel before
		// this info panel.
		importBtn.setEnabled(true);

		// == for channel selection
		chanSelectionPanel = new JPanel(new GridBagLayout());
		chanSelectionPanel.setBorder(BorderFactory.createTitledBorder(
				new LineBorder(Color.GRAY, 1),
				CGHMessages.getMessage(31024)));
		l_channelSelector = new JLabel(CGHMessages.getMessage(31025));
		oneColorRadio = new JRadioButton("1 Color");
		twoColorRadio = new JRadioButton("2 Color");
		ButtonGroup bg = new ButtonGroup();
		bg.add(oneColorRadio);
		bg.add(twoColorRadio);
		twoColorRadio.setSelected(true);
		// Listeners are attached only after twoColorRadio is preselected so that setup does not
		// trigger a reload.
		initListeners();
		// ^^ for channel selection

		headerSelectionPanel.add(l_dataRowsSpinnerSelector,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 10, 2, 5), 0, 0));
		GridBagConstraints gbc = new GridBagConstraints(1, 0, 1, 1, 20.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 2, 5), 0, 0);
		headerSelectionPanel.add(numLinesSkipped, gbc);

		chanSelectionPanel.add(l_channelSelector,
				new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 10, 2, 5), 0, 0));
		gbc = new GridBagConstraints(3, 0, 1, 1, 20.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 2, 5), 0, 0);
		chanSelectionPanel.add(oneColorRadio, gbc);
		gbc = new GridBagConstraints(4, 0, 1, 1, 20.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 2, 5), 0, 0);
		chanSelectionPanel.add(twoColorRadio, gbc);

		JPanel panelUp = new JPanel(new GridBagLayout());
		panelUp.add(headerSelectionPanel, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		panelUp.add(chanSelectionPanel, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		safInfoPanel.add(panelUp, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		safInfoPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		return (safInfoPanel);
	}

	/**
	 * Returns false only on errors; warnings still return true, with warningLogs left non-null so
	 * the caller can ask the user. warningLogs is null when no warning was found.
	 */
	private boolean validate() {
		errorLogs = new StringBuffer();

		// check mandatory columns
		ArrayList mappingColList = ((MappingTableModel) table.getModel())
				.getMappingColList();

		String[] MANDATORY_COLUMNS = null;

		if (iNumChannels == 1) {
			MANDATORY_COLUMNS = getMandatoryColumnsForSAF1Color();
		} else if (iNumChannels == 2) {
			MANDATORY_COLUMNS = getMandatoryColumnsForSAF2Color();
		}

		boolean errorOccured = false;
		String colName;
		// MANDATORY_COLUMNS stays null if iNumChannels is neither 1 nor 2; the listeners only ever
		// set 1 or 2.
		for (int i = 0; i < MANDATORY_COLUMNS.length; i++) {
			colName = MANDATORY_COLUMNS[i];
			if (!mappingColList.contains(colName)) {
				errorLogs.append("\n"
						+ CGHMessages.getPattern(21204,
								new Object[] { colName }));
				errorOccured = true;
			}
		}
		// check for empty column name
		for (int i = 0; i < mappingColList.size(); i++) {
			if (mappingColList.get(i).toString().trim().length() == 0) {
				errorLogs.append("\n"
						+ CGHMessages.getMessage(31409));
				errorOccured = true;
				break;
			}
		}

		// check Duplicate column, for that check against "Select"
		if (mappingColList.contains("Select")) {
			errorLogs.append("\n"
					+ CGHMessages.getMessage(31026));
			errorOccured = true;
		}

		// In 1-color mode the 2-color-only names must not be mapped.
		if (iNumChannels == 1) {
			if (mappingColList.contains("Red Sample")
					|| mappingColList.contains("Polarity")) {
				errorLogs.append("\n"
						+ CGHMessages
								.getPattern(CGHMessages.getMessage(31027)
								,new Object[] { "" }));
				errorOccured = true;
			}
		} else if (iNumChannels == 2 && colMap.get("Polarity") != null) {
			// polarity values are not validated here
		}

		if (errorOccured) {
			return false;
		}
		warningLogs = new StringBuffer();
		// perform some pre validation and check for warning cases
		boolean warningOccured = false;

		// Validate types
		ArrayList list = ((MappingTableModel) table.getModel())
				.getMappingColList();
		String colStr;
		for (int i = 0; i < list.size(); i++) {
			colStr = (String) list.get(i);
			if (colStr.equalsIgnoreCase("LogRatio")) {
				// Type checks look only at the first preview data row, table row 1, since row 0
				// holds the mapping names. With no preview rows, this row does not exist and the
				// model's error path runs.
				String colVal = (String) table.getValueAt(1, i);

				try {
					Double.valueOf(colVal);
				} catch (NumberFormatException ex) {
					warningOccured = true;
					warningLogs
							.append("\n"
									+ CGHMessages
											.getPattern(21207,
													new Object[] { Integer
															.valueOf(i + 1),
															safHeadersList
																	.get(i) }));
				}
			} else if (colStr.equalsIgnoreCase("Start")
					|| colStr.equalsIgnoreCase("Stop")) {
				String colVal = (String) table.getValueAt(1, i);

				try {
					Integer.valueOf(Integer.parseInt(colVal));
				} catch (NumberFormatException ex) {
					warningOccured = true;
					warningLogs
							.append("\n"
									+ CGHMessages
											.getPattern(21386,
													new Object[] { Integer
															.valueOf(i + 1),
															safHeadersList
																	.get(i) }));
				}
			}
		}

		if (warningOccured) {
			warningLogs.append("\n"
					+ getLiteral(10125));
			return true;
		}
		warningLogs = null;
		return true;
	}

	/************************************************************************
	 * CONTROL PANEL
	 * 
	 ************************************************************************/
	private JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15,
				10));

		resetBtn = new JButton(getLiteral(5011));
		JButton cancelBtn = new JButton(getLiteral(5123));

		importBtn = new JButton(getLiteral(6129));

		buttonPanel.add(resetBtn);
		buttonPanel.add(importBtn);
		buttonPanel.add(cancelBtn);

		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// mark the mapping as not successful
				WorkSpace.getInstance().set(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF, false);
				close(); // if cancel button is clicked, just exit the dialog.
			}
		});

		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int result = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						getLiteral(
								21208),
						getLiteral(2004), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);
				if (result == JOptionPane.YES_OPTION) {
					// Reset returns to the header on the first line and 1-color mode; the fields
					// are also set directly because setValue fires no change when the value is
					// already 1.
					numLinesSkipped.setValue(1);
					oneColorRadio.setSelected(true);

					iNumLinesSkipped = 1;
					iNumChannels = 1;

					showDataInDialog(WorkSpace.getInstance());
				}
			}
		});

		importBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList mappingColList = ((MappingTableModel) table
						.getModel()).getMappingColList();

				// Maps each chosen name to its column index; if two columns share a name the later
				// index wins, though validate rejects the "Select" placeholder.
				colMap = new HashMap<String, Integer>();
				String col;

				for (int i = 0; i < mappingColList.size(); i++) {
					col = (String) mappingColList.get(i);

					colMap.put(col, i);
				}

				boolean validate = validate();
				if (validate) {
					String msg;
					WorkSpace ws = WorkSpace.getInstance();
					// Warnings exist only if validate found some; declining here leaves the dialog
					// open with the mapping unchanged.
					if (warningLogs != null) {
						msg = CGHMessages.getMessage(31029)
								+ warningLogs + "\n";
						int continueToImport = JOptionPane.showConfirmDialog(
								CGHUIManager.frame, msg, getLiteral(
										2004),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);

						if (continueToImport != JOptionPane.YES_OPTION) {
							return;
						}
					}
					ws.set(500008, colMap);
					ws.set(500010, iNumChannels);
					// The workspace gets the number of lines before the header, not the spinner
					// value.
					ws.set(500009, getLines2Skip());

					// Keeps names that are not file headers, and file headers only if they are
					// currently mapped, so unmapped file headers are not saved as new column
					// names.
					ArrayList list = new ArrayList();
					for (int i = 0; i < mappingColSAF.length; i++) {
						if (!list.contains(mappingColSAF[i])) {
							if (!safHeadersList.contains(mappingColSAF[i])) {
								list.add(mappingColSAF[i]);
							} else if (mappingColList
									.contains(mappingColSAF[i])) {
								// Add only mapped columns, not all other
								// headers
								// except mapped columns
								list.add(mappingColSAF[i]);
							}

						}
					}

					// Add remaining mapped columns, which was there in file and
					// we
					// might
					// have changed its mapping For E.g. assuming Copy End is
					// there,
					// then
					// Copy Start was not there against Copy Start, assign it
					// and then
					// Copy
					// End was there , now unselect Copy End and it is still
					// there in
					// mapping
					// Hence sync the mappingColSafs

					for (int i = 0; i < mappingColList.size(); i++) {
						if (!list.contains(mappingColList.get(i))) {
							list.add((String) mappingColList.get(i));
						}
					}

					mappingColSAF = (String[]) list.toArray(new String[0]);

					// Update list of values for combo box editors
					MicroArrayAttribute attrb = null;
					String microArrayAttr;
					for (int i = 0; i < mappingColSAF.length; i++) {
						microArrayAttr = mappingColSAF[i];
						// "Array ID" is not registered as an attribute here.
						if (microArrayAttr.equalsIgnoreCase("Array ID")) {
							continue;
						}
						attrb = null;

						if (CGHUtil.getAttribute(microArrayAttr) != null) {
							attrb = CGHUtil.getAttribute(microArrayAttr);
						}
						
						
						MicroArrayAttribute attrToSave = null;
						if (attrb != null) {
							attrToSave = attrb;
							attrToSave.setOrderInSAFTable(attrb.getOrderInSAFTable());
							attrToSave.setDataType(attrb.getDataType());
							attrToSave.setListOfValues(attrb.getListOfValues());
							attrToSave.setType(attrb.getType());
							attrToSave.setReadOnly(attrb.isReadOnly());
							attrToSave.setShowInGroupBy(attrb.isShowInGroupBy());
							attrToSave.setShowInProperties(attrb.isShowInProperties());
							attrToSave.setFilterColumn(attrb.isFilterColumn());
						}else{
							attrToSave = new MicroArrayAttribute(microArrayAttr);
							attrToSave.setReadOnly(false);
							attrToSave.setShowInGroupBy(true);
							attrToSave.setShowInProperties(true);
							attrToSave.setFilterColumn(true);
						}
						CGHUtil.setListOfValuesForAttrib(attrToSave);	
						
					}

					// Persists the merged column list before the import commands run, so the next
					// dialog shows these names.
					writeNewColumns(mappingColSAF);

					ws.set(500020, true);

					callCommand(new String[] { "IMPORT_SAF", "UPDATE_SAF_NAVIGATOR" });
					close(); // exit the dialog

				} else if (errorLogs != null) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							CGHMessages.getMessage(31029)
									+ errorLogs + "\n", getLiteral(
									2005), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		return buttonPanel;
	}

	/**
	 * 
	 * @return columns required for SAF 1 Color file
	 */
	public String[] getMandatoryColumnsForSAF1Color() {
		return new String[] { "Array ID", "Green Sample", "Global Display Name" };

	}

	/**
	 * 
	 * @return columns required for SAF 2 Color file
	 */
	public String[] getMandatoryColumnsForSAF2Color() {
		return new String[] { "Array ID", "Red Sample", "Green Sample",
				"Polarity", "Global Display Name" };

	}

	/******************************************************
	 * OTHER COMMON MEHTODS
	 ******************************************************/
	/**
	 * Initialize and return the column names list from the SAF column file
	 * 
	 * @return ArrayList which contains column names
	 */
	public ArrayList<String> initColList() {
		return UtilityUtil.readSAFcolumnFile();
	}

	/**
	 * Writes all the columns passed into this method to the SAF column file
	 * 
	 * @param newCol
	 */
	public void writeNewColumns(String[] newCol) {

		ArrayList<String> colNames = new ArrayList<String>();

		for (int i = 0; i < newCol.length; i++) {
			colNames.add(newCol[i]);
		}

		UtilityUtil.writeSAFcolumnFile(colNames);
	}

	/**
	 * 
	 * @return true if all values in Polarity column are either 1 or -1
	 * 
	 */
	private boolean validatePolarityValues() {

		boolean success = true;

		String tempLine = "";
		String sep = "\t";

		Integer index = colMap.get("Polarity");

		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			// Reads getLines2Skip() + 2 lines, so tempLine is the first data line after the
			// header; an empty data section is treated as an error and returns false through the
			// catch.
			for (int i = 0; i <= (getLines2Skip() + 1); i++) {
				tempLine = in.readLine();
			}

			// tempLine now contains the first data line
			if (tempLine == null) {
				throw new ArrayIndexOutOfBoundsException();
			}

			String lineValue;

			while (tempLine != null) {
				lineValue = tempLine;
				tempLine = "";

				String data[] = lineValue.split(sep);
				// A line with fewer fields than the Polarity index, or a value that is not an
				// integer, also lands in the catch and returns false.
				String value = data[index.intValue()];

				if (Integer.parseInt(value) != 1
						&& Integer.parseInt(value) != -1) {
					success = false;
					break;
				}

				tempLine = "";
				tempLine = in.readLine();
			}

		} catch (FileNotFoundException e) {
			logger.error("Err occured while validating polarity values: " + e);
			success = false;
		} catch (IOException e) {
			logger.error("Err occured while validating polarity values: " + e);
			success = false;
		} catch (Exception e) {
			logger.error("Err occured while validating polarity values: " + e);
			success = false;
		}

		return success;
	}

	/********************************************************************************************************************
	 * 
	 * List Cell Renderer class for displaying items in the combo
	 * 
	 ********************************************************************************************************************/
	@SuppressWarnings("serial")
	private class myListCellRenderer extends JLabel implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object object,
				int index, boolean isSelected, boolean cellHasFocus) {
			String value = object.toString().trim();

			UtilityUtil.setToolTipForMandatoryColumns(this, value);

			// Mandatory names get a red asterisk prefix; the set depends on iNumChannels at paint
			// time.
			if (iNumChannels == 1) {
				if (value.equals("Array ID") || value.equals("Green Sample")
						|| value.equals("Global Display Name")) {
					setForeground(Color.RED);
					setText("* " + value);
				} else {
					setForeground(Color.BLACK);
					setText(value);
				}
			} else {
				if (value.equals("Array ID") || value.equals("Red Sample")
						|| value.equals("Green Sample")
						|| value.equals("Polarity")
						|| value.equals("Global Display Name")) {
					setForeground(Color.RED);
					setText("* " + value);
				} else {
					setForeground(Color.BLACK);
					setText(value);
				}
			}
			return this;
		}
	}// End of myListCellRender

	/********************************************************************************************************************
	 * 
	 * Table Cell Renderer class for displaying columns in combo on top of table
	 * (Other rows are plain cells with color mapping as done above)
	 * 
	 ********************************************************************************************************************/
	@SuppressWarnings("serial")
	private class ComboBoxCellRenderer extends JComboBox implements
			TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Row 0 shows the mapped name as a one-item combo, red when it is mandatory for the
			// current channel count; other rows are plain labels. The foreground stays red once
			// set because it is not reset for non-mandatory names in row 0.
			if (row == 0) { // first row is combo box
				removeAllItems();

				if (value != null) {

					String columnName = value.toString().trim();
					addItem(columnName);

					if (iNumChannels == 1) {
						if (columnName.equals("Array ID")
								|| columnName.equals("Green Sample")
								|| columnName.equals("Global Display Name")) {
							setForeground(Color.RED);
							setOpaque(true);
						}
					} else {
						if (columnName.equals("Array ID")
								|| columnName.equals("Polarity")
								|| columnName.equals("Red Sample")
								|| columnName.equals("Green Sample")
								|| columnName.equals("Global Display Name")) {
							setForeground(Color.RED);
							setOpaque(true);
						}
					}
				}
				return this;
			} else {
				setForeground(Color.BLACK);
				setOpaque(true);

				return new JLabel(value.toString());
			}
		}
	}

	/************************************************************************
	 * END OF INNER CLASS
	 * 
	 *************************************************************************/

	/********************************************************************************************************************
	 * 
	 * This class is used to add a temporary row to the top of table data,
	 * allowing the column names to be edittable.
	 * 
	 ********************************************************************************************************************/
	@SuppressWarnings("serial")
	private class MappingTableModel extends AbstractTableModel {
		JTable table;

		// data variables
		int rowCnt;
		int colCnt;
		ArrayList data;

		private ArrayList<String> mappingColList;
		private ArrayList<String> colNamesInSAFFile;

		private ArrayList<String> myMappingColList;

		public MappingTableModel(int rowCount, ArrayList<String> safHeadersList1,
				ArrayList columnData, ArrayList<String> mappingColList) {
			// + 1 for the Select row, i.e. row 0.
			rowCnt = rowCount + 1;
			colCnt = columnData.size();

			colNamesInSAFFile = safHeadersList1; // first row will be always
													// SAF
			// file headers
			data = columnData;

			this.mappingColList = new ArrayList<String>(colCnt);

			myMappingColList = mappingColList;

			String column;

			// A file header is placed in the mapping list only if it appears in the combo list,
			// which always holds all headers; so mappingColList normally has one entry per column,
			// initialised to the header name.
			for (int i = 0; i < colCnt; i++) {
				if (i < colNamesInSAFFile.size()) {

					if (myMappingColList.contains(colNamesInSAFFile.get(i))) {
						column = colNamesInSAFFile.get(i);
						this.mappingColList.add((column.trim()));
					}
				}
			}
		}

		/**
		 * Sets the table reference for this model. In case that other
		 * components need access to some info from the table, they can use this
		 * reference.
		 * 
		 * @param t
		 */
		public void setTableReferrence(JTable t) {
			this.table = t;
		}

		public int getRowCount() {
			return (rowCnt);
		}

		public int getColumnCount() {
			return (colCnt);
		}

		public Object getValueAt(int row, int column) {
			try {
				// This is the first temporary row which contains column names
				if (row == 0) {
					// defensive coding to check the array boundary
					if (mappingColList != null
							&& column < mappingColList.size()) {
						return (mappingColList.get(column));
					} else {
						return (null);
					}
				} else {
					// This is the normal rows of the data
					return (((ArrayList) data.get(column)).get(row - 1));
				}
			} catch (Exception e) {

				SAFMappingDialog.this.getDialogInstance().setVisible(false);
				showWarning = true;
				SAFMappingDialog.this.close();

				return "";
			}

		}

		public void setValueAt(Object value, int row, int column) {
			String data = (String) value;

			int index = alreadyExists(data, column);

			// This is checked as a different column can have a name "Select"
			if (data.equalsIgnoreCase("LogRatio")
					|| data.equalsIgnoreCase("Select") || index == -1) {

				if (column < mappingColList.size()) {
					mappingColList.set(column, data.trim());
				}

			} else {

				// When the name is already used by another column, the user is asked to move it;
				// on OK the other column becomes "Select" and both cells change, on cancel nothing
				// changes.
				if (JOptionPane
						.showConfirmDialog(
								CGHUIManager.frame,
								CGHMessages.getPattern(21201,new Object[] { data }),
								CGHMessages.getMessage(2004)
								,
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {

					// change the index
					mappingColList.set(index, "Select");

					// set the column
					mappingColList.set(column, data.trim());

					// Only the other column needs repainting here; the edited cell is refreshed by
					// the table after the editor stops.
					fireTableCellUpdated(0, index);

				} else {
					return;
				}

			}

		}

		public String getColumnName(int column) {
			if (column < colNamesInSAFFile.size()) {
				return (colNamesInSAFFile.get(column).trim());
			}

			return "";
		}

		public boolean isCellEditable(int row, int column) {
			if (row == 0) {
				return (true);
			}
			return (false);
		}

		/**
		 * Checks if the name already exists in another column
		 * 
		 * @param name
		 *            the name to look for in the other columns
		 * @return return the index if exists - otherwise returns -1
		 */
		private int alreadyExists(String name, int columnBeingEdited) {
			// Matching is case-insensitive and ignores surrounding spaces in the new name, and the
			// edited column itself never counts as a duplicate.
			for (int i = 0; i < mappingColList.size(); i++) {
				if (mappingColList.get(i).equalsIgnoreCase(name.trim())) {
					if (columnBeingEdited != i) {
						return i;
					}
				}
			}

			return -1;
		}

		/**
		 * Returns the mapped column names
		 * 
		 * @return
		 */
		public ArrayList<String> getMappingColList() {
			return mappingColList;
		}

		public void setMappingColList(ArrayList<String> mappingColList) {

			this.mappingColList = mappingColList;
			logger.debug("Event Fired: fireTableRowsUpdated(0, 0)");
			fireTableRowsUpdated(0, 0);

		}

	}// End of model

	/**************************************************************************************************
	 * 
	 * Cell editor for editing the cells in table.
	 * 
	 **************************************************************************************************/
	@SuppressWarnings("serial")
	private static class ColumnMappingCellEditor extends DefaultCellEditor {

		public ColumnMappingCellEditor(JComboBox editor) {
			super(editor);
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {

			JComboBox cb = (JComboBox) super.getTableCellEditorComponent(table,
					value, isSelected, row, column);

			return cb;
		}
	}

}
