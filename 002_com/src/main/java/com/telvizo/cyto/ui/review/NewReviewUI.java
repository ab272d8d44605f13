package com.telvizo.cyto.ui.review;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cyto.ui.review.search.RecordSearchDialog_New;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The Review tab's view (view_JideReviewDialog): the list of records the workflow runs saved, with a
 * quick filter and a status filter, opened one or more at a time in the triage window
 * (StackedTriageView; single-cell records in SingleCellTriage). Its last column shows the record's
 * genome view, drawn by CytoUtil.generateGenomeViewForRecord, which refreshes that cell through
 * getVaryingTable().
 */
public class NewReviewUI extends CGHDialog {

	private static final Logger objLogger = Logger.getLogger(NewReviewUI.class.getName());

	private static final String ALL_STATES = "All";

	private final RecordTableModel recordModel = new RecordTableModel();
	private QuickTableFilterField filterField;
	private SortableTable varyingTable;
	private JComboBox<String> statusFilter;

	/** Records whose genome view was asked for once since the list was loaded. */
	private final Set<String> genomeViewsRequested = new HashSet<String>();

	@Override
	public Dimension getDialogSize() {
		return new Dimension(1000, 700);
	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
		workSpace.set(CytoWorkspaceKeys.NEW_REVIEW_FILTER_SEARCH_CRITERIA, filterField.getText());
	}

	/** Each time the tab shows the view, the list is read again (the view is built on its first showing). */
	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		setLazyLoading(false);
		Object criteria = workSpace.get(CytoWorkspaceKeys.NEW_REVIEW_FILTER_SEARCH_CRITERIA);
		if (criteria != null && filterField.getText().isEmpty()) {
			filterField.setText(criteria.toString());
		}
		refresh();
	}

	/** Leaving the Review tab keeps the filter the user typed. */
	@Override
	public void callSaveOnDirty() {
		if (filterField != null) {
			setDataInWorkSpace(WorkSpace.getInstance());
		}
	}

	@Override
	public void createUI(JPanel panel) {
		panel.setLayout(new BorderLayout(4, 4));
		filterField = new QuickTableFilterField(recordModel);
		filterField.setHintText("Filter");
		filterField.setPreferredSize(new Dimension(250, 26));
		varyingTable = new SortableTable(filterField.getDisplayTableModel());
		varyingTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		varyingTable.setRowHeight(40);
		varyingTable.getColumnModel().getColumn(RecordTableModel.GENOME_VIEW).setPreferredWidth(320);
		varyingTable.getColumnModel().getColumn(RecordTableModel.GENOME_VIEW).setCellRenderer(new GenomeViewRenderer());
		varyingTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && varyingTable.rowAtPoint(e.getPoint()) >= 0) {
					openSelectedRecords();
				}
			}
		});

		statusFilter = new JComboBox<String>(new String[] { ALL_STATES, CGHUtil.getStatusForRecord(1),
				CGHUtil.getStatusForRecord(2), CGHUtil.getStatusForRecord(3), CGHUtil.getStatusForRecord(4) });
		statusFilter.addActionListener(e -> refresh());

		JButton open = new JButton("Open");
		open.setActionCommand("OPEN_IN_TRIAGE");
		open.addActionListener(e -> openSelectedRecords());
		JButton search = new JButton("Search");
		search.setActionCommand("SEARCH_RECORDS");
		search.addActionListener(e -> {
			try {
				new RecordSearchDialog_New().display();
			} catch (Exception ex) {
				objLogger.error(new CGHException(ex));
			}
		});
		JButton refresh = new JButton("Refresh");
		refresh.setActionCommand("REFRESH_RECORDS");
		refresh.addActionListener(e -> refresh());

		JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tools.add(filterField);
		tools.add(new JLabel("Status"));
		tools.add(statusFilter);
		tools.add(refresh);
		tools.add(search);
		tools.add(open);
		panel.add(tools, BorderLayout.NORTH);
		panel.add(new JScrollPane(varyingTable), BorderLayout.CENTER);
		setUIManager(CGHUIManager.uiMgr);
	}

	/** The record list; its last column holds the genome view image. */
	public SortableTable getVaryingTable() {
		return varyingTable;
	}

	/** Reads the records again, keeping those of the chosen status. */
	public void refresh() {
		List<Record> records = new ArrayList<Record>();
		List<String> created = new ArrayList<String>();
		String status = statusFilter == null ? ALL_STATES : (String) statusFilter.getSelectedItem();
		try {
			@SuppressWarnings("unchecked")
			List<List<Object>> rows = (List<List<Object>>) PersistenceManager.getReference().getValue("Record", null,
					"RECORD_DATA_FOR_SAMPLE_REVIEW", null);
			if (rows != null) {
				for (List<Object> row : rows) {
					if (!ALL_STATES.equals(status) && !status.equals(CGHUtil.getStatusForRecord((Integer) row.get(2)))) {
						continue;
					}
					Record record = WorkSpace.getInstance().getRecords().getRecordById((String) row.get(0));
					if (record != null) {
						records.add(record);
						created.add((String) row.get(3));
					}
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
		genomeViewsRequested.clear();
		recordModel.setRecords(records, created);
	}

	/** The records of the selected rows, in the order shown. */
	public List<Record> getSelectedRecords() {
		List<Record> selected = new ArrayList<Record>();
		for (int row : varyingTable.getSelectedRows()) {
			int actual = TableModelWrapperUtils.getActualRowAt(varyingTable.getModel(), row, recordModel);
			if (actual >= 0) {
				selected.add(recordModel.getRecord(actual));
			}
		}
		return selected;
	}

	/** Opens the selected records in the triage window, or adds them to the one already open. */
	public void openSelectedRecords() {
		openInTriage(getSelectedRecords());
	}

	/** Opens the records in the triage window, or adds them to the one already open. */
	public static void openInTriage(List<Record> records) {
		if (records.isEmpty()) {
			return;
		}
		try {
			if (CGHUtil.isStackedViewOpen()) {
				StackedTriageView view = StackedTriageView.getInstance();
				if (view.getStackedMediator().addMultipleRecordValidations(records)) {
					for (Record record : records) {
						view.getStackedMediator().addRecord(record);
					}
				}
				return;
			}
			int maxRecords = CGHUtil.getProperty("MAX_RECORDS_IN_MULTI_SAMPLE_TRIAGE", 24);
			if (records.size() > maxRecords) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getPattern(CYTOMessageKeys.EXCCEDS_MAX_RECORD_SELECTION_LIMIT, new Object[] { maxRecords }), CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			String build = records.get(0).getGenomeBuild();
			for (Record record : records) {
				if (build == null || !build.equalsIgnoreCase(record.getGenomeBuild())) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.MULTI_SAMPLE_TRIAGE_GENOME_BUILD_VALIDATION_FOR_ADD_RECORD),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			StackedTriageView view = isSingleCell(records) ? SingleCellTriage.getInstance() : StackedTriageView.getInstance();
			WorkSpace.getInstance().set(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE, true);
			view.setRecords(new ArrayList<Record>(records));
			view.display();
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
	}

	/** Single-cell records (the analysis method and design SingleCellTriage pairs) open in SingleCellTriage. */
	private static boolean isSingleCell(List<Record> records) {
		for (Record record : records) {
			String method = null;
			try {
				method = (String) PersistenceManager.getReference().getValue("Workflow", record.getAnalysisMethodId(),
						"GET_ANALYSIS_METHOD_BY_ID", null);
			} catch (Exception e) {
				objLogger.debug(e);
			}
			String designId = record.getDesignId();
			if (designId != null && designId.indexOf("_") != -1) {
				designId = designId.substring(0, designId.indexOf("_"));
			}
			if (!CytoUtil.considerRecordForPairing(method, designId, record)) {
				return false;
			}
		}
		return true;
	}

	/** Draws the record's genome view, asking for it once while the list stays loaded. */
	private class GenomeViewRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
			setIcon(null);
			if (value instanceof Record) {
				Record record = (Record) value;
				BufferedImage image = null;
				if (genomeViewsRequested.add(record.getRecordId())) {
					image = CytoUtil.generateGenomeViewForRecord(record, row);
				} else {
					image = ((com.telvizo.cgh.dal.entity.AberrationRecord) record).getGenomeViewImage();
				}
				if (image != null) {
					int width = Math.max(1, table.getColumnModel().getColumn(column).getWidth());
					setIcon(new ImageIcon(image.getScaledInstance(width, table.getRowHeight(row) - 2, Image.SCALE_SMOOTH)));
				}
			}
			return this;
		}
	}

	/** One row per record: sample, analysis method, genome build, status, owner, creation time, genome view. */
	static class RecordTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		static final int GENOME_VIEW = 6;

		private static final String[] COLUMNS = { "Sample", "Analysis Method", "Genome Build", "Status", "Owner",
				"Created", "Genome View" };

		private List<Record> records = new ArrayList<Record>();
		private List<Object[]> rows = new ArrayList<Object[]>();

		void setRecords(List<Record> records, List<String> created) {
			this.records = records;
			rows = new ArrayList<Object[]>();
			for (int i = 0; i < records.size(); i++) {
				Record record = records.get(i);
				String method = record.getAnalysisSettings() != null ? record.getAnalysisSettings().getMethodName()
						: record.getAnalysisMethodId();
				rows.add(new Object[] { record.getArrayID() == null ? "" : record.getName(), method,
						WorkSpace.getInstance().getRecords().getGenomeBuildNameForRecord(record.getRecordId()),
						CGHUtil.getStatusForRecord(record.getState()),
						record.getUserId() == null ? "" : CGHUtil.getUserNameForPersonId(record.getUserId()),
						created.get(i), record });
			}
			fireTableDataChanged();
		}

		Record getRecord(int row) {
			return records.get(row);
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			return rows.get(row)[column];
		}
	}
}
