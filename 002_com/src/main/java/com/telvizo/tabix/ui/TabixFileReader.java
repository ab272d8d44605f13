/*
 * Runs one stored query string against each tabix file path in turn and appends the matching
 * lines, or a single tab-separated column of them, to validLines. setQuery must be called before
 * either readData. validLines is never cleared, so results build up across calls until
 * setValidLines replaces the list.
 */
package com.telvizo.tabix.ui;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.broad.tribble.readers.TabixReader;

public class TabixFileReader {

	private static Logger objLogger = Logger.getLogger(TabixFileReader.class
			.getName());
	private String[] filePath = null;
	private String query;
	private ArrayList<String> validLines = new ArrayList<String>();

	public TabixFileReader(String[] SNPAnnotationfolderPath) {
		this.filePath = SNPAnnotationfolderPath;
	}

	/**
	 * columnNumber is zero-based. A line with fewer columns throws ArrayIndexOutOfBoundsException,
	 * which ends reading of this and all later files; lines already collected are kept.
	 */
	public void readData(int columnNumber) {

		String line = "";
		TabixReader reader = null;

		try {
			for (String string : this.filePath) {
				reader = new TabixReader(string);
				TabixReader.Iterator iter = reader.query(this.getQuery());
				// The iterator returns null once the query has no more matches, which ends this
				// file.
				while ((line = iter.next()) != null) {
					String tabArray[] = line.split("\t");
					validLines.add(tabArray[columnNumber]);
					objLogger.debug(tabArray[columnNumber]);
				}
				reader.close();
			}
		} catch (java.lang.NullPointerException e) {
			objLogger.debug("No data found...");
		} catch (ArrayIndexOutOfBoundsException e) {
			objLogger.debug("No data found...");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	/**
	 * Keeps whole lines with their tabs. A NullPointerException here is caught silently and stops
	 * the remaining files.
	 */
	public void readData() {

		String line = "";
		TabixReader reader = null;

		try {
			for (String string : this.filePath) {
				reader = new TabixReader(string);
				TabixReader.Iterator iter = reader.query(this.getQuery());
				while ((line = iter.next()) != null) {
					validLines.add(line);
				}
				reader.close();
			}
		} catch (java.lang.NullPointerException e) {

		} catch (ArrayIndexOutOfBoundsException e) {

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Returns the live list, so changes made by the caller show in later reads.
	 */
	public ArrayList<String> getValidLines() {
		return validLines;
	}

	public void setValidLines(ArrayList<String> validLines) {
		this.validLines = validLines;
	}

}
