/*
 * Extends TableSorter with columnSortOrder, which gives the order that one column's values put the
 * model rows in. Each model row is wrapped in a MyRow that compares its cell values through the
 * sorter's comparator for that column, with nulls placed last. The result lists model row indexes
 * in that sorted order.
 */
package com.telvizo.labs.gui;

import java.util.Arrays;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class SuperTableSorter extends TableSorter
{

    private static final long serialVersionUID = 1L;

    public SuperTableSorter() 
    {
		super();
	}
	
	public SuperTableSorter(TableModel model)
	{
		// this() runs first so the base sorter is set up before the model is attached.
		this();
		setTableModel(model);
	}
	
	public SuperTableSorter(TableModel model, JTableHeader tableHeader)
	{
		this();
		setTableHeader(tableHeader);
		setTableModel(model);
	}
	
	// returns an array of rows' model indexes, sorted according to their values
	// in the given column of the table model
    public int[] columnSortOrder(int col)
    {
        // Example: column values b, null, a give [2, 0, 1], with a before b and the null last.
        // Arrays.sort on objects is stable, so equal values keep their model order.
        int rowCount = tableModel.getRowCount();
        MyRow[] rows = new MyRow[rowCount];
        for (int row=0; row<rowCount; row++) rows[row] = new MyRow(row, col);
        Arrays.sort(rows);
        int[] sortedIndices = new int[rowCount];
        for (int row=0; row<rowCount; row++) sortedIndices[row] = rows[row].modelIndex;
        return sortedIndices;
    }
    
    private class MyRow implements Comparable 
    {
        private int modelIndex;
        private int sortColumn;
        
        public MyRow(int index, int col) 
        {
            modelIndex = index;
            sortColumn = col;
        }
        
        public void setSortColumn(int col) 
        {
            sortColumn = col;
        }
        
        public int getSortColumn() 
        {
            return sortColumn;
        }
        
        /**
         * Reads both cells from the model on every comparison rather than caching them.
         */
        public int compareTo(Object o) 
        {
            int row1 = modelIndex;
            int row2 = ((MyRow) o).modelIndex;
            Object o1 = tableModel.getValueAt(row1, sortColumn);
            Object o2 = tableModel.getValueAt(row2, sortColumn);

            // If both values are null return 0 
            if (o1 == null && o2 == null) 
            {
                return 0; 
            } 
            else if (o1 == null) 
            { // Nulls sort after everything else. 
                return 1;
            } 
            else if (o2 == null) 
            {
                return -1;
            }
            return getComparator(sortColumn).compare(o1, o2);  
        }
    }

}
