package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog for correcting duplicate MicroArray names.
 * <p>
 * The table lists the names of the duplicate name map and lets the user edit them.
 * <p>
 * The Dialog also has a validation check for the names. If blank names occur or a name is already used by a
 * MicroArray in the {@linkplain WorkSpace}, the dialog gives the report. In such situation user
 * is supposed to click on Save button until the validation succeeds.
 * <p>
 * After validation, the new names are stored in the duplicate name map and canProceed() will return true.
 */
@SuppressWarnings("unchecked")
public class EditNamesDialog extends JDialog {

	LinkedHashMap<String, String>	duplicateNameMap	= null;
	private JTable					table;
	ArrayList						data;
	private boolean					canProceed			= false;
	private StringBuffer			sBuf;
	private int						mode;

	/**
	 * Creates the dialog for the duplicate name map stored in the given {@linkplain WorkSpace}.
	 * 
	 * @param frame
	 * @param workspace
	 *            - WorkSpace holding the duplicate name map.
	 */
	public EditNamesDialog(JFrame frame, WorkSpace workspace) {
		super(frame);
		// workspace key of the duplicate array name map
		this.duplicateNameMap = (LinkedHashMap<String, String>) workspace.get(CGHWorkspaceKeys.DUPLICATE_NAMES_MAP);
		mode = 0;
		initGUI(this.getContentPane());
		setTitle("Array Set - Edit Duplicate MicroArray names");
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setSize(750, 250);
		this.setModal(true);
	}

	/**
	 * Creates the dialog for the given duplicate name map; saved names are also passed to
	 * {@link CGHUtil#setDuplicateNamesMapToString}.
	 * 
	 * @param frame
	 * @param duplicateMap
	 *            - Map whose values are the array names to edit
	 */
	public EditNamesDialog(JFrame frame, LinkedHashMap<String, String> duplicateMap) {
		super(frame);
		mode = 1;
		this.duplicateNameMap = duplicateMap;
		initGUI(this.getContentPane());
		setTitle("Array Set - Edit Duplicate MicroArray names");
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setSize(750, 250);
		this.setModal(true);
	}

	/**
	 * Creates the UI components to be added in this {@linkplain JDialog}.
	 * 
	 * @param container
	 *            - of this {@linkplain JDialog}.
	 */
	private void initGUI(Container container) {

		// dispose() does not stop construction; a null map still throws NullPointerException in
		// the loop below.
		if ((this.duplicateNameMap == null) || (this.duplicateNameMap.size() == 0)) {
			dispose();
		}
		container.setLayout(new GridBagLayout());

		// This header text is displayed as written.
		String[] columnNames = new String[] { " Arrray Name " }; // Column names

		// Table values in key order of the LinkedHashMap; validateNames relies on row i matching
		// the i-th key.
		data = new ArrayList<String>();
		for (String oldKey : duplicateNameMap.keySet()) {
			String value = duplicateNameMap.get(oldKey);
			data.add(value);
		}

		// Add all the array names to temp datamodel ...
		table = new JTable(new TempDataModel(columnNames, data));
		table.setPreferredScrollableViewportSize(new Dimension(700, 150));
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// This changes the delay for every tooltip in the application, not just this table.
		ToolTipManager.sharedInstance().setInitialDelay(10);
		table.setToolTipText("<html>&nbsp; Double Click to Edit<br>&nbsp ENTER when finish editing<br>"
				+ "&nbsp ESC to cancel changes</html>");
		table.setRowHeight(25);

		// make it different from others for better readability
		final TableColumnModel columnModel = table.getColumnModel();
		int colsize = table.getColumnCount();
		for (int i = 0; i < colsize; i++) {
			TableColumn aColumn = columnModel.getColumn(i);
			aColumn.setHeaderRenderer(new CGHHeaderRenderer(false));

		}
		JScrollPane scrollPane = new JScrollPane(table);

		container.add(getInfoPanel(), getConstraints(0, 0, 1, 1, 1, 2, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		container.add(scrollPane, getConstraints(0, 1, 1, 1, 1, 15, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
		container.add(createButtonPanel(), getConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 10, 10), 0, 0));
	}

	/*
	 * Creates the read-only info text shown above the table.
	 */
	private JTextArea getInfoPanel() {
		JTextArea textArea = new JTextArea();
		textArea.setText(CGHMessages.getMessage(21044));
		textArea.setBackground(new Color(255, 255, 225));
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		return textArea;
	}

	/*
	 * Create button panel with Save and Cancel buttons.
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton save = new JButton("Save");
		buttonPanel.add(save);
		save.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
				if (validateNames() == true) {
					canProceed = true;
					dispose();
				} else {
					JOptionPane.showMessageDialog(EditNamesDialog.this, "Validation failed: \n" + sBuf);
				}
			}
		});

		JButton cancel = new JButton("Cancel");
		buttonPanel.add(cancel);
		cancel.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		return buttonPanel;
	}

	private GridBagConstraints getConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
			double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets,
				ipadx, ipady);
	}

	/**
	 * Validates the names in the {@linkplain JTable} cells.
	 * <p>
	 * 1) There should not be empty cells.
	 * 2) There should not be any other MicroArray in {@linkplain WorkSpace} with same name.
	 * 
	 * @return false if validation fails.
	 */
	@SuppressWarnings("boxing")
	boolean validateNames() {
		sBuf = new StringBuffer();
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < table.getRowCount(); i++) {
			String str = (String) table.getValueAt(i, 0);
			// trim() runs before the null test, so a null cell throws NullPointerException rather
			// than being reported as blank.
			str = str.trim();
			if ((str == null) || (str.length() == 0)) {
				sBuf.append("Validation Failed. Array name can not be blank.\n");
				// Blank cells are reset to "" so the user sees which rows to fill in.
				table.setValueAt("", i, 0);
				continue;
			}
			// check for duplicate among the earlier rows ...
			if (!names.add(str)) {
				sBuf.append("Array name is used more than once: " + str + "\n");
				continue;
			}
			// check for duplicate in workspace ...
			if (null != WorkSpace.getInstance().getMicroArrays().getMicroArrayByName(str)) {
				sBuf.append("MicroArray already exists with Name: " + str + "\n");
				continue;
			}
		}
		if (sBuf.length() != 0) {
			return false;
		}

		// Writes rows back in key order; this works only because data was built from the same key
		// iteration.
		int i = 0;
		Iterator<String> keys = duplicateNameMap.keySet().iterator();
		while (keys.hasNext()) {
			String newName = (String) table.getValueAt(i++, 0);
			String key = keys.next();
			// update map...
			duplicateNameMap.put(key, newName);

			// only when the map was passed to the constructor
			if (mode == 1) {
				// Called once per key, so with n entries the map is passed n times, the last call
				// seeing all updates.
				CGHUtil.setDuplicateNamesMapToString(duplicateNameMap);
			}
		}
		return true;
	}

	public boolean canProceed() {
		return canProceed;
	}

	/*
	 * Temp data model for JTable.
	 */
	class TempDataModel extends AbstractTableModel {

		private static final long	serialVersionUID	= 1L;
		private String[]			columnNames;

		/**
		 * The data argument is ignored; the model reads the enclosing dialog's data list.
		 */
		public TempDataModel(String[] columnNames, ArrayList data) {
			this.columnNames = columnNames;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return true;
		}

		@Override
		public Object getValueAt(int row, int col) {
			return data.get(row);
		}

		@Override
		public void setValueAt(Object obj, int row, int col) {
			// The superclass implementation does nothing, so no table-changed event is fired from
			// here.
			super.setValueAt(obj, row, col);
			data.set(row, obj);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}
	}
}
