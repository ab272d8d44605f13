/*
 * Holds correlation results as read-only table rows, built from CRTableDataObject values. Each row
 * holds the chromosome name, gene name, start, stop, one column per t-test score and then the
 * maximum score; column names come from the constructor. Rows are added in bulk, inserted one at a
 * time or cleared, and listeners are notified after each change.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class CorrelationResultTableDataModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;
    private String[] columnNames;
    private CRTableDataObject obj;

    /**
     * @param columnNames
     */
    public CorrelationResultTableDataModel(String[] columnNames) {
        this.columnNames = columnNames;
    }


    public CorrelationResultTableDataModel(ArrayList columnNameArray) {
        // Copies the list into the String array that backs getColumnCount and getColumnName.
        columnNames = (String[])columnNameArray.toArray(new String[columnNameArray.size()]);
    }

    /**
     * Appends to the existing rows without clearing them first, and notifies listeners once at the
     * end.
     */
    public void setModelData(Object[] objArray){

        if(null != objArray) {
            for(int i=0; i < objArray.length; i++) {
                obj = (CRTableDataObject)objArray[i];

                insertData(obj);
            }
            fireTableDataChanged();
        }
    }

    /**
     * We need to insert one row at a time..
     * @param obj
     */
    private void insertData(CRTableDataObject obj) {
        insertDataAt(obj, -1);
    }

    private void insertDataAt(CRTableDataObject obj, int rowNo) {
        Vector valueVector = new Vector();

        // For example, an object with 3 t-test scores produces 4 + 3 + 1 = 8 values.
        String chrName = PlotUtil.getChromosomeName(obj.getChrNo());

        valueVector.add(chrName);
        valueVector.add(obj.getGeneName());
        valueVector.add(new Double(obj.getStart()));
        valueVector.add(new Double(obj.getStop()));

        for(int k=0; k < obj.getTTestScore().length; k++){
            double tTestScore = obj.getTTestScore()[k];
            valueVector.add(new Double(tTestScore));
        }
        valueVector.add(new Double(obj.getMaxTTestScore()));

        // A row number of -1 means append to the end.
        if(-1 != rowNo)
            this.insertRow(rowNo, valueVector);
        else
            this.addRow(valueVector);
    }

    public void insertNewRow(CRTableDataObject obj, int rowNumber){
        insertDataAt(obj, rowNumber);
        fireTableDataChanged();
    }
    /**
     * Clears the ModelData
     */
    public void clearModelData(){
        int tableSize = this.getRowCount();
        for(int i=0; i < tableSize; i++) {
            // Removing row 0 once per original row empties the table, because the remaining rows
            // move up after each removal.
            this.removeRow(0);
        }

        fireTableDataChanged();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Class getColumnClass(int col){
        // The column type is taken from the value in the first row, so Double columns get numeric
        // handling.
        return ( getValueAt(0, col) == null?String.class:getValueAt(0, col).getClass());
    }
    public String getColumnName(int col){
        return columnNames[col];
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
