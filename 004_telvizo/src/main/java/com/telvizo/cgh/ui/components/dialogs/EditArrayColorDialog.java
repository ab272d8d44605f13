/*
 * Lets the user view and change the display color of each microarray in the workspace's selected
 * experiment, and write those colors back when the dialog is confirmed. showDataInDialog loads the
 * experiment's arrays into an ArrayColorModel in list order. Each row holds a checkbox pair
 * {Boolean, label} and a Color, and readOnlyFlag marks rows whose array is read-only or global.
 * The buttons, the per-cell color editor and the checkboxes change only the table model.
 * setDataInWorkSpace copies the table colors back onto the MicroArrayInfo objects by index, so row
 * order must keep matching the arrays list.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.vistachrom.ComponentImageSelection;
import com.l2fprod.gui.border.LineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class EditArrayColorDialog extends CGHDialog {

	public static final int ARRAY_NAME_COL = 0;

	private static final int COLOR_COLUMN = 1;

	/**
	 * Static, so every instance of this dialog shares it; the resize listener in createUI stores
	 * the last size here, and the next dialog opens at that size.
	 */
	private static Dimension size = new Dimension(450, 500);

	private ArrayList arrays = null;

	/**
	 * One entry per table row, indexed like arrays; the model, renderers and editors read it by
	 * row, so it must be filled before setModelData adds rows.
	 */
	private boolean[] readOnlyFlag = null;

	private ArrayColorModel model = null;

	private JTable table;

	private JButton editColorBtn, resetColorBtn;

	private Experiment expt;

	@Override
	public Dimension getDialogSize()
	{
		return EditArrayColorDialog.size;
	}

	@Override
	public String setDialogTitle()
	{
		return CGHMessages.getMessage(12400);
	}

	@Override
	public void dialogClosing()
	{
	}

	@Override
	public void dialogClosed()
	{
	}

	@Override
	public boolean closeOnSuccess()
	{
		return true;
	}

	/**
	 * Row i of the table corresponds to element i of arrays because showDataInDialog added rows in
	 * list order, so colors are matched by position and stored as packed RGB ints.
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace project)
	{
		Object colorList[] = model.getUpdatedColorList();
		Object newColor = null;
		Object disArrayList[] = arrays.toArray();

		if (null != expt) {
			for (int i = 0; i < disArrayList.length; i++) {
				newColor = colorList[i];
				((MicroArrayInfo) disArrayList[i]).setColor(((Color) newColor).getRGB());

			}
		}
	}

	@Override
	public void showDataInDialog(WorkSpace project)
	{
		dlg.setResizable(true);
		editColorBtn.setEnabled(false);
		// The experiment is looked up by the name stored under SELECTED_EXP_NODE; if none is found
		// the dialog closes without loading rows.
		expt = project.getExperiments().getExperimentByName((String) project.get(CGHWorkspaceKeys.SELECTED_EXP_NODE));

		ArrayList chkList = new ArrayList();
		ArrayList colorList = new ArrayList();

		if (null != expt) {
			arrays = expt.getArrraysAsList();
			readOnlyFlag = new boolean[arrays.size()];

			int idx = 0;
			for (MicroArrayInfo a : (ArrayList<MicroArrayInfo>) arrays) {
				chkList.add(a.getName());
				MicroArray ma = (MicroArray) a.getArray();
				// Such rows are shown with a disabled, unchecked checkbox and a non-editable color
				// cell, and the select, deselect and reset actions skip them.
				readOnlyFlag[idx] = (ma.isReadOnly() || ma.isGlobal());

				int colorI = a.getColor();
				Color color;
				// -1 means no color has been assigned yet
				if (-1 != colorI ) {
					color = new Color(colorI);
				} else {
					color = Color.GRAY;
				}
				colorList.add(color);
				idx++;
			}

			// Row data is set only after readOnlyFlag is complete, since adding rows triggers
			// rendering and the table model listener.
			model.setModelData(chkList.toArray(), colorList.toArray());
		} else {
			close();
		}

	}

	private void updateSelectedArrays(Color newColor)
	{
		updateSelectedArrays(newColor, false);
	}

	/**
	 * A row is recolored only when its checkbox is ticked; with updateAll false, the ticked row
	 * must also be the table's selected row. For example, with rows A (ticked) and B (unticked)
	 * and updateAll true, only A changes.
	 */
	private void updateSelectedArrays(Color newColor, boolean updateAll)
	{
		for (int idx = 0; idx < model.getRowCount(); idx++) {
			if (table.getSelectedRow() == idx || updateAll) {
				// Column 0 holds a two-element array whose first element is the checkbox state.
				boolean chkStatus = ((Boolean) ((Object[]) table.getValueAt(idx, ARRAY_NAME_COL))[0]).booleanValue();
				if (chkStatus) {
					table.setValueAt(newColor, idx, COLOR_COLUMN);
				}
			}
		}
	}

	@Override
	public void createUI(JPanel panel)
	{
		JPanel topPanel = null;
		JPanel bottomPanel = null;

		panel.setLayout(new GridBagLayout());
		dlg.getRootPane().setJMenuBar(getMenuBarForDialog());

		topPanel = getTopPanel();
		bottomPanel = getOkCancelPanel();

		// The warning text area takes grid row 0 only for RDBMS persistence; otherwise the table
		// panel starts at grid row 1 and the layout still works.
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			JTextArea txtArea = new JTextArea(CGHMessages.getMessage(31360));
			txtArea.setBackground(new Color(255, 255, 128));
			txtArea.setForeground(new Color(255, 0, 0));
			txtArea.setEditable(false);
			txtArea.setLineWrap(true);
			txtArea.setWrapStyleWord(true);

			panel.add(txtArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
		}

		// A weighty of 15 against 1 for the button row gives nearly all extra height to the table
		// when the dialog grows.
		panel.add(topPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 15.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));

		panel.add(bottomPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		dlg.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e)
			{
				super.componentResized(e);
				EditArrayColorDialog.size.setSize(dlg.getSize());

			}
		});

	}

	private JPanel getTopPanel()
	{
		JPanel panel = null;
		panel = new JPanel(new GridBagLayout());
		Border title = new TitledBorder(new LineBorder(Color.gray), CGHMessages
			.getMessage(12405));
		Border border = BorderFactory.createTitledBorder(title);
		panel.setBorder(border);

		createTable();

		panel.add(new JScrollPane(table), new GridBagConstraints(0, 0, 1, 1, 1.0, 15.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		panel.add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		return panel;
	}

	private void createTable()
	{
		String[] columns = { CGHMessages.getMessage(6172),
				CGHMessages.getMessage(10032) };
		model = new ArrayColorModel(columns);
		table = new JTable(model);
		TableColumnModel colModel = table.getColumnModel();

		// These defaults apply to column 1 because getColumnClass reports the class of the stored
		// Color; column 0 gets explicit checkbox renderer and editor.
		table.setDefaultRenderer(Color.class, new ArrayColorRenderer());
		table.setDefaultEditor(Color.class, new ArrayColorEditor());
		colModel.getColumn(0).setCellRenderer(new CheckboxRenderer());
		colModel.getColumn(0).setCellEditor(new CheckBoxEditor(table));
		addTableModelListener();

		table.setPreferredScrollableViewportSize(new Dimension(280, 100));
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(23);
		table.setIntercellSpacing(new Dimension(5, 5));

		// Cell, column and row selection are all switched off.
		table.setCellSelectionEnabled(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(false);

		CGHUtil.setHeaderRendererForTable(table, false);
		colModel.getColumn(0).setWidth(220);
		colModel.getColumn(1).setMinWidth(60);
		colModel.getColumn(1).setMaxWidth(60);
	}

	private JPanel getButtonPanel()
	{
		JPanel panel = null;
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 5));

		// "Select all" button
		JButton selectAllButton = new JButton(CGHMessages.getMessage(6239));
		panel.add(selectAllButton);

		// "Deselect All" button
		JButton deselectAllButton = new JButton(CGHMessages.getMessage(6240));
		panel.add(deselectAllButton);

		// "Change Color" button
		editColorBtn = new JButton(CGHMessages.getMessage(12404));
		panel.add(editColorBtn);

		// "Reset Color" button
		resetColorBtn = new JButton(CGHMessages.getMessage(12406));
		panel.add(resetColorBtn);

		// select all action
		selectAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Committing any active edit first keeps an open editor from later writing its old
				// value over the bulk change.
				if (null != table.getCellEditor()) {
					table.getCellEditor().stopCellEditing();
				}
				model.selectALL();
			}
		});

		// deselect all action
		deselectAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				if (null != table.getCellEditor()) {
					table.getCellEditor().stopCellEditing();
				}
				model.deSelectAll();
			}
		});

		editColorBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Chooser for the Change Color button: on OK, every ticked row gets the chosen
				// color. Cancel passes a null listener, so nothing changes.
				final JColorChooser cl = new JColorChooser();
				JDialog dialog = JColorChooser.createDialog((Component) event.getSource(), CGHMessages
						.getMessage(12405), true, cl, new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent al)
							{
								Color c = cl.getColor();
								updateSelectedArrays(c, true);
							}
						}, null);

				dialog.setVisible(true);

			}
		});

		resetColorBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Reset ignores the checkboxes and gives every editable row the overlay color;
				// read-only rows keep their current color.
				Color c = null;
				for (int i = 0; i < model.getRowCount(); i++) {
					if (!readOnlyFlag[i]) {
						c = Util.getOverlayColor();
						table.setValueAt(c, i, 1);
					}
				}
			}
		});

		return panel;
	}

	private JPanel getOkCancelPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));

		JButton okButton = new JButton(CGHMessages.getMessage(5122));
		panel.add(okButton);
		JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
		panel.add(cancelButton);

		// ok action
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// The command is issued only when arrays were loaded, that is, when an experiment
				// was found.
				if (null != arrays) {
					callCommand("ARRAY_COLOR_CHANGED");
				}
			}
		});

		// cancel action
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				close();
			}
		});

		return panel;
	}

	private void addTableModelListener()
	{
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e)
			{
				// Recounts ticked rows after every model change, so Change Color is enabled only
				// while at least one row is ticked; for example, unticking the last of three
				// ticked rows disables it.
				int selectedRows = 0;

				for (int idx = 0; idx < model.getRowCount(); idx++) {
					boolean chkStatus = ((Boolean) ((Object[]) table.getValueAt(idx, ARRAY_NAME_COL))[0]).booleanValue();
					if (chkStatus) {
						selectedRows++;
					}
				}

				if (0 == selectedRows) {
					editColorBtn.setEnabled(false);
				} else {
					editColorBtn.setEnabled(true);
				}
			}
		});
	}

	private JMenuBar getMenuBarForDialog()
	{
		JMenuBar mnuBar = new JMenuBar();
		JMenuItem menuItem;
		menuItem = new JMenuItem();
		JMenu mnuEdit = new JMenu();

		menuItem.setMnemonic('C');
		menuItem.setText(getLiteral(6071));
		// Ctrl+C copies a picture of the table, not its text, to the system clipboard.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.Event.CTRL_MASK, false));
		menuItem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				copyItem_actionPerformed(table);
			}
		});

		mnuEdit.setText(getLiteral(5015));
		mnuEdit.setMnemonic('E');
		mnuEdit.setBackground(Color.lightGray);

		mnuBar.add(mnuEdit);
		mnuEdit.add(menuItem);

		return mnuBar;
	}

	private void copyItem_actionPerformed(Component component)
	{
		// The wait cursor is shown only while the image selection is built and placed on the
		// clipboard.
		component.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		ComponentImageSelection componentImageSelection = new ComponentImageSelection(component);
		clipboard.setContents(componentImageSelection, componentImageSelection);

		component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Table model for the two columns; cell values are the {Boolean, label} pair in column 0 and a
	 * Color in column 1.
	 */
	public class ArrayColorModel extends DefaultTableModel
	{
		private String[] columnNames;

		private static final String SPACE_INDENT = " ";

		boolean isDataPresent = false;

		public ArrayColorModel(String[] columns)
		{
			columnNames = columns;
		}

		/**
		 * Reads colors through the table, not the model directly.
		 */
		public Object[] getUpdatedColorList()
		{
			ArrayList colorList = new ArrayList();
			for (int i = 0; i < getRowCount(); i++) {
				Object v = table.getValueAt(i, COLOR_COLUMN);
				colorList.add(v);
			}
			return colorList.toArray();
		}

		/**
		 * Both arrays must have the same length, one entry per row; all checkboxes start unticked,
		 * and labels get a leading space for indentation.
		 */
		public void setModelData(Object[] chkBoxLabels, Object[] color)
		{
			clearModelData();
			isDataPresent = true;
			for (int i = 0; i < chkBoxLabels.length; i++) {
				String chkBoxLabel = (String) chkBoxLabels[i];
				Color colorCell = (Color) color[i];
				addRow(new Object[] {
					new Object[] {
						new Boolean(false), SPACE_INDENT + chkBoxLabel
					}, colorCell
				});
			}
			fireTableDataChanged();
		}

		/**
		 * Removing row 0 once per original row empties the model regardless of its size; for
		 * example, 3 rows means three removeRow(0) calls.
		 */
		public void clearModelData()
		{
			isDataPresent = false;
			int delta = getRowCount();
			for (int i = 0; i < delta; i++) {
				removeRow(0);
			}
			fireTableRowsDeleted(0, delta);
		}

		public String getColumnName(int col)
		{
			return columnNames[col];
		}

		/**
		 * Editability depends only on the row's read-only flag, so both the checkbox and the color
		 * cell lock together.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if (readOnlyFlag[row]) {
				return false;
			}
			return true;
		}

		/**
		 * The class comes from the value in row 0, which is why column 1 reports Color and picks
		 * up the Color renderer and editor.
		 */
		public Class getColumnClass(int c)
		{
			return (getValueAt(0, c) == null) ? String.class : getValueAt(0, c).getClass();
		}

		public int getColumnCount()
		{
			return columnNames.length;
		}

		/**
		 * Rows are ticked by mutating the stored pair in place and then writing it back with
		 * setValueAt, which fires the change event the tick counter listens for; read-only rows
		 * are skipped.
		 */
		public void selectALL()
		{
			if (!isDataPresent) {
				return;
			}

			Object[] chkObjectArray = null;
			for (int i = 0; i < getRowCount(); i++) {
				chkObjectArray = (Object[]) getValueAt(i, 0);
				if (!readOnlyFlag[i]) {
					chkObjectArray[0] = new Boolean(true);
					setValueAt(chkObjectArray, i, 0);
				}
			}
		}

		/**
		 * Mirrors selectALL, clearing the tick on every editable row.
		 */
		public void deSelectAll()
		{
			if (!isDataPresent) {
				return;
			}

			Object[] chkObjectArray = null;
			for (int i = 0; i < getRowCount(); i++) {
				chkObjectArray = (Object[]) getValueAt(i, 0);
				if (!readOnlyFlag[i]) {
					chkObjectArray[0] = new Boolean(false);
					setValueAt(chkObjectArray, i, 0);
				}
			}
		}
	}

	public class CheckboxRenderer extends JCheckBox implements TableCellRenderer
	{
		/**
		 * Index 1 of the pair is the label; COLOR_COLUMN happens to equal 1.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col)
		{
			Object[] chkObjectArray = (Object[]) value;
			setText((String) chkObjectArray[COLOR_COLUMN]);
			setHorizontalAlignment(LEFT);

			// Read-only rows always render disabled and unticked, whatever state the pair holds.
			if (readOnlyFlag[row]) {
				setEnabled(false);
				setSelected(false);
			} else {
				setEnabled(true);
				setSelected((chkObjectArray[0] == null) ? false : ((Boolean) chkObjectArray[0]).booleanValue());
			}
			setForeground(table.getForeground());
			setBackground(table.getBackground());
			return this;
		}
	}

	public class CheckBoxEditor extends AbstractCellEditor implements TableCellEditor
	{
		private JCheckBox cbx = new JCheckBox();

		/**
		 * Each click writes a new {state, label} pair straight into the table at the selected row
		 * and column.
		 */
		public CheckBoxEditor(final JTable table)
		{
			cbx.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					Object editedValue = getCellEditorValue();
					table.setValueAt(editedValue, table.getSelectedRow(), table.getSelectedColumn());
				}
			});
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
		{
			Object[] chkObjectArray = (Object[]) value;
			cbx.setText(chkObjectArray[COLOR_COLUMN].toString());
			if (readOnlyFlag[row]) {
				cbx.setEnabled(false);
				cbx.setSelected(false);
			} else {
				cbx.setEnabled(true);
				cbx.setSelected(((Boolean) chkObjectArray[0]).booleanValue());
			}
			cbx.setForeground(table.getForeground());
			cbx.setBackground(table.getBackground());

			return cbx;
		}

		/**
		 * The label is taken back from the checkbox text, so it keeps the leading space added in
		 * setModelData.
		 */
		public Object getCellEditorValue()
		{
			return new Object[] {
				new Boolean(cbx.isSelected()), cbx.getText()
			};
		}
	}

	/**
	 * Color-cell editor: clicking the cell's button opens a modal color chooser built once in the
	 * constructor and reused for every edit.
	 */
	public class ArrayColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
	{
		Color currentColor;

		JButton button;

		JColorChooser colorChooser;

		JDialog dialog;

		protected static final String SHOW_COLOR_CHOOSER = "show_color_chooser";

		public ArrayColorEditor()
		{
			button = new JButton();
			button.setActionCommand(SHOW_COLOR_CHOOSER);
			button.addActionListener(this);
			button.setBorderPainted(false);

			// Set up the dialog that the button brings up.
			colorChooser = new JColorChooser();
			dialog = JColorChooser.createDialog(button, CGHMessages.getMessage(12405),
				true, colorChooser, this, null);
		}

		/**
		 * The button's action command selects the first branch; the chooser's OK button reaches
		 * the else branch, since it is registered with this same listener.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (SHOW_COLOR_CHOOSER.equals(e.getActionCommand())) { // The user has clicked the cell, so
				// bring up the dialog.
				button.setBackground(currentColor);
				colorChooser.setColor(currentColor);
				dialog.setVisible(true);

				// The chooser is modal, so this runs after it closes; stopping the edit makes the
				// table store getCellEditorValue in the edited cell. After Cancel, currentColor is
				// unchanged and the cell keeps its old color.
				fireEditingStopped(); // Make the renderer reappear.

			} else { // User pressed dialog's "OK" button.
				currentColor = colorChooser.getColor();
				// Also recolors the table's selected row if it is ticked.
				updateSelectedArrays(currentColor);

				dialog.dispose();
			}
		}

		// Implement the one CellEditor method that AbstractCellEditor doesn't.
		public Object getCellEditorValue()
		{
			return currentColor;
		}

		// Implement the one method defined by TableCellEditor.
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// Seeds currentColor with the cell's present color so the chooser opens on it.
			currentColor = (Color) value;
			return button;
		}

	}

	public class ArrayColorRenderer extends JLabel implements TableCellRenderer
	{
		Border unselectedBorder = null;

		Border selectedBorder = null;

		boolean isBordered = true;

		public ArrayColorRenderer()
		{
			setOpaque(true); // MUST do this for background to show up.
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
		{
			Color newColor = (Color) value;
			setBackground(newColor);
			setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			// The tooltip shows the RGB components; for example, Color.GRAY shows as (128, 128,
			// 128).
			setToolTipText("Color: (" + newColor.getRed() + ", " + newColor.getGreen() + ", " + newColor.getBlue() + ")");
			return this;
		}
	}

}
