/*
 * Keeps table cells in a rectangular Object array, with parallel arrays of column names and
 * editable flags whose length must match the row width. Rows and columns are added or removed by
 * allocating a new array and copying the old contents across. Each change then fires the matching
 * table event so JTable and any wrapping sorter refresh. Column types come from the first row, and
 * editability comes from the per-column flags.
 */
package com.telvizo.labs.gui;

import javax.swing.table.AbstractTableModel;

/*
 * A table model backed by a two-dimensional array, with column names and
 * per-column editability.
 */

public class SamplesTableModel extends AbstractTableModel
{

	private static final long serialVersionUID = 1L;

	private boolean DEBUG = false;  //turn on debugging statements
    private String[] columnNames;
    private Object[][] data;
    private boolean[] isEditable;
    
    /**
     * Stores the caller's arrays as given. Data rows are expected to be columnNames.length wide,
     * since the other methods copy and index rows by that count.
     */
    public SamplesTableModel(Object[][] data, String[] columnNames, boolean[] isEditable)
    {

        this.data = data;
        this.columnNames = columnNames;
        this.isEditable = isEditable;
        
    }

    /**
     * Rebuilds the grid one column wider. For 2 rows and 3 columns it makes a 2x4 array, copies
     * each row and puts columnData[r] at index 3, then grows the names and flags the same way.
     * columnData needs one entry per row. A structure-changed event is fired because the column
     * count itself changed.
     */
    public void addColumn(Object[] columnData, String name, boolean isColumnEditable)
    {
        int oldRowCount = getRowCount();
        int oldColCount = getColumnCount();
        Object[][] newData = new Object[oldRowCount][oldColCount+1];
        for (int r = 0; r < oldRowCount; r++)
        {
            System.arraycopy(data[r],0,newData[r],0,oldColCount);
            newData[r][oldColCount] = columnData[r];
        }
        data = newData;
        
        String[] newColumnNames = new String[oldColCount+1];
        System.arraycopy(columnNames, 0, newColumnNames, 0, oldColCount);
        newColumnNames[oldColCount] = name;
        columnNames = newColumnNames;
        
        boolean[] newIsEditable = new boolean[oldColCount+1];
        System.arraycopy(isEditable, 0, newIsEditable, 0, oldColCount);
        newIsEditable[oldColCount] = isColumnEditable;
        isEditable = newIsEditable;
        
        fireTableStructureChanged();
     }


    /**
     * Copies the first getColumnCount entries of newRowData into a new last row, so newRowData
     * needs at least that many entries; any extra ones are dropped.
     */
    public void addRow(Object[] newRowData)
    {
        int oldRowCount = getRowCount();
        int oldColCount = getColumnCount();
        Object[][] newData = new Object[oldRowCount+1][oldColCount];
        for (int r = 0; r < oldRowCount; r++)
        {
            System.arraycopy(data[r],0,newData[r],0,oldColCount);
        }
        System.arraycopy(newRowData,0,newData[oldRowCount],0,oldColCount);
        data = newData;
        fireTableRowsInserted(oldRowCount,oldRowCount);
    }
    
    /**
     * An index at or past the end is ignored. Otherwise rows before rowInd keep their index and
     * later rows shift up by one: deleting row 1 of 3 copies row 0 to 0 and row 2 to 1.
     */
    public void deleteRow(int rowInd)
    {
        int oldRowCount = getRowCount();
        if(rowInd >= oldRowCount) {
        	return;
        }
        else
        {
	        int oldColCount = getColumnCount();
	        Object[][] newData = new Object[oldRowCount-1][oldColCount];
	        for (int r = 0; r < rowInd; r++)
	        {
	            System.arraycopy(data[r],0,newData[r],0,oldColCount);
	        }
	        for (int r = rowInd+1; r < oldRowCount; r++)
	        {
	            System.arraycopy(data[r],0,newData[r-1],0,oldColCount);
	        }
	        data = newData;
	        fireTableRowsDeleted(rowInd,rowInd);
        }
    }
    
    /**
     * Replaces the flags array without firing any event. It needs one entry per column, because
     * isCellEditable indexes it by column.
     */
    public void setEditable(boolean[] newIsEditable)
    {
        isEditable = newIsEditable;
    }

    /**
     * Column count comes from the names array alone, with null treated as zero.
     */
    public int getColumnCount()
    {
        if (columnNames == null)
        {
            return 0;
        }
        else
        {
            return columnNames.length;
        }
    }

    /**
     * A null data array counts as zero rows.
     */
    public int getRowCount()
    {
        if (data == null)
        {
            return 0;
        }
        else
        {
            return data.length;
        }
    }

    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
        return data[row][col];
    }

    // JTable uses this method to determine the data type returned by various
    // columns, in order to apply an appropriate set of content editing rules.
    public Class<?> getColumnClass(int c)
    {
        // Uses row 0 for the type, falling back to Object on an empty table or when row 0 holds
        // null in that column.
        if (getRowCount() == 0 || getValueAt(0, c) == null)
        {
            return Object.class;
        }
        return getValueAt(0, c).getClass();
    }

    // editability is defined per column
    public boolean isCellEditable(int row, int col)
    {
        // The row is ignored, so every cell in a column shares the same flag.
        if (isEditable[col])
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // stores the value and notifies listeners of the changed cell
    public void setValueAt(Object value, int row, int col)
    {
        // Debug output depends on the DEBUG field, which has no setter and so is changed only in
        // code.
        if (DEBUG)
        {
            System.out.println("Setting value at " + row + "," + col + " to "
                    + value + " (an instance of "
                    + value.getClass() + ")");
        }

        data[row][col] = value;
        fireTableCellUpdated(row, col);

        if (DEBUG)
        {
            System.out.println("New value of data:");
            printDebugData();
        }
    }

    /**
     * Prints each row on one line, then a separator.
     */
    private void printDebugData()
    {
        int numRows = getRowCount();
        int numCols = getColumnCount();

        for (int i = 0; i < numRows; i++)
        {
            System.out.print("    row " + i + ":");
            for (int j = 0; j < numCols; j++)
            {
                System.out.print("  " + data[i][j]);
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }


}
