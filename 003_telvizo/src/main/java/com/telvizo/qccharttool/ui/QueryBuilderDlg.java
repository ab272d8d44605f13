package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;
import com.telvizo.qccharttool.application.worker.WEditQuery;
import com.telvizo.qccharttool.qcquery.QCQueryType;
import com.telvizo.qccharttool.queryengine.AbstractQueryType;
import com.telvizo.qccharttool.queryengine.Condition;
import com.telvizo.qccharttool.queryengine.Query;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import de.obritro.jcalendar.JCalendarComboBox;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.apache.log4j.Logger;

public class QueryBuilderDlg extends CGHDialog implements ActionListener,
		ItemListener {

	public QueryBuilderDlg() {
	}

	public QueryBuilderDlg(boolean isEditQuery) {
	}

	private boolean isEditQuery = false;

	/** The logger. */
	private static final Logger objLogger = Logger
			.getLogger(QueryBuilderDlg.class.getName());
	/** The condition list. */
	ArrayList<Condition> condList = new ArrayList<Condition>();

	/** The value text field. */
	JTextField valueTextField;

	/** The name field. */
	JTextField nameField;

	/** The float text field. */
	JTextField floatTextField;

	/** The integer text field. */
	JTextField integerTextField;

	/** The pwd field. */
	JPasswordField pwdField;

	/** The add button. */
	JButton addButton;

	/** The clear button. */
	JButton clearButton;

	/** The and button. */
	JButton andButton;

	/** The or button. */
	JButton orButton;

	/** The not button. */
	JButton notButton;

	/** The open button. */
	JButton openButton;

	/** The close brac button. */
	JButton closeBracButton;

	/** The save button. */
	JButton saveButton;

	/** The cancel button. */
	JButton cancelButton;

	JButton saveAsButton;

	/** The col name combo box. */
	JComboBox colNameComboBox;

	/** The operator combo box. */
	JComboBox operatorComboBox;

	/** The column names. */
	String[] columnNames;

	/** The operator names. */
	String[] operatorNames;

	/** The query text. */
	JTextArea queryText = new JTextArea();
	JCalendarComboBox calendar = new JCalendarComboBox();

	/** The shouldappend. */
	boolean shouldAppend = false;

	/** The param type map. */
	HashMap<String, String> paramTypeMap = null;

	ArrayList<String> safColumns = new ArrayList<String>();

	/** The cards. */
	CardLayout cards = new CardLayout();

	/** The multi panel. */
	private JPanel multiPanel;

	private JCalendarComboBox calendarFrom = new JCalendarComboBox();

	private JCalendarComboBox calendarTo = new JCalendarComboBox();

	/** The current type. */
	private String currentType = "text";

	private String queryNameText = "";

	/** The multi input panel. */
	private JPanel multiInputPanel;

	/** The value label. */
	private JLabel valueLabel;

	/** The color type. */
	private JComboBox colorType;

	/** The report type. */
	private JComboBox reportType;

	/** The boolean type. */
	private JComboBox booleanType;

	/** The extraction status type. */
	private JComboBox extractionStatusType;
	private String selectedQueryName = "";
	private Boolean newButtonClick = false;

	/**
	 * This method is used to set the state of the buttons on the user interface
	 * dialog.
	 * 
	 * @param add
	 *            Boolean value whether to enable the add button
	 * @param and
	 *            Boolean value whether to enable the and button
	 * @param or
	 *            Boolean value whether to enable the or button
	 * @param not
	 *            Boolean value whether to enable the not button
	 * @param open
	 *            Boolean value whether to enable the openbracket button
	 * @param close
	 *            Boolean value whether to enable the closebracket button
	 */

	public void setState(boolean add, boolean and, boolean or,
			boolean not, boolean open, boolean close) {
		addButton.setEnabled(add);
		andButton.setEnabled(and);
		orButton.setEnabled(or);
		notButton.setEnabled(not);
		openButton.setEnabled(open);
		closeBracButton.setEnabled(close);
	}

	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		QCChartUtil.setMenubarButtonClick(false);
		// Clears the New-button flag so the next opening reads the selected node name again.
		WorkSpace.getInstance().set(600063, false);

	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	@Override
	public String setDialogTitle() {
		// Key 600063 flags that the dialog was opened through the New button. In that case the
		// title gets no node name, and selectedQueryName stays "", which later makes createUI
		// treat the dialog as a new query.
		newButtonClick = (Boolean) WorkSpace.getInstance().get(600063);
		if (newButtonClick != null && newButtonClick)
			return "Query Builder: ";
		selectedQueryName = QCChartUtil
				.getCurrentSelectedNodeName("Queries");
		return "Query Builder: " + selectedQueryName;
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {

	}

	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI()
	 */
	@Override
	public void createUI(JPanel contentPane) {

		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Edit mode depends only on whether setDialogTitle found a selected node name. This means
		// setDialogTitle must run before createUI.
		if (selectedQueryName.equals(""))
			isEditQuery = false;
		else
			isEditQuery = true;

		contentPane.setLayout(new FlowLayout(FlowLayout.LEADING, 30, 0));

		Box topBox = Box.createVerticalBox();
		Box mainBox = Box.createVerticalBox();
		mainBox.setBorder(BorderFactory.createTitledBorder("Choose Extractions"));

		Box labelPanel = Box.createHorizontalBox();
		labelPanel.add((new JLabel("Column Name")));
		labelPanel.add(Box.createHorizontalStrut(170));
		labelPanel.add((new JLabel("Operator ")));
		labelPanel.add(Box.createHorizontalStrut(100));
		valueLabel = new JLabel("Enter Value");
		labelPanel.add(valueLabel);
		mainBox.add(labelPanel);

		JPanel dropDownPanel = new JPanel();

		dropDownPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 30, 5));
		setColumnNameComboData();

		colNameComboBox = new JComboBox(columnNames);
		colNameComboBox.setEditable(false);
		colNameComboBox.addActionListener(this);
		colNameComboBox.setPreferredSize(new Dimension(300, 25));
		colNameComboBox.setRenderer(new MyComboBoxRenderer());

		dropDownPanel.add(colNameComboBox);

		operatorNames = new String[4];
		operatorNames[0] = "<";
		operatorNames[1] = ">";
		operatorNames[2] = "=";
		operatorNames[3] = "<>";
		operatorComboBox = new JComboBox(operatorNames);
		operatorComboBox.setEditable(false);
		operatorComboBox.setPreferredSize(new Dimension(100, 25));
		operatorComboBox.addItemListener(this);

		dropDownPanel.add(operatorComboBox);

		// getMultiInputPanel builds multiPanel and all its cards. The second call below rebuilds
		// them and replaces the fields, so the listeners and layout in use belong to the second
		// build.
		this.multiInputPanel = getMultiInputPanel();
		this.multiInputPanel.setPreferredSize(new Dimension(200, 25));
		this.getMultiInputPanel();
		cards.show(multiPanel, "text");
		dropDownPanel.add(multiPanel);
		addButton = new JButton("Add");
		addButton.setMnemonic(KeyEvent.VK_A);
		addButton.setActionCommand("add");
		addButton.addActionListener(this);
		dropDownPanel.add(addButton);
		mainBox.add(dropDownPanel);

		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 30, 10));
		andButton = new JButton("AND ");
		andButton.setActionCommand("and");
		andButton.addActionListener(this);

		orButton = new JButton(" OR ");
		orButton.setActionCommand("or");
		orButton.addActionListener(this);

		notButton = new JButton("NOT ");
		notButton.setActionCommand("not");
		notButton.addActionListener(this);

		openButton = new JButton(" (  ");
		openButton.setActionCommand("openbracket");
		openButton.addActionListener(this);

		closeBracButton = new JButton(" )  ");
		closeBracButton.setActionCommand("closebracket");
		closeBracButton.addActionListener(this);

		buttonPanel.add(andButton);
		buttonPanel.add(orButton);
		buttonPanel.add(notButton);
		buttonPanel.add(openButton);
		buttonPanel.add(closeBracButton);

		mainBox.add(buttonPanel);

		JPanel textPanel = new JPanel();
		textPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 30, 10));
		queryText.setEditable(false);

		JScrollPane sp = new JScrollPane(queryText);
		sp.setPreferredSize(new Dimension(390, 150));

		textPanel.add(sp);
		clearButton = new JButton("Clear");
		clearButton.setMnemonic(KeyEvent.VK_L);
		clearButton.setActionCommand("clear");
		clearButton.addActionListener(this);
		textPanel.add(clearButton);

		mainBox.add(textPanel);

		JPanel savePanel = new JPanel();
		savePanel.setBorder(BorderFactory.createTitledBorder("Query Name"));
		savePanel.setLayout(new FlowLayout(FlowLayout.LEADING, 30, 10));
		nameField = new JTextField(30);
		nameField.setText(selectedQueryName);

		if (isEditQuery) {
			nameField.setActionCommand("Change Query Name");
			nameField.addActionListener(this);
			nameField.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					queryNameChange();
				}
			});
		}

		saveButton = new JButton("  Save ");
		saveButton.setMnemonic(KeyEvent.VK_S);
		saveButton.setActionCommand("Save");
		saveButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);

		Box rowBox = Box.createHorizontalBox();
		rowBox.add(new JLabel("Enter a name for the Query"));
		rowBox.add(Box.createHorizontalStrut(25));
		rowBox.add(nameField);
		rowBox.add(Box.createHorizontalStrut(25));
		rowBox.add(saveButton);
		saveAsButton = new JButton("  Save As ");

		// Save As is wired and shown only when editing. It stays disabled until the typed name
		// differs from the original, as handled in queryNameChange.
		if (isEditQuery) {
			saveAsButton.setMnemonic(KeyEvent.VK_A);
			saveAsButton.setActionCommand("Save As");
			saveAsButton.addActionListener(this);
			rowBox.add(Box.createHorizontalStrut(25));
			rowBox.add(saveAsButton);
		}
		saveAsButton.setEnabled(false);

		rowBox.add(Box.createHorizontalStrut(25));
		rowBox.add(cancelButton);

		savePanel.add(rowBox);

		topBox.add(mainBox);
		topBox.add(savePanel);
		topBox.add(Box.createVerticalStrut(10));

		contentPane.add(topBox);

		// Selecting the first column sets the value card and operator list to match that column's
		// type. columnNames must therefore be non-empty, and every name must have an entry in
		// paramTypeMap.
		this.changeUI(columnNames[0]);
		// In edit mode the text may already hold a query, so the operator buttons start enabled
		// instead of Add.
		if (this.getQueryText().equals(""))
			this.setState(true, false, false, false, false, false);
		else
			this.setState(false, true, true, true, true, true);

		setInitialFocus(nameField);
		setDefaultButton(saveButton);

		// Escape closes the dialog from any focused child component.
		JRootPane rootPane = this.dlg.getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		this.getPane().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Intialises the multi-input panel for the value field.
	 * 
	 * @return the multi input panel
	 */
	private JPanel getMultiInputPanel() {
		multiPanel = new JPanel();
		multiPanel.setLayout(cards);

		// text panel
		this.valueTextField = new JTextField(15);
		multiPanel.add(this.valueTextField, "text");

		valueTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (valueTextField.getText().trim().equals(""))
					addButton.setEnabled(false);
				else
					addButton.setEnabled(true);
			}
		});
		// float panel
		this.floatTextField = new JTextField(15);
		floatTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (floatTextField.getText().trim().equals(""))
					addButton.setEnabled(false);
				else
					addButton.setEnabled(true);
			}
		});
		multiPanel.add(this.floatTextField, "float");

		// integer panel
		this.integerTextField = new JTextField(15);
		integerTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (integerTextField.getText().trim().equals(""))
					addButton.setEnabled(false);
				else
					addButton.setEnabled(true);
			}
		});
		multiPanel.add(this.integerTextField, "integer");

		// JCalendar Panel
		multiPanel.add(calendar, "date");

		// 2 JcalendarObjects in a panel
		JPanel calPan = new JPanel();
		calPan.add(calendarFrom);
		calPan.add(calendarTo);

		multiPanel.add(calPan, "date_between");

		// Color type panel
		this.colorType = new JComboBox(new String[] { "1-Color", "2-Color" });
		this.colorType.setEditable(false);
		multiPanel.add(this.colorType, "ColorMode");

		// Boolean type panel
		this.booleanType = new JComboBox(new String[] { "True", "False" });
		this.booleanType.setEditable(false);
		multiPanel.add(this.booleanType, "boolean");

		// Report type panel
		this.reportType = new JComboBox(new String[] { "CGH",
				"Gene Expression", "miRNA", "Streamlined CGH" });
		this.reportType.setEditable(false);
		multiPanel.add(this.reportType, "QCReportType");

		// Extraction Status Panel
		this.extractionStatusType = new JComboBox(SAFRowData.safRowStatus);
		this.extractionStatusType.setEditable(false);
		multiPanel.add(this.extractionStatusType, "Status");

		return multiPanel;
	}

	/**
	 * This method fills the array of column names to be displayed in the
	 * combo-box from the micro array attributes and the QC parameter headers.
	 */
	public void setColumnNameComboData() {

		paramTypeMap = QCChartUtil.getParamTypeMap();

		MicroArrayAttribute[] microArrayAttributes = CGHUtil
				.getMicroArrayAttributes();
		for (MicroArrayAttribute mAttr : microArrayAttributes) {
			String name = mAttr.getName();
			// Array ID, Metric_* and Author attributes are never offered as columns. An attribute
			// type fills the map only where the parameter type map has no entry, so parameter
			// types win.
			if (!name.equals("Array ID")
					&& !name.startsWith("Metric_") && !name.equalsIgnoreCase("Author")) {
				if (paramTypeMap.get(name) == null) {
					paramTypeMap.put(name, mAttr.getDataTypeDisplayString());
				}
				safColumns.add(name);
			}
			// Status is not offered as an SAF column
			if (name.equals("Status")) {

				safColumns.remove(name);
			}

		}
		ArrayList<String> paramHeaders = QCChartUtil.getAllParamHeadersNames();
		ArrayList<String> statsHeaders = QCChartUtil.getAllStatsHeaderNames();
		// A LinkedHashSet drops names that are both SAF columns and parameter headers. Stats
		// headers and Author are removed afterwards, then the names are sorted case-insensitively,
		// for example "b", "A" becomes "A", "b".
		LinkedHashSet<String> hashset = new LinkedHashSet<String>();
		hashset.addAll(safColumns);
		hashset.addAll(paramHeaders);
		hashset.removeAll(statsHeaders);
		hashset.remove("Author");
		columnNames = hashset.toArray(new String[0]);
		Arrays.sort(columnNames, String.CASE_INSENSITIVE_ORDER);

		// An empty result makes columnNames[0] throw ArrayIndexOutOfBoundsException, not fail this
		// null check.
		if (columnNames[0] != null) {
			currentType = paramTypeMap.get(columnNames[0]);
		}

	}

	/**
	 * This method changes the default List of operators.
	 * 
	 * @param newData
	 *            Array of strings. The list of operators to be displayed in the
	 *            combo box
	 */

	public void setOperatorNameComboData(String[] newData) {
		operatorNames = newData;
	}

	/**
	 * This method returns the value entered by the user in the text-field on
	 * the user interface.
	 * 
	 * @return The constant value entered by the user on the user interface.
	 */
	public String getUserConstantValue() {
		return valueTextField.getText();
	}

	/**
	 * This method is used to set the value in the constant value text-field on
	 * the user interface.
	 * 
	 * @param newText
	 *            Value to be set in the constant text field on the user
	 *            interface
	 */
	public void setUserConstantValue(String newText) {
		valueTextField.setText(newText);
	}

	/**
	 * This method is used to fetch the query string in the text-area.
	 * 
	 * @return query string from the text-area.
	 */

	public String getQueryText() {
		return queryText.getText();
	}

	/**
	 * This method sets the query string on the text-area.
	 * 
	 * @param newText
	 *            the query string.
	 */
	public void setQueryText(String newText) {
		queryText.setText(newText);
	}

	/**
	 * This method sets the query name that is to be saved.
	 * 
	 * @param newText
	 *            the name of the query.
	 */
	public void setQueryName(String newText) {
		nameField.setText(newText);
	}

	/**
	 * This method returns the name of the query to be saved.
	 * 
	 * @return the name of the query.
	 */
	public String getQueryName() {
		return nameField.getText();
	}

	/**
	 * This method is for accessing the selected item in the combo-box.
	 * 
	 * @param is
	 *            the combo-box.
	 * @return the selected item.
	 */
	private static String selectedString(ItemSelectable is) {
		Object selected[] = is.getSelectedObjects();
		// Returns the literal text "null" when nothing is selected. changeUI then looks that text
		// up as a column name.
		return ((selected.length == 0) ? "null" : (String) selected[0]);
	}

	/**
	 * Handles the events of the components on the user interface.
	 */

	public void actionPerformed(ActionEvent e) {

		// Only colNameComboBox registers this dialog as an ActionListener among the combo boxes,
		// so this branch always means the column changed. It swaps the value card and resets the
		// typed values.
		if (e.getActionCommand().equals("comboBoxChanged")) {
			ItemSelectable is = (ItemSelectable) e.getSource();
			changeUI(selectedString(is));
			this.resetFeilds();

		} else if (e.getActionCommand().equals("add")) {
			addButtonClicked();
		} else if (e.getActionCommand().equals("and")) {
			andButtonClicked();
		} else if (e.getActionCommand().equals("or")) {
			orButtonClicked();
		} else if (e.getActionCommand().equals("not")) {
			notButtonClicked();
		} else if (e.getActionCommand().equals("openbracket")) {
			openBracketButtonClicked();
		} else if (e.getActionCommand().equals("closebracket")) {
			closeBracketaddButtonClicked();
		} else if (e.getActionCommand().equals("clear")) {
			clearButtonClicked();
		} else if (e.getActionCommand().equals("Save")) {
			saveButtonClicked(true);
		} else if (e.getActionCommand().equals("Save As")) {
			saveButtonClicked(false);
		} else if (e.getActionCommand().equals("cancel")) {
			cancelButtonClicked();
		} else if (e.getActionCommand().equals("Change Query Name")) {
			queryNameChange();
		}

	}

	/**
	 * Reset the input field to an empty string.
	 */
	public void resetFeilds() {
		if (this.valueTextField != null) {
			valueTextField.setText("");
		}

		if (this.integerTextField != null) {
			integerTextField.setText("");
		}

		if (this.floatTextField != null) {
			floatTextField.setText("");
		}

		if (this.pwdField != null) {
			pwdField.setText("");
		}
	}

	/**
	 * Check for query name change.
	 */
	public void queryNameChange() {
		if (isEditQuery) {
			String name = nameField.getText().trim();
			if (selectedQueryName.equals(name)) {
				// Keeping the original name means Save overwrites the existing query. Any other
				// name means Save As creates a new one.
				saveButton.setEnabled(true);
				saveAsButton.setEnabled(false);
			} else {
				saveButton.setEnabled(false);
				saveAsButton.setEnabled(true);
			}
		}

	}

	/**
	 * This method displays the appropriate input panel and operators when a
	 * column is selected.
	 * 
	 * @param columnName
	 *            the selected column name.
	 */
	private void changeUI(String columnName) {
		// Throws NullPointerException if the column has no type in paramTypeMap.
		String type = paramTypeMap.get(columnName).trim();

		if (type.equals("boolean")) {
			cards.show(multiPanel, "boolean");
			currentType = "boolean";
			operatorComboBox.removeAllItems();
			operatorComboBox.addItem("=");

		} else if (type.equals("float") || type.equals("double")) {
			cards.show(multiPanel, "float");
			currentType = "float";
			operatorComboBox.removeAllItems();
			operatorComboBox.addItem("=");
			operatorComboBox.addItem("<>");
			operatorComboBox.addItem("<");
			operatorComboBox.addItem(">");

		} else if (type.equals("integer")) {
			cards.show(multiPanel, "integer");
			currentType = "integer";
			operatorComboBox.removeAllItems();
			operatorComboBox.addItem("=");
			operatorComboBox.addItem("<>");
			operatorComboBox.addItem("<");
			operatorComboBox.addItem(">");

		} else if (type.equals("date")) {
			cards.show(multiPanel, "date");
			currentType = "date";
			operatorComboBox.removeAllItems();
			operatorComboBox.addItem("=");
			operatorComboBox.addItem("<");
			operatorComboBox.addItem(">");
			operatorComboBox.addItem("BETWEEN");

		} else if (columnName.equalsIgnoreCase("ColorMode")) {
			cards.show(multiPanel, "ColorMode");
			currentType = "ColorMode";
			operatorComboBox.removeAllItems();
			operatorComboBox.addItem("=");

		} else if (columnName.equalsIgnoreCase("QCReportType")) {
			cards.show(multiPanel, "QCReportType");
			currentType = "QCReportType";
			operatorComboBox.removeAllItems();
			operatorComboBox.addItem("=");
		} else if (columnName.equalsIgnoreCase("Status")) {
			cards.show(multiPanel, "Status");
			currentType = "Status";
			operatorComboBox.removeAllItems();
			operatorComboBox.addItem("=");
		} else {
			// SAF columns use the text card but keep their own type, so addButtonClicked can tell
			// them apart from plain text.
			cards.show(multiPanel, "text"); // STRINGTYPE and
			// UNDEFINEDTYPE
			if (type.equalsIgnoreCase("saf")) {
				currentType = "SAF";
			} else {
				currentType = "text";
			}
			operatorComboBox.removeAllItems();
			operatorComboBox.addItem("=");
			operatorComboBox.addItem("LIKE");
			operatorComboBox.addItem("<>");
			operatorComboBox.addItem("CONTAINS");
			operatorComboBox.addItem("IS NULL");

		}
	}

	/**
	 * This method is associated with the 'Add' button on the user interface.
	 * 
	 * Validates the entered value, appends the condition to the query text and
	 * adds a matching condition to the condition list.
	 */
	public void addButtonClicked() {
		// Button states switch only after validation. On invalid input, Add is re-enabled and
		// the other buttons keep their previous state.
		valueTextField.setEnabled(true);
		if (!isInputValid()) {
			if (getSelectedOperatorName().equalsIgnoreCase("between")) {
				JOptionPane.showMessageDialog(null, CGHMessages
						.getMessage(31391));
			} else {
				JOptionPane.showMessageDialog(null,
						"Please enter a valid constant.");
			}
			addButton.setEnabled(true);
			setUserConstantValue("");
			return;
		}
		shouldAppend = false;
		this.setState(false, true, true, true, true, true);
		Condition cond = new Condition();
		cond.setOperand1(getSelectedColumnName());
		// Every type starts with the text field value. The branches below replace it, except
		// text/SAF, which keeps it; an IS NULL condition therefore carries the disabled field's "
		// " as its operand.
		cond.setOperand2(getUserConstantValue());
		String str = currentType.trim();
		if (str.equalsIgnoreCase("date")) {

			if (getSelectedOperatorName().equalsIgnoreCase("between")) {

				// Dates use the deprecated Date getters: getMonth is zero-based and getYear counts
				// from 1900. For example, 5 March 2021 becomes "03/05/2021". The year is at least
				// 2 digits, so its padding never applies.
				Integer n = calendarFrom.getCalendar().getTime().getMonth() + 1;
				String fromDate = n.toString();
				if (fromDate.length() < 2) {
					fromDate = "0" + fromDate;
				}
				n = calendarFrom.getCalendar().getTime().getDate();
				if (n.toString().length() < 2) {
					fromDate = fromDate + "/" + "0" + n.toString();
				} else {
					fromDate = fromDate + "/" + n.toString();
				}
				n = calendarFrom.getCalendar().getTime().getYear() + 1900;
				if (n.toString().length() < 2) {
					fromDate = fromDate + "/" + "0" + n.toString();
				} else {
					fromDate = fromDate + "/" + n.toString();
				}

				n = calendarTo.getCalendar().getTime().getMonth() + 1;
				String toDate = n.toString();
				if (toDate.length() < 2) {
					toDate = "0" + toDate;
				}
				n = calendarTo.getCalendar().getTime().getDate();
				if (n.toString().length() < 2) {
					toDate = toDate + "/" + "0" + n.toString();
				} else {
					toDate = toDate + "/" + n.toString();
				}
				n = calendarTo.getCalendar().getTime().getYear() + 1900;
				if (n.toString().length() < 2) {
					toDate = toDate + "/" + "0" + n.toString();
				} else {
					toDate = toDate + "/" + n.toString();
				}

				cond.setOperand2(fromDate);
				cond.setOperand3(toDate);

				setQueryText(getQueryText()
						+ " "
						+ getSelectedColumnName()
						+ " BETWEEN " + fromDate + " AND " + toDate);
			} else {
				// A single date is not zero-padded. For example, 5 March 2021 becomes "3/5/2021",
				// unlike the padded BETWEEN form.
				Integer n = calendar.getCalendar().getTime().getMonth() + 1;
				String singleDate = n.toString();
				n = calendar.getCalendar().getTime().getDate();
				singleDate = singleDate + "/" + n.toString();
				n = calendar.getCalendar().getTime().getYear() + 1900;
				singleDate = singleDate + "/" + n.toString();
				cond.setOperand2(singleDate);
				setQueryText(getQueryText() + " " + getSelectedColumnName()
						+ " " + getSelectedOperatorName() + " " + singleDate);

			}
		} else if (str.equalsIgnoreCase("QCReportType")) {
			setQueryText(getQueryText() + " " + getSelectedColumnName() + " "
					+ getSelectedOperatorName() + " "
					+ reportType.getSelectedItem().toString());
			cond.setOperand2(reportType.getSelectedItem().toString());
		} else if (str.equalsIgnoreCase("Status")) {
			setQueryText(getQueryText() + " " + getSelectedColumnName() + " "
					+ getSelectedOperatorName() + " "
					+ extractionStatusType.getSelectedItem().toString());
			cond.setOperand2(extractionStatusType.getSelectedItem().toString());
		} else if (str.equalsIgnoreCase("ColorMode")) {
			setQueryText(getQueryText() + " " + getSelectedColumnName() + " "
					+ getSelectedOperatorName() + " "
					+ colorType.getSelectedItem().toString());
			cond.setOperand2(colorType.getSelectedItem().toString());
		} else if (str.equalsIgnoreCase("text")
				|| str.equalsIgnoreCase("SAF")) {
			// A text or SAF IS NULL omits the value from the query text. The condition's operand2
			// is still the field value.
			if (((String) operatorComboBox.getSelectedItem())
					.equals("IS NULL")) {
				setQueryText(getQueryText() + " " + getSelectedColumnName()
						+ " " + getSelectedOperatorName());
			} else {
				setQueryText(getQueryText() + " " + getSelectedColumnName()
						+ " " + getSelectedOperatorName() + " "
						+ getUserConstantValue());

			}
		} else if (str.equalsIgnoreCase("float") || str.equalsIgnoreCase("double")) {
			setQueryText(getQueryText() + " " + getSelectedColumnName() + " "
					+ getSelectedOperatorName() + " "
					+ floatTextField.getText());
			cond.setOperand2(floatTextField.getText());
		} else if (str.equalsIgnoreCase("integer")) {
			setQueryText(getQueryText() + " " + getSelectedColumnName() + " "
					+ getSelectedOperatorName() + " "
					+ integerTextField.getText());
			cond.setOperand2(integerTextField.getText());
		} else if (str.equalsIgnoreCase("boolean")) {
			if (((String) operatorComboBox.getSelectedItem())
					.equals("IS NULL")) {
				setQueryText(getQueryText() + " " + getSelectedColumnName()
						+ " " + getSelectedOperatorName());
			} else {
				setQueryText(getQueryText() + " " + getSelectedColumnName()
						+ " " + getSelectedOperatorName() + " "
						+ booleanType.getSelectedItem().toString());
				cond.setOperand2(booleanType.getSelectedItem().toString());
			}
		}

		cond.setOperator(getSelectedOperatorName());
		ArrayList<String> params = QCChartUtil.getAllParamHeadersNames();
		ArrayList<String> stats = QCChartUtil.getAllStatsHeaderNames();

		// Status conditions are never typed as SAF
		if (!str.equals("Status")
				&& safColumns.contains(getSelectedColumnName())
				&& !params.contains(getSelectedColumnName())
				&& !stats.contains(getSelectedColumnName())) {
			cond.setType("SAF");
		} else {
			cond.setType(str);
		}
		condList.add(cond);
	}

	/**
	 * Check if the Inputs are valid i.e does the input contains the correct
	 * value or not.
	 * 
	 * @return true, if valid and false otherwise.
	 */
	private boolean isInputValid() {
		// currentType is never "double", because changeUI maps it to "float". SAF, boolean and
		// list-based types fall through to the final true.
		if (currentType.equals("integer")) {
			String input = integerTextField.getText();
			try {
				// Empty input fails parseInt, so an empty integer field is reported as invalid.
				Integer.parseInt(input);
				return true;
			} catch (NumberFormatException e) {
				integerTextField.setText("");
				integerTextField.requestFocus();
				return false;
			}
		} else if (currentType.equals("float")) {
			String input = floatTextField.getText();
			try {
				Double.parseDouble(input);
				return true;
			} catch (NumberFormatException e) {
				floatTextField.setText("");
				floatTextField.requestFocus();
				return false;
			}
		} else if (currentType.equalsIgnoreCase("text")) {
			String input = valueTextField.getText();
			if (input.equals("")) {
				valueTextField.requestFocus();
				return false;
			} else {
				return true;
			}
		} else if (currentType.equalsIgnoreCase("date")) {

			if (getSelectedOperatorName().equalsIgnoreCase("between")) {

				// BETWEEN is valid only when From is on or before To. Equal dates pass.
				int x = calendarFrom.getCalendar().getTime()
						.compareTo(calendarTo.getCalendar().getTime());

				if (x > 0) {

					return false;
				} else {
					return true;
				}

			} else {
				return true;
			}
		}

		return true;
	}

	/**
	 * Appends the AND operator to the query.
	 */
	public void andButtonClicked() {

		// A pending operator makes the next NOT or bracket append instead of prefixing the whole
		// query.
		shouldAppend = true;

		setState(true, false, false, true, true, true); // AND disabled
		setQueryText(getQueryText() + " AND ");
		Condition cond = new Condition();
		cond.setOperand1("");
		cond.setOperand2("");
		cond.setOperator("AND");
		// Operator and bracket entries are marked as non-conditions, with empty operands.
		cond.setCondition(false);
		condList.add(cond);

	}

	/**
	 * Appends the OR operator to the query.
	 */
	public void orButtonClicked() {

		shouldAppend = true;

		setState(true, false, false, true, true, true); // OR disabled
		setQueryText(getQueryText() + " OR ");
		Condition cond = new Condition();
		cond.setOperand1("");
		cond.setOperand2("");
		cond.setOperator("OR");
		cond.setCondition(false);
		condList.add(cond);

	}

	/**
	 * Adds NOT( to the query, after an operator or before the whole query.
	 */
	public void notButtonClicked() {

		if (shouldAppend) {
			setQueryText(getQueryText() + " NOT( ");
		} else {
			// The text is prefixed to the whole query, and the list insertion below does the same.
			setQueryText(" NOT( " + getQueryText());
		}
		Condition cond = new Condition();
		cond.setOperand1("");
		cond.setOperand2("");
		cond.setOperator("NOT(");
		cond.setCondition(false);
		if (shouldAppend) {
			condList.add(cond);
		} else {
			// Without a pending AND/OR, the NOT( goes in front of the first entry in the condition
			// list, mirroring how the text is prefixed.
			condList.add(0, cond);
		}
		shouldAppend = false;

	}

	/**
	 * Adds ( to the query, after an operator or before the whole query.
	 */
	public void openBracketButtonClicked() {

		if (shouldAppend) {
			setQueryText(getQueryText() + " ( ");
		} else {
			setQueryText(" ( " + getQueryText());
		}
		Condition cond = new Condition();
		cond.setOperand1("");
		cond.setOperand2("");
		cond.setOperator("(");
		cond.setCondition(false);
		if (shouldAppend) {
			condList.add(cond);
		} else {
			// Same rule as NOT: with no pending operator the bracket is inserted before the first
			// list entry.
			condList.add(0, cond);
		}
		shouldAppend = false;

	}

	/**
	 * Appends ) to the query.
	 */
	public void closeBracketaddButtonClicked() {

		setQueryText(getQueryText() + " ) ");
		shouldAppend = false;
		Condition cond = new Condition();
		cond.setOperand1("");
		cond.setOperand2("");
		cond.setOperator(")");
		cond.setCondition(false);
		condList.add(cond);

	}

	/**
	 * This method clears the query text-area on the user interface. It also
	 * disables all the buttons except the Add button.
	 */
	public void clearButtonClicked() {
		setQueryText("");
		this.setState(true, false, false, false, false, false); // ALL
		// disabled BUT
		// add
		shouldAppend = false;
		// A new list is assigned rather than the old one cleared, so a list passed in through
		// setCondList is left unchanged.
		condList = new ArrayList<Condition>();
	}

	/**
	 * This method is associated with the 'Save' and 'Save As' buttons on the
	 * user interface.
	 * 
	 * Creates a query object, serializes it, and saves it into database. Also
	 * refreshes the Extractions panel in the Navigator.
	 */
	public void saveButtonClicked(boolean isSaveButtonClicked) {
		shouldAppend = false;
		// create a new query, taking condList and Querytext
		QueryUtility utility = new QueryUtility();
		AbstractQueryType abstype = new QCQueryType();

		this.getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The Query is built under selectedQueryName, which is the node name or "" for a new
		// query, not the name typed in nameField.
		Query queryObject = new Query(selectedQueryName, abstype, condList);
		String queryName = nameField.getText().trim();

		if (queryName.equals("") || !utility.isValidName(queryName)) {
			JOptionPane.showMessageDialog(null, "Please enter valid name for the Query.");
			nameField.requestFocus();
			this.getPane().setCursor(Cursor.getDefaultCursor());
			return;
		}
		// Falls back to a limit of 100 characters when the property is not set.
		int size = CGHUtil.getProperty("QUALITY_TEXT_FEILD_SIZE", 100);

		if (queryName.length() > size) {
			JOptionPane.showMessageDialog(null, "Query name should be less than or equal to " + size + " character.");
			nameField.requestFocus();
			this.getPane().setCursor(Cursor.getDefaultCursor());
			return;
		}
		if (this.queryText.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(null, "Please add at least one condition.");
			nameField.requestFocus();
			this.getPane().setCursor(Cursor.getDefaultCursor());
			return;
		}

		if (isEditQuery) {
			if (isSaveButtonClicked) {
				ArrayList<Condition> condList2 = null;

				try {

					Integer id = null;
					id = QCChartUtil.getCurrentSelectedNodeId("Queries");
					condList2 = utility.getCondList(id);
					// Running the query validates it before the stored entity is overwritten. If
					// it throws, the catch restores the text from condList2, the list read from
					// storage before the edit.
					utility.executeQuery(queryObject);
					QueryEntity originalQuery = utility.getQueryEntity(id);
					byte[] blob2 = CGHUtil.serialize(queryObject);
					originalQuery.setModifiedOn(new Date());
					originalQuery.setQueryData(blob2);
					utility.updateQuery(id, originalQuery);
					AbstractNavigatorPanel p = Navigator
							.getNavigatorPanel("Extractions");
					if (p != null) {
						p.refreshPanel();
					}
					this.close();

					this.getPane().setCursor(Cursor.getDefaultCursor());
					return;
				} catch (Exception e) {

					JOptionPane.showMessageDialog(null, "Invalid Query.");
					// condList2 is still null if getCurrentSelectedNodeId or getCondList threw. In
					// that case the restore step receives null.
					String queryText = WEditQuery.getQueryString(condList2);
					setQueryText(queryText);
					if (condList2 != null) {
						condList = condList2;
					}
					this.setState(false, true, true, true, true, true);
					objLogger.error("Error while validating the query.", e);
					this.getPane().setCursor(Cursor.getDefaultCursor());
					return;

				}

			} else {

				// Save As checks the untrimmed name, while the new-query path below checks the
				// trimmed one. Both then store the untrimmed text from nameField.
				if (utility.isQuerylreadyPresent(nameField.getText())) {
					JOptionPane.showMessageDialog(null, "A Query with this name already exists!");
					nameField.requestFocus();
					this.getPane().setCursor(Cursor.getDefaultCursor());
					return;
				}
			}

		} else {

			if (utility.isQuerylreadyPresent(nameField.getText().trim())) {
				JOptionPane.showMessageDialog(null, "A Query with this name already exists!");
				nameField.requestFocus();
				this.getPane().setCursor(Cursor.getDefaultCursor());
				return;
			}

		}
		// Save As and new queries share this path. The entry is created and stored first, so its
		// id exists, and it is deleted again if execution fails.
		try {

			// adds an empty query entry
			QueryEntity query = utility.addQueryEntry(nameField.getText());
			byte[] blob = CGHUtil.serialize(queryObject);

			query.setModifiedOn(new Date());
			query.setQueryData(blob);
			utility.setQueryEntity(query);
			try {
				utility.executeQuery(queryObject);
			} catch (Exception e) {
				// On failure the builder is reset completely: the conditions are cleared, the text
				// is emptied and only Add stays enabled, so the text and list stay in step.
				condList.clear();
				JOptionPane.showMessageDialog(null, "Invalid Query.");
				utility.deleteQuery(query.getQueryId());
				setQueryText("");
				this.setState(true, false, false, false, false, false); // ALL
				// disabled
				// BUT
				// add
				objLogger.error("Error while validating the query.", e);
				this.getPane().setCursor(Cursor.getDefaultCursor());
				return;

			}
			AbstractNavigatorPanel p = Navigator
					.getNavigatorPanel("Extractions");
			if (p != null) {
				p.refreshPanel();
			}
			this.close();

		} catch (CGHException e) {
			// Only CGHException is caught here. The dialog stays open, and nothing is shown to the
			// user.
			objLogger.error("Error while creating a new Query.");
			objLogger.error(new CGHException(1000, e));
		}

		this.getPane().setCursor(Cursor.getDefaultCursor());

		return;
	}

	/**
	 * This method is to close the Query Builder when the 'Cancel' button is
	 * clicked on the user interface.
	 */
	public void cancelButtonClicked() {
		shouldAppend = false;
		this.close();
	}

	/**
	 * This method is to enquire the selected column name.
	 * 
	 * @return the currently selected column name
	 */
	public String getSelectedColumnName() {
		return (String) colNameComboBox.getSelectedItem();
	}

	/**
	 * This method is to enquire the selected operator name.
	 * 
	 * @return the currently selected operator name
	 */
	public String getSelectedOperatorName() {
		return (String) operatorComboBox.getSelectedItem();
	}

	/**
	 * Updates the value input panel when an operator is selected in the
	 * operator combo box.
	 */

	public void itemStateChanged(ItemEvent ie) {

		valueTextField.setEnabled(true);
		valueLabel.setEnabled(true);
		booleanType.setEnabled(true);
		// This listener fires for both deselection and selection, so it runs twice per operator
		// change. The last event, for the newly selected item, decides the final state.
		String s = (String) ie.getItem();
		if (s.equals("BETWEEN")) {
			// display the date range panel
			cards.show(multiPanel, "date_between");
			valueLabel.setText("From         To");
		} else if (s.equals("IS NULL")) {
			// Puts a space in the field so text validation, which compares against "", accepts IS
			// NULL with no value.
			valueTextField.setText(" ");
			valueTextField.setDisabledTextColor(Color.GRAY);
			valueTextField.setEnabled(false);
			booleanType.setEnabled(false);
			valueLabel.setEnabled(false);
			addButton.setEnabled(true);
		} else {
			cards.show(multiPanel, currentType);
			valueLabel.setText("Enter Value");
			if (valueTextField.getText().equals(" ")) {
				valueTextField.setText("");
			}

			// Types chosen from a list always have a value, so only free-entry types keep Add
			// disabled. Add is disabled only when all three entry fields are blank.
			if (!currentType.equalsIgnoreCase("date")
					&& !currentType.equals("ColorMode") && !currentType.equalsIgnoreCase("boolean")
					&& !currentType.equals("QCReportType") && !currentType.equals("Status")
					&& valueTextField.getText().trim().equals("") && integerTextField.getText().trim().equals("")
					&& floatTextField.getText().trim().equals("")) {
				addButton.setEnabled(false);
			}else{
				addButton.setEnabled(true);
			}
		}

	}

	/**
	 * Renderer of the column combo box. It shows the selected column name as
	 * the tool tip of the list.
	 */
	class MyComboBoxRenderer extends BasicComboBoxRenderer {

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				// Index -1 is the rendering of the closed combo box's own display, which has no
				// row in columnNames.
				if (-1 < index) {
					// Rows are indexed straight into columnNames, so the combo model must keep the
					// same order as that array.
					list.setToolTipText(columnNames[index]);
				}
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setFont(list.getFont());
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}

	public ArrayList<Condition> getCondList() {
		return condList;
	}

	public void setCondList(ArrayList<Condition> condList) {
		this.condList = condList;
	}

	public String getQueryNameText() {
		return queryNameText;
	}

	public void setQueryNameText(String text) {
		this.queryNameText = text;
	}

}
