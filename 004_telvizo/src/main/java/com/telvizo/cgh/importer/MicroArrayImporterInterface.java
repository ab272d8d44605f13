package com.telvizo.cgh.importer;

import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides the interface to a micro array data file. For each type of file 
 * there will have to be an implementation of this interface.
 * The implementations' responsibilities are to provide meaningful column names
 * that can be then used by a report designer to get data from.
 */
public interface MicroArrayImporterInterface
{

	/**
	 * Get the Barcode from the header of the file
	 *
	 */
	public abstract String readIdentifier();

	/**
	 *Reads the design Id from the File
	 */
	public abstract String readDesignIdentifier();

	/**
	 * Reads the header sections in the file.
	 * The return is an array of string arrays one for each section found
	 */
	public abstract String[][] readMicroArrayHeaders();

	/**
	 * Reads a specified header value from the file
	 * @param headerName name of the header
	 */
	public abstract String readMicroArrayHeaderValue(String headerName);

	/**
	 * Reads specified header values from the file
	 * @param headerNames names of the headers
	 */
	public abstract String[][] readMicroArrayHeaderValues(String[] headerNames);

	/**
	 * Reads all the header values from the file
	 */
	public abstract String[][] readAllMicroArrayHeaderValues();

	/**
	 * Reads the data column names from File
	 */
	public abstract String[] readMicroArrayDataColumnNames();

	/**
	 * Gives the type of the named data column.
	 */
	public abstract String readMicroArrayDataColumnType(String columnName);

	/**
	 * Returns every value of the named data column.
	 */
	public abstract ArrayList readMicroArrayDataColumn(String columnName);

	/**
	 * Writes the named columns to pos as they are read.
	 */
	public abstract void readMicroArrayDataColumns(
		String[] columnNames,
		PipedOutputStream pos);

	/**
	 * Returns all data columns, keyed by column.
	 */
	public abstract HashMap readAllMicroArrayDataColumns();

	/**
	 * This is used to open the File
	 */
	public abstract boolean openFile(String file);

	/**
	 * Writes the values of a single named column to pos.
	 */
	public abstract void readMicroArrayDataColumn(
		String colName,
		PipedOutputStream pos);

	/**
	 * Writes every data column to pos.
	 */
	public abstract void readAllMicroArrayDataColumns(PipedOutputStream pos);

	/**
	 * Get the Sample Info from the File
	 */
	public abstract ArrayList getSampleInfo();
}
