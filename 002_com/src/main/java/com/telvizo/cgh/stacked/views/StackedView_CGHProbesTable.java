package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil.StackedViewCGHEntity;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The CGH probes table of the triage view: the probes of the region shown
 * (probe name, chromosome, start, stop, feature number) with, for each record,
 * its log ratio and, when chosen, its red and green signal intensities, and the
 * number of perfect-match hits. Clicking a probe moves all views to it; moving
 * the views selects the probe at the new position. Columns not chosen in the
 * column chooser are hidden.
 */
public class StackedView_CGHProbesTable extends JPanel implements MSTViewToUpdate {

	private static final long serialVersionUID = 1L;

	private static final String FRAME_KEY = "CGHProbes";

	private final DockableFrame dockableFrame;
	private final JTable table;
	private final StackedView_CGHProbesTableModel tableModel;
	private StackedMediator mediator;
	private boolean classLoadedForFirstTime = true;
	private boolean muteListener = false;

	public StackedView_CGHProbesTable(DockableFrame dockableFrame) {
		this.dockableFrame = dockableFrame;
		MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);
		setLayout(new BorderLayout());
		tableModel = new StackedView_CGHProbesTableModel();
		table = new JTable(tableModel);
		table.setRowHeight(22);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setRowSorter(new TableRowSorter<TableModel>(tableModel));
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.isControlDown() || e.isShiftDown()) {
					return;
				}
				int row = table.rowAtPoint(e.getPoint());
				if (row >= 0) {
					rowClicked(row);
				}
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public DockableFrame getDockableFrame() {
		return dockableFrame;
	}

	public void reOrgStructure(StackedMediator med, boolean isSelChange) {
		mediator = med;
	}

	public JTable getTableInstance() {
		return table;
	}

	public StackedView_CGHProbesTableModel getTableModel() {
		return tableModel;
	}

	public void setClassLoadedForFirstTime(boolean classLoadedForFirstTime) {
		this.classLoadedForFirstTime = classLoadedForFirstTime;
	}

	public boolean isClassLoadedForFirstTime() {
		return classLoadedForFirstTime;
	}

	/** Whether a red signal intensity column is chosen to be shown. */
	public boolean showRSignalIntensitiesOfAllRecords() {
		return hasChosenColumnStartingWith("rSig_");
	}

	/** Whether a green signal intensity column is chosen to be shown. */
	public boolean showGSignalIntensitiesOfAllRecords() {
		return hasChosenColumnStartingWith("gSig_");
	}

	private boolean hasChosenColumnStartingWith(String prefix) {
		List<String> chosen = tableModel.getSelectedcolumns();
		if (chosen == null) {
			return false;
		}
		for (String column : chosen) {
			if (column != null && column.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the probes of the region shown for the records of the view and
	 * rebuilds the table.
	 */
	@SuppressWarnings("unchecked")
	public void refreshTable() {
		StackedMediator med = mediator != null ? mediator : StackedTriageView.getInstance().getStackedMediator();
		if (med == null || med.getSelectedChr() == null) {
			return;
		}
		if (tableModel.getSelectedcolumns() == null || classLoadedForFirstTime) {
			Object chosen = WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE);
			if (chosen instanceof List) {
				tableModel.setSelectedcolumns((List<String>) chosen);
			}
		}
		List<Record> records = med.getEnabledRecords();
		Map<String, Map<String, StackedViewCGHEntity>> data = ProbeDataUtil
				.getCGHProbesTableDataForSelectedRecords(records, med.getSelectedChr());
		tableModel.setData(records, med.getSelectedChr(), data, med.getSelectedStart(), med.getSelectedStop());
		hideUnchosenColumns();
	}

	private void hideUnchosenColumns() {
		List<String> chosen = tableModel.getSelectedcolumns();
		TableColumnModel cm = table.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn col = cm.getColumn(i);
			String name = String.valueOf(col.getHeaderValue());
			if (chosen != null && !chosen.contains(name)) {
				col.setMinWidth(0);
				col.setMaxWidth(0);
				col.setPreferredWidth(0);
			} else {
				col.setMinWidth(15);
				col.setMaxWidth(Integer.MAX_VALUE);
				col.setPreferredWidth(110);
			}
		}
	}

	/**
	 * Moves every view to the probe of the given (view) row, keeping the width
	 * of the region shown.
	 */
	public void rowClicked(int selectedRow) {
		StackedMediator med = mediator != null ? mediator : StackedTriageView.getInstance().getStackedMediator();
		if (med == null || selectedRow < 0 || selectedRow >= table.getRowCount()) {
			return;
		}
		int row = table.convertRowIndexToModel(selectedRow);
		int start = tableModel.getStartAt(row);
		int stop = tableModel.getStopAt(row);
		int halfWidth = (med.getSelectedStop() - med.getSelectedStart()) / 2;
		double mid = (start + stop) / 2.0;
		double newStop = mid + halfWidth;
		double newStart = mid - halfWidth;
		if (newStop > med.getMaxPositionOfSelectedChr()) {
			newStart -= newStop - med.getMaxPositionOfSelectedChr();
			newStop = med.getMaxPositionOfSelectedChr();
		}
		if (newStart < med.getMinPositionOfSelectedChr()) {
			newStop += med.getMinPositionOfSelectedChr() - newStart;
			newStart = med.getMinPositionOfSelectedChr();
		}
		med.setChrStartStop(tableModel.getChromosome(), (int) newStart, (int) newStop);
		muteListener = true;
		try {
			med.updateViews();
		} finally {
			muteListener = false;
		}
	}

	@Override
	public String getViewName() {
		return FRAME_KEY;
	}

	@Override
	public void update(String chr, int start, int stop) {
		if (muteListener) {
			return;
		}
		refreshTable();
		selectRow((start + stop) / 2.0);
	}

	/** Selects the probe at (or first after) the position. */
	private void selectRow(double position) {
		int index = -1;
		for (int i = 0; i < table.getRowCount(); i++) {
			int row = table.convertRowIndexToModel(i);
			if (position >= tableModel.getStartAt(row)) {
				index = i;
				if (position <= tableModel.getStopAt(row)) {
					break;
				}
			} else if (index == -1) {
				index = i;
				break;
			}
		}
		table.clearSelection();
		if (index >= 0) {
			table.addRowSelectionInterval(index, index);
			Rectangle cellRect = table.getCellRect(index, 0, false);
			table.scrollRectToVisible(cellRect);
		}
	}

	/**
	 * The probes of one chromosome region, one row per probe position, with the
	 * values of every record.
	 */
	public class StackedView_CGHProbesTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final List<String> columnNames = new ArrayList<String>();
		private final List<Map<String, StackedViewCGHEntity>> rows = new ArrayList<Map<String, StackedViewCGHEntity>>();
		private final List<int[]> positions = new ArrayList<int[]>();
		private List<Record> records = new ArrayList<Record>();
		private List<String> selectedColumns;
		private List<String> gdnList = new ArrayList<String>();
		private String chromosome;

		public StackedView_CGHProbesTableModel() {
			buildColumns();
		}

		private void buildColumns() {
			columnNames.clear();
			columnNames.add(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE));
			columnNames.add(CGHMessages.getMessage(5124));
			columnNames.add("Start");
			columnNames.add("Stop");
			columnNames.add(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER));
			gdnList = new ArrayList<String>();
			for (Record record : records) {
				String name = arrayName(record);
				gdnList.add("LogR_" + name);
				columnNames.add("LogR_" + name);
				columnNames.add("rSig_" + name);
				columnNames.add("gSig_" + name);
			}
			columnNames.add(CGHMessages.getMessage(CYTOMessageKeys.DESCRIPTION));
		}

		private String arrayName(Record record) {
			return record.getMicroArray() != null ? record.getMicroArray().getName() : record.getRecordId();
		}

		/**
		 * Takes the probes of the records within start .. stop of the chromosome.
		 */
		void setData(List<Record> records, String chromosome,
				Map<String, Map<String, StackedViewCGHEntity>> data, int start, int stop) {
			this.records = records != null ? new ArrayList<Record>(records) : new ArrayList<Record>();
			this.chromosome = chromosome;
			rows.clear();
			positions.clear();
			if (data != null) {
				for (Map.Entry<String, Map<String, StackedViewCGHEntity>> entry : data.entrySet()) {
					String[] startStop = entry.getKey().split("-");
					int probeStart = Integer.parseInt(startStop[0]);
					int probeStop = Integer.parseInt(startStop[1]);
					if (probeStop < start || probeStart > stop) {
						continue;
					}
					rows.add(entry.getValue());
					positions.add(new int[] { probeStart, probeStop });
				}
			}
			buildColumns();
			fireTableStructureChanged();
		}

		public void clearData() {
			rows.clear();
			positions.clear();
			fireTableDataChanged();
		}

		/** Forgets the data and the records. */
		public void cleanUp() {
			rows.clear();
			positions.clear();
			records = new ArrayList<Record>();
			buildColumns();
			fireTableStructureChanged();
		}

		public void setSelectedcolumns(List<String> selectedColumns) {
			this.selectedColumns = selectedColumns;
		}

		public List<String> getSelectedcolumns() {
			return selectedColumns;
		}

		/** The log ratio column names, one per record. */
		public List<String> getGDNList() {
			return gdnList;
		}

		public String getChromosome() {
			return chromosome;
		}

		public int getStartAt(int row) {
			return positions.get(row)[0];
		}

		public int getStopAt(int row) {
			return positions.get(row)[1];
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.size();
		}

		@Override
		public String getColumnName(int column) {
			return columnNames.get(column);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 2 || columnIndex == 3) {
				return Integer.class;
			}
			return Object.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Map<String, StackedViewCGHEntity> row = rows.get(rowIndex);
			StackedViewCGHEntity any = row.isEmpty() ? null : row.values().iterator().next();
			switch (columnIndex) {
			case 0:
				return any == null ? "" : join(any.probeNames);
			case 1:
				return chromosome;
			case 2:
				return positions.get(rowIndex)[0];
			case 3:
				return positions.get(rowIndex)[1];
			case 4:
				return any == null ? "" : join(any.featureNumbers);
			default:
				break;
			}
			int recordColumn = columnIndex - 5;
			if (recordColumn >= 0 && recordColumn < records.size() * 3) {
				Record record = records.get(recordColumn / 3);
				StackedViewCGHEntity entity = row.get(record.getRecordId());
				if (entity == null) {
					return "";
				}
				switch (recordColumn % 3) {
				case 0:
					return mean(entity.logRatios);
				case 1:
					return mean(entity.rSignalIntensities);
				default:
					return mean(entity.gSignalIntensities);
				}
			}
			// number of perfect-match hits
			return any == null || any.numPMHits == null || any.numPMHits.isEmpty() ? "" : any.numPMHits.get(0);
		}

		private String join(Collection<String> values) {
			if (values == null) {
				return "";
			}
			return String.join(",", values);
		}

		private Object mean(List<Float> values) {
			if (values == null || values.isEmpty()) {
				return "";
			}
			double sum = 0;
			int n = 0;
			for (Float value : values) {
				if (value != null && !value.isNaN()) {
					sum += value;
					n++;
				}
			}
			return n == 0 ? (Object) Float.NaN : (Object) (float) (sum / n);
		}
	}
}
