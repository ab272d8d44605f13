/*
 * Lets the user attach a TM map text file to each CH3 or CHIP design of the selected experiment,
 * then starts the methylation fit. getTMMapPanel scans the designs and fills the shared paths map,
 * marking designs that already have TM data with message 31082 and leaving the rest null. The
 * table reads and writes that map through its model, editor and renderer. Continue runs validate,
 * closes the dialog and, on a low-priority thread, calculateMethylation publishes the map and
 * calls PERFORM_METHYLATION_FIT. dialogClosed clears the methylation flags when there is nothing
 * to fit.
 */
package com.telvizo.methylation.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHProgressThreadWithotCancelButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ProbeMethylationStatusDialog extends CGHDialog implements
		ActionListener {

	private static Logger logger = Logger
			.getLogger(ProbeMethylationStatusDialog.class.getName());

	/**
	 * Workspace singleton used to exchange flags and the path map with the commands this dialog
	 * calls.
	 */
	WorkSpace ws = WorkSpace.getInstance();

	private JButton continueBtn;

	/**
	 * Maps each CH3 or CHIP design name to its chosen TM file path. It backs the table rows, is
	 * checked by validate and is published by setDataInWorkSpace.
	 */
	private HashMap<String, String> paths = new HashMap<String, String>();

	private JTextField tmTextField;

	public Dimension getDialogSize() {
		return new Dimension(500, 250);
	}

	@Override
	public String setDialogTitle() {
		return getLiteral(30855);
	}

	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * With no selected experiment, both methylation flags are cleared and the fit bar and moving
	 * average are refreshed. Otherwise only PROBE_METHYLATION is cleared, and only when no CH3 or
	 * CHIP design has TM data. For example, two CH3 designs where one has TM data give TMAvail
	 * true, so nothing is reset.
	 */
	public void dialogClosed() {
		if (WorkSpace.getInstance().getSelectedExperiment() == null) {
			ws.set(CGHWorkspaceKeys.PROBE_METHYLATION, false);
			ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, false);
			callCommand("REFRESH_FITBAR");
			callCommand("REFRESH_MOVING_AVG");
		} else {

			boolean TMAvail = false;
			ArrayList<String> noTMDesigns = new ArrayList<String>();
			String[] dyesignsarray = ws.getSelectedExperiment()
					.getDesignsForSelectedArrays();
			Design d;

			for (int k = 0; k < dyesignsarray.length; k++) {
				d = ws.getDesigns().getDesignById(dyesignsarray[k]);
				// The type match ignores case, so "ch3" also counts; designs of any other type are
				// skipped, the same filter getTMMapPanel uses.
				if ("CH3".equalsIgnoreCase(d.getType())
						|| "CHIP".equalsIgnoreCase(d.getType())) {
					noTMDesigns.add(d.getName());
					if (d.isTMAvailable())
						TMAvail = true;
				}

			}
			if (TMAvail == false) {
				ws.set(CGHWorkspaceKeys.PROBE_METHYLATION, false);
				callCommand("REFRESH_FITBAR");
				callCommand("REFRESH_MOVING_AVG");
			}
		}
	}

	public void dialogClosing() {
	}

	public void dialogOnSuccess() {
	}

	/**
	 * Stores the paths map object itself under TM_MAP_FILE_PATH, including designs whose value is
	 * the 31082 marker.
	 */
	public void setDataInWorkSpace(WorkSpace workSpace) {
		workSpace
				.set(CGHWorkspaceKeys.TM_MAP_FILE_PATH, paths);
	}

	public void showDataInDialog(WorkSpace workSpace) {

	}

	/**
	 * The table panel sits in grid row 1 with weighty 6.0 and the buttons in row 2 with 2.0, so
	 * extra height is split 3:1 in favour of the table.
	 */
	public void createUI(JPanel p) {
		getDialogInstance().setResizable(true);

		p.setLayout(new GridBagLayout());		
		p.add(getTMMapPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 6.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						5, 10, 5, 0), 0, 0));
				
		p.add(getButtonPanel(), new GridBagConstraints(0, 2, 3, 1, 1.0, 2.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 10), 0, 0));
	}

	private JPanel getButtonPanel() {
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
				10, 10));

		continueBtn = new JButton(CGHMessages
				.getMessage(12015));
		continueBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// If validate fails, the dialog stays open and no fit is started.
				if (validate()) { 
					
					// The fit runs off the event dispatch thread; the dialog is closed before the
					// thread starts, and calculateMethylation still reads the paths map after
					// closing.
					Thread t = new Thread() {
						public void run() {
							
							calculateMethylation(true);
						
							// The fit is treated as successful only when the flag is Boolean.TRUE;
							// null or false skips dialogOnSuccess, which is empty in this class.
							Boolean calculateGCNeeded = (Boolean) ws.get(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG);
							if(calculateGCNeeded != null && calculateGCNeeded) {
							    dialogOnSuccess();
							}
						}
					};
					t.setPriority(Thread.MIN_PRIORITY);
					close();
					t.start();
					 
				}
			}
		});
		bottomPanel.add(continueBtn);
		

		JButton cancelButton = new JButton(CGHMessages
				.getMessage(5123));

		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// Cancel clears only PERFORM_METHYLATION_FIT; PROBE_METHYLATION is left as it is.
				ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, false);
				close();
				callCommand("REFRESH_FITBAR");
			}
		});
		bottomPanel.add(cancelButton);

		return bottomPanel;
	}

	/**
	 * Returns the design name of each selected array in array order, keeping duplicates, or an
	 * empty array when no arrays are selected.
	 */
	private String[] getDesignsForSelectedExp() {
		MicroArrayInfo[] maInfos = ws.getSelectedExperiment()
				.getSelectedArrays();
		if (null == maInfos || maInfos.length < 1) {
			logger.warn("No designs  found for selected exp");
			return new String[0];
		}
		String design = null;
		ArrayList<String> list = new ArrayList<String>();

		for (MicroArrayInfo info : maInfos) {

			design = info.getArray().getDesign().getName();
			list.add(design);

		}

		return list.toArray(new String[] {});
	}

	/**
	 * Builds a three-column table: design name, current path, and a browse button. Row i reads
	 * designs[i], while the row count comes from paths.size(), so both must hold the same designs.
	 */
	private Component getFileSelectionTable(final String[] designs) {
		JTable fileSelectionTable = new JTable();
		fileSelectionTable.setRowHeight(20);
		fileSelectionTable.setRowSelectionAllowed(false);
		fileSelectionTable.getColumnModel()
				.setColumnSelectionAllowed(false);
		fileSelectionTable.setPreferredScrollableViewportSize(new Dimension(
				380, 80));
		fileSelectionTable.setAutoscrolls(true);
		fileSelectionTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		fileSelectionTable.getTableHeader().setReorderingAllowed(false);
		fileSelectionTable.setModel(new AbstractTableModel() {

			public int getColumnCount() {
				return 3;
			}

			// The third header is the first six characters of message 5131, so that message must
			// be at least six characters long.
			public String getColumnName(int columnIndex) {
				String columnName = null;
				if (columnIndex == 0)
					columnName = CGHMessages.getMessage(1103)
							+ " " + CGHMessages.getMessage(5010);
				else if (columnIndex == 1)
					columnName = CGHMessages
							.getMessage(31069);
				else
					columnName = CGHMessages
							.getMessage(5131)
							.substring(
									0,
									6);

				return columnName;
			}

			public int getRowCount() {
				return paths.size();
			}

			// Columns 1 and 2 both return the stored path; column 2 is drawn as a button and uses
			// the path only as its tooltip.
			public Object getValueAt(int rowIndex, int columnIndex) {
				Object val = null;
				if (columnIndex == 0)
					val = designs[rowIndex];
				else if (columnIndex == 1 || columnIndex == 2) {
					val = paths.get(designs[rowIndex]);

				} else
					val = "";
				return val;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				boolean bln = false;
				if (columnIndex == 2)
					bln = true;
				return bln;
			}

			// Whatever the editor commits becomes the design's path. The full data-changed event
			// also repaints the path column, not only the edited cell.
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				paths.put(designs[rowIndex], (String) aValue);
				this.fireTableDataChanged();
			}

		});

		TableColumnModel tcm = fileSelectionTable.getColumnModel();
		int colCount = fileSelectionTable.getColumnCount();

		// Every column gets the shared header and cell renderers; only column 2 gets the button
		// editor, and the path column is given a wider minimum width.
		for (int i = 0; i < colCount; i++) {
			TableColumn col = tcm.getColumn(i);
			col.sizeWidthToFit();
			col.setHeaderRenderer(new CGHHeaderRenderer(false));
			col.setCellRenderer(new MyTableCellRenderer());
			if (i == 2) {
				col.setCellEditor(new MyTableCellEditor());
			}
			if (i == 1)
				col.setMinWidth(150);
			else
				col.setMinWidth(80);
		}
		return fileSelectionTable;
	}

	/**
	 * When clicked, the editor's button opens the file chooser and keeps the result. It then calls
	 * stopCellEditing, which makes the table pass getCellEditorValue to setValueAt.
	 */
	private class MyTableCellEditor extends AbstractCellEditor implements
			TableCellEditor {

		private JButton btn = new JButton(CGHMessages
				.getMessage(5131));

		private String currVal;

		public MyTableCellEditor() {
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currVal = popupFileChooser();
					stopCellEditing();
				}
			});

		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			currVal = (String) value;

			// Designs that already carry TM data cannot be browsed for a file
			if (column == 2
					&& CGHMessages.getMessage(31082)
							.equals(paths.get(table.getValueAt(row, 0))))
				btn.setEnabled(false);
			else
				btn.setEnabled(true);

			return btn;
		}

		public Object getCellEditorValue() {
			return currVal;
		}
	}

	/**
	 * Draws column 2 as a browse button and the other columns as default labels, with the cell
	 * value as the tooltip. The button is disabled for designs holding the 31082 marker, matching
	 * the editor.
	 */
	private class MyTableCellRenderer extends DefaultTableCellRenderer {

		private JButton browseButton = new JButton(CGHMessages
				.getMessage(5131));

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			JComponent comp = null;
			if (column == 2) {
				comp = browseButton;
			} else {
				comp = (JComponent) super.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, row, column);
			}

			// A null value, such as a design with no file yet, leaves the cell with no tooltip.
			comp.setToolTipText((String) value);

			if (column == 2
					&& CGHMessages.getMessage(31082)
							.equals(paths.get(table.getValueAt(row, 0))))
				comp.setEnabled(false);
			else
				comp.setEnabled(true);

			return comp;
		}

	}

	/**
	 * Fails at the first null or blank path and shows an error dialog. Designs marked 31082 pass
	 * without a file. For example, {A: marker, B: null} returns false, while an empty map returns
	 * true.
	 */
	private boolean validate() {

		Collection<String> strings = null;
		strings = paths.values();
		for (String string : strings) {

			if (string == null || string.trim().length() == 0) {
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						getLiteral(5173),
						getLiteral(2005),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return true;

	}

	/**
	 * Fills paths as a side effect, so it must run before the table model is queried; createUI
	 * calls it before the table is shown.
	 */
	private JPanel getTMMapPanel() {
		JPanel userDefined = new JPanel(new BorderLayout());

		userDefined.setBorder(BorderFactory.createTitledBorder(
				new LineBorder(Color.GRAY, 1),
				getLiteral(30857)));

		ArrayList<String> designs = new ArrayList<String>();
		Design d = null;

		String[] dyesignsarray = ws.getSelectedExperiment()
				.getDesignsForSelectedArrays();
		// Show a wait cursor while the designs are scanned
		JFrame currentRoot = CGHUIManager.frame;
		((JComponent) currentRoot.getGlassPane()).setOpaque(true);
		currentRoot.getGlassPane().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		currentRoot.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((JComponent) currentRoot.getGlassPane()).setOpaque(false);
		currentRoot.getGlassPane().setVisible(true);
		currentRoot.invalidate();

		// The finally block stops the progress dialog and restores the default cursors even if a
		// design lookup throws.
		CGHProgressThreadWithotCancelButton progressDialog = new CGHProgressThreadWithotCancelButton(
				CGHUIManager.frame);
		progressDialog.Display(CGHUIManager.getInstance().getMessage(
				31504));
		try {
			for (int i = 0; i < dyesignsarray.length; i++) {
				d = ws.getDesigns().getDesignById(dyesignsarray[i]);
				if ("CH3".equalsIgnoreCase(d.getType())
						|| "CHIP".equalsIgnoreCase(d.getType())) {
					designs.add(d.getName());
					// Designs that already have TM data get the 31082 message as their value
					// instead of a file path, which both disables their browse button and lets
					// validate pass.
					if (d.isTMAvailable()) {
						paths.put(d.getName(), CGHMessages
								.getMessage(31082));
					} else
						paths.put(d.getName(), null);
				}

			}
		} finally {
			progressDialog.Stop();
			currentRoot.getGlassPane().setVisible(false);
			currentRoot.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			currentRoot.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		}

		JScrollPane scrollPane = new JScrollPane(
				getFileSelectionTable(designs.toArray(new String[] {})),
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		userDefined.add(scrollPane);
		return userDefined;
	}

	/**
	 * Places the radio button in grid cell (i, j), adds it to the group and registers this dialog
	 * as its listener, using the button text as the action command.
	 */
	private void addRadioButton(JRadioButton radioButton, int i, int j,
			JPanel panel, ButtonGroup btnGroup) {

		panel.add(radioButton, new GridBagConstraints(i, j, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 5, 0), 0, 0));
		btnGroup.add(radioButton);
		radioButton.addActionListener(this);
		radioButton.setActionCommand(radioButton.getText());

	}

	public void actionPerformed(ActionEvent ae) {
	}

	/**
	 * Opens in the folder stored under LAST_TM_LOCATION and allows one file. On approval it
	 * returns the absolute path and stores it as the new last location; on cancel it returns null
	 * and leaves the stored location unchanged.
	 */
	private String popupFileChooser() {
		JFileChooser chooser = null;
		String currPath = (String) WorkSpace.getInstance().get(
				CGHWorkspaceKeys.LAST_TM_LOCATION);
		chooser = new JFileChooser(currPath);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileFilter(new FileFilter() {

			public boolean accept(File f) {
				boolean ret = false;
				String name = f.getName().toLowerCase();
				if (f.isDirectory()) {
					ret = true;
				} else if (f.isFile() && name.endsWith("txt")
						|| name.endsWith("TXT")) {
					ret = true;
				}

				return ret;
			}

			public String getDescription() {
				return "Text Files";
			}
		});

		String path = null;
		int returnVal = chooser.showOpenDialog(CGHUIManager.frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			path = file.getAbsolutePath();
			// A path not ending in txt or TXT gets ".xls" appended; for example /data/map.csv
			// becomes /data/map.csv.xls.
			if (!path.endsWith("txt") && !path.endsWith("TXT"))
				path += ".xls";
			WorkSpace.getInstance()
					.set(CGHWorkspaceKeys.LAST_TM_LOCATION,
							path);

		}
		return path;

	}

	/**
	 * Starts from the text field's contents or, when that is blank, from the workspace entry. The
	 * selected files are joined with commas, ".txt" is appended where missing, and the result is
	 * written to the field. It returns true on approval and false on cancel; for example, a.txt
	 * and b.dat give "…/a.txt,…/b.dat.txt".
	 */
	private boolean popupTMChooser(JTextField textField) {
		JFileChooser chooser = null;
		String currPath = "";

		if (textField.getText().trim().length() == 0) {
			currPath = ((String[])ws.get(CGHWorkspaceKeys.TM_MAP_FILE_PATH)) == null ? ""
					: ((String[])ws.get(CGHWorkspaceKeys.TM_MAP_FILE_PATH))[0];
		} else
			currPath = textField.getText();

		chooser = new JFileChooser(currPath);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new FileFilter() {

			public boolean accept(File f) {
				boolean ret = false;
				String name = f.getName().toLowerCase();
				if (f.isDirectory()) {
					ret = true;
				} else if (f.isFile() && name.endsWith("txt")
						|| name.endsWith("TXT")) {
					ret = true;
				}

				return ret;
			}

			public String getDescription() {
				return "TXT Files";
			}
		});
		chooser.setMultiSelectionEnabled(true);

		String path = null;
		int returnVal = chooser.showOpenDialog(CGHUIManager.frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {

			File[] files = chooser.getSelectedFiles();
			path = null;
			for (int i = 0; i < files.length; i++) {

				String filePath = files[i].getAbsolutePath();
				if (!filePath.endsWith("txt") && !filePath.endsWith("TXT"))
					filePath += ".txt";
				if (i == 0)
					path = filePath;
				else
					path += "," + filePath;

			}
			textField.setText(path);
			return true;

		}
		return false;
	}
	
	/**
	 * The map is published before the flags are set and the command is called, so
	 * PERFORM_METHYLATION_FIT sees the current paths.
	 */
	public void calculateMethylation(boolean isUserDefined) {
		setDataInWorkSpace(ws);
		ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, isUserDefined);
		ws.set(CGHWorkspaceKeys.LAST_METHYLATION_ACTION, 1);
		callCommand("PERFORM_METHYLATION_FIT"); 
	}

}
