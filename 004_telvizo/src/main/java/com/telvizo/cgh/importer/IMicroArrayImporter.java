/*
 * Declares what a microarray data importer offers: opening a file, reading identifiers and column
 * names, streaming chosen columns into a pipe, and reporting success afterwards.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.exception.CGHException;

import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Super interface for MicroArray data importer.
 *
 */

public interface IMicroArrayImporter
{
	 
	 String readIdentifier();
	 
	 String readDesignIdentifier();
	 
	 String[] readMicroArrayDataColumnNames();
	 
	 String readMicroArrayDataColumnType(String columnName);
	 
	 ArrayList readMicroArrayDataColumn(String columnName);
	 
	 void readMicroArrayDataColumns(HashMap featureNumsMap,String[] columnNames,PipedOutputStream pos) throws Exception;
	 
	 boolean openFile(String fileName) throws CGHException;
	 
	 void readAllMicroArrayDataColumns(PipedOutputStream pos);
	 
	 HashMap getSampleInfo();
	 
	 /**
	  * A polarity of -1 makes the FE importer negate each LogRatio value it writes.
	  */
	 void setRatioPolariry(int polarity);
	 
	 void setProgressValue(int val);
	 
	 /**
	  * FE streaming runs on its own thread, so this reports that thread's result.
	  */
	 boolean isSucessfull();
	 
	 int getErrorCode();
}
