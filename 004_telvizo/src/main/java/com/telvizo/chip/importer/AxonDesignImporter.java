/*
 * Imports an Axon ATF design file. openFile reads only the header through ATFHeader and remembers
 * the path, and readIdentifier then derives the design ID and array type from those header values.
 * The Map overload of readAnnotations starts a thread that reopens the file, skips the header,
 * sorts the data lines by chromosome and start position taken from the Name column, and writes to
 * the piped stream a line of column names, a line of type codes, and the rows grouped under
 * chromosome lines. While writing, it records replicate row indexes per chromosome and probe. The
 * feature count and the replicate map are filled inside that thread, so they are only complete
 * once the stream has ended.
 */
package com.telvizo.chip.importer;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.AbstractDesignImporter;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.common.ColumnMappings;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Imports Axon (ATF) design file. This design file has annotations and probe
 * information.
 * 
 * 
 */
public class AxonDesignImporter extends AbstractDesignImporter {
	public static Logger objLogger = Logger
	.getLogger(AxonDesignImporter.class.getName());
	private int featCount = 0;
	private ATFHeader atfHeader = null;
	/**
	 * Label positions of the columns being imported, in file order. getColumnNDataTypeStrings
	 * fills it, and convertStreamOfString reads it, so the first must run before the second.
	 */
	ArrayList<Integer> columnPosToRead;

	@Override
	public String readIdentifier() throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"readIdentifier"));
		amdid = (String) atfHeader.getHeaders().get("DesignID");
		if (amdid == null || amdid.length() <= 0) {
			// Fallback when DesignID is absent or empty: take the text before the first ':', split
			// it on '-', and keep the second part only if there are exactly two parts. For
			// example, Array-4567:v2 gives 4567.
			String tmpName = (String) atfHeader.getHeaders().get("ArrayName");
			tmpName = tmpName.split(":")[0];
			String[] tk = tmpName.split("-");
			if (tk.length == 2) {
				amdid = tk[1];
			}
		}
		if (amdid == null || amdid.trim().length() == 0) {
			throw new CGHException(6018);
		}

		// The application modes are checked in this order. Only when none of the three holds is
		// the array type named from the workspace application context id.
		if (CGHUtil.isCGH())
			arrayType = "cgh";
		else if (CGHUtil.isCH3())
			arrayType = "CH3";
		else if (CGHUtil.isChIP())
			arrayType = "chip";
		else {
			Integer appID = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
			arrayType = CGHUtil.getApplicationContextName(appID.intValue());
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"readIdentifier"));
		return amdid;
	}


	@Override
	public void readAnnotations(String[] columns,
			java.io.PipedOutputStream os) {

	}

	/**
	 * Builds two tab-separated lines, the output column names and their type codes. Name expands
	 * to ChrName, Start and Stop (types 2, 0, 0), and ControlType expands to ControlType and
	 * ControlByte (2, 0). Any other column is renamed through ColumnMappings and keeps its type
	 * from the map. At least one label must match, because the final tab is cut with length minus
	 * one.
	 */
	private String[] getColumnNDataTypeStrings(Map<String, Integer> columns) {
		columnPosToRead = new ArrayList<Integer>();
		ArrayList<String> tmpCols = (ArrayList<String>) atfHeader
				.getColumnLabels();

		StringBuffer nameLine = new StringBuffer();
		StringBuffer typeLine = new StringBuffer();
		for (int lp = 0; lp < tmpCols.size(); lp++) {
			if (columns.containsKey(tmpCols.get(lp))) {
				//Change Axon Name column into ChrName, Start and Stop against Agilent design
				if(tmpCols.get(lp).equalsIgnoreCase("Name")){
					nameLine.append("ChrName\tStart\tStop\t");
					typeLine.append("2\t0\t0\t");
					
				}else if(tmpCols.get(lp).equalsIgnoreCase("ControlType")){
					nameLine.append("ControlType\tControlByte\t");
					typeLine.append("2\t0\t");
				}
				
				else{
					nameLine.append(getFEAxonColumnName(tmpCols.get(lp),true) + "\t");
					typeLine.append(columns.get(tmpCols.get(lp)) + "\t");
				}
	
				columnPosToRead.add(lp);
			}
		}
		String resStr[] = new String[2];
		resStr[0] = (new String(nameLine)).substring(0, nameLine.length() - 1) + "\n";
		resStr[1] = (new String(typeLine)).substring(0, typeLine.length() - 1) + "\n";
		return resStr;
	}

	/**
	 * With true, maps an Axon name to the core name, for example ID to ProbeName. An unmapped name
	 * is returned unchanged.
	 */
	private String getFEAxonColumnName(String colName, boolean getAxonName) {
		String arName = null;
		if (getAxonName) {
			arName = ColumnMappings.getFEDesignName(colName);
		} else
			arName = ColumnMappings.getAxonDesignName(colName);

		if (arName != null)
			return arName;

		return colName;
	}

	private void setNoOfFeatures(int nof) {
		noOfFeatures = nof;
	}

	@Override
	public void openFile(String name) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"openFile"));
		atfHeader = new ATFHeader();
		try {
			FileInputStream aFileIn = new FileInputStream(name);
			// Only the header is read here, with a 4 MB buffer. The data rows are read again later
			// by the annotation thread from the stored file name.
			BufferedReader aBufReader = new BufferedReader(
					new InputStreamReader(aFileIn), 4 * 1024 * 1024);
			atfHeader.read(aBufReader);
			aBufReader.close();
			aFileIn.close();
		} catch (FileNotFoundException fne) {
			objLogger
					.fatal(CGHUtil
							.getDebugMsg(1010,
									" Axon design file not found." + fne));
			throw new CGHException(6016, fne);
		} catch (IOException ioe) {
			objLogger
					.fatal(CGHUtil.getDebugMsg(
							1010,
							"IO Error in opening Axon design file. " + ioe));
			throw new CGHException(6016, ioe);
		}
		fileName = name;
		objLogger
				.debug(CGHUtil.getDebugMsg(1131,
						"openFile"));
	}


	@Override
	public int getNoOfFeatures() {
		return noOfFeatures;
	}

	@Override
	public HashMap<String, ArrayList<ArrayList<Integer>>> getReplicatesIndexes() {
		// Flattens chromosome → (probe → rows) into chromosome → list of row lists. The lists are
		// in the order each probe was first seen, because the inner maps are LinkedHashMaps. An
		// empty map is returned when nothing was recorded.
		if (replicatesMap == null) {
			return new HashMap<String, ArrayList<ArrayList<Integer>>>();
		}
		HashMap<String, ArrayList<ArrayList<Integer>>> retVals = new HashMap<String, ArrayList<ArrayList<Integer>>>();
		Set<String> chrs = replicatesMap.keySet();
		for (String chrKey : chrs) {
			LinkedHashMap<String, ArrayList<Integer>> chrVals = replicatesMap
					.get(chrKey);
			ArrayList<ArrayList<Integer>> chrRepList = new ArrayList<ArrayList<Integer>>();
			Set<String> probeVals = chrVals.keySet();
			for (String probeKey : probeVals) {
				chrRepList.add(chrVals.get(probeKey));
			}
			retVals.put(chrKey, chrRepList);
		}
		return retVals;

	}

	@Override
	public HashMap<String, ArrayList<ArrayList<Integer>>> getReplicateGenesIndexes() {
		return null;
	}

	@Override
	public void findReplicates(String rName, int index, String chr) {

		if (replicatesMap == null) {
			replicatesMap = new HashMap<String, LinkedHashMap<String, ArrayList<Integer>>>();
		}

		LinkedHashMap<String, ArrayList<Integer>> vals = replicatesMap.get(chr);
		if (vals == null) {
			vals = new LinkedHashMap<String, ArrayList<Integer>>();
			replicatesMap.put(chr, vals);
		}

		ArrayList<Integer> repRows = vals.get(rName);
		if (repRows == null) {
			repRows = new ArrayList<Integer>();
			vals.put(rName, repRows);
		}
		repRows.add(index);
		// The list stays ascending. In practice indexes arrive in increasing order from the writer
		// loop, so each new index lands at the end.
		Collections.sort(repRows);
	}

	@Override
	public String getDesignType() {
		return arrayType;
	}

	@Override
	public String getGenomeBuild() {
		return genomeBuild;
	}

	@Override
	public ArrayList<Integer> getSpikinFeatures() {
		if (spikinFeatures == null)
			spikinFeatures = new ArrayList<Integer>();
		return spikinFeatures;
	}

	@Override
	public void setSpikinProbeNames(String[] spList) {
		spikinProbeNames = spList;
	}

	@Override
	public String getSpecies() {
		return species;
	}

	public void readAnnotations(final Map<String, Integer> columns,
			final java.io.PipedOutputStream os) {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"readAnnotations"));
		if (columns == null) {
			objLogger.error("Axon Columns to import are not specified.");
			return;
		}
		// Writing happens on a separate thread so the caller can read the other end of the pipe at
		// the same time. This method returns as soon as the thread starts.
		new Thread(new Runnable() {
			public void run() {
				FileInputStream aFileIn = null;
				try {
					featCount = 0;
					aFileIn = new FileInputStream(fileName);
					BufferedReader aBufReader = new BufferedReader(
							new InputStreamReader(aFileIn));

					ArrayList<String> linesData = new ArrayList<String>();
					String readLine = "";
					int loop = 0;
					// skip the ATF header lines, column label line included
					while (loop < atfHeader.getNumHeaders() + 3) {
						readLine = aBufReader.readLine();
						if (!readLine.equals("")) {
							loop++;
						}
					}

					// Each non-empty data line is kept trimmed and counted as one feature. That
					// count becomes noOfFeatures before any output is written.
					while ((readLine = aBufReader.readLine()) != null) {
						if (!readLine.equals("")) {
							linesData.add(readLine.trim());
							featCount = featCount + 1;
						}
					}
					setNoOfFeatures(featCount); // set no of feature value
					aBufReader.close();
					aFileIn.close();
					// Sorting uses the index of the Name label. If sorting fails, closing the pipe
					// lets the reader see end of stream instead of waiting.
					try {
						Collections
								.sort(linesData,
										new AxonChromosomeComparator(
												atfHeader.getColumnLabels()
														.indexOf("Name")));
					} catch (Exception e) {
						objLogger
								.fatal(("Invalid file format. Error while sorting. \n" + e));
						os.close();
						return;
					}

					BufferedOutputStream out = new BufferedOutputStream(os);
					DataOutputStream squeak = new DataOutputStream(out);
					// The two header lines are written before any row, and must be computed here
					// so that columnPosToRead is set before convertStreamOfString runs.
					String[] headerLines = getColumnNDataTypeStrings(columns);
					for (int i = 0; i < headerLines.length; i++) {
						squeak.writeBytes(headerLines[i]);
					}

					int rowNo = -1;
					String chr, pStart, pSt;
					chr = "";
					// Each converted result holds the row text, the chromosome token and the probe
					// ID. Rows whose chromosome fails validChr for the genome build are grouped as
					// ControlProbes.
					for (int i = 0; i < linesData.size(); i++) {
						String[] tmpStr = convertStreamOfString(columns,
								linesData.get(i));
						if (tmpStr == null || tmpStr.length < 3)
							continue;
						String tmpChr;
						if (validChr(tmpStr[1], getGenomeBuild()))
							tmpChr = tmpStr[1];
						else
							tmpChr = "ControlProbes";
						pSt = tmpStr[0];
						String rName = tmpStr[2];
						// A line holding only the chromosome name is written whenever the
						// chromosome changes. Since the lines are sorted, each chromosome gets one
						// such line before its rows.
						if (!chr.equals(tmpChr)) {
							pStart = tmpChr;
							squeak.writeBytes(pStart + "\n");
							chr = tmpChr;
						}
						// Removes the tab that convertStreamOfString appends after the last cell.
						pSt = (String) pSt.subSequence(0, pSt.length() - 1);
						squeak.writeBytes(pSt + "\n");
						// Only non-control rows advance rowNo, and it is not reset per chromosome.
						// For example, two control rows followed by three chr1 rows give chr1
						// indexes 0, 1 and 2.
						if (!tmpChr
								.equals("ControlProbes")) {
							rowNo++;
							findReplicates(rName, rowNo, chr);
						}
					}
					squeak.close();
					out.close();

				} catch (Exception err) {
					objLogger
							.fatal((CGHUtil.getDebugMsg(
									1010,
									("Error in Thread: " + err))));
					StackTraceElement[] xx = err.getStackTrace();
					for (int i = 0; i < xx.length; i++) {
						objLogger.fatal((xx[i].toString()));
					}
					// Closing the file and the pipe on any failure ends the reader's stream rather
					// than leaving it blocked.
					try {
						if (aFileIn != null)
							aFileIn.close();
					} catch (IOException e) {
					}
					try {
						os.close();
					} catch (IOException e) {
					}
				}
				objLogger.debug(CGHUtil
						.getDebugMsg(1131,
								"readAnnotations.run"));
			}

		}).start();

		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"readAnnotations"));

	}

	private String[] convertStreamOfString(Map<String, Integer> columns,
			String sin) {
		// Element 0 is the tab-joined output cells, element 1 is the chromosome token from Name,
		// and element 2 is the ID value. On any exception the line is logged and null is returned,
		// so the caller skips it.
		String[] retString = new String[3];
		int probeIndex = -1, blockIndex = -1, positionIndex = -1, controlTypeIndex = -1;
		try {
			List<String> colLab = atfHeader.getColumnLabels();
			probeIndex = colLab.indexOf("ID");
			blockIndex = colLab.indexOf("Block");
			positionIndex = colLab.indexOf("Name");
			controlTypeIndex = colLab.indexOf("ControlType");

			// The line must have exactly as many tab-separated fields as the header declared, or
			// it is rejected as incomplete.
			String[] tmpStr = sin.split("\t");
			if (tmpStr.length != atfHeader.getNumColumns()) {
				objLogger
						.error("Axon design line has incomplete data : " + sin);
				return null;
			}
			StringBuffer sbuff = new StringBuffer();
			for (int i = 0; i < columnPosToRead.size(); i++) {
				String cell = tmpStr[columnPosToRead.get(i)]
						.replaceAll("\"", "");
				// Empty cells get a default chosen by their type code: 0 becomes "0", 4 becomes
				// "false" and 2 becomes "-". Other codes leave the cell empty.
				if (cell == null || cell.length() <= 0) {
					String typ = (String) atfHeader.getColumnLabels().get(
							columnPosToRead.get(i));
					int ty = columns.get(typ);
					if (ty == 0)
						cell = "0";
					else if (ty == 4)
						cell = "false";
					else if (ty == 2)
						cell = "-";
				}
				// A Name like chr1:100-200 gives chromosome chr1 and the cells chr1, 100 and 200
				// for ChrName, Start and Stop. A Name without both ':' and '-', or whose prefix
				// fails validChr, is kept whole, with 0 and 0 as start and stop.
				if (columnPosToRead.get(i) == positionIndex) {
					int index = cell.indexOf(":");
					int index1 = cell.indexOf("-");
					if (index == -1 || index1 == -1
							|| !validChr(cell.substring(0, index),getGenomeBuild())) {
						retString[1] = cell;
						cell += "\t0\t0"; // for start and stop values
					} else {
						retString[1] = cell.substring(0, index);
						cell = cell.replace(":", "\t").replace("-", "\t");
					}
				}
				if (columnPosToRead.get(i) == probeIndex) {
					retString[2] = cell;
				}
					
				// Block is followed by the Column and Row values, so a block of 3 with column 12
				// and row 5 becomes 3,12,5.
				if (columnPosToRead.get(i) == blockIndex) {
					String columnValue = tmpStr[atfHeader.getColumnLabels().indexOf(
							"Column")];
					cell = cell + "," + columnValue.replaceAll("\"", "");
					columnValue = tmpStr[atfHeader.getColumnLabels().indexOf("Row")];
					cell = cell + "," + columnValue.replaceAll("\"", "");
				}
				// The extra ControlByte cell comes from getControlByteValue, called with the
				// control type and the ID value with its quotes removed.
				if (columnPosToRead.get(i) == controlTypeIndex) {
					String probeName = tmpStr[probeIndex].replace("\"", "");
					String cByte = getControlByteValue(cell, probeName);
					cell = cell + "\t" + cByte;
				}
				sbuff.append(cell + "\t");
			}
			retString[0] = new String(sbuff);
			return retString;
		} catch (Exception Ex) {
			objLogger.error("Axon design probe line error : " + sin);
			return null;
		}
	}

	/**
	 * Orders data lines by chromosome number, with X as 9998 and Y as 9999, and then by start.
	 * Lines without a valid position all map to 0, are compared by their Name text, and sort ahead
	 * of every numbered chromosome.
	 */
	private class AxonChromosomeComparator implements Comparator {
		int _nameColumnPosition = -1;

		AxonChromosomeComparator(int nameCol) {
			_nameColumnPosition = nameCol;
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			int chr1 = 0;
			int chr2 = 0;
			int start1 = 0;
			int start2 = 0;
			String str1Chr = "0";
			String str2Chr = "0";
			// Without a Name column every pair compares equal, so the stable sort leaves the lines
			// in file order.
			if (_nameColumnPosition == -1) {
				objLogger
						.fatal(("Axon Design will be non-useable if 'Name' column is not imported."));
				return 0;
			}
			String name1 = ((String) obj1).split("\t")[_nameColumnPosition]
					.replaceAll("\"", "");
			String name2 = ((String) obj2).split("\t")[_nameColumnPosition]
					.replaceAll("\"", "");

			// Find :
			int index = 0, index1 = 0, index2 = 0, index3 = 0;

			index = name1.indexOf(":");
			index1 = name1.indexOf("-");
			index2 = name2.indexOf(":");
			index3 = name2.indexOf("-");

			if (index == -1 || index1 == -1
					|| !validChr(name1.substring(0, index),getGenomeBuild())) {
				str1Chr = "0";
				start1 = 0;
			} else {
				// Skips three characters before the ':', so chr7:1000-2000 gives chromosome 7 and
				// start 1000. A start that does not parse sends the line to group 0.
				str1Chr = name1.substring(3, index);
				try {
					start1 = Integer.parseInt(name1.substring(index + 1, index1));
				} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
					str1Chr = "0";
					start1 = 0;
				}
			}
			if (index2 == -1 || index3 == -1
					|| !validChr(name2.substring(0, index2),getGenomeBuild())) {
				str2Chr = "0";
				start2 = 0;
			} else {
				str2Chr = name2.substring(3, index2);
				try {
					start2 = Integer.parseInt(name2
							.substring(index2 + 1, index3));
				} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
					str2Chr = "0";
					start2 = 0;
				}
			}

			// These mapped values place X and Y after the numbered chromosomes. Any other
			// non-numeric token falls to 0 at the parse below.
			if (str1Chr.equals("X"))
				str1Chr = "9998";
			else if (str1Chr.equals("Y"))
				str1Chr = "9999";

			if (str2Chr.equals("X"))
				str2Chr = "9998";
			else if (str2Chr.equals("Y"))
				str2Chr = "9999";

			chr1 = 0;
			chr2 = 0;
			try {

				chr1 = Integer.parseInt(str1Chr);
			} catch (NumberFormatException e) {
				chr1 = 0;
			}
			try {
				chr2 = Integer.parseInt(str2Chr);
			} catch (NumberFormatException e) {
				chr2 = 0;
			}

			if (chr1 < chr2) {
				return -1;
			} else if (chr1 > chr2) {
				return 1;
			} else if (chr1 == chr2) {
				// Both lines are in group 0, so case-insensitive comparison of the full Name text
				// decides the order.
				if (chr1 == 0 && chr2 == 0) {
					int strComp = name1.compareToIgnoreCase(name2);
					if (strComp > 0)
						return 1;
					else if (strComp < 0)
						return -1;
					else
						return 0;
				} else if (chr1 != 0 && chr2 != 0) {
					// Same numbered chromosome, so the start position decides the order. Equal
					// starts compare equal and keep their file order.
					if (start1 < start2)

						return -1;
					else if (start1 == start2)
						return 0;
					else if (start1 > start2)
						return 1;
				}
			}
			return 0;

		}
	}
}
