package com.telvizo.cyto.ui.review.search;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

import com.fasterxml.jackson.core.type.TypeReference;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.RecordSearchConstants;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordSearchCriteriaParameters;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cyto.ui.review.NewReviewUI;

/**
 * Searches the records by attributes (RecordSearchQueryCreator through the RecordSearchQuery DAO),
 * optionally within a submission date range and among reviewed records only, keeps named search
 * queries, and adds the records found: to the QC metrics table that opened it
 * (QC_METRIC_RECORD_DATA), or to the triage window (opened if none is). Opened from the triage
 * window (ADD_RECORD_IN_NEW_MSV_NEW), the QC metrics toolbar, the Review tab and, to find records
 * with intervals on the same chromosome, an interval's menu (SEARCH_SIMILAR_INTERVAL_POSITION).
 */
public class RecordSearchDialog_New extends CGHDialog {

	/**
	 * Log4j logger; search and saved-search failures are logged here and not shown.
	 */
	private static final Logger objLogger = Logger.getLogger(RecordSearchDialog_New.class.getName());

	/**
	 * PersistenceManager entity for the record search and for the saved searches.
	 */
	private static final String ENTITY = "RecordSearchQuery";

	/**
	 * The chosen text goes unchanged into each condition, into saved searches, and back into the
	 * table on load.
	 */
	private static final String[] ATTRIBUTES = { "Global Display Name", "Array ID", "Gender", "Polarity", "Red Sample",
			"Green Sample", RecordSearchConstants.GENOME_BUILD, RecordSearchConstants.ABERRATION_IN_CHROMOSOME_ATTRIBUTE,
			RecordSearchConstants.ATTRIBUTES_ABERRATION_TYPE, RecordSearchConstants.ATTRIBUTES_ABERRATION_STATE,
			RecordSearchConstants.ATTRIBUTES_ABERRATION_SIZE, RecordSearchConstants.ATTRIBUTES_NO_OF_PROBES,
			RecordSearchConstants.ATTRIBUTES_MEAN_LOG_RATIO, "Suppressed", RecordSearchConstants.ATTRIBUTES_CLASSIFICATION,
			RecordSearchConstants.ATTRIBUTES_STANDANRD_NOTE, RecordSearchConstants.ATTRIBUTES_SAMPLE_NOTE,
			RecordSearchConstants.ATTRIBUTES_INTERVAL_NOTE, RecordSearchConstants.EXPECTED_SPIKE_IN,
			RecordSearchConstants.OBSERVED_SPIKE_IN, RecordSearchConstants.SPIKE_IN_RESULT,
			RecordSearchConstants.QCMETRIC_QC_STATUS, RecordSearchConstants.QCMETRIC_WAVINESS,
			RecordSearchConstants.QCMETRIC_DYE_FLIP };

	/**
	 * Condition text is passed to the search as shown, e.g. "iLike".
	 */
	private static final String[] CONDITIONS = { "=", "!=", "<", ">", "iLike" };

	private static final String[] OPERATORS = { "and", "or" };

	private final boolean similarInterval;
	private final boolean addToQCMetrics;

	private DefaultTableModel criteriaModel;
	private JTable criteriaTable;
	private DefaultTableModel resultModel;
	private JTable resultTable;
	/**
	 * Same order as resultModel rows. resultTable has no sorter, so a selected row index is also
	 * an index here.
	 */
	private final List<String> resultRecordIds = new ArrayList<String>();
	private JComboBox<String> savedQueries;
	private JCheckBox searchByDate;
	private JTextField fromDate;
	private JTextField toDate;
	private JCheckBox reviewedOnly;

	/** From the QC metrics toolbar (records go to QC_METRIC_RECORD_DATA) or the triage window. */
	public RecordSearchDialog_New() {
		// Found records go to the QC metrics list whenever QC_METRIC_RECORD_DATA is set when the
		// dialog is built.
		this(false, WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_METRIC_RECORD_DATA) != null);
	}

	/**
	 * @param similarInterval the search starts from the interval of SEARCH_SIMILAR_INTERVAL_POSITION
	 * @param addToQCMetrics the records found go to the QC metrics table's list
	 */
	public RecordSearchDialog_New(boolean similarInterval, boolean addToQCMetrics) {
		this.similarInterval = similarInterval;
		this.addToQCMetrics = addToQCMetrics;
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(900, 650);
	}

	@Override
	public String setDialogTitle() {
		return "Search Records";
	}

	@Override
	public void dialogClosing() {
		// IS_SEARCH_OPEN is cleared on both closing and closed, and set again in showDataInDialog.
		CGHUtil.IS_SEARCH_OPEN = false;
	}

	@Override
	public void dialogClosed() {
		CGHUtil.IS_SEARCH_OPEN = false;
	}

	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
		workSpace.set(CytoWorkspaceKeys.SEARCH_BY_DATE, searchByDate.isSelected());
		workSpace.set(CytoWorkspaceKeys.SEARCH_BY_DATE_FROM, fromDate.getText().trim());
		workSpace.set(CytoWorkspaceKeys.SEARCH_BY_DATE_TO, toDate.getText().trim());
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		CGHUtil.IS_SEARCH_OPEN = true;
		// An absent key leaves the date search off.
		searchByDate.setSelected(Boolean.TRUE.equals(workSpace.get(CytoWorkspaceKeys.SEARCH_BY_DATE)));
		Object from = workSpace.get(CytoWorkspaceKeys.SEARCH_BY_DATE_FROM);
		Object to = workSpace.get(CytoWorkspaceKeys.SEARCH_BY_DATE_TO);
		fromDate.setText(from != null ? from.toString() : "");
		toDate.setText(to != null ? to.toString() : "");
		reloadQueryNames();
		Object position = workSpace.get(CytoWorkspaceKeys.SEARCH_SIMILAR_INTERVAL_POSITION);
		if (similarInterval && position instanceof Object[]) {
			// Element 0 of the stored position is the chromosome, with "chr" removed, e.g. "chr7"
			// gives "7".
			String chr = String.valueOf(((Object[]) position)[0]).replace("chr", "");
			criteriaModel.addRow(new Object[] { RecordSearchConstants.ABERRATION_IN_CHROMOSOME_ATTRIBUTE, "=", chr, "and" });
		}
		// A starter row with an empty value. getCriteria leaves it out until a value is typed.
		if (criteriaModel.getRowCount() == 0) {
			criteriaModel.addRow(new Object[] { ATTRIBUTES[0], "iLike", "", "and" });
		}
	}

	@Override
	public void createUI(JPanel panel) {
		panel.setLayout(new BorderLayout(4, 4));

		savedQueries = new JComboBox<String>();
		savedQueries.setPreferredSize(new Dimension(220, 24));
		JPanel queries = new JPanel(new FlowLayout(FlowLayout.LEFT));
		queries.add(new JLabel("Saved searches"));
		queries.add(savedQueries);
		queries.add(button("Load", "LOAD_SEARCH_QUERY", e -> loadQuery((String) savedQueries.getSelectedItem())));
		queries.add(button("Save", "SAVE_SEARCH_QUERY", e -> {
			String name = CGHJOptionPane.showInputDialog(dlg, "Name", savedQueries.getSelectedItem());
			// A cancelled or blank name saves nothing. A name is trimmed before saving.
			if (name != null && !name.trim().isEmpty() && !JOptionPane.UNINITIALIZED_VALUE.equals(name)) {
				saveQuery(name.trim());
			}
		}));
		queries.add(button("Delete", "DELETE_SEARCH_QUERY", e -> deleteQuery((String) savedQueries.getSelectedItem())));

		criteriaModel = new DefaultTableModel(new Object[] { RecordSearchConstants.ATTRIBUTE,
				RecordSearchConstants.CONDITIONS, RecordSearchConstants.VALUE, RecordSearchConstants.LOGICAL_OPERATOR }, 0);
		criteriaTable = new JTable(criteriaModel);
		criteriaTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox<String>(ATTRIBUTES)));
		criteriaTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(CONDITIONS)));
		criteriaTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox<String>(OPERATORS)));

		searchByDate = new JCheckBox("Submitted between");
		fromDate = new JTextField(10);
		toDate = new JTextField(10);
		reviewedOnly = new JCheckBox("Reviewed records only");
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// New conditions start with "=", an empty value and "and".
		options.add(button("Add Condition", "ADD_SEARCH_CONDITION", e -> criteriaModel.addRow(new Object[] { ATTRIBUTES[0], "=", "", "and" })));
		options.add(button("Remove Condition", "REMOVE_SEARCH_CONDITION", e -> {
			int row = criteriaTable.getSelectedRow();
			if (row >= 0) {
				criteriaModel.removeRow(row);
			}
		}));
		JPanel dates = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dates.add(searchByDate);
		dates.add(fromDate);
		dates.add(new JLabel("and"));
		dates.add(toDate);
		dates.add(reviewedOnly);
		dates.add(button("Search", "SEARCH_RECORDS", e -> search()));
		JPanel south = new JPanel();
		south.setLayout(new BoxLayout(south, BoxLayout.Y_AXIS));
		south.add(options);
		south.add(dates);

		JPanel criteria = new JPanel(new BorderLayout());
		criteria.add(new JScrollPane(criteriaTable), BorderLayout.CENTER);
		criteria.add(south, BorderLayout.SOUTH);

		resultModel = new DefaultTableModel(new Object[] { "Global Display Name", "Analysis Method", "User", "Date" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		resultTable = new JTable(resultModel);

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, criteria, new JScrollPane(resultTable));
		split.setDividerLocation(230);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("Add", "ADD_SEARCHED_RECORDS", e -> addSelectedRecords()));
		buttons.add(button("Close", "CLOSE_SEARCH", e -> close()));

		JPanel north = new JPanel();
		north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
		north.add(queries);
		panel.add(north, BorderLayout.NORTH);
		panel.add(split, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setUIManager(CGHUIManager.uiMgr);
	}

	private static JButton button(String text, String command, java.awt.event.ActionListener listener) {
		JButton button = new JButton(text);
		button.setActionCommand(command);
		button.addActionListener(listener);
		return button;
	}

	/** The search conditions of the table; rows without a value are left out. */
	public List<RecordSearchCriteriaParameters> getCriteria() {
		// Ends an edit in progress so the text being typed is in the model before it is read.
		if (criteriaTable.isEditing()) {
			criteriaTable.getCellEditor().stopCellEditing();
		}
		List<RecordSearchCriteriaParameters> criteria = new ArrayList<RecordSearchCriteriaParameters>();
		for (int row = 0; row < criteriaModel.getRowCount(); row++) {
			Object value = criteriaModel.getValueAt(row, 2);
			// A row with a blank value is skipped together with its condition and operator.
			if (value != null && !value.toString().trim().isEmpty()) {
				criteria.add(new RecordSearchCriteriaParameters((String) criteriaModel.getValueAt(row, 0),
						(String) criteriaModel.getValueAt(row, 1), value.toString().trim(),
						(String) criteriaModel.getValueAt(row, 3)));
			}
		}
		return criteria;
	}

	/** Searches the records and shows them. */
	@SuppressWarnings("unchecked")
	public void search() {
		// Results are cleared first, so a search with no usable condition leaves an empty list.
		resultModel.setRowCount(0);
		resultRecordIds.clear();
		List<RecordSearchCriteriaParameters> criteria = getCriteria();
		if (criteria.isEmpty()) {
			return;
		}
		// The date settings are stored so they come back the next time the dialog is shown.
		setDataInWorkSpace(WorkSpace.getInstance());
		// Packed as from$to$dateFlag$reviewedFlag. With empty fields and both boxes off this is
		// "$$false$false". Date text is not checked here.
		String range = fromDate.getText().trim() + "$" + toDate.getText().trim() + "$" + searchByDate.isSelected() + "$"
				+ reviewedOnly.isSelected();
		try {
			Map<String, List<String>> found = (Map<String, List<String>>) PersistenceManager.getReference().getValue(ENTITY,
					range, "GET_RECORD_DATA_BY_ATTRIBUTE", criteria);
			// RECS, GDN, METHOD, USER and DATE are lists read at the same index.
			List<String> ids = found != null ? found.get("RECS") : null;
			if (ids == null) {
				return;
			}
			for (int i = 0; i < ids.size(); i++) {
				// A repeated id keeps only its first row. The index i still points into the other
				// lists.
				if (!resultRecordIds.contains(ids.get(i))) {
					resultRecordIds.add(ids.get(i));
					resultModel.addRow(new Object[] { found.get("GDN").get(i), found.get("METHOD").get(i),
							found.get("USER").get(i), found.get("DATE").get(i) });
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
	}

	/** The ids of the records found, in the order shown. */
	public List<String> getFoundRecordIds() {
		return new ArrayList<String>(resultRecordIds);
	}

	/** Adds the selected records found (all of them when none is selected) and closes. */
	@SuppressWarnings("unchecked")
	public void addSelectedRecords() {
		List<String> ids = new ArrayList<String>();
		int[] rows = resultTable.getSelectedRows();
		// With no row selected, every record found is added.
		if (rows.length == 0) {
			ids.addAll(resultRecordIds);
		}
		for (int row : rows) {
			ids.add(resultRecordIds.get(row));
		}
		if (ids.isEmpty()) {
			return;
		}
		WorkSpace ws = WorkSpace.getInstance();
		if (addToQCMetrics) {
			Object current = ws.get(CytoWorkspaceKeys.QC_METRIC_RECORD_DATA);
			// The list is copied, merged without duplicates, and set again rather than changed in
			// place.
			List<String> recordIds = current instanceof List<?> ? new ArrayList<String>((List<String>) current)
					: new ArrayList<String>();
			for (String id : ids) {
				if (!recordIds.contains(id)) {
					recordIds.add(id);
				}
			}
			ws.set(CytoWorkspaceKeys.QC_METRIC_RECORD_DATA, recordIds);
		} else {
			List<Record> records = new ArrayList<Record>();
			for (String id : ids) {
				Record record = ws.getRecords().getRecordById(id);
				// Ids not among the workspace records are left out.
				if (record != null) {
					records.add(record);
				}
			}
			// The dialog closes before openInTriage, which may show its own error messages.
			close();
			NewReviewUI.openInTriage(records);
			return;
		}
		close();
	}

	@SuppressWarnings("unchecked")
	private void reloadQueryNames() {
		savedQueries.removeAllItems();
		try {
			List<String> names = (List<String>) PersistenceManager.getReference().getValue(ENTITY, null, "GET_QUERY_NAMES", null);
			if (names != null) {
				for (String name : names) {
					savedQueries.addItem(name);
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
	}

	/** Saves the conditions and date range under the name, replacing a search of that name. */
	public void saveQuery(String name) {
		Map<String, String> query = new HashMap<String, String>();
		// Only conditions with a value are stored. loadQuery reads them back by the keys
		// attributeName, condition, value and operand.
		query.put("criteria", JSONUtil.convertObjectToJSON(getCriteria()));
		query.put("searchByDate", String.valueOf(searchByDate.isSelected()));
		query.put("fromDate", fromDate.getText().trim());
		query.put("toDate", toDate.getText().trim());
		query.put("reviewedOnly", String.valueOf(reviewedOnly.isSelected()));
		try {
			// An existing name is updated; a new name is inserted.
			boolean present = Boolean.TRUE.equals(PersistenceManager.getReference().getValue(ENTITY, name, "IS_QUERY_PRESENT", null));
			PersistenceManager.getReference().setValue(ENTITY, name, present ? "UPDATE_DATA" : "SET_DATA_FOR_SEARCH_QUERY", null, query);
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
		// Reloaded even after a failed save, so the list shows what persistence holds.
		reloadQueryNames();
		savedQueries.setSelectedItem(name);
	}

	/** Puts the saved search's conditions and date range back in the dialog. */
	@SuppressWarnings("unchecked")
	public void loadQuery(String name) {
		// Null when no saved search exists or none is selected.
		if (name == null) {
			return;
		}
		try {
			String id = (String) PersistenceManager.getReference().getValue(ENTITY, null, "GET_ID_BY_NAME", name);
			Map<String, String> query = (Map<String, String>) PersistenceManager.getReference().getValue(ENTITY, id,
					"GET_DETAIL_BY_QUERY_ID", null);
			// A missing search or one without criteria leaves the dialog unchanged.
			if (query == null || query.get("criteria") == null) {
				return;
			}
			List<Map<String, Object>> criteria = JSONUtil.convertJSONToObject(query.get("criteria"),
					new TypeReference<List<Map<String, Object>>>() {
					});
			// The loaded conditions replace all current rows.
			criteriaModel.setRowCount(0);
			for (Map<String, Object> c : criteria) {
				criteriaModel.addRow(new Object[] { c.get("attributeName"), c.get("condition"), c.get("value"), c.get("operand") });
			}
			// A missing flag reads as false.
			searchByDate.setSelected(Boolean.parseBoolean(query.get("searchByDate")));
			fromDate.setText(query.get("fromDate") != null ? query.get("fromDate") : "");
			toDate.setText(query.get("toDate") != null ? query.get("toDate") : "");
			reviewedOnly.setSelected(Boolean.parseBoolean(query.get("reviewedOnly")));
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
	}

	/** Deletes the saved search of that name. */
	public void deleteQuery(String name) {
		// Deletes nothing unless the user confirms with Yes.
		if (name == null || CGHJOptionPane.showConfirmDialog(dlg, name, setDialogTitle(),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			String id = (String) PersistenceManager.getReference().getValue(ENTITY, null, "GET_ID_BY_NAME", name);
			PersistenceManager.getReference().delete(ENTITY, id);
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
		reloadQueryNames();
	}
}
