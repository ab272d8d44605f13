/*
 * Holds a two-dimensional block of table values with column names and ids, and serves
 * bounds-checked cell reads. init must be called to load the display flags used by the inner
 * string wrapper. showExpandInTable is static, so every instance and wrapper shares the value that
 * the last init call wrote.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class TableDataCache implements Serializable {
	protected Object[][] 	mData;
	protected String 		name;
	
	private int 			mRowStartIndex;
	private int 			mRowEndIndex;
	protected boolean		is2AppendTotal;
	public static boolean 	showExpandInTable = true;

	protected 	String[] columnNames;
	protected	String[] columnIds;	
	
	public TableDataCache() {}
	
	public TableDataCache(String name, Object[][] data, int startRow, int count, int startColumn, int columnCount, String[] columnNames, String[] columnIds) {
		
		this.name = name;
		// End indices are derived as start plus count: startRow 10 with count 5 gives an end row
		// of 15. The column range is passed in but not stored.
		this.setTable(data, startRow, startRow + count, startColumn, startColumn + columnCount);
		this.columnNames = columnNames;
		this.columnIds = columnIds;
	}

	public void init()
	{
		try
		{

			is2AppendTotal = CGHUtil.getProperty("NON_UNIQUE_SHOW_TOTAL", true);
			// A missing workspace value unboxes to a NullPointerException. That, like any other
			// failure, is caught below, and both flags fall back to true.
			showExpandInTable = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE);
		}
		catch (Throwable t)
		{	
			is2AppendTotal = true;
			showExpandInTable = true;
		}

	}
	
	public String[] getColumnsNames()
	{
		if (this.columnNames != null)
			return this.columnNames;
		
		return new String[0];
	}
	
	synchronized void setTable(Object[][] data, int startRow, int endRow, int startColumn, int endColumn) {
		this.mRowStartIndex = startRow;
		this.mRowEndIndex = endRow;
		
		// Empty input becomes a fresh 0x0 array. Otherwise the caller's array is kept as given and
		// is not copied.
		if(data.length == 0) {
			mData = new Object[0][0];
			return;
		}
		
		mData = data;
	}
	
	public synchronized Object getData(int row, int col) {
		try {
			int rowIndex = row;
			int colIndex = col;
			
			// Column bounds are checked against the first row only, and out-of-range cells return
			// null. A shorter later row throws instead, and the catch below prints diagnostics and
			// also returns null.
			if(mData == null || mData.length <= 0 || colIndex < 0 ||
					colIndex >= mData[0].length || rowIndex < 0 ||
					rowIndex >= mData.length)
				return(null);
			else
				return(mData[rowIndex][colIndex]);
		}
		catch(Exception e) {
			System.out.println("Error while reading array in " + name);
			System.out.println("row = " + row);
			System.out.println("col = " + col);
			System.out.println("mData.length = " + mData.length);
			return null;
		}
	}
	
	public int getRowStart() {return (mRowStartIndex);}
	
	public int getRowCount() {return ((mData != null) ? mData.length : 0);}
	/**
	 * The column count comes from the first row, so ragged data reports the first row's width.
	 */
	public int getColumnCount() {return ((mData != null && mData.length > 0) ? mData[0].length : 0);}	

	@Override
	public String toString() {
		return("Cache: start row=" + mRowStartIndex + ", rowEndIndex=" + mRowEndIndex);
	}

	public String[] getColumnIds() {
		return columnIds;
	}

	public void setColumnIds(String[] columnIds) {
		this.columnIds = columnIds;
	}
	
	public Object[][] getAllData()
	{
		return mData;
	}
	

	/**
	 * is2AppendTotal is read when the wrapper is built, while showExpandInTable is read on every
	 * toString. For example, "abc" with total 3 shows "abc (3)" while expansion is on and "abc"
	 * when it is off.
	 */
	class ProbeExpandedString implements Serializable
	{
		private String		str;
		private String 		expandStr;		

		public ProbeExpandedString(String strParam, int nTotal)
		{
			super();
			str = strParam;
			if (is2AppendTotal)
				expandStr = str + " (" + nTotal + ")";
			else
				expandStr = str;
		}

		@Override
		public String toString()
		{
			if(showExpandInTable)
				return expandStr;
			else
				return str;
		}
	}

}
