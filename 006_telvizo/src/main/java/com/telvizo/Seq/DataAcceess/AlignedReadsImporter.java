/*
 * Holds the settings for importing aligned reads: a design identifier chosen from an AMADID or a
 * custom ID, a set of expected column headers filled per file format, a column map, and a count of
 * skipped lines. setUp must run before getMicroArrayHeaders, and setUDFColMap must run before
 * skipLine, since both read fields that start as null. validChr loads the allowed chromosome names
 * from a properties file on its first call and reuses them afterwards.
 */
package com.telvizo.Seq.DataAcceess;

import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class AlignedReadsImporter {

	private static final Logger logger = Logger.getLogger(AlignedReadsImporter.class);

	AlignedReads reads = null;
	/**
	 * Input file name
	 */
	private String fileName;

	private BufferedReader br;
	
	/**
	 * Line read last from the text file.
	 */
	private String lastLineRead = "";
	
	/**
	 * Column headers.
	 */
	private String[] microArrayHeaders;

	/**
	 * AMADID number
	 */
	private String amadid = null;

	private String customID = null;

	private int rowCounter;
	private int linesSkipped = 0;

	private String[] validChrList = null;

	/**
	 * ARColumnMap object.
	 */
	private ARColumnMap arColMap = null;

	/**
	 * index of Chromosome column.
	 */
	public static int COL_CHROMOSOME = 1;

	private static final String AMADID = "AMADID";
	private static final String build = "hg18";
	private static final String species = "H.Sapiens";
	
	private final String DElIMETER = "\t";

	
	private static class InvalidChromosomeException extends Exception {

		public InvalidChromosomeException() {
			super();
		}
	}
	
	/**
	 * A TreeSet keeps the header names sorted and free of duplicates.
	 */
	Set<String> headers = new TreeSet<String>();
	/**
	 * Constructor.
	 * 
	 * @param newReads
	 */
	public AlignedReadsImporter(AlignedReads newReads, FileFormat fileFormat, String amadid, String customID) {
		this.reads = newReads;
		this.amadid = amadid;
		this.customID = customID;
		// Only ELAND adds headers, so every other format leaves the set empty; a null format
		// throws NullPointerException at the switch.
		switch(fileFormat){
		case ELAND:
			headers.add("ID");
			headers.add("CHR");
			headers.add("START");
			headers.add("END");
			headers.add("SEQUENCE");
			headers.add("STRAND");
			headers.add("MISMATCHES");
			headers.add("1ERROR");
			headers.add("2ERROR");
			headers.add("N");
			headers.add("ERROR1");
			headers.add("ERROR2");
		break;
		
		}
	}

	/**
	 * Sets the required data members.
	 * 
	 * @throws ArrayIndexOutOfBoundsException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public void setUp() throws ArrayIndexOutOfBoundsException,
			FileNotFoundException, IOException {
		// The single run header is the AMADID followed by "RUN", so an AMADID of "12345" gives
		// "12345RUN", and a null AMADID gives "nullRUN".
		microArrayHeaders = new String[1];
		microArrayHeaders[0] = amadid + "RUN";
	}

	public String getDesignIdentifier() {
		// When both identifiers are set, the AMADID wins over the custom ID.
		if (null != amadid) {
			return amadid;
		}
		return customID;
	}

	public String[] getMicroArrayHeaders() throws IOException {
		// Returns null until setUp has run.
		return microArrayHeaders;
	}

	/**
	 * Sets the Input File Name.
	 * 
	 * @param name
	 */
	public void setInputFileName(String name) {
		this.fileName = name;
	}

	public HashMap getDataForNextChromosome() throws IOException {
		return null;
	}

	/**
	 * Removes from the currently read data HashMap the last value of every
	 * column, for the row which is to be skipped.
	 * 
	 * @param startSkip
	 * @param currData
	 */
	private void skipLine(int startSkip, HashMap currData) {

		// Each header in the column map must also be a key in currData, because its list is cast
		// and trimmed without a null check.
		for (Iterator i = arColMap.getHeaderMapping().keySet().iterator(); i
				.hasNext();) {
			String header = (String) i.next();

			// LogRatio, matched ignoring case, maps to an Integer[] of column indices, and
			// currData holds one list per index; with two indices, the last value is removed from
			// list 0 and from list 1.
			if (header.equalsIgnoreCase("LogRatio")) {
				int count = ((Integer[]) arColMap.getColIndexFor(header)).length;
				ArrayList copyNum = (ArrayList) currData.get(header);
				for (int j = 0; j < count; j++) {
					ArrayList currLogRatioList = (ArrayList) copyNum.get(j);
					int currLastElemIndex = currLogRatioList.size() - 1;
					// An empty list is left as it is, so a skip before any value was added does
					// nothing to that column.
					if (currLastElemIndex >= 0) {
						currLogRatioList.remove(currLastElemIndex);
					}
				}
			} else {
				ArrayList currDataList = (ArrayList) currData.get(header);
				int currLastElemIndex = currDataList.size() - 1;
				if (currLastElemIndex >= 0) {
					currDataList.remove(currLastElemIndex);
				}
			}
		}

		// Counts one line per call, however many values were removed.
		linesSkipped++;

	}

	protected boolean validChr(String check) {
		if (validChrList == null) {
			try {
				// If loading fails, only the stack trace is printed and the list stays unset.
				loadValidChr();
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}

		// Adds the prefix so that "7" and "chr7" match the same entry; the match below ignores
		// case, so "X" becomes "chrX" and matches a listed "chrx".
		if (!check.startsWith("chr")) {
			check = "chr" + check;
		}
		if (check != null) {
			for (int i = 0; i < validChrList.length; i++) {
				if (check.equalsIgnoreCase(validChrList[i])) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public void loadValidChr() throws CGHException {
		Properties props = new Properties();
		try {
			// The path is resolved against the working directory.
			props.load(new FileInputStream("config/DesignImporter.properties"));
		} catch (IOException ioe) {
			logger
					.fatal(CGHUtil.getDebugMsg(1010,
							"DesignImporter.properties not found."));
			throw new CGHException(7003);
		}

		String validChromosomes = props.getProperty("ValidChromosomes");
		if (validChromosomes != null) {
			// Splits on commas; StringTokenizer drops empty tokens and keeps spaces, so
			// "chr1,,chr2" gives two entries and " chr2" keeps its leading space.
			StringTokenizer st = new StringTokenizer(validChromosomes, ",");
			validChrList = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				validChrList[i] = st.nextToken();
				i++;
			}
		}
		props.clear();
	}

	/**
	 * Returns the number of lines skipped.
	 * 
	 * @return {@link #linesSkipped}
	 */
	public int getLinesSkipped() {
		return linesSkipped;
	}

	/**
	 * This method initializes the ARColumnMap object for this class.
	 * 
	 * @param udfColMap -
	 *            {UDFColumnMap}
	 */
	public void setUDFColMap(ARColumnMap udfColMap) {
		// This map decides which columns skipLine trims.
		arColMap = udfColMap;
	}
}
