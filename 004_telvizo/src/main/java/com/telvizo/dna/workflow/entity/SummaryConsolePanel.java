package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.CombinedTabbedPane;
import com.telvizo.cgh.ui.components.ConsolePanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * This class implements an interface which is shown in the Summary Console
 * Panel. Is basically a JTable where the status of every workflow that is
 * running on the moment is shown. It shows the number of the workflow, the
 * workflow name, the experiment name, the current status, current step and an
 * option to focus on it.
 */

public class SummaryConsolePanel extends CGHPanel {
	/** The table. */
	private JTable table;

	/** The btn abort all. */
	private JButton btnAbortAll;

	/** The btn refresh. */
	private JButton btnRefresh;

	/** The ico tab switch. */
	private ImageIcon icoTabSwitch;

	/** The auto refresh delay. */
	private static int autoRefreshDelay = 5000;

	/** The is auto refreshing. */
	private static boolean isAutoRefreshing = false;

	/** The is started. */
	private static boolean isStarted = false;

	/** The logger. */
	private static Logger objLogger = Logger
			.getLogger(SummaryConsolePanel.class.getName());

	/**
	 * Instantiates a new summary console panel.
	 */
	public SummaryConsolePanel() {
		// Creates the component
		createComponent();
		// Manages the listeners
		setupListener();
		// Updates the status and fill the table
		updateStatus();
	}

	public static boolean isAutoRefreshing() {
		return isAutoRefreshing;
	}

	/**
	 * Sets the autore refreshing flag.
	 * 
	 * @param autoRefresh
	 *            the new autore refreshing
	 */
	public static void setAutoRefreshing(boolean autoRefresh) {
		boolean tempReloading = isAutoRefreshing;
		isAutoRefreshing = autoRefresh;
		// Only a false-to-true change starts a thread, and not while one is already running.
		// Setting false does not stop the loop at once; the thread leaves after its current sleep,
		// so a flag flipped back to true within that window keeps the old thread and starts no
		// second one.
		if (tempReloading != isAutoRefreshing && autoRefresh && !isStarted) {
			startAutoRefresh();
		}
	}

	/**
	 * Starts a thread which will update the table checking the state of the
	 * workflow which is focused on the summary console.
	 */
	private static void startAutoRefresh() {
		Thread theThread = new Thread(new Runnable() {
			public void run() {
				try {
					// The panel is looked up through the UI manager rather than passed in, so the
					// refresh follows whichever summary console the "summarytables" component
					// holds at start time; a cast failure or null lands in the catch below and
					// resets isStarted.
					final SummaryConsolePanel sumConsole = ((CombinedTabbedPane) CGHUIManager
							.getInstance().getCGHComponent("summarytables"))
							.getSummaryConsolePanel();
					if (sumConsole == null) {
						objLogger
								.warn("sumConsole ==null; Could not start AutoRefresh on Summary Console.");
						isStarted = false;
						return;
					}

					isStarted = true;
					// The loop refreshes before it sleeps and checks the flag after, so at least
					// one refresh always happens and stopping can take up to autoRefreshDelay
					// (5000 ms by default) to take effect.
					while (true) {
						// updateStatus is handed to the event dispatch thread, so table data and
						// button states change only on that thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								sumConsole.updateStatus();
							}
						});
						Thread.sleep(autoRefreshDelay);
						if (!isAutoRefreshing) {
							break;
						}
					}

					isStarted = false;
				} catch (Exception e) {
					objLogger
							.warn("Could not start AutoRefresh on Summary Console.\n"
									+ e);
					isStarted = false;
				}
			}
		});
		// Daemon, so a running auto refresh never keeps the JVM alive on exit.
		theThread.setDaemon(true);
		theThread.start();
	}

	/**
	 * Creates the component.
	 */
	private void createComponent() {
		removeAll();
		icoTabSwitch = new ImageIcon(Navigator.class
				.getResource("switchtab.gif"));
		btnAbortAll = new JButton(CGHMessages.getMessage(30866));
		btnAbortAll.setMnemonic('a');
		btnRefresh = new JButton(CGHMessages.getMessage(30867));
		btnRefresh.setMnemonic('r');

		setLayout(new BorderLayout(2, 2));
		// table panel
		add(createTablePanel(), BorderLayout.CENTER);
		// buttons
		add(createButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Creates the button panel.
	 * 
	 * @return the jpanel
	 */
	private Component createButtonPanel() {
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnl.add(btnRefresh);
		pnl.add(btnAbortAll);
		return pnl;
	}

	/**
	 * Creates the table panel.
	 * 
	 * logic to hide all unnecessary column of sample data utility and showing
	 * all columns in wf app
	 * 
	 * @return the j scroll pane
	 */
	private JScrollPane createTablePanel() {
		// create table model
		SummaryConsoleTableModel model = new SummaryConsoleTableModel();
		table = new JTable(model);
		table.setRowHeight(20);

		// set column header name and renderer
		TableColumnModel cm = table.getColumnModel();

		tableColumnModifier(cm, 0, model.getColumnName(0),
				new LabelCellRenderer(), null, 30, 30);
		tableColumnModifier(cm, 1, model.getColumnName(1),
				new LabelCellRenderer(), null, 50, 105);

		// Column indexes here must follow the model's column array: the non-sample layout has the
		// extra "Experiment Name" at 4, which shifts Status, Current Step and Display Tab one
		// place right.
		if (!CGHUtil.isSampleUtility()) {
			tableColumnModifier(cm, 2, model.getColumnName(2),
					new LabelCellRenderer(), null, 130, 300);
			tableColumnModifier(cm, 3, model.getColumnName(3),
					new LabelCellRenderer(), null, 130, 300);
			tableColumnModifier(cm, 4, model.getColumnName(4),
					new LabelCellRenderer(), null, 130, 300);
			tableColumnModifier(cm, 5, model.getColumnName(5),
					new LabelCellRenderer(), null, 70, 90);
			tableColumnModifier(cm, 6, model.getColumnName(6),
					new LabelCellRenderer(), null, 130, 300);
			tableColumnModifier(cm, 7, model.getColumnName(7),
					new ButtonCellRenderer(), new ButtonCellEditor(), 50, 60);
		}

		else {
			tableColumnModifier(cm, 2, model.getColumnName(2),
					new LabelCellRenderer(), null, 130, 300);
			tableColumnModifier(cm, 3, model.getColumnName(3),
					new LabelCellRenderer(), null, 130, 300);

			tableColumnModifier(cm, 4, model.getColumnName(4),
					new LabelCellRenderer(), null, 70, 90);
			tableColumnModifier(cm, 5, model.getColumnName(5),
					new LabelCellRenderer(), null, 130, 300);

			tableColumnModifier(cm, 6, model.getColumnName(6),
					new ButtonCellRenderer(), new ButtonCellEditor(), 50, 60);
		}

		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		JScrollPane scrollpane = new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollpane.setBorder(null);
		return scrollpane;
	}

	/**
	 * Helper method to avoid the reuse of same code.
	 * 
	 * @param cm
	 *            the cm
	 * @param i
	 *            the i
	 * @param columnHeader
	 *            the column header
	 * @param cellRenderer
	 *            the TableCellRenderer
	 * @param editor
	 *            the TableCellEditor
	 * @param minWidth
	 *            the min width
	 * @param maxWidth
	 *            the max width
	 */
	private void tableColumnModifier(TableColumnModel cm, int i,
			String columnHeader, TableCellRenderer cellRenderer,
			TableCellEditor editor, int minWidth, int maxWidth) {
		cm.getColumn(i).setHeaderValue(columnHeader);
		cm.getColumn(i).setHeaderRenderer(new CGHHeaderRenderer(true));
		cm.getColumn(i).setCellRenderer(cellRenderer);
		cm.getColumn(i).setCellEditor(editor);
		cm.getColumn(i).setMinWidth(minWidth);
		// column like "No.", "Status" and "Display Tab" does not
		// expand so applying restriction of maxwidth
		if (columnHeader.equalsIgnoreCase("No.")
				|| columnHeader.equalsIgnoreCase("Status")
				|| columnHeader.equalsIgnoreCase("Display Tab")) {
			cm.getColumn(i).setMaxWidth(maxWidth);
		}

	}

	/**
	 * Sets the listener to the buttons in the button panel.
	 */
	private void setupListener() {
		ActionListener actListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (evt.getSource().equals(btnAbortAll)) {
					// Asks for confirmation
					int confirm = JOptionPane
							.showConfirmDialog(
									CGHUIManager.frame,
									"Workflow run information will be lost.\nAre you sure you want to abort all workflows?",
									"Confirm", JOptionPane.YES_NO_OPTION);
					// if confirmed. remove all the workflows
					if (confirm == JOptionPane.YES_OPTION) {
						removeAllWorkflows();
					}
				} else if (evt.getSource().equals(btnRefresh)) { // if the
																	// refresh
																	// button was
																	// clicked
																	// simply
																	// updates
																	// the status
					updateStatus();
				}
			}
		};
		btnRefresh.addActionListener(actListener);
		btnAbortAll.addActionListener(actListener);
	}

	/**
	 * This method updates the status of all the workflows and updates the
	 * rows of the model of the table.
	 */
	public void updateStatus() {

		SummaryConsoleTableModel model = ((SummaryConsoleTableModel) table
				.getModel());

		// Updates the data - it deletes all the data in the table and it
		// populates again.
		model.updateData();

		// repaint the model
		model.fireTableDataChanged();

		// Both buttons are disabled when no workflow is listed, so refresh cannot be pressed on an
		// empty table; a new workflow only appears through auto refresh or another call to
		// updateStatus.
		if (table.getRowCount() > 0) {
			btnAbortAll.setEnabled(true);
			btnRefresh.setEnabled(true);
		} else {
			btnAbortAll.setEnabled(false);
			btnRefresh.setEnabled(false);
		}
	}

	/**
	 * This method starts editing the "Display Tab" cell of the given row in
	 * the summary table.
	 * 
	 * @param wkcNumber
	 *            the wkc number
	 */
	public void selectRowInTable(int wkcNumber) {
		try {
			if (table != null) {
				// get the row count
				int rowCount = table.getRowCount();
				// Rows are zero-based, so wkcNumber equal to rowCount is one past the last row;
				// the catch below swallows the resulting exception as well as focus-loss errors.
				if (rowCount > 0 && wkcNumber <= rowCount) {
					table.editCellAt(

					wkcNumber,
					((SummaryConsoleTableModel) table.getModel())
							.getColumnPosition("Display Tab"));
				}
			}
		} catch (Exception e) {
			// do nothing.
			// Also ignore as result of editing cell. when focus is lost it
			// generates an exception.
		}
	}

	/**
	 * Gets the list of workflow which has completed.
	 * 
	 * @return the completed workflow ids
	 */
	public ArrayList<String> getCompletedWorkflowIDs() {
		updateStatus();

		SummaryConsoleTableModel model = ((SummaryConsoleTableModel) table
				.getModel());

		// getting the column positions
		int cmpColumnPos = model.getColumnPosition("Status");
		int wkColumnPos = model.getColumnPosition("Workflow Name");
		// Stays 0 in the sample utility, where no experiment column exists; it is then never read.
		int expColumnPos = 0;
		if (!CGHUtil.isSampleUtility()) {
			expColumnPos = model.getColumnPosition("Experiment Name");
		}

		ArrayList<String> data = new ArrayList<String>();
		String key = null;
		// gather all the wkc ids that are complete
		for (int i = 0; i < table.getRowCount(); i++) {
			// Compares with equals, so it must match the exact state string "Complete" returned by
			// the console panel; a different case is not counted.
			if (table.getValueAt(i, cmpColumnPos).equals("Complete")) {
				key = (String) table.getValueAt(i, wkColumnPos);
				if (!CGHUtil.isSampleUtility()) {
					// Outside the sample utility the key is workflow name and experiment name
					// joined by "_", e.g. "WF12_expA", matching the tab label form used by the
					// Display Tab button.
					key = table.getValueAt(i, wkColumnPos) + "_" + table.getValueAt(i, expColumnPos);
				}
				data.add(key);
			}
		}
		return data;
	}

	/**
	 * Removes all workflows.
	 */
	private void removeAllWorkflows() {
		// geth the CGHComponent from the UIManager
		CGHComponent cghComp = CGHUIManager.getInstance().getCGHComponent(
				"summarytables");

		// close all consoles
		if (cghComp != null && cghComp instanceof CombinedTabbedPane) {
			ArrayList<ConsolePanel> allConsoles = ((CombinedTabbedPane) cghComp)
					.getAllConsolePanels();
			// Iterates from the end because closing a console can remove it from the list being
			// walked; going forward would skip every second panel.
			for (int i = allConsoles.size() - 1; i >= 0; i--) {
				// Suppresses the per-console confirmation, since the user already confirmed
				// aborting all workflows once.
				allConsoles.get(i).askConfirmation(false);
				allConsoles.get(i).performKillCloseButtonOperation();
			}
		}

	}

	/**
	 * The Class ButtonCellEditor.
	 */
	private class ButtonCellEditor extends AbstractCellEditor implements
			TableCellEditor {
		JButton button;

		/** The index. */
		int index = 0;
		String wfName = "", expName = "";

		/**
		 * Instantiates a new button cell editor.
		 */
		public ButtonCellEditor() {
			super();
			button = new JButton();
			button.setFocusPainted(false);
			if (icoTabSwitch != null) {
				button.setIcon(icoTabSwitch);
			}
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// geth the CGHComponent from the UIManager
					CGHComponent cghComp = CGHUIManager.getInstance()
							.getCGHComponent("summarytables");

					if (cghComp != null
							&& cghComp instanceof CombinedTabbedPane) {
						// check the tab label wkcId_expId

						int posOfTab = ((CombinedTabbedPane) cghComp)
								.hasTabByName(wfName + "_" + expName);
						// Tab lookup falls through three label forms: wfName_expName, then
						// "Workflow Run_" + expName, then "Workflow Run_" + wfName_expName. If
						// none match, the row index plus one is used as the tab position, which
						// assumes tab 0 is the summary tab and console tabs follow in row order.
						if (posOfTab == -1) {
							// check the tab label initial workflow run label
							posOfTab = ((CombinedTabbedPane) cghComp)
									.hasTabByName("Workflow Run_" + expName);
							if (posOfTab == -1) {
								// check the initial workflow_expId label

								posOfTab = ((CombinedTabbedPane) cghComp)
										.hasTabByName("Workflow Run_" + wfName
												+ "_" + expName);
								if (posOfTab == -1) {
									posOfTab = index + 1;
								}

							}
						}

						((CombinedTabbedPane) cghComp).selectTab(posOfTab);

					}
				}
			});
		}

		/**
		 * Sets the wfName, experiement name and the index of the button.
		 * 
		 * 
		 * logic to hide wf name and exp name column for all utility except if
		 * its in wf application we have extra exp name column
		 * 
		 * @param table
		 *            the table
		 * @param value
		 *            the value
		 * @param isSelected
		 *            the is selected
		 * @param row
		 *            the row
		 * @param column
		 *            the column
		 * @return the table cell editor component
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {

			// In the sample utility there are no name columns to read, so only the row index is
			// kept and the tab is always chosen by position; wfName and expName keep their earlier
			// values.
			if (CGHUtil.isSampleUtility()) {
				index = row;
			} else {

				// since combination of wfName + expName should be unique
				button.setName(table.getValueAt(row, 2) + "_"
						+ table.getValueAt(row, 4));
				wfName = (String) table.getValueAt(row, 2);
				expName = (String) table.getValueAt(row, 4);
				index = row;
			}
			return button;
		}

		/**
		 * Gets the cell editor value.
		 * 
		 * @return the cell editor value
		 */
		public Object getCellEditorValue() {
			return button;
		}

	}

	/**
	 * The Class ButtonCellRenderer.
	 */
	private class ButtonCellRenderer extends JButton implements
			TableCellRenderer {

		/**
		 * Instantiates a new button cell renderer.
		 */
		public ButtonCellRenderer() {
			super();

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent
		 * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if (icoTabSwitch != null) {
				setToolTipText("Display console tab.");
				setIcon(icoTabSwitch);
			}

			return this;
		}
	}

	/**
	 * The Class LabelCellRenderer.
	 */
	private static class LabelCellRenderer extends JLabel implements
			TableCellRenderer {

		/**
		 * Instantiates a new label cell renderer.
		 */
		public LabelCellRenderer() {
			super();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent
		 * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if (column == 0) {
				setText(value + "");
				setHorizontalAlignment(SwingConstants.CENTER);
				setBackground(new Color(200, 200, 200));
				setOpaque(true);
			} else {
				// Casts value to String, so every non-first column must hold a String; a null
				// value shows as " null".
				setText(" " + (String) value);
				setOpaque(false);
			}

			return (this);
		}
	}

	/**
	 * The Class SummaryConsoleTableModel.
	 */
	private static class SummaryConsoleTableModel extends AbstractTableModel {

		/** The column names. */
		private String[] columnNames = null;

		/** The data. */
		private ArrayList data = null;

		/**
		 * Constructor for SummaryConsoleTableModel. Initialize the data and the
		 * columnNames arrays.
		 */
		public SummaryConsoleTableModel() {
			data = new ArrayList();
			if (!CGHUtil.isSampleUtility()) {
				this.columnNames = new String[] { "No.", "Application Type",
						"Workflow Name", "Analysis Method", "Experiment Name",
						"Status", "Current Step", "Display Tab" };
			} else {
				this.columnNames = new String[] { "No.", "Application Type",
						"Workflow Name", "Analysis Method", "Status",
						"Current Step", "Display Tab" };
			}

			updateData();
		}

		/**
		 * Gets the column position.
		 * 
		 * @param colName
		 *            the col name
		 * 
		 * @return the column position
		 */
		public int getColumnPosition(String colName) {
			for (int i = 0; i < columnNames.length; i++) {
				if (colName.equalsIgnoreCase(columnNames[i])) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Update data.
		 */
		private synchronized void updateData() {
			// empty local data every time
			data.clear();

			// value to hold each single connection's data
			String[] singleConnection = null;
			// Row numbers follow the map's iteration order; a LinkedHashMap keeps insertion order,
			// so No. 1 is the first launched console.
			LinkedHashMap allCP = ConsolePaneManager.getInstance()
					.getAllConsolePanels();

			Set set = allCP.keySet();
			// get the current running workflow
			int num = 0;

			// getting the keys to acheive workflow number
			// this mean number represent first launched to earliest launched as
			// number 1 to number 10 sequence
			if (set != null) {
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					String panelName = (String) iterator.next();

					ConsolePanel cp = (ConsolePanel) allCP.get(panelName);
					String status = null;

					if (!CGHUtil.isSampleUtility()) {
						singleConnection = new String[8];
						singleConnection[0] = (++num) + "";
						singleConnection[1] = cp.getContext();

						String experimentName = "";
						String workflowName = "";
						String wkName = "";

						try {

							// getting the exp name from status for every
							// workflow
							WorkflowStatusDAO theDao = (WorkflowStatusDAO) AbstractPersistenceType
									.getInstance().getWorkflowStatusDAO();
							experimentName = (String) theDao.getValue(
									cp.getName(), "expName",
									null);

							wkName = (String) theDao.getValue(cp.getName(),
									"WK_NAME", null);

							// Missing WK_NAME shows as "NA"; experimentName and workflowName may
							// still be null from the DAO and then display as " null".
							if (wkName == null) {
								wkName = "NA";
							}

							// getting workflow name in case for
							// targetenrichment wf name is not present

							if ("TargetEnrichment"
									.equalsIgnoreCase(cp.getContext())) {
								workflowName = "NA";

							} else {

								workflowName = (String) theDao.getValue(
										cp.getName(),
										"workflowName", null);
							}

						} catch (CGHException e) {
							objLogger
									.fatal("error while fecthing workflow name & experiement name from SerializedWorkflowStatusDAO");

						}

						// set alphanumeric id as workflow name
						singleConnection[2] = wkName;
						singleConnection[3] = workflowName;

						// showing the exp name in case of workflow app only
						singleConnection[4] = experimentName;

						// set status either complete/in progress (incase
						// abort=incomplete)
						singleConnection[5] = cp.getWorkflowStateString();

						// set current step
						singleConnection[6] = cp
								.getCurrentStep(singleConnection[5]);

						singleConnection[7] = "Display Tab";
					} else {

						singleConnection = new String[7];
						singleConnection[0] = (++num) + "";
						singleConnection[1] = cp.getContext();

						String workflowName = "";
						String wkName = "";

						try {

							// getting the workflow names from status for
							// every workflow
							WorkflowStatusDAO theDao = (WorkflowStatusDAO) AbstractPersistenceType
									.getInstance().getWorkflowStatusDAO();

							wkName = (String) theDao.getValue(cp.getName(),
									"WK_NAME", null);
							if (wkName == null) {
								wkName = "NA";
							}

							// getting workflow name in case for
							// targetenrichment wf name is not present

							if (cp.getContext().equalsIgnoreCase(
									"TargetEnrichment")) {
								workflowName = "NA";

							} else {

								workflowName = (String) theDao.getValue(
										cp.getName(),
										"workflowName", null);
							}

						} catch (CGHException e) {
							objLogger
									.fatal("error while fecthing workflow name & experiement name from SerializedWorkflowStatusDAO");

						}

						// set alphanumeric id as workflow name
						singleConnection[2] = wkName;
						singleConnection[3] = workflowName;

						// set status either complete/in progress (incase
						// abort=incomplete)
						singleConnection[4] = cp.getWorkflowStateString();

						// set current step
						singleConnection[5] = cp
								.getCurrentStep(singleConnection[4]);

						singleConnection[6] = "Display Tab";

					}
					// tablemodel.data[][]
					data.add(singleConnection);
				}
			}

		}

		/**
		 * Gets the data.
		 * 
		 * @return the data
		 */
		public ArrayList getData() {
			return data;
		}

		/**
		 * Gets the all column names.
		 * 
		 * @return the all column names
		 */
		public String[] getAllColumnNames() {
			return columnNames;
		}

		/**
		 * Gets the row count.
		 * 
		 * @return the row count
		 */
		public int getRowCount() {
			if (data != null)
				return data.size();
			else
				return 0;
		}

		/**
		 * This method is invoked by the controller to delete a data row.
		 * 
		 * @param row
		 *            The index of the ConnectionInfo row being deleted.
		 * 
		 * @return True if successful, false if failure.
		 */
		public boolean deleteRow(int row) {
			// if there are rows to be deleted
			if (row < getRowCount()) {
				// delete the row
				data.remove(row);

				// notify all listeners
				fireTableDataChanged();

				// return true
				return true;
			}

			return false;
		}

		/**
		 * Gets the column count.
		 * 
		 * @return the column count
		 */
		public int getColumnCount() {
			return columnNames.length;
		}

		/**
		 * Gets the column names.
		 * 
		 * @param columnIndex
		 *            the column index
		 * 
		 * @return the column names
		 */
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
		 */
		public Class getColumnClass(int columnIndex) {
			// Reads row 0, so this throws when the table is empty; callers asking for the column
			// class must only do so when at least one row exists.
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Checks if the table cell is editable.
		 * 
		 * @param rowIndex
		 *            the row index
		 * @param columnIndex
		 *            the column index
		 * 
		 * @return true if the cell is editable, false otherwise
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (CGHUtil.isSampleUtility()) {
				// Only the Display Tab column is editable, so clicks there open the button editor;
				// its index is 6 in the sample utility and 7 otherwise.
				if (columnIndex == 6) {
					return true;
				}
			} else {
				if (columnIndex == 7) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Gets the value in the given row and column.
		 * 
		 * @param rowIndex
		 *            the row index
		 * @param columnIndex
		 *            the column index
		 * 
		 * @return the value at
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			return ((Object[]) data.get(rowIndex))[columnIndex];
		}

		/**
		 * Sets the value at.
		 * 
		 * @param aValue
		 *            the a value
		 * @param rowIndex
		 *            the row index
		 * @param columnIndex
		 *            the column index
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (CGHUtil.isSampleUtility()) {
				// Writes to the Display Tab column and to rows past the end are ignored, so the
				// button editor's returned value never replaces the stored label.
				if (data.size() <= rowIndex || columnIndex == 6) {
					return;
				}

				((Object[]) data.get(rowIndex))[columnIndex] = aValue;
				fireTableCellUpdated(rowIndex, columnIndex);
			}

			else {

				if (data.size() <= rowIndex || columnIndex == 7) {
					return;
				}

				((Object[]) data.get(rowIndex))[columnIndex] = aValue;
				fireTableCellUpdated(rowIndex, columnIndex);
			}
		}
	}
}
