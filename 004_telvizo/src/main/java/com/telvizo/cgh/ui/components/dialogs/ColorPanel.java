/*
 * Builds a Swing panel where the user defines numeric ranges, each with a color, and reads them
 * back as RangeInfo objects. Min and max text fields plus a color swatch feed the Add button,
 * which checks the pair against the bounds and the existing rows before appending a row to a
 * four-column table of min, max, color and a select checkbox. Remove and Edit act on rows whose
 * select box is ticked. Edit moves one row back into the input fields and blocks Remove and Edit
 * until Add succeeds. After each change, checkMaxNoRanges enables or disables Add by comparing the
 * row count with maxNoOfRanges.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class ColorPanel extends JPanel {

	/**
	 * Each row is a Vector of Double min, Double max, Color and Boolean select, in that order;
	 * getRanges and the select-column loops cast by these positions.
	 */
	private JTable jtableRange;
	private DefaultTableModel model;
	/**
	 * Used as the title of the panel's border.
	 */
	protected String scheme;
	private JTextField minText;
	private JTextField maxText;
	/**
	 * Its background is the current color choice: the Color button sets it, Edit loads a row's
	 * color into it, and Add reads it.
	 */
	private JLabel labelColor;
	/*
	 * true while a range has been taken out of the table and is being edited.
	 */
	private boolean isRangeEditing;

	/**
	 * Its label switches between message 31186 and message 31188 while a row is being edited, and
	 * isRangeEditing() reads that label.
	 */
	private JButton buttonAdd;

	protected boolean ifIntensityPanel = false;

	/**
	 * Add is disabled when the row count equals this value; initUI replaces the default from a
	 * property.
	 */
	private int maxNoOfRanges = 8;
	/**
	 * Together with minRange, this sets the inclusive bounds that validateRangeValues enforces on
	 * both typed values.
	 */
	private double maxRange = 25000.0;
	private double minRange = -25000.0;
	private final String SCATTER_PLOT_MAX_NO_OF_RANGES = "SCATTER_PLOT_MAX_NO_OF_RANGES";
	private final String SCATTER_PLOT_MAX_RANGE = "SCATTER_PLOT_MAX_RANGE";
	private final String SCATTER_PLOT_MIN_RANGE = "SCATTER_PLOT_MIN_RANGE";
	/**
	 * Creates no components, so initUI has to run before any method that touches the table, text
	 * fields or buttons.
	 */
	public ColorPanel() {

	}

	/**
	 * initUI must come first because checkMaxNoRanges reads the table and buttonAdd that initUI
	 * creates.
	 */
	public ColorPanel(String scheme, double maxRange, double minRange) {
		this.scheme = scheme;
		this.maxRange = maxRange;
		this.minRange = minRange;
		initUI();
		checkMaxNoRanges();
	}

	/**
	 * Lays out four stacked rows: the input strip and Add button, the Remove/Edit bar, the range
	 * table, and a red note giving the range limit.
	 */
	public void initUI() {
		setBorder(BorderFactory.createTitledBorder(scheme));
		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets(2, 5, 2, 2);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(getRangePanel(), gridBagConstraints);

		buttonAdd = new JButton(CGHMessages.getMessage(31186));
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;

		gridBagConstraints.fill = GridBagConstraints.NONE;

		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weighty = 0.0;
		add(buttonAdd, gridBagConstraints);

		JPanel panelNewRemove = new JPanel();
		panelNewRemove.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		JButton buttonRemove = new JButton(CGHMessages.getMessage(31187));
		JButton buttonEdit = new JButton(CGHMessages.getMessage(31189));
		panelNewRemove.add(buttonRemove);
		panelNewRemove.add(buttonEdit);
		// The text is parsed again only after validation has accepted it, so the Double
		// constructors here do not see unparsable input.
		buttonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (validateRangeValues(minText.getText(), maxText.getText())) {
					addRow(new Double(minText.getText()), new Double(maxText
							.getText()), labelColor.getBackground());
					// The editing state ends only when Add is pressed and validation passed.
					if (isRangeEditing) {
						isRangeEditing = false;
						buttonAdd.setText(CGHMessages.getMessage(31186));

					}
				}
				checkMaxNoRanges();

			}

		});
		buttonRemove.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeSelectedRows();
				checkMaxNoRanges();
			}

		});
		buttonEdit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				editSelectedRow();
				checkMaxNoRanges();
			}
		});
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(0, 0, 4, 2);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(panelNewRemove, gridBagConstraints);

		// The header order must match the row order used by addRow and setData.
		Vector<String> val = new Vector<String>();

		val.add(CGHMessages.getMessage(31194)); // min
		val.add(CGHMessages.getMessage(31195)); // max
		val.add(CGHMessages.getMessage(10032)); // colour
		val.add(CGHMessages.getMessage(31196)); // select
		model = new RangeTableModel(new Vector(), val);

		jtableRange = new JTable(model);
		// The Color renderer is used because RangeTableModel reports each column's class from the
		// first row's values.
		CGHUtil.setHeaderRendererForTable(jtableRange, true);
		jtableRange.setRowHeight(22);
		jtableRange.setDefaultRenderer(Color.class, new ColorCellRanderer());
		JScrollPane jscrollpane = new JScrollPane(jtableRange);
		jtableRange.setFillsViewportHeight(true);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(2, 5, 2, 0);
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		add(jscrollpane, gridBagConstraints);
		
	
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = new Insets(0, 5, 2, 0);
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		// If the property does not parse as an integer, the limit falls back to 8.
		try {
			maxNoOfRanges = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_MAX_NO_OF_RANGES, "8"));
		} catch (NumberFormatException e) {
			maxNoOfRanges = 8;
		}
		String msg = CGHMessages.getPattern(31288, new String[]{maxNoOfRanges+""});
		JLabel noteLabel = new JLabel(msg);
		noteLabel.setForeground(Color.red);
		add(noteLabel, gridBagConstraints);
	}

	/**
	 * Reports editing from the Add button's label, not from the isRangeEditing field; it returns
	 * false when initUI has not run.
	 */
	public boolean isRangeEditing() {
		if (buttonAdd != null)
			return buttonAdd.getText().equals(CGHMessages.getMessage(31188));
		return false;
	}

	/**
	 * Appends to any rows already present, with every select box cleared, and then updates the Add
	 * button.
	 */
	public void setData(List<RangeInfo> rangeInfoList) {
		RangeTableModel tblModel = (RangeTableModel) jtableRange.getModel();
		if (rangeInfoList != null) {
			Iterator<RangeInfo> iterator = rangeInfoList.iterator();
			while (iterator.hasNext()) {
				Vector rowVal = new Vector();
				RangeInfo rangeInfo = iterator.next();
				rowVal.add(Double.valueOf(rangeInfo.min));
				rowVal.add(Double.valueOf(rangeInfo.max));
				rowVal.add(rangeInfo.color);
				rowVal.add(Boolean.FALSE);
				tblModel.insertRow(tblModel.getRowCount(), rowVal);
			}
		}
		checkMaxNoRanges();
	}

	/**
	 * checks whether max number of ranges exceeded.
	 */
	private void checkMaxNoRanges() {
		// Any exception, such as a null table before initUI has run, is swallowed and leaves the
		// button as it was.
		try {
			if (maxNoOfRanges == jtableRange.getModel().getRowCount()) {
				buttonAdd.setEnabled(false);

			} else {
				buttonAdd.setEnabled(true);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * validate range values max value should be greater than min value
	 * 
	 * @param minStr
	 *            String
	 * @param maxStr
	 *            String
	 * @return boolean
	 */
	private boolean validateRangeValues(String minStr, String maxStr) {
		// Checks the bounds first, then that max exceeds min, then overlap with the rows already
		// in the table. Each failure shows a dialog and returns false.
		double min = 0, max = 0;
		try {
			min = new Double(minStr).doubleValue();
			max = new Double(maxStr).doubleValue();
			String msg;
			// Bounds are inclusive: with the defaults of ±25000, a max of 25000 passes and 25000.1
			// is rejected.
			if (max > maxRange || min > maxRange) {
					msg = CGHMessages.getPattern(
							31251, new String[] { minRange+"", maxRange+"" });
				JOptionPane.showMessageDialog(CGHUIManager.frame, msg,
						CGHMessages.getMessage(31198), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (min < minRange || max < minRange) {
				msg = CGHMessages.getPattern(
						31251, new String[] { minRange+"", maxRange+"" });

				JOptionPane.showMessageDialog(CGHUIManager.frame, msg,
						CGHMessages.getMessage(31198), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// An empty range such as 5 to 5 is rejected here, before the overlap scan.
			if (max <= min) {
				msg = CGHMessages.getMessage(30939);
				JOptionPane.showMessageDialog(CGHUIManager.frame, msg,
						CGHMessages.getMessage(31198), JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				// check for range overlap
				List<RangeInfo> ranges = getRanges();
				// A row taken out by Edit is no longer in the table, so an edited range is never
				// compared with its own old values.
				Iterator<RangeInfo> iter = ranges.iterator();
				while (iter.hasNext()) {
					RangeInfo rInfo = iter.next();
					double rMin = rInfo.min;
					double rMax = rInfo.max;

					// Rejects a new range whose endpoint lies strictly inside an existing one, or
					// which equals one exactly. Example: a new range of 5 to 15 against an
					// existing 0 to 10 fails because 5 lies inside 0 to 10.
					if ((min > rMin && min < rMax)
							|| (max > rMin && max < rMax)
							|| (min == rMin && max == rMax)) {
						JOptionPane
								.showMessageDialog(
										CGHUIManager.frame,
										 CGHMessages
												.getMessage(31197),
										CGHMessages.getMessage(31198),
										JOptionPane.ERROR_MESSAGE);
						return false;
					}
					// Catches an existing range that lies inside the new one: 0 to 20 against an
					// existing 0 to 10 fails because 10 lies strictly between 0 and 20. Ranges
					// that only touch, such as 0 to 10 and 10 to 20, pass both tests.
					if ((rMin > min && rMin < max)
							|| (rMax > min && rMax < max)) {
						
						JOptionPane
						.showMessageDialog(
								CGHUIManager.frame,
								 CGHMessages
										.getMessage(31197),
								CGHMessages.getMessage(31198),
								JOptionPane.ERROR_MESSAGE);
				return false;
					}
				}
				return true;
			}
		} catch (NumberFormatException nfe) {
			// Reached when either text does not parse as a double.
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					CGHMessages.getMessage(6235),
					CGHMessages.getMessage(31198), JOptionPane.ERROR_MESSAGE);
			return false;

		}
	}

	/**
	 * Clears both text fields, appends the row with its select box unticked, and then moves the
	 * selection to the first cell and focuses the table.
	 */
	public void addRow(Double min, Double max, Color color) {
		minText.setText("");
		maxText.setText("");
		Vector vec = new Vector();
		vec.add(min);
		vec.add(max);
		vec.add(color);
		vec.add(Boolean.FALSE);
		DefaultTableModel tmptblModel = (DefaultTableModel) jtableRange
				.getModel();
		tmptblModel.insertRow(tmptblModel.getRowCount(), vec);
		jtableRange.changeSelection(0, 0, false, false);
		jtableRange.requestFocusInWindow();
	}

	public void removeSelectedRows() {
		// Removing while a row is out for editing is refused.
		if (isRangeEditing) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					 CGHMessages
							.getMessage(31199), "",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		DefaultTableModel tblModel = (DefaultTableModel) jtableRange
				.getModel();
		int count = tblModel.getRowCount();
		boolean isSelected;
		// After a removal the following rows shift up, so i and count both drop. Example: with
		// rows 1 and 2 ticked, row 1 is removed, the old row 2 becomes row 1, and the loop checks
		// index 1 again.
		for (int i = 0; i < count; i++) {
			isSelected = ((Boolean) tblModel.getValueAt(i, 3)).booleanValue();
			if (isSelected) {
				tblModel.removeRow(i);
				i--;
				count--;
			}
		}
	}

	// works on a single selected row only
	public void editSelectedRow() {
		// Edit is refused while another row is out for editing.
		if (isRangeEditing) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31199), "",
						JOptionPane.ERROR_MESSAGE);
		
			return;
		}
		DefaultTableModel tblModel = (DefaultTableModel) jtableRange
				.getModel();

		int count = tblModel.getRowCount();
		int selRow = -1;

		boolean isavailable = false;
		// If a second ticked row is found, an error is shown and nothing changes.
		for (int i = 0; i < count; i++) {
			if (((Boolean) tblModel.getValueAt(i, 3)).booleanValue()) {
				if (isavailable) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(31200),"",
						JOptionPane.ERROR_MESSAGE);

					return;
				}
				isavailable = true;
				selRow = i;
			}
		}
		// If no row is ticked, nothing happens.
		if (selRow != -1) {
			minText.setText(tblModel.getValueAt(selRow, 0) + "");
			maxText.setText(tblModel.getValueAt(selRow, 1) + "");
			labelColor
					.setBackground((Color) tblModel.getValueAt(selRow, 2));
			// The row leaves the table until Add re-validates and re-adds it; if the user never
			// presses Add, the range stays out of the table.
			tblModel.removeRow(selRow);
			isRangeEditing = true;
			buttonAdd.setText(CGHMessages.getMessage(31188));
		}

	}

	/**
	 * Builds a new list from the table's data vector in row order, reading the first three columns
	 * by position.
	 */
	public List<RangeInfo> getRanges() {
		List<RangeInfo> retVec = new ArrayList<RangeInfo>();
		Vector tblVec = ((DefaultTableModel) jtableRange.getModel())
				.getDataVector();
		Iterator iter = tblVec.iterator();
		Vector row = null;
		while (iter.hasNext()) {
			row = (Vector) iter.next();
			RangeInfo rInfo = new RangeInfo();
			rInfo.min = ((Double) row.get(0)).doubleValue();
			rInfo.max = ((Double) row.get(1)).doubleValue();
			rInfo.color = (Color) row.get(2);
			retVec.add(rInfo);
		}
		return retVec;
	}

	/**
	 * Builds a horizontal strip of Min label and field, Max label and field, color swatch, and
	 * Color button.
	 */
	private JPanel getRangePanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		minText = new JTextField();
		JLabel minLabel = new JLabel("Min");
		maxText = new JTextField();
		JLabel maxLabel = new JLabel("Max");
		minText.setMinimumSize(new Dimension(70, 20));
		minText.setMaximumSize(new Dimension(Integer.MAX_VALUE,
				Integer.MAX_VALUE));

		minText.setPreferredSize(new Dimension(70, 20));
		maxText.setMinimumSize(new Dimension(70, 20));
		maxText.setMaximumSize(new Dimension(Integer.MAX_VALUE,
				Integer.MAX_VALUE));

		maxText.setPreferredSize(new Dimension(70, 20));
		labelColor = new JLabel("");
		labelColor.setMinimumSize(new Dimension(25, 20));
		labelColor.setMaximumSize(new Dimension(Integer.MAX_VALUE,
				Integer.MAX_VALUE));

		labelColor.setPreferredSize(new Dimension(25, 20));
		// Red is the starting color until the user picks another.
		labelColor.setBackground(Color.red);
		labelColor.setOpaque(true);
		labelColor.setBorder(BorderFactory.createLineBorder(Color.black));

		final JButton buttonColor = new JButton("Color");
		buttonColor.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Uses the button's grandparent as the dialog's parent, or its direct parent if
				// there is none. A cancelled chooser returns null and leaves the swatch unchanged.
				Container parent = buttonColor.getParent().getParent();
				if (parent == null)
					parent = buttonColor.getParent();
				Color color = JColorChooser.showDialog(parent, "", labelColor
						.getBackground());
				if (color != null)
					labelColor.setBackground(color);
			}

		});
		GridBagConstraints gridBag = new GridBagConstraints();
		gridBag.gridx = 0;
		gridBag.gridy = 0;
		gridBag.weightx = 0.5;
		gridBag.ipadx = 0;
		gridBag.ipadx = 0;
		gridBag.insets = new Insets(2, 0, 2, 4);
		gridBag.anchor = GridBagConstraints.EAST;

		gridBag.ipadx = 0;
		panel.add(minLabel, gridBag);

		gridBag.gridx = 1;
		gridBag.weightx = 1.0;
		gridBag.anchor = GridBagConstraints.WEST;
		gridBag.insets = new Insets(2, 0, 2, 0);
		gridBag.fill = GridBagConstraints.HORIZONTAL;
		panel.add(minText, gridBag);

		gridBag.gridx = 2;
		gridBag.weightx = 0.5;
		gridBag.insets = new Insets(2, 7, 2, 4);
		gridBag.anchor = GridBagConstraints.EAST;
		gridBag.fill = GridBagConstraints.NONE;
		panel.add(maxLabel, gridBag);

		gridBag.gridx = 3;
		gridBag.weightx = 1.0;
		gridBag.anchor = GridBagConstraints.WEST;
		gridBag.fill = GridBagConstraints.HORIZONTAL;
		gridBag.insets = new Insets(2, 0, 2, 10);
		panel.add(maxText, gridBag);

		gridBag.gridx = 4;
		gridBag.weightx = 0.5;
		gridBag.insets = new Insets(2, 2, 2, 4);
		gridBag.anchor = GridBagConstraints.WEST;
		panel.add(labelColor, gridBag);

		gridBag.gridx = 5;
		gridBag.weightx = 1.0;
		gridBag.anchor = GridBagConstraints.EAST;
		gridBag.insets = new Insets(2, 0, 2, 0);
		gridBag.ipadx = 0;
		gridBag.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonColor, gridBag);

		return panel;
	}

	/**
	 * A plain holder for one row's values, with no check that min is below max.
	 */
	public class RangeInfo {
		public double min;
		public double max;
		public Color color;
	}

	/**
	 * One instance paints every Color cell: a bordered swatch centered on a white panel.
	 */
	public class ColorCellRanderer extends JPanel implements TableCellRenderer {

		JLabel colorLable = new JLabel();

		public ColorCellRanderer() {
			setBackground(Color.white);
			colorLable.setMinimumSize(new Dimension(35, 12));
			colorLable.setMaximumSize(new Dimension(Integer.MAX_VALUE,
					Integer.MAX_VALUE));

			colorLable.setPreferredSize(new Dimension(35, 12));
			colorLable.setBorder(BorderFactory.createLineBorder(Color.black));
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(colorLable);
		}

		/**
		 * Opaque must be set so the label paints the background color it was given.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Color c = (Color) value;
			colorLable.setBackground(c);
			colorLable.setOpaque(true);
			return this;
		}

	}

	/**
	 * Starts empty and grows through insertRow; a row's select box is the only way to mark it for
	 * Remove or Edit.
	 */
	public class RangeTableModel extends DefaultTableModel {

		public RangeTableModel(Vector rowVal, Vector val) {

			super(rowVal, val);
		}

		/**
		 * Returns the class of the value in row 0, so Color cells use ColorCellRanderer and the
		 * Boolean select column is shown by JTable as a checkbox.
		 */
		public Class getColumnClass(int colIndex) {
			Vector vec = (Vector) this.getDataVector().get(0);
			return vec.get(colIndex).getClass();

		}

		// only "select" column editable
		public boolean isCellEditable(int row, int col) {
			switch (col) {
			case 3:
				return true;

			}
			return false;
		}
	}

}
