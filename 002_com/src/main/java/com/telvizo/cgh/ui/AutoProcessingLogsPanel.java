/*
 * Shows a Swing table of auto-processing workflow records, with View and Delete buttons on each
 * row. refresh fills the shared dataOfTable list from PersistenceManager with running workflows
 * first and completed ones after, then tells the table model, which reads every cell from that
 * list by row index. The table starts empty, and rows appear only after refresh is called. Both
 * renderers and the button editor treat a non-null End time cell as meaning "finished": it colors
 * the row and enables Delete. A button click stops editing, then opens the log dialog or deletes
 * the record, and always ends in refresh.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.AutoProcessingEntityData;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.AutomationLogDialog;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class AutoProcessingLogsPanel extends JPanel {
	private static Logger objLogger = Logger.getLogger(AutoProcessingLogsPanel.class.getName());
	/**
	 * Resolved once when the class loads; column 4 picks one of these two labels depending on
	 * whether the record has an end date.
	 */
	private static final String strComplete = CGHMessages.getMessage(CYTOMessageKeys.COMPLETED_STATUS);
	private static final String strRunning = CGHMessages.getMessage(CYTOMessageKeys.RUNNING_STATUS);

	private static final long serialVersionUID = 1L;

	/**
	 * The live component for the Action column: the renderer only paints a picture of the buttons,
	 * so clicks reach only this editor's panel. One panel is reused for whichever row is being
	 * edited.
	 */
	class AutoProLogButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		private static final long serialVersionUID = 1L;
		int clickCountToStart;
		JButton deleteButton;
		JPanel panel;
		JTable table;
		JButton viewButton;

		public AutoProLogButtonEditor(JTable table) {
			// FlowLayout(1) is FlowLayout.CENTER. FlowLayout ignores the "Before"/"After"
			// constraints, so the order of the add calls puts View on the left and Delete on the
			// right.
			this.panel = new JPanel(new FlowLayout(1));
			this.viewButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));
			this.deleteButton = new JButton(CGHMessages.getMessage(5012));
			// A value of 1 lets a single mouse click start editing, as checked in isCellEditable.
			this.clickCountToStart = 1;
			this.table = table;
			this.viewButton.setPreferredSize(new Dimension(75, 20));
			this.deleteButton.setPreferredSize(new Dimension(75, 20));
			this.deleteButton.setFocusable(false);
			this.panel.add(this.viewButton, "Before");
			this.panel.add(this.deleteButton, "After");
			this.viewButton.addActionListener(this);
			this.deleteButton.addActionListener(this);
		}

		/**
		 * Handles both buttons, since each registers this editor as its listener, and tells them
		 * apart by event source.
		 */
		public void actionPerformed(ActionEvent event) {
			try {
				// The row is read before stopCellEditing because, once editing stops, the table no
				// longer reports an editing row.
				int row = this.table.getEditingRow();
				stopCellEditing();
				// view button clicked
				if (event.getSource().equals(this.viewButton)) {
					// The name and id come from hidden or visible model columns at the captured
					// row; a null machine name makes trim throw, which falls to the catch below.
					String machineName = (String) tableModel.getValueAt(row, MACHINE_NAME_INDEX);
					machineName = machineName.trim();
					Integer workflowId = (Integer) tableModel.getValueAt(row, AUTO_WORKFLOW_ID_INDEX);
					viewLog(machineName, workflowId);
				} else if (event.getSource().equals(this.deleteButton)) {
					// Without the privilege the method returns early, but the finally block still
					// runs refresh.
					if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Workflow Submission")) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Workflow Submission" }),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
						return;
					}

					// only finished workflows can be deleted
					if (tableModel.getValueAt(row, STOP_TIME_INDEX) != null) {
						String s = CGHMessages.getPattern(CYTOMessageKeys.AUTO_WORKFLOW_DELETE_CONFIRM_MSG, new Object[] { "" });
						// Deletion happens only on an explicit Yes; No or closing the dialog
						// leaves the record.
						int result = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), s,
								CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
						if (result == JOptionPane.YES_OPTION) {
							// Uses the same captured row, so the id read here belongs to the row
							// whose Delete was clicked.
							Integer autoProcessingId = (Integer) tableModel.getValueAt(row, AUTO_WORKFLOW_ID_INDEX);
							deleteLog(autoProcessingId);
						}
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs on every path, including the privilege return and exceptions, so after a
				// delete the list and row indices are reloaded from the store.
				refresh();
			}

		}

		/**
		 * Called each time a row enters editing. Because one panel serves all rows, Delete's
		 * enabled state is recomputed here from that row's End time cell.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			this.deleteButton.setFocusable(false);
			if (AutoProcessingLogsPanel.this.tableModel.getValueAt(row, AutoProcessingLogsPanel.this.STOP_TIME_INDEX) != null) {
				this.deleteButton.setEnabled(true);

			} else {
				this.deleteButton.setEnabled(false);
			}
			this.panel.setBackground(Color.white);
			return this.panel;
		}

		/**
		 * The model does not override setValueAt, so AbstractTableModel discards whatever is
		 * returned here.
		 */
		public Object getCellEditorValue() {
			return this.viewButton.getText();
		}

		/**
		 * Mouse events need at least clickCountToStart clicks, i.e. one; any non-mouse event, such
		 * as a key press, starts editing at once.
		 */
		public boolean isCellEditable(EventObject event) {
			if (event instanceof MouseEvent) {
				return (((MouseEvent) event).getClickCount() >= this.clickCountToStart);
			}
			return true;
		}

		/**
		 * Returning false keeps a button click from changing the table's row selection.
		 */
		public boolean shouldSelectCell(EventObject event) {
			return false;
		}

		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		public void cancelCellEditing() {
			super.cancelCellEditing();
		}
	}

	/**
	 * Paints the same two-button panel the editor uses, without handling clicks. Finished rows get
	 * the colored background and an enabled Delete; running rows get white and a disabled Delete.
	 */
	class AutoProLogButtonRenderer extends JButton implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		JButton deleteButton;
		JPanel panel;
		JButton viewButton;

		public AutoProLogButtonRenderer() {
			this.panel = new JPanel(new FlowLayout(1));
			this.viewButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));
			this.deleteButton = new JButton(CGHMessages.getMessage(5012));
			setOpaque(true);
			this.viewButton.setPreferredSize(new Dimension(75, 20));
			this.deleteButton.setPreferredSize(new Dimension(75, 20));
			this.panel.add(this.viewButton, "Before");
			this.panel.add(this.deleteButton, "After");
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (AutoProcessingLogsPanel.this.tableModel.getValueAt(row,
					AutoProcessingLogsPanel.this.STOP_TIME_INDEX) != null) {
				this.deleteButton.setEnabled(true);
				this.panel.setBackground(MainMenuTabs.Table_Row_Colored);

				this.panel.setForeground(Color.BLACK);
			} else {
				this.deleteButton.setEnabled(false);
				this.panel.setBackground(Color.white);

			}
			this.deleteButton.setFocusable(false);
			return this.panel;
		}

		public boolean shouldSelectCell(EventObject event) {
			return false;
		}
	}

	/**
	 * Maps each entry of dataOfTable to 13 columns. The panel's index fields (1, 2, 6, 12) must
	 * keep pointing at the matching positions in columnNames.
	 */
	class AutoProcessingLogsTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		public final String[] columnNames;
		/**
		 * Formats every date column as day-month-year with a 24-hour time; the English locale
		 * fixes the output regardless of the default locale.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

		public AutoProcessingLogsTableModel() {
			String[] names = new String[13];
			names[0] = CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO);
			names[1] = CGHMessages.getMessage(CYTOMessageKeys.AUTO_PROCESSING_WORKFLOW_ID);
			// Headers starting with <html> go through Swing's HTML rendering so the br splits them
			// onto two lines; the 40-pixel header height set in the panel constructor leaves room
			// for both.
			names[2] = "<html>Computer <br>\t Name";
			names[3] = CGHMessages.getMessage(CYTOMessageKeys.USER);
			names[4] = CGHMessages.getMessage(CYTOMessageKeys.STATUS);
			names[5] = CGHMessages.getMessage(CYTOMessageKeys.START_TIME);
			names[6] = CGHMessages.getMessage(CYTOMessageKeys.END_TIME);
			names[7] = "<html>Last Image <br>\tAttempt Time";
			names[8] = "<html>Last SAF <br>\tAttempt Time";
			names[9] = "<html># Images <br>\t Processed";
			names[10] = "<html># Images <br>\t Failed";
			names[11] = "<html># Samples <br>\t Processed";
			names[12] = CGHMessages.getMessage(CYTOMessageKeys.ACTION);
			this.columnNames = names;
		}

		public int getRowCount() {
			return AutoProcessingLogsPanel.this.dataOfTable.size();
		}

		public int getColumnCount() {
			return this.columnNames.length;
		}

		/**
		 * Each value is derived on request from the entry at that index. Date columns return null
		 * when the date is missing, and renderers and the Delete logic test for that null. Any
		 * exception, such as an index past the list's end, is logged, and the cell gets null.
		 */
		public Object getValueAt(int row, int column) {
			try {
				AutoProcessingEntityData objAutoProcessingEntityData = AutoProcessingLogsPanel.this.dataOfTable
						.get(row);
				switch (column) {
				case 0:
					// The serial number is computed from the index, not stored, so rows renumber
					// from 1 after every refresh; row 0 shows "1".
					return (row + 1) + "";
				case 1:
					return objAutoProcessingEntityData.getAutoProcessingId();
				case 2:
					return objAutoProcessingEntityData.getMachineName();
				case 3:
					return objAutoProcessingEntityData.getPersonId();
				case 4:
					return objAutoProcessingEntityData.getEndDate() != null
							? AutoProcessingLogsPanel.strComplete
							: AutoProcessingLogsPanel.strRunning;
				case 5:
					return null != objAutoProcessingEntityData.getStartDate()
							? this.dateFormat.format(objAutoProcessingEntityData.getStartDate())
							: null;
				case 6:
					return null != objAutoProcessingEntityData.getEndDate()
							? this.dateFormat.format(objAutoProcessingEntityData.getEndDate())
							: null;
				case 7:
					return null != objAutoProcessingEntityData.getLastImageAttemptTime()
							? this.dateFormat.format(objAutoProcessingEntityData.getLastImageAttemptTime())
							: null;
				case 8:
					return null != objAutoProcessingEntityData.getLastSafAttemptTime()
							? this.dateFormat.format(objAutoProcessingEntityData.getLastSafAttemptTime())
							: null;
				case 9:
					return objAutoProcessingEntityData.getImagesProcessed();
				case 10:
					return objAutoProcessingEntityData.getImagesFailed();
				case 11:
					return objAutoProcessingEntityData.getSamplesProcessed();
				case 12:
					return "";
				}

				return null;
			} catch (Exception e) {
				objLogger.error(new CGHException(e));
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Only the Action column is editable, so only it ever hands clicks to the button editor.
		 */
		public boolean isCellEditable(int row, int column) {
			boolean z = false;
			if (column == AutoProcessingLogsPanel.this.ACTION_INDEX) {
				z = true;
			}
			return z;
		}

		public String getColumnName(int column) {
			return this.columnNames[column];
		}
	}

	/**
	 * Shared by columns 0 to 11. The background follows the same End time test as the buttons, and
	 * cells whose text equals the running-status message are wrapped in HTML to show in blue.
	 */
	class AutoProcLogTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1717580697683116845L;

		AutoProcLogTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (null == AutoProcessingLogsPanel.this.tableModel
					.getValueAt(row, AutoProcessingLogsPanel.this.STOP_TIME_INDEX)) {
				setBackground(Color.WHITE);
			} else {
				setBackground(MainMenuTabs.Table_Row_Colored);
			}
			if (value != null && value.equals(CGHMessages.getMessage(CYTOMessageKeys.RUNNING_STATUS))) {
				value = "<html><font color=blue>" + "<&nbsp &nbsp " + value + "</html>";
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);
		}
	}

	private AutoProcessingLogsTableModel tableModel;
	private List<AutoProcessingEntityData> dataOfTable;
	/**
	 * Column positions in the model; 6 is End time, whose null or non-null value decides running
	 * versus finished throughout the panel.
	 */
	public final int STOP_TIME_INDEX = 6;
	public final int AUTO_WORKFLOW_ID_INDEX = 1;
	public final int MACHINE_NAME_INDEX = 2;
	public final int ACTION_INDEX = 12;

	public AutoProcessingLogsPanel() {
		setLayout(new BorderLayout());
		this.dataOfTable = new ArrayList<AutoProcessingEntityData>();
		this.tableModel = new AutoProcessingLogsTableModel();
		JTable table = new JTable(this.tableModel);
		table.setRowHeight(30);
		// Mode 4 is JTable.AUTO_RESIZE_ALL_COLUMNS, so width changes are shared across all
		// columns.
		table.setAutoResizeMode(4);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setPreferredSize(new Dimension(50, 40));
		AutoProcLogTableCellRenderer objAutoProLogTableCellRenderer = new AutoProcLogTableCellRenderer();
		// 0 is SwingConstants.CENTER, which centers the text of every column that uses this
		// renderer.
		objAutoProLogTableCellRenderer.setHorizontalAlignment(0);
		TableColumnModel columnModel = table.getColumnModel();
		tableColumnModifier(columnModel, 0, this.tableModel.getColumnName(0), objAutoProLogTableCellRenderer, null, 25,
				40);

		// Min and max width 0 collapse the workflow id column out of sight; it stays in the model,
		// so the button editor can still read the id from it.
		tableColumnModifier(columnModel, 1, this.tableModel.getColumnName(1), objAutoProLogTableCellRenderer, null, 0,
				0);

		tableColumnModifier(columnModel, 2, this.tableModel.getColumnName(2), objAutoProLogTableCellRenderer, null, 60,
				150);

		tableColumnModifier(columnModel, 3, this.tableModel.getColumnName(3), objAutoProLogTableCellRenderer, null, 90,
				180);

		tableColumnModifier(columnModel, 4, this.tableModel.getColumnName(4), objAutoProLogTableCellRenderer, null, 90,
				100);

		tableColumnModifier(columnModel, 5, this.tableModel.getColumnName(5), objAutoProLogTableCellRenderer, null, 90,
				100);

		tableColumnModifier(columnModel, 6, this.tableModel.getColumnName(6), objAutoProLogTableCellRenderer, null, 90,
				100);

		tableColumnModifier(columnModel, 7, this.tableModel.getColumnName(7), objAutoProLogTableCellRenderer, null, 90,
				100);

		tableColumnModifier(columnModel, 8, this.tableModel.getColumnName(8), objAutoProLogTableCellRenderer, null, 90,
				100);

		tableColumnModifier(columnModel, 9, this.tableModel.getColumnName(9), objAutoProLogTableCellRenderer, null, 50,
				80);

		tableColumnModifier(columnModel, 10, this.tableModel.getColumnName(10), objAutoProLogTableCellRenderer, null,
				50, 80);

		tableColumnModifier(columnModel, 11, this.tableModel.getColumnName(11), objAutoProLogTableCellRenderer, null,
				50, 80);

		// The Action column alone gets an editor. The editor receives this table so it can ask
		// which row is being edited.
		tableColumnModifier(columnModel, 12, this.tableModel.getColumnName(12), new AutoProLogButtonRenderer(),
				new AutoProLogButtonEditor(table), 150, 150);

		JScrollPane scrollPane = new JScrollPane(table);
		AgilentLafControl.get().setStyle(scrollPane, ":bizlaf:NoBorders");

		add(Box.createVerticalStrut(15), "North");
		add(scrollPane, "Center");
	}

	/**
	 * Applies header, header renderer, cell renderer, editor and minimum width to one column. The
	 * maximum width is set only when the header text matches the serial-number or workflow-id
	 * message, so every other column can grow freely.
	 */
	private void tableColumnModifier(TableColumnModel columnModel, int columnIndex, String headerValue,
			TableCellRenderer cellRenderer, TableCellEditor cellEditor, int minWidth,
			int maxWidth) {
		TableColumn objTableColumn = columnModel.getColumn(columnIndex);
		objTableColumn.setHeaderValue(headerValue);
		objTableColumn.setHeaderRenderer(new HeaderRenderer());
		objTableColumn.setCellRenderer(cellRenderer);
		objTableColumn.setCellEditor(cellEditor);
		objTableColumn.setMinWidth(minWidth);
		// only the row number and workflow id columns get a fixed maximum width
		if (headerValue.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO))
				|| headerValue.equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.AUTO_PROCESSING_WORKFLOW_ID)))
			objTableColumn.setMaxWidth(maxWidth);
	}

	/**
	 * Clears the list and appends the running query's results, then the completed query's, so
	 * running workflows always sort above completed ones. A null result from either query adds
	 * nothing. If either query throws, the change event is not fired and the list keeps whatever
	 * was added before the failure.
	 */
	public void refresh() {
		try {
			List list = (List) PersistenceManager.getReference().getValue("AutoProcessing", "",
					"GET_ALL_RUNNING_WORKFLOW_DATA", null);

			this.dataOfTable.clear();
			if (null != list) {
				this.dataOfTable.addAll(list);
			}
			list = (List) PersistenceManager.getReference().getValue("AutoProcessing", "",
					"GET_ALL_COMPLETED_WORKFLOW_DATA", null);
			if (null != list) {
				this.dataOfTable.addAll(list);
			}
			// Must come after the list is rebuilt; the model holds no copy, so this event is what
			// makes the table re-read row count and cells.
			this.tableModel.fireTableDataChanged();
		} catch (CGHException | IncompleteImportException exception) {
			objLogger.error(new CGHException(exception));

			exception.printStackTrace();
		}
	}

	/**
	 * Opens the log dialog for one workflow; any failure is only printed, and the user sees no
	 * message.
	 */
	private void viewLog(String machineName, Integer autoProcessingId) {
		try {
			new AutomationLogDialog(machineName, autoProcessingId).display();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Deletes by the id's string form; failures are only printed, and the caller's refresh then
	 * shows whether the row is gone.
	 */
	private void deleteLog(Integer autoProcessingId) {
		try {
			PersistenceManager.getReference().delete("AutoProcessing", autoProcessingId.toString());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
