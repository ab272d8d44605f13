package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.sampleutility.application.utility.UtilityUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * The sample attribute (SAF) table of the Sample Manager: one row per sample (array) and one
 * column per SAF column (Array ID, Green Sample, Red Sample, Polarity and the user's attributes).
 * Cells of rows that are not read only can be edited; the edits are kept in the table until they
 * are saved (Save Changes) or dropped (Cancel). A row without an Array ID is invalid: while any row
 * is invalid the table is not saved and the invalid rows are marked in inValideValBitSet (by their
 * position in the table).
 */
public class SAFTables extends CGHViewComponent {

	private static final Logger objLogger = Logger.getLogger(SAFTables.class.getName());

	/** The table of SAF rows. */
	public JTable safTable;
	/** Saves the edits; enabled only while there are unsaved edits. */
	public JButton saveChanges;
	/** Drops the edits. */
	public JButton cancelChanges;
	/** Closes the table where it is shown in a dialog; the dialog adds its own listener. */
	public JButton closeButton;
	/** The rows, by position in the table, found invalid on the last save. */
	public BitSet inValideValBitSet = new BitSet();

	/**
	 * Must be set before createView to get the Close button. load also reads it, limiting rows to
	 * the selected experiment.
	 */
	private boolean experimentPropertiesOnly = false;
	/**
	 * Every row read, hidden ones included. This whole list is what gets written on save.
	 */
	private ArrayList<SAFRowData> allRows = new ArrayList<SAFRowData>();
	/**
	 * The visible rows, limited to the selected experiment's arrays in experiment mode. Model row
	 * indexes and inValideValBitSet bits both refer to positions in this list.
	 */
	private ArrayList<SAFRowData> shownRows = new ArrayList<SAFRowData>();
	private ArrayList<String> columns = new ArrayList<String>();
	private SAFTableModel model = new SAFTableModel();

	public SAFTables() {
	}

	/**
	 * Shows only the samples of the arrays of the selected experiment, and a Close button.
	 */
	public void only4ExperimentProperties() {
		experimentPropertiesOnly = true;
	}

	/**
	 * Builds the table and its buttons into the panel.
	 */
	@Override
	public void createView(JPanel panel) {
		safTable = new JTable(model);
		safTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		safTable.getTableHeader().setReorderingAllowed(false);

		saveChanges = new JButton("Save Changes");
		saveChanges.setEnabled(false);
		saveChanges.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveChangesOfTable();
			}
		});
		cancelChanges = new JButton("Cancel");
		cancelChanges.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelChangesOfTable();
			}
		});
		closeButton = new JButton("Close");

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(saveChanges);
		buttons.add(cancelChanges);
		if (experimentPropertiesOnly) {
			buttons.add(closeButton);
		}

		panel.setLayout(new BorderLayout());
		panel.add(new JScrollPane(safTable), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Reads the SAF columns and rows and shows them.
	 */
	@Override
	public void display() throws Exception {
		if (safTable == null) {
			createView(getPane());
		}
		load();
	}

	private void load() throws Exception {
		// A pending edit is cancelled, not committed, so it never lands on rows that are about to
		// be replaced.
		if (safTable != null && safTable.isEditing()) {
			safTable.getCellEditor().cancelCellEditing();
		}
		ArrayList<String> cols = UtilityUtil.getSAFColumns();
		// A null column list gives an empty table instead of failing.
		columns = cols == null ? new ArrayList<String>() : cols;
		ArrayList rows = UtilityUtil.readSAFDataObject();
		allRows = new ArrayList<SAFRowData>();
		if (rows != null) {
			for (Object row : rows) {
				allRows.add((SAFRowData) row);
			}
		}
		// Null means no experiment filter. With no experiment selected, all visible rows show even
		// in experiment mode.
		Set<String> arrayNames = experimentPropertiesOnly ? getSelectedExperimentArrayNames() : null;
		shownRows = new ArrayList<SAFRowData>();
		for (SAFRowData row : allRows) {
			if (!row.isVisible()) {
				continue;
			}
			if (arrayNames != null && !arrayNames.contains(row.getArrayID())) {
				continue;
			}
			shownRows.add(row);
		}
		inValideValBitSet.clear();
		// A structure change, because the columns may differ after a new read.
		model.fireTableStructureChanged();
		if (saveChanges != null) {
			saveChanges.setEnabled(false);
		}
	}

	/**
	 * Names of the arrays of the selected experiment; null when no experiment is selected.
	 */
	private Set<String> getSelectedExperimentArrayNames() {
		Experiment experiment = WorkSpace.getInstance().getSelectedExperiment();
		if (experiment == null) {
			return null;
		}
		Set<String> names = new HashSet<String>();
		MicroArrayInfo[] arrays = experiment.getArrays();
		if (arrays != null) {
			for (MicroArrayInfo array : arrays) {
				names.add(array.getName());
			}
		}
		return names;
	}

	/**
	 * Saves the edited rows when every shown row is valid; otherwise marks the invalid rows and
	 * saves nothing.
	 */
	public void saveChangesOfTable() {
		// Commits the value being typed so that it is checked and saved too.
		if (safTable != null && safTable.isEditing()) {
			safTable.getCellEditor().stopCellEditing();
		}
		inValideValBitSet.clear();
		// Only shown rows are checked, and bit i marks shownRows index i. Hidden rows are written
		// unchecked.
		for (int i = 0; i < shownRows.size(); i++) {
			String arrayId = shownRows.get(i).getArrayID();
			if (arrayId == null || arrayId.trim().length() == 0) {
				inValideValBitSet.set(i);
			}
		}
		if (inValideValBitSet.nextSetBit(0) != -1) {
			JOptionPane.showMessageDialog(getPane(), "Rows without an Array ID cannot be saved.");
			model.fireTableDataChanged();
			return;
		}
		try {
			// All rows are written. On failure Save stays enabled so the save can be tried again.
			UtilityUtil.writeSAFDataObject(allRows);
			saveChanges.setEnabled(false);
		} catch (Exception e) {
			objLogger.error("Saving the SAF table failed", e);
			JOptionPane.showMessageDialog(getPane(), "Saving the sample attributes failed.");
		}
	}

	/**
	 * Drops the edits by reading the rows again.
	 */
	public void cancelChangesOfTable() {
		try {
			// Reading again replaces the edited row objects. A read failure is only logged.
			load();
		} catch (Exception e) {
			objLogger.error("Reading the SAF table failed", e);
		}
	}

	/**
	 * Prints the table scaled to the page.
	 */
	@Override
	public void print(Graphics2D g2, Rectangle2D pageRect) {
		if (safTable == null) {
			return;
		}
		int headerHeight = safTable.getTableHeader().getPreferredSize().height;
		// At least 1, so an empty table never divides by zero.
		double width = Math.max(1, safTable.getPreferredSize().width);
		double height = Math.max(1, safTable.getPreferredSize().height + headerHeight);
		// Shrinks to fit but never enlarges. A 1200x800 table on a 600x900 page gives min(1.0,
		// min(0.5, 1.125)) = 0.5.
		double scale = Math.min(1.0, Math.min(pageRect.getWidth() / width, pageRect.getHeight() / height));
		// Works on a copy so the translate and scale do not stay on the caller's graphics.
		Graphics2D g = (Graphics2D) g2.create();
		g.translate(pageRect.getX(), pageRect.getY());
		g.scale(scale, scale);
		// Sized to the preferred size first, since a component that is not on screen may have no
		// size and paint nothing. The table is sized the same way so all rows paint, not only the
		// scrolled view.
		safTable.getTableHeader().setSize(safTable.getTableHeader().getPreferredSize());
		safTable.getTableHeader().paint(g);
		g.translate(0, headerHeight);
		safTable.setSize(safTable.getPreferredSize());
		safTable.paint(g);
		g.dispose();
	}

	/**
	 * The shown rows by the SAF columns.
	 */
	private class SAFTableModel extends AbstractTableModel {

		private static final long serialVersionUID = -4420517839412563018L;

		@Override
		public int getRowCount() {
			return shownRows.size();
		}

		@Override
		public int getColumnCount() {
			return columns.size();
		}

		@Override
		public String getColumnName(int column) {
			return columns.get(column);
		}

		@Override
		public Object getValueAt(int row, int column) {
			return shownRows.get(row).getOtherValues(columns.get(column));
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Editability is per row: every column of a row is editable or none is.
			return !shownRows.get(row).isReadOnly();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Null becomes empty text and a missing old value counts as empty. Clearing an empty
			// cell is therefore no change and leaves Save disabled.
			String text = value == null ? "" : value.toString();
			String old = shownRows.get(row).getOtherValues(columns.get(column));
			if (text.equals(old == null ? "" : old)) {
				return;
			}
			shownRows.get(row).setOtherColumns(columns.get(column), text);
			// The edited row stays unmarked until the next save check.
			inValideValBitSet.clear(row);
			if (saveChanges != null) {
				saveChanges.setEnabled(true);
			}
			fireTableCellUpdated(row, column);
		}
	}
}
