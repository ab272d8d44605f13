/*
 * Turns correlation results into rows of a read-only Swing table. setModelData appends one row per
 * CRTableDataObject: chromosome name, gene name, start, stop, one column per t-test score, then
 * the maximum score. It notifies listeners once after the batch. insertNewRow places a single row
 * at a given index, and clearModelData empties the table.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class CorrelationResultTableDataModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;

    private String[] columnNames;
    private CRTableDataObject obj;

    public CorrelationResultTableDataModel(String[] names) {
        columnNames = names;
    }

    public CorrelationResultTableDataModel(ArrayList alColumnNames) {
        columnNames = (String []) alColumnNames.toArray(new String[alColumnNames.size()]);
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class getColumnClass(int col) {
        // The column type is read from the value in row 0, so it falls back to String when that
        // cell is null.
        return getValueAt(0, col) == null ? String.class : getValueAt(0, col).getClass();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
        return columnNames[col];
    }


    public void setModelData(Object[] obj) {
        if (null != obj) {
            for (int i = 0; i < obj.length; i++) {
                // Each element is cast to CRTableDataObject, so any other type throws
                // ClassCastException; the field ends up holding the last element.
                this.obj = (CRTableDataObject) obj[i];
                insertData(this.obj);
            }
            fireTableDataChanged();
        }
    }

    private void insertData(CRTableDataObject obj) {
        // A position of -1 makes insertDataAt append with addRow instead of insertRow.
        insertDataAt(obj, -1);
    }

    private void insertDataAt(CRTableDataObject obj, int pos) {
        Vector oneRow = new Vector();

        // for chromosome name column
        String chrName = PlotUtil.getChromosomeName(obj.getChrNo());
        oneRow.add(chrName);

        // for gene name column
        oneRow.add(obj.getGeneName());

        // for Location column
        oneRow.add(new Double(obj.getStart()));
        oneRow.add(new Double(obj.getStop()));

        // The row width grows with the score count and must match columnNames. For example, 3
        // scores give 4 + 3 + 1 = 8 cells.
        for (int s = 0; s < obj.getTTestScore().length; s++) {
            oneRow.add(new Double(obj.getTTestScore()[s]));
        }

        oneRow.add(new Double(obj.getMaxTTestScore()));

        if (-1 != pos) {
            insertRow(pos, oneRow);
        } else {
            addRow(oneRow);
        }
    }


    public void insertNewRow(CRTableDataObject obj, int pos) {
        insertDataAt(obj, pos);
        fireTableDataChanged();
    }

    /**
     * Deletes all the rows from the model resets the values to null.
     */
    public void clearModelData() {
        // The count is taken first because getRowCount shrinks with each removal, and row 0 is
        // removed each time since the later rows shift up.
        int iModelRows = getRowCount();

        // Remove the table model rows one by one.
        for (int iRowCount = 0; iRowCount < iModelRows; iRowCount++) {
            removeRow(0);
        }

        fireTableDataChanged();
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
