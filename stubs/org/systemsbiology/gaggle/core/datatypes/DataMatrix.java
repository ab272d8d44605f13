/*
 * Stand-in for the Gaggle library's DataMatrix
 * (org.systemsbiology.gaggle.core.datatypes): a matrix of doubles with row
 * titles, column titles and a title for the row titles.
 */
package org.systemsbiology.gaggle.core.datatypes;

import java.io.Serializable;

public class DataMatrix implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rowTitlesTitle = "";
	private String[] rowTitles = new String[0];
	private String[] columnTitles = new String[0];
	private double[][] data = new double[0][0];

	public DataMatrix() {
	}

	public String getRowTitlesTitle() {
		return rowTitlesTitle;
	}

	public void setRowTitlesTitle(String rowTitlesTitle) {
		this.rowTitlesTitle = rowTitlesTitle;
	}

	public String[] getRowTitles() {
		return rowTitles;
	}

	public void setRowTitles(String[] rowTitles) {
		this.rowTitles = rowTitles;
	}

	public String[] getColumnTitles() {
		return columnTitles;
	}

	public void setColumnTitles(String[] columnTitles) {
		this.columnTitles = columnTitles;
	}

	/** The values, row by row. */
	public double[][] get() {
		return data;
	}

	public void set(double[][] data) {
		this.data = data;
	}

	public double get(int row, int column) {
		return data[row][column];
	}

	public void set(int row, int column, double value) {
		data[row][column] = value;
	}

	public int getRowCount() {
		return data.length;
	}

	public int getColumnCount() {
		return data.length == 0 ? 0 : data[0].length;
	}
}
