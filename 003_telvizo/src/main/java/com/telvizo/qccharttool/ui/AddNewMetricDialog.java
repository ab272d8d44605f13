package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * This Class is used for Creating a new Metric.
 */

public class AddNewMetricDialog extends CGHDialog implements ActionListener {

	/**
	 * Logger of the class
	 */
	private static final Logger objLogger = Logger.getLogger(AddNewMetricDialog.class.getName());
	JButton addButton, plusButton, minusButton, intoButton, slashButton,
			openButton, closeButton, commaButton, minButton, maxButton,
			absButton, addConstButton;
	
	Integer selectedMetric;
	String columnList[];
	JComboBox columnListComboBox;
	JTextField numericalConstantField, metricNameField;
	JTextArea metricCalculationsArea;
	private JButton saveMetricButton;
	private int noOfAbsolute = 0, bracket = 0;
	private boolean isMinMaxSelected = false;
	private boolean isMinMaxSelectedForAbsolute = false;
	private boolean comboBoxItemChangeForFirstTime = false; // to change the
															// defualt Metric
															// Name once the
															// combo box item is
															// changed.

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public void dialogClosing() {
	}

	/**
	 * This method returns the default size of the Dialog
	 */
	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	/**
	 * This method returns the title of the Dialog
	 */
	@Override
	public String setDialogTitle() {
		return "Create a new Metric";
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	@Override
	public void createUI(final JPanel contentPane) {

		setColumnList();

		/**
		 * add the Top Level Metric panel to the dialog"s content pane
		 */
		final JPanel addNewMetricSetPanel = getAddNewMetricSetPanel();
		contentPane.add(addNewMetricSetPanel);

		// Close the dialog when Esc is pressed
		final JRootPane rootPane = dlg.getRootPane();
		final InputMap iMap = rootPane
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");

		final ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 534671319993957989L;

			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
	}

	/**
	 * This method is used to get Panel with all the widgets for Metric
	 * Creation.
	 * 
	 * @return JPanel
	 */
	private JPanel getAddNewMetricSetPanel() {

		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 30, 10));
		final Box mainBox = Box.createVerticalBox();
		mainBox.add(Box.createVerticalStrut(25));

		final Box box = Box.createHorizontalBox();

		final JLabel chooseLabel = new JLabel("Choose Metric Column");

		box.add(chooseLabel);
		box.add(Box.createHorizontalStrut(50));

		/*
		 * Adding the "Choose Column for Metrics" combo box.
		 */
		if (columnList != null) {
			columnListComboBox = new JComboBox(columnList);
		} else {
			columnListComboBox = new JComboBox();
		}
		columnListComboBox.setEditable(false);
		columnListComboBox.setActionCommand("ComboBoxChange");
		columnListComboBox.addActionListener(this);
		box.add(columnListComboBox);
		box.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the add button.
		 */
		addButton = new JButton("Add");
		addButton.setMnemonic(KeyEvent.VK_A);
		addButton.addActionListener(this);
		box.add(addButton);
		box.add(Box.createHorizontalStrut(100));

		mainBox.add(box);
		mainBox.add(Box.createVerticalStrut(25));

		final Box box2 = Box.createHorizontalBox();

		/*
		 * Adding the "+" button for concatenation of columns in the text area.
		 */
		plusButton = new JButton("+");
		plusButton.addActionListener(this);
		box2.add(plusButton);
		box2.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the "-" button for concatenation of columns in the text area.
		 */
		minusButton = new JButton("-");
		minusButton.addActionListener(this);
		box2.add(minusButton);
		box2.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the "*" button for concatenation of columns in the text area.
		 */
		intoButton = new JButton("*");
		intoButton.addActionListener(this);
		box2.add(intoButton);
		box2.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the "/" button for concatenation of columns in the text area.
		 */
		slashButton = new JButton("/");
		slashButton.addActionListener(this);
		box2.add(slashButton);
		box2.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the "(" button for concatenation of columns in the text area.
		 */
		openButton = new JButton("(");
		openButton.addActionListener(this);
		box2.add(openButton);
		box2.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the ")" button for concatenation of columns in the text area.
		 */
		closeButton = new JButton(")");
		closeButton.addActionListener(this);
		box2.add(closeButton);
		box2.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the "," button for concatenation of columns in the text area.
		 */
		commaButton = new JButton(",");
		commaButton.addActionListener(this);
		box2.add(commaButton);
		box2.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the "Min" button for concatenation of columns in the text
		 * area.
		 */
		minButton = new JButton("Min");
		minButton.addActionListener(this);
		box2.add(minButton);
		box2.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the "Max" button for concatenation of columns in the text
		 * area.
		 */
		maxButton = new JButton("Max");
		maxButton.addActionListener(this);
		box2.add(maxButton);
		box2.add(Box.createHorizontalStrut(10));

		/*
		 * Adding the "Abs" button for concatenation of columns in the text
		 * area.
		 */
		absButton = new JButton("Abs");
		absButton.addActionListener(this);
		box2.add(absButton);

		mainBox.add(box2);
		mainBox.add(Box.createVerticalStrut(25));

		final Box box3 = Box.createHorizontalBox();
		/*
		 * Adding the numerical constant label to the panel
		 */
		box3.add(new JLabel("Numerical Constant:"));
		box3.add(Box.createHorizontalStrut(50));

		/*
		 * Adding the "text Field" for numerical constant to the panel.
		 */
		numericalConstantField = new JTextField(10);
		box3.add(numericalConstantField);
		box3.add(Box.createHorizontalStrut(50));

		/*
		 * Adding the "Add" button for concatenation of Numerical Constant in
		 * the text area.
		 */
		addConstButton = new JButton("Add Constant");
		addConstButton.setMnemonic(KeyEvent.VK_C);
		addConstButton.addActionListener(this);
		box3.add(addConstButton);

		mainBox.add(box3);
		mainBox.add(Box.createVerticalStrut(25));

		final Box box4 = Box.createHorizontalBox();
		/*
		 * Adding the "Metric Calculation" panel to show the combination of
		 * Metrics.
		 */
		metricCalculationsArea = new JTextArea(10, 50);
		metricCalculationsArea.setEditable(false);
		final JScrollPane scrollPane = new JScrollPane(metricCalculationsArea);
		box4.setBorder(BorderFactory.createTitledBorder("Metric Calculations"));
		scrollPane.setPreferredSize(new Dimension(150, 150));
		box4.add(scrollPane);

		/*
		 * Adding the "Clear" button to reset the content of text area.
		 */
		final JButton clearButton = new JButton("Clear");
		clearButton.setMnemonic(KeyEvent.VK_L);
		clearButton.addActionListener(this);
		box4.add(clearButton);

		mainBox.add(box4);
		mainBox.add(Box.createVerticalStrut(25));

		final Box box5 = Box.createHorizontalBox();
		/*
		 * Adding the "Metric Save" panel for saving any Metric.
		 */
		box5.add(new JLabel("Metric Name: "));
		metricNameField = new JTextField(10);
		box5.add(metricNameField);
		box5.add(Box.createHorizontalStrut(30));
		box5.setBorder(BorderFactory.createTitledBorder("Save Metric "));
		/*
		 * Adding the save button for saving any Metric.
		 */
		saveMetricButton = new JButton("Save");
		saveMetricButton.setMnemonic(KeyEvent.VK_S);
		saveMetricButton.setEnabled(false);
		saveMetricButton.addActionListener(this);
		box5.add(saveMetricButton);

		mainBox.add(box5);
		mainBox.add(Box.createVerticalStrut(25));

		mainPanel.add(mainBox);

		setInitialFocus(metricNameField);
		setDefaultButton(saveMetricButton);

		return mainPanel;
	}

	/**
	 * This metric is used to handle the different actions within Dialog
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {

		if (e.getActionCommand().equals("Add")) {
			onButtonClickedAdd();
			saveMetricButton.setEnabled(true);
		}

		// Cleared before every command, so Min/Max mode lasts only until the next action. Add runs
		// before this reset and so still sees the flag set by a preceding Min or Max click.
		isMinMaxSelected = false;
		if (e.getActionCommand().equals("+")) {
			onButtonClickedPlus();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals("-")) {
			onButtonClickedMinus();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals("*")) {
			onButtonClickedAsterix();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals("/")) {
			onButtonClickedSlash();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals("(")) {
			onButtonClickedOpenBracket();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals(")")) {
			onButtonClickedCloseBracket();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals(",")) {
			onButtonClickedComma();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals("Min")) {
			onButtonClickedMin();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals("Max")) {
			onButtonClickedMax();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals("Abs")) {
			onButtonClickedAbs();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals("Add Constant")) {
			onButtonClickedAddConstant();
			saveMetricButton.setEnabled(true);
		}

		else if (e.getActionCommand().equals("Clear")) {
			onButtonClickedClear();
			saveMetricButton.setEnabled(false);

		}

		else if (e.getActionCommand().equals("Save")) {
			onButtonClickedSave();
		} 

	}

	/**
	 * This method is evoked when "Add" button is clicked.
	 */
	public void onButtonClickedAdd() {
		// Comma is enabled only inside a Min or Max call, where it separates arguments; outside
		// one, a column may be followed only by an operator, a bracket, Min, Max or Abs.
		if (!isMinMaxSelected) {
			setButtonState(false, true, true, true, true, true, true, false,
					true, true, true, false);
		}

		else {
			setButtonState(false, true, true, true, true, true, true, true,
					true, true, true, false);
		}

		// Appends the selected column name with no spacing, so the operator and bracket buttons
		// add their own surrounding spaces to keep tokens apart.
		setMetricCalculationsArea(getMetricCalculationsArea()
				+ getSelectedColumn());

		// Only the first column added since the last Clear or Save fills the metric name, so a
		// name the user typed is not overwritten by later Add clicks.
		if (!comboBoxItemChangeForFirstTime) {
			comboBoxItemChangeForFirstTime = true;
			metricNameField.setText((String) columnListComboBox
					.getSelectedItem());
		}
	}

	/**
	 * This method is evoked when "Plus" button is clicked.
	 */
	public void onButtonClickedPlus() {

		setButtonState(true, true, true, false, false, true, true, false, true,
				true, true, true);

		setMetricCalculationsArea(getMetricCalculationsArea() + " + ");
	}

	/**
	 * This method is used to set the state of buttons
	 * 
	 * @param add
	 * @param plus
	 * @param minus
	 * @param asterix
	 * @param slash
	 * @param openBrac
	 * @param closeBrac
	 * @param comma
	 * @param min
	 * @param max
	 * @param abs
	 * @param addConstant
	 */
	public void setButtonState(boolean add, boolean plus, boolean minus,
			boolean asterix, boolean slash, boolean openBrac,
			boolean closeBrac, boolean comma, boolean min, boolean max,
			boolean abs, boolean addConstant) {
		addButton.setEnabled(add);
		plusButton.setEnabled(plus);
		minusButton.setEnabled(minus);
		intoButton.setEnabled(asterix);
		slashButton.setEnabled(slash);
		openButton.setEnabled(openBrac);
		closeButton.setEnabled(closeBrac);
		commaButton.setEnabled(comma);
		minButton.setEnabled(min);
		maxButton.setEnabled(max);
		absButton.setEnabled(abs);
		addConstButton.setEnabled(addConstant);
		saveMetricButton.requestFocus();
	}

	/**
	 * This method is used to get the content of Metric area.
	 * 
	 * @return String (Metric content)
	 */
	public String getMetricCalculationsArea() {
		return metricCalculationsArea.getText();
	}

	/**
	 * This method is used to get the selecte Column from the list.
	 * 
	 * @return String (Selected Column)
	 */
	public String getSelectedColumn() {
		return (String) columnListComboBox.getSelectedItem();
	}

	/**
	 * This method is used for setting the contents of Metric area.
	 * 
	 * @param data
	 */
	public void setMetricCalculationsArea(String data) {
		metricCalculationsArea.setText(data);
	}

	/**
	 * This method is evoked when "Minus" button is clicked.
	 */
	public void onButtonClickedMinus() {

		setButtonState(true, true, true, false, false, true, true, false, true,
				true, true, true);

		setMetricCalculationsArea(getMetricCalculationsArea() + " - ");

	}

	/**
	 * This method is evoked when "Asterix" button is clicked.
	 */
	public void onButtonClickedAsterix() {

		setButtonState(true, true, true, false, false, true, true, false, true,
				true, true, true);

		setMetricCalculationsArea(getMetricCalculationsArea() + " * ");

	}

	/**
	 * This method is evoked when "Slash" button is clicked.
	 */
	public void onButtonClickedSlash() {
		setButtonState(true, true, true, false, false, true, true, false, true,
				true, true, true);

		setMetricCalculationsArea(getMetricCalculationsArea() + " / ");

	}

	/**
	 * This method is evoked when "Open Bracket" button is clicked.
	 */
	public void onButtonClickedOpenBracket() {

		// Brackets opened inside an Abs( are counted so that a matching ")" closes them and not
		// the Abs. Outside any Abs the count stays at zero.
		if (noOfAbsolute != 0) {
			bracket++;
		}

		setMetricCalculationsArea(getMetricCalculationsArea() + " ( ");
	}

	/**
	 * This method is evoked when "Close Bracket" button is clicked.
	 */
	public void onButtonClickedCloseBracket() {

		// With no nested bracket pending, this ")" closes the innermost Abs(. For example, after
		// "Abs( ( a )" the first ")" brings bracket from 1 to 0, and only the second ")" brings
		// noOfAbsolute from 1 to 0.
		boolean closesAbsolute = false;
		if (bracket == 0) {
			if (noOfAbsolute > 0) {
				noOfAbsolute--;
				closesAbsolute = true;
			}
		} else {
			bracket--;
		}

		// Once every Abs is closed inside a Min or Max, only Add and Comma stay enabled, so the
		// next argument or separator can follow. A ")" that closes the Min or Max itself only
		// clears the flag.
		if (noOfAbsolute == 0 && isMinMaxSelectedForAbsolute) {
			isMinMaxSelectedForAbsolute = false;
			// Argument order matches setButtonState: add, plus, minus, asterix, slash, openBrac,
			// closeBrac, comma, min, max, abs, addConstant.
			if (closesAbsolute) {
				setButtonState(true, false, false, false, false, false, false, true,
						false, false, false, false);
			}
		}

		setMetricCalculationsArea(getMetricCalculationsArea() + " ) ");

	}

	/**
	 * This method is evoked when "Comma" button is clicked.
	 */
	public void onButtonClickedComma() {

		// After a comma only a column, Abs or a constant may start the next argument. Operators,
		// brackets and nested Min or Max are disabled.
		setButtonState(true, false, false, false, false, false, false, false,
				false, false, true, true);

		setMetricCalculationsArea(getMetricCalculationsArea() + " , ");
	}

	/**
	 * This method is evoked when "Min" button is clicked.
	 */
	public void onButtonClickedMin() {

		// Only a column or Abs may start the first argument. The flag set below changes what the
		// next Add enables, so that a comma becomes available.
		setButtonState(true, false, false, false, false, false, false, false,
				false, false, true, false);

		setMetricCalculationsArea(getMetricCalculationsArea() + " Min( ");
		isMinMaxSelected = true;
		isMinMaxSelectedForAbsolute = true;
	}

	/**
	 * This method is evoked when "Max" button is clicked.
	 */
	public void onButtonClickedMax() {

		setButtonState(true, false, false, false, false, false, false, false,
				false, false, true, false);

		setMetricCalculationsArea(getMetricCalculationsArea() + " Max( ");
		isMinMaxSelected = true;
		isMinMaxSelectedForAbsolute = true;
	}

	/**
	 * This method is evoked when "Abs" button is clicked.
	 */
	public void onButtonClickedAbs() {

		setButtonState(true, true, true, false, false, true, true, false, true,
				true, true, true);

		// Each Abs( raises the count that onButtonClickedCloseBracket lowers. The ")" that closes
		// it must come from the close-bracket button.
		noOfAbsolute++;
		setMetricCalculationsArea(getMetricCalculationsArea() + " Abs( ");
	}

	/**
	 * This method is evoked when "Add Constant" button is clicked.
	 */
	public void onButtonClickedAddConstant() {

		// Used only as a check: the text is appended as typed rather than in parsed form, so "1e3"
		// is kept as "1e3". An empty field fails parsing and is rejected here.
		try {
			Double.parseDouble(getNumericalConstant());
		} catch (Exception e) {

			JOptionPane.showMessageDialog(null,
					"Please enter a valid Number.");
			setNumericalConstant("");
			numericalConstantField.requestFocus();
			return;
		}

		// Add Constant is disabled right after a constant, so two constants cannot be placed next
		// to each other without an operator between them.
		setButtonState(true, true, true, true, true, true, true, false, true,
				true, true, false);

		setMetricCalculationsArea(getMetricCalculationsArea() + " "
				+ getNumericalConstant() + " ");

		setNumericalConstant("");

	}

	/**
	 * This method is used to get the string from text field.
	 * 
	 * @return String
	 */
	public String getNumericalConstant() {
		return numericalConstantField.getText();
	}
	
	/**
	 * This method is used to set text in numerical constant field.
	 * 
	 * @param data
	 */
	public void setNumericalConstant(String data) {
		numericalConstantField.setText(data);
	}

	/**
	 * This method is evoked when "Clear" button is clicked.
	 */
	public void onButtonClickedClear() {

		setButtonState(true, true, true, true, true, true, true, true, true,
				true, true, true);
		setMetricCalculationsArea("");
		// Lets the next added column fill the metric name again.
		comboBoxItemChangeForFirstTime = false;
		metricNameField.setText("");
	}

	/**
	 * This method is used to validate and save the Metric.
	 */
	public void onButtonClickedSave() {

		final EvaluationEngine engine = new EvaluationEngine();
		// Codes 1 to 4 each reject the expression and clear it. Any other value is treated as
		// valid and saving goes ahead.
		Integer syntax = engine
				.validateExpression(getMetricCalculationsArea());

		if (syntax == 1) {
			JOptionPane
					.showMessageDialog(null,
							"The expression is unbalanced. Please Enter a valid Expression.");
			setMetricCalculationsArea("");
			saveMetricButton.setEnabled(false);
			return;
		} else if (syntax == 2) {
			JOptionPane.showMessageDialog(null,
					"The operator used is not valid. Please Enter a valid Expression.");
			setMetricCalculationsArea("");
			saveMetricButton.setEnabled(false);
			return;
		} else if (syntax == 3) {
			JOptionPane.showMessageDialog(null,
					"The operand used is not valid. Please Enter a valid Expression.");
			setMetricCalculationsArea("");
			saveMetricButton.setEnabled(false);
			return;
		} else if (syntax == 4) {
			JOptionPane.showMessageDialog(null,
					"Please Enter a valid Expression.");
			setMetricCalculationsArea("");
			saveMetricButton.setEnabled(false);
			return;
		}

		final MetricSetUtility utility = new MetricSetUtility();

		final String metricName = getMetricNameField();

		// The name is trimmed before it is checked, so surrounding spaces do not count toward the
		// length limit or the duplicate check.
		if (!utility.isValidName(metricName)) {
			JOptionPane.showMessageDialog(null,
					"Please enter a valid Metric name.");
			setMetricNameField("");
			metricNameField.requestFocus();
			return;
		}

		// Metric name length validation

		final int size = CGHUtil.getProperty("QUALITY_TEXT_FEILD_SIZE", 100);
		if (metricName.length() > size) {
			JOptionPane.showMessageDialog(null,
					"Metric name should be less than or equal to " + size
							+ " character.");

			metricNameField.requestFocus();
			// Resets the cursor even though the wait cursor is set only later in this method.
			getPane().setCursor(Cursor.getDefaultCursor());
			return;
		}

		if (utility.isMetricAlreadyPresent(metricName)) {
			JOptionPane.showMessageDialog(null,
					"A Metric with this name already exists!");
			setMetricNameField("");
			metricNameField.requestFocus();
			return;
		}

		// Reached only after isValidName and isMetricAlreadyPresent have both been called with the
		// possibly empty name.
		if (metricName.length() == 0) {
			JOptionPane.showMessageDialog(null,
					"Please enter the Metric name.");
			metricNameField.requestFocus();
			return;
		} else {
			comboBoxItemChangeForFirstTime = false;

			final MetricEntity metricObject = new MetricEntity();
			metricObject.setMetricName(metricName);
			metricObject.setExpression(getMetricCalculationsArea());
			metricObject.setOwner(getUserName());

			// The creation date is stored as text in the shared QCChartPaneManager pattern, not as
			// a Date object.
			final SimpleDateFormat format = new SimpleDateFormat(
					QCChartPaneManager.pattern);
			final String dateStr = format.format(new Date());
			metricObject.setCreatedOn(dateStr);

			getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// A failure here is logged and reported, and the method returns without showing the
			// success message.
			try {
				utility.addNewMetric(metricObject);
			} catch (NumberFormatException e) {
				objLogger.error("Error while getting saving Metric.", e);
				getPane().setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(null, "Error while saving Metric.");
				return;
			} catch (CGHException e) {
				objLogger.error("Error while getting saving Metric.", e);
				getPane().setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(null, "Error while saving Metric.");
				return;
			}

			getPane().setCursor(Cursor.getDefaultCursor());
			// Read after addNewMetric, so it holds any id that the call assigned to the entity.
			selectedMetric = metricObject.getMetricId();
			JOptionPane.showMessageDialog(null, "Metric saved successfully.");
			saveMetricButton.setEnabled(false);
			// Every builder button is re-enabled, but the expression text stays in the area for
			// reuse. Save stays disabled until the next build action.
			setButtonState(true, true, true, true, true, true, true, true,
					true, true, true, true);
		}
	}
	
	/**
	 * This method is from the text field for Metric name.
	 * 
	 * @return string (METRIC NAME)
	 */
	public String getMetricNameField() {
		return metricNameField.getText().trim();
	}
	
	/**
	 * This method is used to set the data in Metric name field.
	 * 
	 * @param data
	 */
	public void setMetricNameField(String data) {
		metricNameField.setText(data);
	}

	/**
	 * This method is used for getting the user name of logged In user.
	 * 
	 * @return String
	 */
	public String getUserName() {
		return AbstractPersistenceType.getInstance()
				.getCurrentLoggedInUserName();
	}
	
	/**
	 * This method is used to set the Column List in the combo box.
	 */
	public void setColumnList() {

		// Runs from createUI before any widgets exist, so the cursor is set on the pane.
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			ArrayList<String> allStatsHeaderNames = QCChartUtil
					.getAllStatsHeaderNames();

			// ExtractionStatus is dropped from the choosable columns.
			if (allStatsHeaderNames.contains("ExtractionStatus")) {
				allStatsHeaderNames.remove("ExtractionStatus");
			}

			/*
			 * Leaving out the "_IsInRange" columns of the metric stats.
			 */
			MetricSetUtility utility = new MetricSetUtility();
			ArrayList<String> metric_stats = utility.getAllMetric_Stats();
			ArrayList<String> keptMetricStats = new ArrayList<String>();

			for (int i = 0; i < metric_stats.size(); i++) {
				String name = metric_stats.get(i);
				if (!name.endsWith("_IsInRange")) {
					keptMetricStats.add(name);
				}
			}

			// The array holds the header names first and then the kept metric stats. It is sorted
			// afterwards, so its order does not depend on the source order.
			int count = allStatsHeaderNames.size() + keptMetricStats.size();

			columnList = new String[count];

			for (int i = 0; i < allStatsHeaderNames.size(); i++) {
				String name = allStatsHeaderNames.get(i);
				columnList[i] = name;
			}
			int j = 0;
			// j indexes keptMetricStats while i continues from the end of the header names. Both loops stop
			// together because count equals the sum of the two list sizes.
			for (int i = allStatsHeaderNames.size(); i < count; i++) {
				String name = keptMetricStats.get(j);
				columnList[i] = name;
				j++;
			}

			// Sorting ignores case, so "abc" and "ABC" sort together. Duplicates present in both
			// lists are kept.
			Arrays.sort(columnList, String.CASE_INSENSITIVE_ORDER);

		} catch (Exception e) {
			objLogger.error("Error while fetching stats List.", e);
		}

		getPane().setCursor(Cursor.getDefaultCursor());

	}
}
