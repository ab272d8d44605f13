/*
 * Shows the stored QC metric sets in a paged, read-only table whose last column holds a view/save
 * button and a delete button for each row. createUI builds the table, its fixed column model and
 * the pagination panel. refreshResult drops the cached list so the model reloads it from
 * PersistenceManager and recomputes the page count, and populateResults pushes the current page
 * into the model. ButtonEditor handles the clicks: viewing opens CreateMetricSetDialog, and
 * deleting runs privilege, type, confirmation and protocol-mapping checks before removing the set
 * and its protocol entry. qcMetricTable must have its model before getPagingPanel runs, and
 * paginationPanel must exist before populateResults or refreshResult is called.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.PaginationPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

@SuppressWarnings("serial")
public class CreateQCMetricsDialog extends CGHDialog {
	/**
	 * Instance that the static refreshUI reloads through; while it is null, refreshUI does
	 * nothing.
	 */
	private static CreateQCMetricsDialog currentDialog = null;
	protected static Logger objLogger = Logger.getLogger(OpenAnalysisMethodsDialog.class.getName());

	private JTable qcMetricTable;
	private JScrollPane scrollPane;

	/**
	 * Column index where a header drag began, or -1 when no drag is recorded; it is set once per
	 * drag and reset on mouse release.
	 */
	private int columnValue = -1;
	/**
	 * Latest target index of the drag in progress, or -1 when none is recorded.
	 */
	private int columnNewValue = -1;
	private CGHPanel tablePane;
	private CGHPanel mainPanel;
	private CardLayout switchLayout;
	final static String TABLE_PANEL = "TABLE_PANEL";
	/**
	 * Created in getPagingPanel; refreshResult and populateResults both read it, so neither may
	 * run before createUI has reached that call.
	 */
	PaginationPanel paginationPanel = null;
	/**
	 * Read once per dialog from the application properties, false when unset; when true, deleting
	 * a metric set also deletes its SNP metric thresholds.
	 */
	private boolean enableSnpThresholdEditing = CGHUtil.getProperty(
			"ENABLE_SNP_THRESHOLD_EDITING", false);

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		// Restores the panel key saved under LAST_F1_CURRENT_SELECTED_PANEL, undoing the value
		// that showDataInDialog writes when the dialog is shown.
		WorkSpace
				.getInstance()
				.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
						WorkSpace
								.getInstance()
								.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(800, 300);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {

	}

	@Override
	public String setDialogTitle() {
		return "";
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {
		// Reloads the list and recomputes page totals before pushing the current page into the
		// model, then records this dialog's panel as the current F1 selection.
		setLazyLoading(false);
		refreshResult();
		populateResults();
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_QCMetrics");
	}

	public void createUI(JPanel dialogPanel) {

		dialogPanel.setLayout(new GridBagLayout());
		BizLafControl.get().setStyle(dialogPanel, CGHPanel.TOOLBAR_SUB_PANEL);
		setUIManager(CGHUIManager.getInstance());

		// Create the table
		QCMetricTableData tableModel = new QCMetricTableData();
		qcMetricTable = new JTable();

		// Column model that ignores column moves
		DefaultTableColumnModel cmodel = new DefaultTableColumnModel() {
			private static final long serialVersionUID = -4532070420564918066L;

			// Ignoring every move request keeps the five columns in model order, so the index
			// constants in QCMetricTableData stay valid as view indexes for getColumn and the
			// renderers.
			@Override
			public void moveColumn(int flag, int arg1) {
				return;

			};

		};

		// Setting this column model before the table model means the columns that setModel creates
		// from the model are added to the non-moving model.
		qcMetricTable.setColumnModel(cmodel);

		qcMetricTable.setModel(tableModel);
		qcMetricTable.setShowGrid(true);

		// Each call styles one column by index with header text, header renderer, cell renderer,
		// editor and widths; only the action column gets an editor, which is what lets its buttons
		// take clicks.
		TableColumnModel columnModel = qcMetricTable.getColumnModel();
		// Number is width of column
		tableColumnModifier(columnModel, QCMetricTableData.NO_COLUMN_INDEX,
				tableModel.getColumnName(QCMetricTableData.NO_COLUMN_INDEX),
				new LabelCellRenderer(), null, 30, 20);

		tableColumnModifier(columnModel,
				QCMetricTableData.NAME_COLUMN_INDEX,
				tableModel.getColumnName(QCMetricTableData.NAME_COLUMN_INDEX),
				new LabelCellRenderer(), null, 150, 180);

		tableColumnModifier(columnModel,
				QCMetricTableData.CREATION_DATE_COLUMN_INDEX,
				tableModel
						.getColumnName(QCMetricTableData.CREATION_DATE_COLUMN_INDEX),
				new LabelCellRenderer(), null, 50, 80);
		tableColumnModifier(columnModel,
				QCMetricTableData.TYPE_COLUMN_INDEX,
				tableModel.getColumnName(QCMetricTableData.TYPE_COLUMN_INDEX),
				new LabelCellRenderer(), null, 100, 120);
		tableColumnModifier(columnModel,
				QCMetricTableData.ACTION_COLUMN_INDEX,
				tableModel.getColumnName(QCMetricTableData.ACTION_COLUMN_INDEX),
				new ButtonRenderer(), new ButtonEditor(qcMetricTable), 280, 300);
		scrollPane = new JScrollPane(qcMetricTable);
		qcMetricTable.getColumnModel().addColumnModelListener(
				new TableColumnModelListener() {

					@Override
					public void columnAdded(TableColumnModelEvent arg0) {

					}

					@Override
					public void columnMarginChanged(ChangeEvent arg0) {
						// A margin change, such as a column resize, puts the table back into
						// AUTO_RESIZE_ALL_COLUMNS so the other columns share the remaining width.
						qcMetricTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

					}

					@Override
					public void columnMoved(TableColumnModelEvent columnModevent) {

						// Only the first source index of a drag is kept, while the target is
						// overwritten on each event; a drag of column 0 across two positions
						// leaves 0 and 2.
						if (columnValue == -1) {
							columnValue = columnModevent.getFromIndex();
						}

						columnNewValue = columnModevent.getToIndex();

					}

					@Override
					public void columnRemoved(TableColumnModelEvent e) {

					}

					@Override
					public void columnSelectionChanged(ListSelectionEvent e) {
					}

				});

		// Move the number column back if it was dragged
		qcMetricTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Acts only if a move was recorded and it involved the number column, asking the
				// table to move that column from its new index back to its start; the markers are
				// reset on every release either way.
				if (columnValue != -1
						&& (columnValue == QCMetricTableData.NO_COLUMN_INDEX || columnNewValue == QCMetricTableData.NO_COLUMN_INDEX)) {
					qcMetricTable.moveColumn(columnNewValue, columnValue);

				}
				columnValue = -1;
				columnNewValue = -1;
			}

		});

		// Row height of 30 leaves room for the 20-pixel-high action buttons.
		qcMetricTable.setRowHeight(30);
		qcMetricTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tablePane = CGHPanel.createNewPanel();
		tablePane.setLayout(new BorderLayout());
		// getPagingPanel also calls refreshResult, which casts qcMetricTable's model, so this call
		// must stay after setModel above.
		JPanel paginationPane = getPagingPanel();
		BizLafControl.get().setStyle(paginationPane,
				CGHPanel.TOOLBAR_SUB_PANEL);

		// The pagination panel is always created because refreshResult and populateResults use it,
		// but it is only shown when the pagination property allows.
		if (CytoUtil.isShowPaginationPanel())
			tablePane.add(paginationPane, BorderLayout.NORTH);

		tablePane.add(scrollPane, BorderLayout.CENTER);

		switchLayout = new CardLayout();
		mainPanel = CGHPanel.createNewPanel();
		mainPanel.setLayout(switchLayout);
		mainPanel.add(tablePane, TABLE_PANEL);
		// The description box sits in row 0 and takes only horizontal space (weighty 0); mainPanel
		// in row 1 takes all remaining space in both directions.
		dialogPanel.add(CytoUtil.createDescriptionBoxes(
				CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_QC_METRICS), null), getConstraints(0,
				0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));
		dialogPanel.add(mainPanel, getConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						2, 2, 0, 2), 0, 0));

		populateResults();

		dlg.setResizable(true);
	}

	public JPanel getPagingPanel() {
		// Each page change repopulates the table with the newly selected page.
		paginationPanel = new PaginationPanel() {
			private static final long serialVersionUID = 3506878373064110645L;

			public void currentPageChange() {
				populateResults();
			}
		};
		refreshResult();
		return paginationPanel;
	}

	/**
	 * Notifies the table that every row may have changed, then sets the model's current page from
	 * the pagination panel; the data list itself is not reloaded here, which is refreshResult's
	 * job.
	 */
	public void populateResults() {
		QCMetricTableData tableModel = (QCMetricTableData) qcMetricTable
				.getModel();
		tableModel.fireTableDataChanged();
		tableModel.setCurrentPage(paginationPanel.getCurrentPage());

	}

	public void refreshResult() {
		QCMetricTableData tableModel = (QCMetricTableData) qcMetricTable
				.getModel();
		
		// Clearing the cached list forces getMetricSetList to query persistence again, so the
		// counts below reflect the current store.
		tableModel.setMetricSetList(null);
		int recordCount = tableModel.getMetricSetList().size();
		int perPageCount = tableModel.getNoOfRecordsPerPage();
		// Page count is the ceiling of records over page size: 51 records at 25 per page gives 2,
		// and the remainder of 1 raises it to 3; zero records gives 0 pages.
		int page = recordCount / perPageCount;

		if (recordCount % perPageCount > 0) {
			page = page + 1;
		}
		paginationPanel.setTotalPages(page);
		int currentPage = paginationPanel.getCurrentPage();

		// Steps back one page when the current page no longer exists, e.g. deleting the only
		// record on page 3 of 51 leaves 50 records, 2 pages, and moves page 3 to 2; page 1 is
		// never lowered.
		if (currentPage > 1 && currentPage > page) {
			currentPage = currentPage - 1;
			paginationPanel.setCurrentPage(currentPage);
		}

		tableModel.setCurrentPage(currentPage);

		return;
	}

	/**
	 * One renderer instance paints every action cell by reconfiguring and returning the same
	 * panel; being static, it touches no dialog state.
	 */
	private static class ButtonRenderer extends JButton implements
			TableCellRenderer, ActionListener {

		private static final long serialVersionUID = -6201301135198871066L;
		JButton viewEditButton = new JButton();
		JButton deleteButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.DELETE));
		JPanel panel = new JPanel();

		public ButtonRenderer() {
			setOpaque(true);

		}

		@Override
		public void actionPerformed(ActionEvent e) {

		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The type cell's text, which QCMetricTableData produces as "Default" or "Custom",
			// picks the view button's label and whether delete is enabled.
			String metricSetType = ((String) table.getModel().getValueAt(
					row,
					QCMetricTableData.TYPE_COLUMN_INDEX)).trim();

			if (metricSetType.trim().equalsIgnoreCase("Default")) {
				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE_AS));
				deleteButton.setEnabled(false);
			} else {
				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE));
				deleteButton.setEnabled(true);
			}

			viewEditButton.setFocusable(false);
			deleteButton.setFocusable(false);
			viewEditButton.setPreferredSize(new Dimension(180, 20));
			deleteButton.setPreferredSize(new Dimension(80, 20));
			// Adding components that are already in panel moves them rather than duplicating them,
			// so repeated painting keeps exactly two buttons.
			panel.add(viewEditButton, BorderLayout.BEFORE_LINE_BEGINS);
			panel.add(deleteButton, BorderLayout.AFTER_LINE_ENDS);
			panel.setBackground(Color.white);
			return panel;
		}
	}

	/**
	 * Non-static because its handlers call the dialog's refreshResult, populateResults, dlg,
	 * scrollPane and enableSnpThresholdEditing; it applies the renderer's Default/Custom rules but
	 * owns the panel and buttons that receive the real clicks.
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor,
			ActionListener {
		private static final long serialVersionUID = -4056036181820591099L;
		JTable table;
		JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE_AS));
		JButton deleteButton = new JButton(CGHMessages.getMessage(5012));
		JPanel panel = new JPanel();
		/**
		 * A single click starts editing, so one click on a cell reaches the buttons.
		 */
		int clickCountToStart = 1;

		public ButtonEditor(JTable table) {
			this.table = table;
			createUI();
			// Both buttons share actionPerformed, which tells them apart by event source.
			viewEditButton.addActionListener(this);
			deleteButton.addActionListener(this);
		}

		public void createUI() {
			panel.setBackground(Color.white);
			viewEditButton.setPreferredSize(new Dimension(180, 20));
			deleteButton.setPreferredSize(new Dimension(80, 20));
			panel.add(viewEditButton, BorderLayout.BEFORE_LINE_BEGINS);
			panel.add(deleteButton, BorderLayout.AFTER_LINE_ENDS);
			viewEditButton.setFocusable(false);
			deleteButton.setFocusable(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Row and name are read before stopCellEditing because once editing stops the table's
			// editing row becomes -1.
			int metricQCSetRowNumber = table.getEditingRow();
			String metricSetName = ((String) table.getModel().getValueAt(
					metricQCSetRowNumber,
					QCMetricTableData.NAME_COLUMN_INDEX)).trim();
			stopCellEditing();

			// View and Edit Box.
			if (e.getSource().equals(viewEditButton)) {
				// Call create metric set dialog here
				CreateMetricSetDialog createMetricSetDialog = new CreateMetricSetDialog(
						metricSetName);

				try {
					// An exception from display is only printed; either way the list is reloaded
					// and the page repopulated afterwards.
					createMetricSetDialog.display();
				} catch (Exception dialogEx) {
					dialogEx.printStackTrace();
				}
				refreshResult();
				populateResults();
			}

			// Delete Box.
			if (e.getSource().equals(deleteButton)) {

				// The checks below each end the action with nothing deleted: missing "Delete
				// Entities" privilege, a Default-type row, a declined confirmation, or a protocol
				// mapping that still refers to this set.
				if (!(UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Delete Entities"))) {
					CGHJOptionPane
							.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages
											.getPattern(
													CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
													new Object[] { "Delete Entities" }),
									CGHMessages.getMessage(CYTOMessageKeys.ERROR),
									JOptionPane.ERROR_MESSAGE);
					return;
				}

				String metricSetType = ((String) table.getModel().getValueAt(
						metricQCSetRowNumber,
						QCMetricTableData.TYPE_COLUMN_INDEX));
				// Default rows already have delete disabled in the editor; this repeats the guard
				// for any click that reaches here.
				if (metricSetType.equalsIgnoreCase("default"))
					return;

				int confirmDelete = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages
						.getMessage(CYTOMessageKeys.DELETE_CONFIRMATION_METRIC_SET_MESSAGE), CGHMessages.getMessage(CYTOMessageKeys.DELETE_METRIC_SET_MESSAGE_DLG_TITLE), JOptionPane.YES_NO_OPTION);
				if (confirmDelete != JOptionPane.YES_OPTION)
					return;

				metricSetName = ((String) table.getModel().getValueAt(
						metricQCSetRowNumber,
						QCMetricTableData.NAME_COLUMN_INDEX)).trim();
				
				Map entryExistsMapping = null;
				try {
					// If this query throws, the exception is printed and the map stays null, which
					// lets the deletion proceed without the mapping check.
					entryExistsMapping = (Map)(PersistenceManager.getReference()
							.getValue("FE", null,
									"GET_PROTOCOL_MAPPINGS",
									null));
				} catch (CGHException e2) {
					e2.printStackTrace();
				} catch (IncompleteImportException e2) {
					e2.printStackTrace();
				}
				Map<String, String> protocolIdNames = AbstractPersistenceType.getInstance().getProtocolIdNames();
				HashMap<String,String> protNameTypes = new HashMap<String, String>(); 
				protocolIdNames.forEach((k, v) -> protNameTypes.put(v, k));

				// A set is blocked while any mapping value equals its name plus "_Protocol", e.g.
				// "MySet_Protocol" for a set named "MySet".
				if ((entryExistsMapping != null) && entryExistsMapping.containsValue(metricSetName + "_Protocol")) {
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(CYTOMessageKeys.WARN_CANNOT_DELETE_MAPPED_PROTOCOL,
							new Object[] { metricSetName + "_Protocol" }), CGHMessages
							.getMessage(CYTOMessageKeys.WARNING), JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Stays the empty string if the id lookup below throws.
				String metricSetIdToDelete = "";
				try {
					metricSetIdToDelete = (String) (PersistenceManager
							.getReference().getValue(
									"MetricSet",
									metricSetName,
									"GET_METRIC_SET_ID",
									null));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				int deletedMetricSetId = 0;
				try {
					// deletedMetricSetId becomes 1 only when the removal, and the SNP threshold
					// deletion when enabled, finished without CGHException.
					PersistenceManager
							.getReference()
							.setValue(
									"MetricSet",
									metricSetName,
									"REMOVE_ENTRY_FOR_QC_METRIC_SET",
									null, null);
					if (enableSnpThresholdEditing) {
						PersistenceManager
								.getReference()
								.setValue(
										"MetricSet",
										metricSetName,
										"DELETE_SNP_METRIC_THRESHOLDS",
										Integer.valueOf(metricSetIdToDelete),
										null);
					}
					deletedMetricSetId = 1;
				} catch (CGHException excs) {
					excs.printStackTrace();
				}

				if (deletedMetricSetId > 0 && metricSetIdToDelete != null) {
					int isProtocolEntryDeleted = 0;
					try {
						// If metricSetIdToDelete is not a number, Integer.valueOf throws
						// NumberFormatException, which is caught below and leaves
						// isProtocolEntryDeleted at 0.
						PersistenceManager
								.getReference()
								.setValue(
										"FE",
										null,
										"DELETE_ENTRY_PROTOCOL",
										Integer.valueOf(metricSetIdToDelete),
										null);

						isProtocolEntryDeleted = 1;
					} catch (CGHException e2) {
						e2.printStackTrace();
					} catch (NumberFormatException e2) {
						e2.printStackTrace();
					}

					// The message tells the user whether the protocol entry was removed along with
					// the metric set.
					if (isProtocolEntryDeleted > 0) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
								.getMessage(CYTOMessageKeys.DELETE_METRIC_SET_PROTOCOL_MESSAGE));
					} else {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
								.getMessage(CYTOMessageKeys.DELETE_METRIC_SET_MESSAGE));
					}

					// Reloads the list and page totals, then revalidates and repaints so the
					// shorter list is shown.
					refreshResult();
					scrollPane.repaint();
					table.revalidate();
					table.repaint();
				}

			}

		}
		/**
		 * Reads the type from the table given to the constructor, the one this editor is installed
		 * on, and sets label and delete state by the same rule as the renderer.
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			String metricSetType = ((String) this.table.getModel().getValueAt(
					row, QCMetricTableData.TYPE_COLUMN_INDEX)).trim();

			if (metricSetType.trim().equalsIgnoreCase("Default")) {
				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE_AS));
				deleteButton.setEnabled(false);
			} else {
				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE));
				deleteButton.setEnabled(true);
			}

			return panel;
		}

		/**
		 * The returned label is handed to the model's setValueAt, which ignores it, so finishing
		 * an edit never changes data.
		 */
		public Object getCellEditorValue() {
			return viewEditButton.getText();
		}

		public boolean isCellEditable(EventObject eventobject) {
			if (eventobject instanceof MouseEvent) {
				MouseEvent mouseevent = (MouseEvent) eventobject;
				return mouseevent.getClickCount() >= clickCountToStart;
			} else {
				return true;
			}
		}

		/**
		 * Returning false keeps a click on a button from changing the table's row selection.
		 */
		public boolean shouldSelectCell(EventObject eventobject) {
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
	 * Table model over a cached list of metric-set maps; PaginationTableModel's getActualRowCount
	 * and getActualRowNumber translate between rows on the visible page and positions in the full
	 * list.
	 */
	private static class QCMetricTableData extends PaginationTableModel {
		private static final long serialVersionUID = 8381756357611921437L;
		public static final int NO_COLUMN_INDEX = 0;
		public static final int NAME_COLUMN_INDEX = 1;
		public static final int CREATION_DATE_COLUMN_INDEX = 2;
		public static final int TYPE_COLUMN_INDEX = 3;
		public static final int ACTION_COLUMN_INDEX = 4;
		protected String[] columnNames = null;
		LinkedList<HashMap<String, String>> metricSetList = null;

		public QCMetricTableData() {
			columnNames = new String[] { CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO),
					CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_QC_METRICS),
					CGHMessages.getMessage(CYTOMessageKeys.CREATION_DATE),
					CGHMessages.getMessage(80481),
					CGHMessages.getMessage(CYTOMessageKeys.ACTION) };
			// Page size comes from a property, 25 when unset; refreshResult divides the record
			// count by it.
			NO_OF_RECORDS_PER_PAGE = CGHUtil.getProperty(
					"NO_OF_RECORD_IN_WORKFLOW_ANALYSIS_TEMPLATE", 25);
			isPaginationPanelVisible = CytoUtil.isShowPaginationPanel();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int columnindex) {
			return columnNames[columnindex];
		}

		/**
		 * Loads the list when needed, so the table's row count query fills metricSetList before
		 * getValueAt reads the field directly.
		 */
		public int getRowCount() {
			// Partition rows for displaying in multiple pages.
			metricSetList = getMetricSetList();
			if (metricSetList != null) {
				return this.getActualRowCount(metricSetList.size());
			}
			return 0;
		}

		public void setMetricSetList(LinkedList<HashMap<String, String>> metricSetList) {
			this.metricSetList = metricSetList;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {

			// Maps the row on the current page to its index in the full list before any column is
			// read.
			int actualRowIndex = this.getActualRowNumber(rowIndex);
			HashMap<String, String> metricSetInfo = metricSetList
					.get(actualRowIndex);

			if (metricSetInfo == null) {
				return "";
			}

			switch (columnIndex) {
			// Row numbers count over the whole list, not the page: absolute index 25 shows as 26.
			case NO_COLUMN_INDEX:
				// Return SrNo/RowNumber which usually starts with 1
				return actualRowIndex + 1;
			case NAME_COLUMN_INDEX:
				return metricSetInfo.get("metricsetname");
			case CREATION_DATE_COLUMN_INDEX:
				return metricSetInfo.get("createdon");
			case TYPE_COLUMN_INDEX:
				// Type is derived rather than stored: a raw "metricsettype" matching, ignoring
				// case, the one value tested here gives "Default"; any other value, including a
				// missing key, gives "Custom".
				if (metricSetInfo.get("metricsettype") != null
						&& metricSetInfo.get("metricsettype")
								.equalsIgnoreCase("Agilent")) {
					return "Default";
				}
				return "Custom";

			case ACTION_COLUMN_INDEX:
				// The action text follows the same test as the type column, so Default rows read
				// VIEW_SAVE_AS and Custom rows VIEW_SAVE.
				if (metricSetInfo.get("metricsettype") != null
						&& metricSetInfo.get("metricsettype")
								.equalsIgnoreCase("Agilent")) {
					return CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE_AS);
				}
				return CGHMessages.getMessage(CYTOMessageKeys.VIEW_SAVE);
			}

			return "";
		}

		/**
		 * Ignores every write, which keeps the table read-only even though the action column is
		 * editable.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			return;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			boolean isCellEditable = true;
			// Only the action column is editable, and only so its buttons can receive clicks
			// through ButtonEditor.
			if (columnIndex != ACTION_COLUMN_INDEX) {
				isCellEditable = false;
			}
			return isCellEditable;

		}

		public LinkedList<HashMap<String, String>> getMetricSetList() {
			// Reloads whenever the cache is null or empty, so an empty store is queried again on
			// each call.
			if(metricSetList==null || metricSetList.size()==0){
				try {
					metricSetList = 
						(LinkedList<HashMap<String, String>>) (PersistenceManager
								.getReference().getValue(
										"MetricSet",
										null,
										"GET_METRIC_SET_INFO",
										null));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Never returns null: a failed or null load yields an empty list, and refreshResult
			// then computes zero pages.
			if (metricSetList == null){
				metricSetList = new LinkedList<HashMap<String, String>>();
			}
			return metricSetList;
		}

	}

	private void tableColumnModifier(TableColumnModel columnModel, int index,
			String header, TableCellRenderer renderer, TableCellEditor editor,
			int minWidth, int maxWidth) {
		TableColumn column = columnModel.getColumn(index);
		column.setHeaderValue(header);
		column.setHeaderRenderer(new HeaderRenderer());
		column.setCellRenderer(renderer);
		column.setCellEditor(editor);
		column.setMinWidth(minWidth);

		// Maximum width is applied only to the number, type and action columns, so the name and
		// creation date columns can grow when the dialog is resized.
		if (index == QCMetricTableData.NO_COLUMN_INDEX || 
				index == QCMetricTableData.TYPE_COLUMN_INDEX ||
				index == QCMetricTableData.ACTION_COLUMN_INDEX)
			column.setMaxWidth(maxWidth);
	}

	/**
	 * Reloads the list and repopulates the current page through currentDialog when one is set.
	 */
	public static void refreshUI() {
		if (currentDialog != null) {
			currentDialog.refreshResult();
			currentDialog.populateResults();

		}

	}
}
