/*
 * Collects the settings for a methylation run and then starts it. These settings are a z-score
 * checkbox, a 100bp/200bp window, a CpG file path and one path per design, shown in a table.
 * createUI builds the panels. getTMMapPanel fills the shared paths map from the selected
 * experiment's CH3 or CHIP designs, and the table model reads and writes that map. Continue runs
 * validate, sets valid, closes the dialog and starts a thread that issues the BATMAN and
 * REFRESH_BATMAN_PANE commands. Cancel, or closing while valid is false, clears two workspace
 * flags instead. popupFileChooser is shared by the CpG browse button and the table's browse cell,
 * and isBrowseForCPG picks its mode.
 */
package com.telvizo.methylation.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHProgressThreadWithotCancelButton;
import com.telvizo.methylation.batman.BatmanParams;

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
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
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

/**
 * A dialog to collect information for Batman and to start the process.
 */
public class BatmanParameterDialog extends CGHDialog implements ActionListener {
	private static Logger logger = Logger.getLogger(BatmanParameterDialog.class.getName());

	/**
	 * The workspace singleton, taken when the dialog is constructed; every workspace read and
	 * write in this dialog goes through it or through WorkSpace.getInstance().
	 */
	WorkSpace ws = WorkSpace.getInstance();

	// UI elements
	private JButton continueBtn;
	/**
	 * The panel builders create these components, so createUI must run before validate,
	 * setDataInWorkSpace or showDataInDialog read them.
	 */
	private JButton browseCPGFileBtn;
	private JCheckBox useZScoreChkBox;
	private JComboBox cpgCombo;
	private JTextField cpgFileTextField;

	/**
	 * Mode switch for popupFileChooser. Only the CpG browse button sets it, and it is cleared
	 * after that chooser is approved or cancelled.
	 */
	private boolean isBrowseForCPG = false;
	/**
	 * Maps a design name to its chosen path, and null means none chosen yet. It is keyed by name,
	 * so two designs with the same name share one entry, and the table's row count is this map's
	 * size.
	 */
	private HashMap<String, String> paths = new HashMap<String, String>();

	/**
	 * Set to true only after Continue passes validate; dialogClosed reads it to decide whether to
	 * undo the run flags.
	 */
	boolean valid = false;


	/**
	 * Don't close the dialog on success.
	 */
	@Override
	public boolean closeOnSuccess() {
		// Continue and Cancel each call close() themselves.
		return false;
	}

	@Override
	public void dialogClosed() {
		// Same reset as the Cancel handler, so a dialog closed without a validated Continue leaves
		// both flags false and the pane refreshed.
		if (!valid) {
			ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, false);
			ws.set(CGHWorkspaceKeys.BATMAN_FLAG, false);
			callCommand("REFRESH_BATMAN_PANE");
		}
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(400, 300);
	}


	@Override
	public void setDataInWorkSpace(WorkSpace arg0) {
		// Key 150002 holds the raw CpG path text; the browse button and showDataInDialog write it
		// as well.
		arg0.set(150002, cpgFileTextField.getText());

		arg0.set(150002, cpgFileTextField.getText());

		BatmanParams params = new BatmanParams();
		// A checked box turns TM normalisation off; an unchecked box leaves the field at the
		// BatmanParams default.
		if (useZScoreChkBox.isSelected()) {
			params.doTmNormalisation = false;
		}
		// Index 1 is the "200bp" entry and index 0 "100bp", following the combo order built in
		// getCPGPanel.
		if (cpgCombo.getSelectedIndex() == 1) {
			params.bpWindow = 200;
		} else {
			// Any other index, including -1 for no selection, falls back to a 100 bp window.
			params.bpWindow = 100;
		}

		params.cpgFilePath = cpgFileTextField.getText();
		// The CpG path therefore ends up both under 150002 and inside the params object stored
		// under 150005.
		arg0.set(150005, params);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(180000);
	}

	@Override
	public void showDataInDialog(WorkSpace arg0) {
		// Publishes the shared paths map and the current CpG text to the workspace.
		arg0.set(CGHWorkspaceKeys.TM_MAP_FILE_PATH, paths);
		arg0.set(150002, cpgFileTextField.getText());
	}


	/**
	 * Standard UI created by dialog, laid out to ok/cancel at bottom
	 */
	@Override
	public void createUI(JPanel contentPane) {
		this.getDialogInstance().setResizable(true);

		contentPane.setLayout(new GridBagLayout());

		// Grid: row 0 holds the two fixed-size option boxes side by side, row 1 the CpG file row
		// across both columns, row 2 the design table filling both ways, and row 3 the buttons.
		contentPane.add(getZScorePanel(), new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 3, 2), 0, 0
		)
		);
		contentPane.add(getCPGPanel(), new GridBagConstraints(1, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 3, 2), 0, 0
		)
		);

		contentPane.add(getCPGFilePanel(), new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 3, 2), 0, 0
		)
		);
		contentPane.add(getTMMapPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 2, 3, 2), 0, 0
		)
		);

		contentPane.add(getButtonPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 0.5,
				GridBagConstraints.SOUTHEAST,
				GridBagConstraints.BOTH,
				new Insets(0, 2, 5, 2), 0, 0
		)
		);

	}

	private JPanel getZScorePanel() {
		JPanel panel = null;

		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(6233)));

		useZScoreChkBox = new JCheckBox(CGHMessages.getMessage(180001));

		// The same fixed 150x50 size on both top boxes keeps them equal in width.
		Dimension boxSize = new Dimension(150, 50);
		panel.setPreferredSize(boxSize);
		panel.setMaximumSize(boxSize);
		panel.setMinimumSize(boxSize);
		panel.add(useZScoreChkBox, BorderLayout.CENTER);

		return panel;
	}

	private JPanel getCPGPanel() {
		JPanel panel = null;

		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(180002)));

		String opts[] = {"100bp", "200bp"};
		cpgCombo = new JComboBox(opts);

		Dimension boxSize = new Dimension(150, 50);
		panel.setPreferredSize(boxSize);
		panel.setMaximumSize(boxSize);
		panel.setMinimumSize(boxSize);
		// 200bp is preselected, so bpWindow is 200 unless the user changes it.
		cpgCombo.setSelectedItem("200bp");
		panel.add(cpgCombo, BorderLayout.CENTER);

		return panel;
	}

	private JPanel getCPGFilePanel() {
		JPanel panel = null;

		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(180003)));

		browseCPGFileBtn = new JButton(CGHMessages.getMessage(5131));
		cpgFileTextField = new JTextField();

		// A fixed-width field with fill NONE keeps the field and the browse button at their sizes
		// however wide the panel grows.
		Dimension boxSize = new Dimension(290, 20);
		cpgFileTextField.setPreferredSize(boxSize);
		cpgFileTextField.setMaximumSize(boxSize);
		cpgFileTextField.setMinimumSize(boxSize);

		GridBagConstraints fPanelConstraints =
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE,
						new Insets(0, 2, 0, 0), 0, 0
				);
		panel.add(cpgFileTextField, fPanelConstraints);

		fPanelConstraints = new GridBagConstraints(1, 0, 1, 1, 0.2, 0.2,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 2, 0, 0), 0, 0
		);
		panel.add(browseCPGFileBtn, fPanelConstraints);


		browseCPGFileBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Set before opening the chooser so it runs in CpG mode: all files and
				// directories, starting at the last CpG path.
				isBrowseForCPG = true;
				String fileName = popupFileChooser();
				// If the chooser is cancelled, fileName is null and setText(null) empties the
				// field, which makes validate fail later.
				cpgFileTextField.setText(fileName);
				ws.set(150002, cpgFileTextField.getText());
			}

		});

		return panel;
	}


	private JPanel getTMMapPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1),
				getLiteral(30857)));

		ArrayList<String> designList = new ArrayList<String>();

		String designIds[] = ws.getSelectedExperiment().getDesignsForSelectedArrays();

		// The wait cursor on the frame and its glass pane covers the design lookup below; the
		// finally block restores the default cursor.
		Cursor busyCursor = new Cursor(Cursor.WAIT_CURSOR);
		CGHUIManager.frame.setCursor(busyCursor);
		JFrame theFrame = CGHUIManager.frame;
		((JComponent) theFrame.getGlassPane()).setOpaque(true);
		theFrame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((JComponent) theFrame.getGlassPane()).setOpaque(false);
		theFrame.getGlassPane().setVisible(true);
		theFrame.invalidate();

		// The progress display is stopped in the finally block, so it goes away even if a design
		// lookup throws.
		CGHProgressThreadWithotCancelButton progressDialog = new CGHProgressThreadWithotCancelButton(CGHUIManager.frame);
		progressDialog.Display(CGHUIManager.getInstance().getMessage(31504));

		try {
			for (int i = 0; i < designIds.length; i++) {
				Design design = ws.getDesigns().getDesignById(designIds[i]);

				// Only CH3 or CHIP designs, compared without case, get a table row and a paths
				// entry.
				if ("CH3".equalsIgnoreCase(design.getType()) || "CHIP".equalsIgnoreCase(design.getType())) {
					designList.add(design.getName());
					// Populate the path
					if (design.isTMAvailable()) {
						// Designs with a TM available get the text of message 31082 as their path.
						// It counts as filled in validate and disables that row's browse button.
						paths.put(design.getName(), CGHMessages.getMessage(31082));
					} else {
						// A null entry forces the user to browse for this design before Continue
						// is accepted.
						paths.put(design.getName(), null);
					}
				}
			}
		} finally {
			// Clean up the progress thread
			progressDialog.Stop();
			theFrame.getGlassPane().setVisible(false);
			theFrame.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			theFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		// Row i of the table shows designList element i, in the same order the designs were added
		// to paths.
		JScrollPane scrollPane = new JScrollPane(getFileSelectionTable(designList.toArray(new String[0])),
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(scrollPane);
		return panel;
	}


	private Component getFileSelectionTable(final String designs[]) {
		JTable table = new JTable();
		table.setRowHeight(20);
		table.setRowSelectionAllowed(false);
		table.getColumnModel().setColumnSelectionAllowed(false);
		table.setPreferredScrollableViewportSize(new Dimension(380, 80));
		table.setAutoscrolls(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);

		AbstractTableModel model = new AbstractTableModel() {
			@Override
			public int getColumnCount() {
				// Column 0 is the design name, column 1 the path, and column 2 the browse button.
				return 3;
			}

			@Override
			public String getColumnName(int column) {
				String res = null;
				if (column == 0) {
					res = CGHMessages.getMessage(1103) + " " + CGHMessages.getMessage(5010);
				} else if (column == 1) {
					res = CGHMessages.getMessage(31069);
				} else {
					// Header is too long - truncate to 6 chars
					res = CGHMessages.getMessage(5131).substring(0, 6);
				}
				return res;
			}

			@Override
			public int getRowCount() {
				return paths.size();
			}

			@Override
			public Object getValueAt(int row, int column) {
				// Columns 1 and 2 both return the path, and column 2's renderer uses it only as
				// the button tooltip.
				String res = "";
				if (column == 0) {
					res = designs[row];
				} else if (column == 1 || column == 2) {
					res = paths.get(designs[row]);
				}
				return res;
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				boolean res = false;
				// Only the browse column can start an editor.
				if (column == 2) {
					res = true;
				}
				return res;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				// Stores the editor's value for the row's design. A cancelled chooser gives null,
				// which resets that design to unfilled, for example after a row's browse is
				// dismissed.
				paths.put(designs[row], (String) value);
				// A full refresh redraws both path columns and re-evaluates each row's button
				// enabled state.
				fireTableDataChanged();
			}
		};
		table.setModel(model);

		TableColumnModel colModel = table.getColumnModel();
		int nColumns = table.getColumnCount();
		// Every column gets the shared header and cell renderers, but only column 2 gets the
		// editor. The path column's minimum width is 150 and the others' is 80.
		for (int column = 0; column < nColumns; column++) {
			TableColumn col = colModel.getColumn(column);
			col.sizeWidthToFit();
			col.setHeaderRenderer(new CGHHeaderRenderer(false));
			col.setCellRenderer(new MyTableCellRenderer());
			if (column == 2) {
				col.setCellEditor(new MyTableCellEditor());
			}
			if (column == 1) {
				col.setMinWidth(150);
			} else {
				col.setMinWidth(80);
			}
		}

		return table;
	}

	private JPanel getButtonPanel() {
		JPanel panel = null;
		panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		continueBtn = new JButton(CGHMessages.getMessage(12015));
		continueBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ex) {
				// On failure validate has already shown the error, and the dialog stays open.
				if (validate()) {
					// Set before close() so that dialogClosed sees a validated run and leaves the
					// flags alone.
					valid = true;
					/* Do calculation in a separate thread, off the event
					 * dispatch thread.
					 */
					Thread t = new Thread() {
						@Override
						public void run() {
							calculateMethylation(true);
							Boolean b = (Boolean) ws.get(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG);
						}

					};
					t.setPriority(Thread.MIN_PRIORITY);
					// The dialog closes first and the low-priority thread starts afterwards.
					close();
					t.start();

				}
			}
		});

		panel.add(continueBtn);

		JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ex) {
				// Clears both run flags, then closes and refreshes.
				ws.set(CGHWorkspaceKeys.PERFORM_METHYLATION_FIT, false);
				ws.set(CGHWorkspaceKeys.BATMAN_FLAG, false);
				close();
				callCommand("REFRESH_BATMAN_PANE");
			}
		});
		panel.add(cancelBtn);

		return panel;
	}

	private boolean validate() {
		// Checks run in order: CpG path not blank, CpG path exists (a file or a directory, since
		// File.exists is used), then every design path not blank. The first failure shows an error
		// and returns false.
		String cpgFile = cpgFileTextField.getText();
		if (cpgFile == null || cpgFile.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(5173),
					getLiteral(2005),
					JOptionPane.ERROR_MESSAGE);
			valid = false;
			return false;
		}
		File f = new File(cpgFile);
		if (!f.exists()) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					CGHMessages.getPattern(31602, new String[]{f.getName()}),
					getLiteral(2005),
					JOptionPane.ERROR_MESSAGE);
			valid = false;
			return false;
		}

		// Check that each of the files has been filled
		Iterator iter = paths.values().iterator();
		while (iter.hasNext()) {
			String file = (String) iter.next();
			if (file == null || file.trim().length() == 0) {
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						getLiteral(5173),
						getLiteral(2005),
						JOptionPane.ERROR_MESSAGE);
				valid = false;
				return false;
			}
		}
		return true;
	}


	/**
	 * Opens the file chooser and returns the selected filename. If a <b>cancel</b>
	 * is selected or an error occurs then null is returned.
	 *
	 * @return the absolute path reference to the selected file, or null
	 */
	private String popupFileChooser() {
		JFileChooser fc = null;
		String lastDir = null;
		if (isBrowseForCPG) {
			// A null last path makes JFileChooser start in the user's default directory.
			lastDir = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.LAST_CPG_FILEPATH_FOR_BATMAN);
			fc = new JFileChooser(lastDir);
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		} else {
			lastDir = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.LAST_TM_FILEPATH_FOR_BATMAN);
			fc = new JFileChooser(lastDir);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		// Preselects the remembered path so the chooser opens on it.
		if (lastDir != null) {
			File defaultFile = new File(lastDir);
			fc.setSelectedFile(defaultFile);
		}

		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String filename = file.getName().toLowerCase();
				if (isBrowseForCPG) {
					return true;
				} else {
					// The name is lower-cased first, so any case of a "txt" ending is shown in TM
					// mode along with directories.
					return (file.isDirectory() || (file.isFile() && (filename.endsWith("txt") || filename.endsWith("TXT"))));
				}
			}

			@Override
			public String getDescription() {
				if (isBrowseForCPG) {
					return "All Files";
				} else {
					return "Text Files";
				}
			}
		});
		// Modal call that blocks until the user approves or dismisses the chooser.
		int returnVal = fc.showOpenDialog(CGHUIManager.frame);
		String fileName = null;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The absolute path is remembered separately for each mode and is used as the start
			// point the next time that mode opens.
			fileName = fc.getSelectedFile().getAbsolutePath();
			if (isBrowseForCPG) {
				WorkSpace.getInstance().set(CGHWorkspaceKeys.LAST_CPG_FILEPATH_FOR_BATMAN, fileName);
				isBrowseForCPG = false;
			} else {
				WorkSpace.getInstance().set(CGHWorkspaceKeys.LAST_TM_FILEPATH_FOR_BATMAN, fileName);
			}

		} else if (isBrowseForCPG && returnVal == JFileChooser.CANCEL_OPTION) {
			isBrowseForCPG = false;
		}
		return fileName;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {

	}

	public void calculateMethylation(boolean useTm) {
		// Records action 0, then issues BATMAN and the pane refresh in that order on the calling
		// thread.
		ws.set(CGHWorkspaceKeys.LAST_METHYLATION_ACTION, 0);
		callCommand("BATMAN");
		callCommand("REFRESH_BATMAN_PANE");
	}


	/**
	 * Custom table cell renderer - the browse column is shown as a button
	 */
	private class MyTableCellRenderer extends DefaultTableCellRenderer {
		/**
		 * One button instance is drawn for every row of column 2, so its enabled state and tooltip
		 * are reset on each call.
		 */
		private JButton browseButton = new JButton(CGHMessages.getMessage(5131));

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JComponent component = null;
			if (column == 2) {
				component = browseButton;
			} else {
				component = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
			// The tooltip is the cell value: the design name in column 0, the path in columns 1
			// and 2, and a null path means no tooltip.
			component.setToolTipText((String) value);

			// Rows whose path is the message 31082 placeholder get a disabled button; all other
			// rows get an enabled one.
			if (column == 2 && CGHMessages.getMessage(31082).equals(paths.get(table.getValueAt(row, 0)))) {
				component.setEnabled(false);
			} else {
				component.setEnabled(true);
			}
			return component;
		}
	}

	/**
	 * Custom cell editor
	 * used only for the browse button.
	 */
	private class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		/**
		 * Clicking opens the chooser in TM mode, because isBrowseForCPG is false here.
		 * stopCellEditing then passes currVal to the model's setValueAt.
		 */
		private JButton btn = new JButton(CGHMessages.getMessage(5131));
		private String currVal;

		public MyTableCellEditor() {
			btn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					currVal = popupFileChooser();
					stopCellEditing();
				}
			});
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
												int row, int column) {
			// Starts from the row's current path, and a cancelled chooser replaces it with null.
			currVal = (String) value;
			// The button is disabled for placeholder rows, so clicking it cannot change their
			// path.
			if (column == 2 && CGHMessages.getMessage(31082).equals(paths.get(table.getValueAt(row, 0)))) {
				btn.setEnabled(false);
			} else {
				btn.setEnabled(true);
			}
			return btn;
		}

		@Override
		public Object getCellEditorValue() {
			return currVal;
		}
	}

}
