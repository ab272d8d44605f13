package com.valtatro.MicroArray.reader.writer;

import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.broad.tribble.readers.TabixReader;

/**
 * Reads columns of a microarray's data file (MicroArrays/&lt;id&gt;/&lt;id&gt;.txt.gz
 * with its tabix index) for one chromosome. The file's columns are Chr,
 * Start, Stop and then the microarray header columns of version 6.7 other
 * than LogRatio, LogRatioError, gProcessedSignal and rProcessedSignal, as
 * WCreateGZAndTBIFilesForMicroArray writes them.
 */
public class MicroArrayTabixReader {

	private static Logger objLogger = Logger.getLogger(MicroArrayTabixReader.class.getName());

	private static final String ARRAY_VERSION = "6.7";

	/**
	 * Built once on first use and shared by all readers; guarded by the class lock in
	 * getColumnIndex.
	 */
	private static List<String> columnNames;

	private final String filePath;
	private final Set<Integer> columns;
	private final String chrPrefix;

	/** column index -> values of the lines of the last query */
	private final Map<Integer, List<Object>> columnData = new LinkedHashMap<Integer, List<Object>>();

	/**
	 * @param filePath the compressed data file
	 * @param columns indexes of the columns to read
	 * @param chrPrefix put before the chromosome name of a query
	 */
	public MicroArrayTabixReader(String filePath, Set<Integer> columns, String chrPrefix) {
		this.filePath = filePath;
		this.columns = columns;
		// Null means no prefix, so queries use the chromosome name as given.
		this.chrPrefix = chrPrefix == null ? "" : chrPrefix;
	}

	/**
	 * Index of the named column in the data file, or -1 when there is none.
	 */
	public static synchronized int getColumnIndex(String columnName) {
		// If the header names cannot be read, only Chr, Start and Stop are cached, and later
		// lookups of other columns return -1.
		if (columnNames == null) {
			List<String> names = new ArrayList<String>();
			names.add("Chr");
			names.add("Start");
			names.add("Stop");
			try {
				for (String colName : MicroArray.getAllHeaderNames(ARRAY_VERSION)) {
					if (!(colName.equals("LogRatio") || colName.equals("LogRatioError")
							|| colName.equals("gProcessedSignal") || colName.equals("rProcessedSignal"))) {
						names.add(colName);
					}
				}
			} catch (CGHException e) {
				objLogger.error(e);
			}
			columnNames = names;
		}
		return columnNames.indexOf(columnName);
	}

	/**
	 * Reads the chosen columns of every line of the chromosome.
	 */
	public MicroArrayTabixReader query(String chromosome) throws IOException {
		Map<Integer, List<String>> texts = new HashMap<Integer, List<String>>();
		for (Integer column : columns) {
			texts.put(column, new ArrayList<String>());
		}
		TabixReader reader = new TabixReader(filePath);
		try {
			TabixReader.Iterator iterator = null;
			try {
				// A RuntimeException here is taken as a chromosome the file lacks and gives empty
				// columns, not an error.
				iterator = reader.query(chrPrefix + chromosome);
			} catch (RuntimeException e) {
				// a chromosome the file does not hold
				iterator = null;
			}
			String line;
			while (iterator != null && (line = iterator.next()) != null) {
				// Limit -1 keeps trailing empty fields, so indexes stay aligned with the column
				// names.
				String[] fields = line.split("\t", -1);
				for (Integer column : columns) {
					// A line too short for a column yields null, so every column list has one
					// entry per line.
					texts.get(column).add(column < fields.length ? fields[column] : null);
				}
			}
		} finally {
			reader.close();
		}
		// Replaced only after the file is read; an IOException leaves the previous query's data.
		columnData.clear();
		for (Integer column : columns) {
			columnData.put(column, toValues(texts.get(column)));
		}
		return this;
	}

	/**
	 * Values of the column (Integer when all are whole numbers, Float when all
	 * are numbers, String otherwise) for the lines of the last query.
	 */
	public List<Object> getColumnData(int columnIndex) {
		// Null for a column not passed to the constructor.
		return columnData.get(columnIndex);
	}

	private static List<Object> toValues(List<String> texts) {
		boolean allInts = true;
		boolean allNumbers = true;
		for (String text : texts) {
			if (text == null || text.isEmpty()) {
				continue;
			}
			// Once a value fails as an integer, later values are tested only as floats, and a
			// non-number ends the scan. Example: "3" then "4.5" gives Float 3.0 and 4.5.
			if (allInts) {
				try {
					Integer.parseInt(text);
				} catch (NumberFormatException e) {
					allInts = false;
				}
			}
			if (!allInts) {
				try {
					Float.parseFloat(text);
				} catch (NumberFormatException e) {
					allNumbers = false;
					break;
				}
			}
		}
		List<Object> values = new ArrayList<Object>(texts.size());
		for (String text : texts) {
			if (text == null || text.isEmpty()) {
				// Blanks become null among integers and NaN among floats; otherwise they keep
				// their text. A column of only blanks counts as integers, so it is all null.
				values.add(allNumbers ? (allInts ? (Object) null : Float.NaN) : text);
			} else if (allInts) {
				values.add(Integer.valueOf(text));
			} else if (allNumbers) {
				values.add(Float.valueOf(text));
			} else {
				values.add(text);
			}
		}
		return values;
	}
}
