/*
 * Turns one track of the workspace into two tables for a navigator node: getData gives one row per
 * interval on the selected chromosome, and getAttributes gives name/value pairs that describe the
 * track. Both methods first resolve the track by node name, falling back to node id, and store it
 * in the track field, which isAddToSoftHashMap reads later. Custom query tracks take a fixed
 * column layout and read their intervals from query result fields. Other tracks take their columns
 * from the track itself and fill cells from the optional fields of its RefseqInfo. The selected
 * chromosome comes from the shared WorkSpace, and when none is set the track's chromosome list is
 * written back there. Both tables are maps whose "Column_Names" and "Actual_Data" keys hold lists.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class TrackNodeType extends NodeTypeData {

	private static Logger objLogger = Logger.getLogger(TrackNodeType.class.getName());

	/**
	 * Resolved again on every getData and getAttributes call, so it is null until one of them has
	 * run.
	 */
	private Track track;
	
	/**
	 * Names of the aberration tracks, loaded once when the node is built; membership decides which
	 * persistence query and which data source a custom query track uses.
	 */
	private List<String> aberrationTrackList = CytoUtil.getAberrationTrackNames();
	
	private Map<String, String> userIdNameMap = new HashMap<String, String>();
	
	public TrackNodeType(String strNodeId, String strNodeName) {
		super(strNodeId, strNodeName);
		userIdNameMap.clear();
	}

	/**
	 * Picks the fixed query layout or the track's own columns, builds a String[][] through the
	 * matching helper, and wraps each row array in a List so the table gets lists of lists.
	 */
	@Override
	public Map getData() {

		String[] strAllColumnNames = null;
		String[][] strActualData = null;

		// The lookup by name comes first; the id is only tried when no track has that name, so if
		// no track matches either, the isCustomQueryTrack call below throws.
		track = ws.getTracks().getTrack(nodeName);
		if (track == null)
			track = ws.getTracks().getTrackWithId(nodeId);

		List colAttrNames = null;
		List actualDataList = new ArrayList();

		
		// Only the track named "Aberration_Track_hgALL" (case ignored) gets the ninth "Genome
		// Build" column; every other query track gets eight.
		if (this.track.isCustomQueryTrack()) {
			String[] dynamicTrackColumnNames = null;
			if ("Aberration_Track_hgALL".equalsIgnoreCase(track.getTrackName())) {
				dynamicTrackColumnNames = new String[] { "No.", "Chromosome", "Start", "Stop",
						"Type", "Added by", "Signed off by", "isSuppressed", "Genome Build" };
			} else {
				dynamicTrackColumnNames = new String[] { "No.", "Chromosome", "Start", "Stop",
						"Type", "Added by", "Signed off by", "isSuppressed" };
			}
			colAttrNames = Arrays.asList(dynamicTrackColumnNames);
			strActualData = createDataArrayForCustomQuery(dynamicTrackColumnNames);
			
		} else {
			strAllColumnNames = track.getColNames();
			colAttrNames = Arrays.asList(strAllColumnNames);

			strActualData = createDataArrayForEachChromosome(strAllColumnNames);
		}

		// Each String[] row is copied into its own ArrayList, keeping the cell order, so row lists
		// line up index by index with colAttrNames.
		for (String[] strArrActualData : strActualData) {
			List rowValues = new ArrayList();
			for (String element : strArrActualData) {
				rowValues.add(element);
			}
			actualDataList.add(rowValues);
		}

		// The keys "Column_Names" and "Actual_Data" are the same ones getAttributes uses, so both
		// tables are read the same way.
		Map trackData = new HashMap();
		trackData.put("Column_Names", colAttrNames);
		trackData.put("Actual_Data", actualDataList);

		return trackData;
	}

	/**
	 * Builds an eight-row Attribute/Value table, using an interval count from the database for
	 * custom query tracks or from the track's own data for other tracks.
	 */
	@Override
	public Map getAttributes() {
		
		Object[][] rowAttrData = null;

		Map<String, Object> dispMap = null;
		List listOfAttrRow = null;
		List listOfAttrValues = null;

		
		track = ws.getTracks().getTrack(nodeName);
		if (track == null)
			track = ws.getTracks().getTrackWithId(nodeId);

		if (this.track.isCustomQueryTrack()) {
			// Stays 0 when either persistence call throws, so the table then shows an interval
			// count of 0 instead of failing.
			int showSuprressed = 0;
			try {
				String showSupressedStr = track.getAttributeValue("SHOW_SUPPRESSED_INTERVAL");
				// Aberration tracks are counted only by their show-suppressed setting; other query
				// tracks also pass their annotation, attribute name and attribute value so the
				// count matches their query.
				if (aberrationTrackList.contains(track.getTrackName())) {
					showSuprressed = (Integer)PersistenceManager.getReference().getValue("Track",
							this.track.getBuildName(),
							"GET_INTERVALS_COUNT_ABERRATION_TRACK",
							new String[] { showSupressedStr });
				} else {
					showSuprressed = (Integer)PersistenceManager.getReference().getValue("Track",
							this.track.getBuildName(),
							"GET_INTERVALS_COUNT_DYNAMIC_TRACK",
		
							new String[] { 
									this.track.getAttributeValue("QUERY_TRACK_ANNOTATION"), 
									this.track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"), 
									this.track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"), 
									showSupressedStr } );
				}
			} catch (CGHException cge) {
				cge.printStackTrace();
			} catch (IncompleteImportException iie) {
				iie.printStackTrace();
			}
			rowAttrData = getCustomQueryTrackAttributes(showSuprressed);
		
		} else {
			// A stored ANNOTATION_COUNT avoids walking every chromosome; the fallback is only used
			// when the attribute is absent.
			String noOfIntervals = this.track.getAttributeValue("ANNOTATION_COUNT");
			int intervalsSize = -1;
			int noOfChr = -1;

			// Without a stored count, global tracks get -1 (shown as "NA") and other tracks are
			// counted by getNoOfIntervals.
			if (noOfIntervals == null) {
				if (track.isGlobal()) {
					intervalsSize = -1;
				} else {
					intervalsSize = getNoOfIntervals();
				}
			} else {
				// Surrounding spaces are trimmed before parsing, so " 42 " gives 42; any text that
				// does not parse gives -1.
				try {
					intervalsSize = Integer.parseInt(noOfIntervals.trim());
				} catch (Exception e) {
					intervalsSize = -1;
				}
			}

			// If the chromosome list cannot be read, noOfChr stays -1.
			try {
				noOfChr = this.track.getAllChromosomes().length;
			} catch (Exception e) {
				e.printStackTrace();
			}

			rowAttrData = getCustomBEDTrackAttributes(intervalsSize, noOfChr);
		}
		

		// Each attribute row becomes a two-element list, and the column headers are the localized
		// "Attribute" and "Value" messages.
		listOfAttrRow = new ArrayList();
		for (Object[] attrRow : rowAttrData) {
			listOfAttrValues = new ArrayList();
			for (Object attrVal : attrRow) {
				listOfAttrValues.add(attrVal);
			}
			listOfAttrRow.add(listOfAttrValues);
		}

		List column_List = new ArrayList();
		column_List.add(CGHMessages.getMessage("Attribute"));
		column_List.add(CGHMessages.getMessage("Value"));

		dispMap = new HashMap<String, Object>();
		dispMap.put("Column_Names", column_List);
		dispMap.put("Actual_Data", listOfAttrRow);

		return dispMap;
	}

	/**
	 * @return total number of intervals over all chromosomes of the track
	 */
	private int getNoOfIntervals() {
		// Adds up the symbol counts of each chromosome's RefseqInfo; for example, three symbols on
		// chr1 and two on chr2 give 5.
		int intervalSize = 0;
		RefseqInfo refseq = null;

		String[] allChromosomes = null;

		try {
			allChromosomes = track.getAllChromosomes();
		} catch (CGHException ce) {
			objLogger.error(ce.toString());
		} catch (IncompleteImportException iie) {
			objLogger.error(iie.toString());
		}

		// A failed chromosome lookup, a missing RefseqInfo or a null symbol array adds nothing, so
		// the count can be 0.
		if (allChromosomes != null) {
			for (int i = 0; i < allChromosomes.length; i++) {
				refseq = track.getRefseqInfo(allChromosomes[i]);
				if (refseq != null && refseq.getSymbol() != null)
					intervalSize += refseq.getSymbol().length;
			}
		}
		return intervalSize;
	}

	/**
	 * Builds the attribute rows of a BED track.
	 * 
	 * @return Object[][]
	 */
	private Object[][] getCustomBEDTrackAttributes(int intervalsSize, int noOfChr) {
		// Rows are filled in a fixed order: name, type, build, colour, owner, interval count,
		// chromosome count and BED file name, each label being a localized message.
		Object[][] rowAttrData;
		Color trkColor = null;
		
		rowAttrData = new Object[8][2];
		rowAttrData[0][0] = CGHMessages.getMessage(5010);
		rowAttrData[0][1] = this.track.getTrackName();
		rowAttrData[1][0] = CGHMessages.getMessage(80481);
		// Non-query tracks always show entry 0 of the type list; custom query tracks use entry 1.
		rowAttrData[1][1] = Tracks.TRACK_TYPE_LIST[0];
		rowAttrData[2][0] = CGHMessages.getMessage(80482);
		rowAttrData[2][1] = this.track.getBuildName();
		rowAttrData[3][0] = CGHMessages.getMessage(80484);
	
		// If the colour lookup throws, the value cell of row 3 stays null.
		try{
			trkColor = (Color) PersistenceManager.getReference().getValue(
				"Track",
				track.getId(),
				"GET_TRACK_COLOR",
				null);
			rowAttrData[3][1] = trkColor;
		}catch (CGHException cge) {
			cge.printStackTrace();
		} catch (IncompleteImportException iie) {
			iie.printStackTrace();
		}
		
		rowAttrData[4][0] = CGHMessages.getMessage(80131);
		rowAttrData[4][1] = AbstractPersistenceType.getInstance().getUserNameForPersonId(track.getPersonId());
		
		
		rowAttrData[5][0] = CGHMessages.getMessage(80485);
		// A count of -1 means unknown and is shown as "NA"; the chromosome row below also tests
		// intervalsSize, so it shows "NA" whenever the interval count is unknown.
		rowAttrData[5][1] = (intervalsSize == -1) ? "NA" : ("" + intervalsSize);
		rowAttrData[6][0] = CGHMessages.getMessage(30192);
		rowAttrData[6][1] = (intervalsSize == -1) ? "NA" : ("" + noOfChr);
		rowAttrData[7][0] = CGHMessages.getMessage(80486);
		rowAttrData[7][1] = this.track.getAttributeValue("BED_FILE_NAME");

		return rowAttrData;
	}

	/**
	 * Builds the same first six rows as the BED variant with type entry 1, then adds the last
	 * update time and a readable form of the track's query.
	 */
	private Object[][] getCustomQueryTrackAttributes(int intervalsCount) {
		Object[][] rowAttrData;
		
		Color trkColor = null;
		rowAttrData = new Object[8][2];
		rowAttrData[0][0] = CGHMessages.getMessage(5010);
		rowAttrData[0][1] = this.track.getTrackName();
		rowAttrData[1][0] = CGHMessages.getMessage(80481);
		rowAttrData[1][1] = Tracks.TRACK_TYPE_LIST[1];
		rowAttrData[2][0] = CGHMessages.getMessage(80482);
		rowAttrData[2][1] = this.track.getBuildName();
		rowAttrData[3][0] = CGHMessages.getMessage(80484);
		try{
			trkColor = (Color) PersistenceManager.getReference()
					.getValue(
						"Track",
						this.track.getId(),
						"GET_TRACK_COLOR",
						null);
		rowAttrData[3][1] = trkColor;
		}catch (CGHException cge) {
			cge.printStackTrace();
		} catch (IncompleteImportException iie) {
			iie.printStackTrace();
		}
		rowAttrData[4][0] = CGHMessages.getMessage(80131);
		rowAttrData[4][1] = AbstractPersistenceType.getInstance().getUserNameForPersonId(track.getPersonId());
		rowAttrData[5][0] = CGHMessages.getMessage(80485);
		// The count comes from the persistence query in getAttributes and is 0 if that query
		// failed.
		rowAttrData[5][1] = "" + intervalsCount;
		rowAttrData[6][0] = CGHMessages.getMessage(80604);
		
		String result = "";
		String strLLongValue = "";
		// The attribute holds epoch milliseconds; a blank value leaves an empty cell, and text
		// that is not a number is logged and also leaves an empty cell.
		try {
			strLLongValue = this.track.getAttributeValue("TRACK_LAST_UPDATE_TIME");
			if (strLLongValue != null && strLLongValue.trim().length() > 0) {
				long longValue = Long.parseLong(strLLongValue);
				Date oDate = new Date(longValue);
				result = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH).format(oDate);
			}
		} catch (Exception e) {
			objLogger.error("Error while parsing value : " + strLLongValue);
			objLogger.error(new CGHException(1000, e));
		}
		
		rowAttrData[6][1] = result == null ? "" : result;
		rowAttrData[7][0] = "Query";
		
		// With annotation "Gain", attribute name "Gene" and value "ABC" the query row reads
		// "Classification = 'Gain' and Gene = 'ABC'"; with no annotation it reads "Gene = 'ABC'";
		// with no attribute name only the classification part is shown.
		String trackAttributeNamn = this.track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME");
		String trackAttributeValue = this.track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE");
		String trackCType = this.track.getAttributeValue("QUERY_TRACK_ANNOTATION");
		String strCategory = "Classification = "+ "'" + trackCType + "'";;
		String orderBy = "";

		if (trackAttributeNamn != null && trackCType != null) {
			orderBy = " and ";	
			orderBy += trackAttributeNamn + " = "+ "'" + trackAttributeValue + "'";
		} else if (trackAttributeNamn != null) {
			strCategory = "";
			orderBy = (trackAttributeNamn + " = "+ "'" + trackAttributeValue + "'");
		} else {
			orderBy = "";
		}

		rowAttrData[7][1] = strCategory + orderBy;

		return rowAttrData;
	}

	/**
	 * createDataArrayForEachChromosome
	 * 
	 * @param strAllColumnNames
	 *            column names of the track
	 * @return String[][] rows of the selected chromosome
	 */
	private String[][] createDataArrayForEachChromosome(
			String[] strAllColumnNames) {

		// Fallback when neither the workspace nor the track names a chromosome.
		String selectedChromosome = "chr1";

		/*
		 * User might have chosen any chromosome from combo, So need to get
		 * that from cache.
		 */
		Object objSelChr = WorkSpace.getInstance().get(
				CytoWorkspaceKeys.SELECTED_CHROMOSOME_FOR_TRACKS_TABLE);

		// A chromosome chosen in the tracks table is stored in the WorkSpace; when nothing is
		// stored, the track's first chromosome is used and the full list is published for the
		// chooser.
		if (objSelChr == null || objSelChr.toString().isEmpty()) {
			String[] allChromosomes = null;

			try {
				allChromosomes = track.getAllChromosomes();
			} catch (Exception ce) {
				ce.printStackTrace();
			}

			// The list is stored even when the lookup failed and it is null.
			WorkSpace.getInstance().set(
					CytoWorkspaceKeys.CHROMOSOME_NAMES_LIST, allChromosomes);
			
			if (allChromosomes != null && allChromosomes.length > 0) {
				if (!allChromosomes[0].equalsIgnoreCase(selectedChromosome)) 
					selectedChromosome = allChromosomes[0];
			}
		} else {

			try {
				selectedChromosome = objSelChr.toString();

			} catch (NumberFormatException nfe) {
				selectedChromosome = "chr1";
			} catch (Exception e) {
				selectedChromosome = "chr1";
			}
		}

		// A chromosome with no data, or data with no symbols, gives an empty table and no rows.
		RefseqInfo refseq = this.track.getRefseqInfo(selectedChromosome);

		if (refseq == null)
			return new String[0][0];

		String[] geneSymbols = refseq.getSymbol();
		if (geneSymbols == null)
			return new String[0][0];

		// One row per symbol and one cell per track column; cells no branch below fills stay null.
		String[][] range = new String[geneSymbols.length][strAllColumnNames.length];

		int rowIndex = -1;
		double[][] startStops = refseq.getStartStop();

		// Prints at most five decimals with a dot and no grouping, so 12345.0 becomes "12345" and
		// 1.234567 becomes "1.23457".
		NumberFormat trackNormalizedProbeIntensityFormatter = new DecimalFormat(
				"#######.#####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		
		// Maps each lower-cased column name to its column index.
		Map columnNamesMap = new HashMap();
		// Keys are trimmed and lower-cased so " Start " and "start" both select the start branch;
		// when a name appears twice, the later index wins and the earlier column falls to the
		// generic branch.
		if(strAllColumnNames != null) {
			int indexVal = 0;
			for (String column : strAllColumnNames) {
				columnNamesMap.put(column.trim().toLowerCase(), indexVal++);
			}
		}
		// rowIndex rises with i, so row i always holds interval i.
		for (int i = 0; i < geneSymbols.length; i++) {
			rowIndex++;
			// With no column names there is nothing to fill, so every row is skipped.
			if (columnNamesMap.isEmpty() || null == columnNamesMap)
				continue;

			for(int indexForAllColumnsDisp = 0;indexForAllColumnsDisp<strAllColumnNames.length;indexForAllColumnsDisp++) {
			
				
			ArrayList listOfValues = null;
			String strVal = null;

			// Each column index is matched against the index stored for each known name;
			// chromosome, start, stop and name come from the RefseqInfo itself, everything else
			// from optional fields keyed by the column's original name.
			if((columnNamesMap.containsKey("chromosome")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("chromosome")))) {
				range[rowIndex][indexForAllColumnsDisp] = selectedChromosome ;
			} else if ((columnNamesMap.containsKey("start")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("start")))) {
				range[rowIndex][indexForAllColumnsDisp] = trackNormalizedProbeIntensityFormatter.format(startStops[i][0]);
			} else if ((columnNamesMap.containsKey("stop")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("stop"))) ) {
				range[rowIndex][indexForAllColumnsDisp] = trackNormalizedProbeIntensityFormatter.format(startStops[i][1]);
			} else if ((columnNamesMap.containsKey("name")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("name"))) ) {
				String nameVal = geneSymbols[i];
				range[rowIndex][indexForAllColumnsDisp] = (nameVal != null) ? nameVal.trim() : "-";
			} else if ((columnNamesMap.containsKey("strand")) && 
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("strand"))) ) {

				// Strand values that are null, a single space or empty are shown as an empty
				// string, not as "-".
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp])).size() > 0) {
					strVal = (listOfValues.get(i) == null
							|| listOfValues.get(i).equals(" ")
							|| listOfValues.get(i)
									.equals("")) ? ""
							: listOfValues.get(i).toString();
					range[rowIndex][indexForAllColumnsDisp] = strVal;
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "";
				}
			} else if ((columnNamesMap.containsKey("item_rgb")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("item_rgb"))) ) {

				// An item colour of "0" is treated as unset and shown as "-".
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp])).size() > 0) {
					strVal = (listOfValues.get(i) == null
							|| (listOfValues.get(i).toString())
									.equals("0")) ? "-"
							: listOfValues.get(i).toString();
					range[rowIndex][indexForAllColumnsDisp] = strVal;
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}
			} else if ((columnNamesMap.containsKey("score")) && 
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("score"))) ) {

				// A score of "NaN" is shown as "-".
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp])).size() > 0) {
					strVal = (listOfValues.get(i) == null
							|| (listOfValues.get(i).toString())
									.equals("NaN")) ? "-"
							: listOfValues.get(i).toString();
					range[rowIndex][indexForAllColumnsDisp] = strVal;
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}
			} else if ((columnNamesMap.containsKey("thick_start")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("thick_start"))) ) {

				// A thick start of "0.0" is treated as unset and shown as "-".
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp])).size() > 0) {
					strVal = (listOfValues.get(i) == null
							|| (listOfValues.get(i).toString())
									.equals("0.0")) ? "-"
							: listOfValues.get(i).toString();
					range[rowIndex][indexForAllColumnsDisp] = strVal;
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}
			} else if ((columnNamesMap.containsKey("thick_end")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("thick_end"))) ) {

				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp])).size() > 0) {
					// "NaN" and "0.0" show "-"; other values are reparsed and passed through the
					// formatter, so "1500.0" becomes "1500".
					strVal = (listOfValues.get(i).toString().equals("NaN") || listOfValues
							.get(i).toString().equals("0.0")) ? "-"
							: (trackNormalizedProbeIntensityFormatter.format(Double.parseDouble(listOfValues
									.get(i).toString())));
					range[rowIndex][indexForAllColumnsDisp] = "" + strVal;
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}
			} else if ((columnNamesMap.containsKey("block_count")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("block_count"))) ) {
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp]))
						.size() > 0) {
					// The block count is shown as stored, or "-" when null.
					strVal = (listOfValues.get(i) == null) ? "-"
							: (listOfValues.get(i).toString());
					
					range[rowIndex][indexForAllColumnsDisp] = strVal;
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}
			} else if ((columnNamesMap.containsKey("block_size")) && 
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("block_size"))) ) {
				// Each cell holds a double[] that is joined with commas, so {10.0, 20.0} becomes
				// "10.0,20.0"; a missing or empty array gives "-".
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp]))
						.size() > 0 && listOfValues.get(i) != null) {
					double[] tempVals = (double[]) listOfValues.get(i);
					StringBuilder sbValues = null;
					if (tempVals != null && tempVals.length > 0) {
						sbValues = new StringBuilder();
						sbValues.append("" + tempVals[0]);

						for (int dbCt = 1; dbCt < tempVals.length; dbCt++) {
							sbValues.append("," + tempVals[dbCt]);
						}
						strVal = sbValues.toString();
						range[rowIndex][indexForAllColumnsDisp] = strVal;
					} else {
						range[rowIndex][indexForAllColumnsDisp] = "-";
					}
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}
			} else if ((columnNamesMap.containsKey("block_starts")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("block_starts"))) ) {
				// Same comma join as block sizes, applied to the block start offsets.
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp]))
						.size() > 0 && listOfValues.get(i) != null) {
					double[] tempVals = (double[]) listOfValues.get(i);
					StringBuilder sbValues = null;
					if (tempVals != null && tempVals.length > 0) {
						sbValues = new StringBuilder();
						sbValues.append("" + tempVals[0]);
						for (int dbCt = 1; dbCt < tempVals.length; dbCt++) {
							sbValues.append("," + tempVals[dbCt]);
						}
						strVal = sbValues.toString();
						range[rowIndex][indexForAllColumnsDisp] = strVal;
					} else {
						range[rowIndex][indexForAllColumnsDisp] = "-";
					}
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}
			} else if ((columnNamesMap.containsKey("exp_count")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("exp_count"))) ) {
				// The stored value must parse as an int; -1 marks no count and shows "-", any
				// other value is formatted like the coordinates.
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp]))
						.size() > 0 && (Integer.parseInt(listOfValues.get(i).toString())) != -1) {
					strVal = trackNormalizedProbeIntensityFormatter.format(Double.parseDouble(listOfValues
							.get(i).toString()));
					range[rowIndex][indexForAllColumnsDisp] = strVal;
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}

			} else if ((columnNamesMap.containsKey("exp_ids")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("exp_ids"))) ) {
				// When the column's own name has no values, the list stored under
				// RefseqInfo.EXP_IDS is used instead.
				listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp]);

				if (listOfValues == null || listOfValues.isEmpty())
					listOfValues = refseq
							.getOptionalFiled(RefseqInfo.EXP_IDS);

				if (listOfValues.size() > 0 && listOfValues.get(i) != null) {
					double[] tempVals = null;
					StringBuilder sbValues = null;

					// Ids may be stored as double[] or int[]; the double cast is tried first and a
					// failed cast falls through to the int[] join below.
					try {
						tempVals = (double[]) listOfValues.get(i);
						if (tempVals != null && tempVals.length > 0) {
							sbValues = new StringBuilder();
							sbValues.append("" + tempVals[0]);
							for (int dbCt = 1; dbCt < tempVals.length; dbCt++) {
								sbValues.append("," + tempVals[dbCt]);
							}
							strVal = sbValues.toString();
							range[rowIndex][indexForAllColumnsDisp] = strVal;
						} else {
							range[rowIndex][indexForAllColumnsDisp] = "-";
						}
					} catch (Exception exDoubleValue) {
						int[] intTempVals = (int[]) listOfValues.get(i);

						if (intTempVals != null && intTempVals.length > 0) {
							sbValues = new StringBuilder();
							sbValues.append("" + intTempVals[0]);
							for (int dbCt = 1; dbCt < intTempVals.length; dbCt++) {
								sbValues.append("," + intTempVals[dbCt]);
							}
							strVal = sbValues.toString();
							range[rowIndex][indexForAllColumnsDisp] = strVal;
						} else {
							range[rowIndex][indexForAllColumnsDisp] = "-";
						}
					}
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}
			} else if ((columnNamesMap.containsKey("exp_scores")) &&
					indexForAllColumnsDisp == Integer.parseInt(("" + columnNamesMap.get("exp_scores"))) ) {
				// The reverse order of exp_ids: scores are tried as int[] first, and a failed cast
				// falls back to double[].
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp]))
						.size() > 0 && listOfValues.get(i) != null) {
					StringBuilder sbValues = null;
					int[] intTempVals = null;
					try {
						intTempVals = (int[]) listOfValues.get(i);

						if (intTempVals != null && intTempVals.length > 0) {
							sbValues = new StringBuilder();
							sbValues.append("" + intTempVals[0]);
							for (int dbCt = 1; dbCt < intTempVals.length; dbCt++) {
								sbValues.append("," + intTempVals[dbCt]);
							}
							strVal = sbValues.toString();
							range[rowIndex][indexForAllColumnsDisp] = strVal;
						} else {
							range[rowIndex][indexForAllColumnsDisp] = "-";
						}
					} catch (Exception exIntValue) {
						double[] tempVals = (double[]) listOfValues.get(i);
						if (tempVals != null && tempVals.length > 0) {
							sbValues = new StringBuilder();
							sbValues.append("" + tempVals[0]);

							for (int dbCt = 1; dbCt < tempVals.length; dbCt++) {
								sbValues.append("," + tempVals[dbCt]);
							}
							strVal = sbValues.toString();
							range[rowIndex][indexForAllColumnsDisp] = strVal;
						} else {
							range[rowIndex][indexForAllColumnsDisp] = "-";
						}
					}
				} else {
					range[rowIndex][indexForAllColumnsDisp] = "-";
				}
			} else {
				// Any other column shows the stored value as text, with an empty string or no
				// values at all shown as "-".
				if ((listOfValues = refseq
						.getOptionalFiled(strAllColumnNames[indexForAllColumnsDisp]))
						.size() > 0){
					if (listOfValues.get(i).toString().equals("")) {
						range[rowIndex][indexForAllColumnsDisp] =  "-";
					} else {
						 range[rowIndex][indexForAllColumnsDisp] = listOfValues.get(i).toString();
					}
				} else {
					range[rowIndex][indexForAllColumnsDisp] =  "-";
					continue;
				}
			
			}
		}

		}
		return range;
	}
	
/**
 * Fills the fixed eight or nine query columns for each interval of the selected chromosome,
 * reading type, author, sign-off, suppression and build from the query result fields of the
 * RefseqInfo.
 */
private String[][] createDataArrayForCustomQuery(String[] strAllColumnNames) {

	String selectedChromosome = "chr1";

		/*
		 * User might have chosen any chromosome from combo, So need to get
		 * that from cache.
		 */
		Object objSelChr = WorkSpace.getInstance().get(
				CytoWorkspaceKeys.SELECTED_CHROMOSOME_FOR_TRACKS_TABLE);

		// Same chromosome choice as createDataArrayForEachChromosome, including publishing the
		// chromosome list when nothing is selected.
		if (objSelChr == null || objSelChr.toString().isEmpty()) {
			String[] allChromosomes = null;
	
			try {
				allChromosomes = track.getAllChromosomes();
			} catch (Exception ce) {
				ce.printStackTrace();
			}
	
			WorkSpace.getInstance().set(
					CytoWorkspaceKeys.CHROMOSOME_NAMES_LIST, allChromosomes);
	
			if (allChromosomes != null && allChromosomes.length > 0) {
				if (!allChromosomes[0].equalsIgnoreCase(selectedChromosome)) 
					selectedChromosome = allChromosomes[0];
			}
		} else {

			try {
				selectedChromosome = objSelChr.toString();

			} catch (Exception e) {
				selectedChromosome = "chr1";
			}
		}
		
		// Holds MicroArray lookups by id for this call so each id is looked up in the workspace
		// only once.
		Map mapArCache = new HashMap();;
		RefseqInfo refseq = null;
		// Aberration tracks load their intervals through getDynamicTrackData, whose third argument
		// is "true" here because the track is in the aberration list; other query tracks use the
		// data already held by the track.
		if (aberrationTrackList.contains(track.getTrackName())) {
			refseq  = AbstractPersistenceType.getInstance().getDynamicTrackData(
					this.track.getId(),
					selectedChromosome,
					""
					+
					CytoUtil.getAberrationTrackNames()
							.contains(this.track.getTrackName()),
					this.track.getBuildName(),
					this.track.getAttributeValue("QUERY_TRACK_ANNOTATION"),
					this.track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"),
					this.track.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"),
					"false",
					null);
		} else {
			refseq = this.track.getRefseqInfo(selectedChromosome);
		}
		if (refseq == null) {
			return new String[0][0];
		}

		String[] geneSymbols = refseq.getSymbol();
		if (geneSymbols == null) {
			return new String[0][0];
		}

		int i = 0;

		int nodeIndex = -1;
		String strVal = null;
		int sizeOfColumns = strAllColumnNames.length;
		// One row per symbol; columns follow the fixed layout chosen in getData.
		String[][] range = new String[geneSymbols.length][sizeOfColumns];
		int indexForAOI = 0;
		
		NumberFormat trackNormalizedProbeIntensityFormatter = new DecimalFormat(
				"#######.#####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

		double[][] startStops = refseq.getStartStop();

		// Each list is read with the interval index i, so entry i of every list belongs to the
		// same interval.
		ArrayList microArrayId = refseq.getOptionalFiled("QUERY_TRACK_INTERVAL_MICROARRAY_ID");
		ArrayList addedBy = refseq.getOptionalFiled("QUERY_TRACK_INTERVAL_ADDED_BY");
		refseq.getOptionalFiled("QUERY_TRACK_INTERVAL_ABRRES_ID");
		ArrayList AmpDel = refseq.getOptionalFiled("QUERY_TRACK_INTERVAL_AMP_DEL");
		ArrayList genomeBuild = refseq.getOptionalFiled("QUERY_TRACK_INTERVAL_GENOME_BUILD");
		ArrayList signedOffBy = refseq.getOptionalFiled("QUERY_TRACK_INTERVAL_SIGNOFF_BY");
	
		ArrayList showSuprressed = refseq.getOptionalFiled("QUERY_TRACK_INTERVAL_SUPPRESSED");
		
		String signer=null;
		
		MicroArray tempMicroAr = null;
		for (i = 0; i < geneSymbols.length; i++) {
			
			// The first eight columns are fixed; a further column is either
			// the genome build or a microarray attribute.

			nodeIndex++;
			
			for(int indexForAllColumnsDisp = 0; indexForAllColumnsDisp < sizeOfColumns; indexForAllColumnsDisp++ ) {
				if (indexForAllColumnsDisp < 8) {
					switch (indexForAllColumnsDisp) {
					case 0:	// No.	 
						// Numbering starts at 1: the first interval shows "1".
						range[nodeIndex][indexForAllColumnsDisp] = "" + (nodeIndex + 1);
						break;
					case 1:	// Chromosome 
						range[nodeIndex][indexForAllColumnsDisp] = selectedChromosome;
						break;
					case 2: // Start 
						range[nodeIndex][indexForAllColumnsDisp] = trackNormalizedProbeIntensityFormatter.format(startStops[i][0]);
						break;
					case 3: // Stop
						range[nodeIndex][indexForAllColumnsDisp] = trackNormalizedProbeIntensityFormatter.format(startStops[i][1]);
						break;
					case 4: // Type
						strVal = "NA";
						// A null type shows "NA"; other values are trimmed.
						Object objAmpDel = AmpDel.get(i);
						if (objAmpDel != null) {
							strVal = objAmpDel.toString();
						}
						range[nodeIndex][indexForAllColumnsDisp] = strVal.trim() ;
						break;
					case 5:	// Added by
						String addedByID = "NA";
						Object objAddedBy = addedBy.get(i);
						// For aberration tracks a value containing a backslash is replaced by
						// "Signed-off Sample"; every other non-null value is shown as stored and
						// null shows "NA".
						if(CytoUtil.getAberrationTrackNames().contains(this.track.getTrackName())){
							if(objAddedBy!=null && objAddedBy.toString().contains("\\")){
								addedByID = "Signed-off Sample";
							}else if(objAddedBy!=null){
								addedByID = objAddedBy.toString();
							}
						}else if(objAddedBy!=null){
								addedByID = objAddedBy.toString();
						}
						range[nodeIndex][indexForAllColumnsDisp] =addedByID.trim() ;
						break;
					case 6: // Signed off by
						strVal = "NA";
						// Without sign-off data the current user is shown.
						Object objSignedBy = signedOffBy.size() == 0 ? CytoUtil.getPersonIdForCurrentUser() : signedOffBy.get(i);
						signer = objSignedBy != null ? objSignedBy.toString() : "NA"; 
						range[nodeIndex][indexForAllColumnsDisp] = signer ;
						break;
					case 7: // isSuppressed
						strVal = "NA";
						// A null suppression flag shows "NA"; other values are trimmed.
						Object objShowSuppressed = showSuprressed.get(i);
						if (objShowSuppressed != null) {
							strVal = objShowSuppressed.toString();
						}
						range[nodeIndex][indexForAllColumnsDisp] = strVal.trim() ;
						break;
					default:
						break;
					}
				} else {
					// Column 8 holds the build when it is named "Genome Build" and build data
					// exists; the break then ends the column loop for this row.
					if (strAllColumnNames.length > indexForAllColumnsDisp 
							&& "Genome Build".equalsIgnoreCase(strAllColumnNames[indexForAllColumnsDisp]) && genomeBuild != null ) { 
						strVal = "NA";
						if(genomeBuild.get(i) != null)
							strVal = (String) genomeBuild.get(i);
						 range[nodeIndex][indexForAllColumnsDisp] = strVal;
						 break;
					} else {
						indexForAOI = indexForAllColumnsDisp - strAllColumnNames.length;
						
						if (!(microArrayId.get(i) == null || microArrayId.get(i).toString().trim().equals("") 
							|| microArrayId.get(i).toString().equals("NA"))) {
							
							String tempMA = microArrayId.get(i).toString();
							
							// A cached MicroArray is reused; an id the workspace cannot resolve
							// sets the cell to "NA" and is not cached, so it is looked up again
							// for later rows.
							if (mapArCache.containsKey(tempMA)) {
								tempMicroAr = (MicroArray) mapArCache.get(tempMA);
							} else {
							
								tempMicroAr = this.ws.getMicroArrays().getMicroArrayByID(tempMA);
								if (tempMicroAr != null) {
									mapArCache.put(tempMA, tempMicroAr);
								} else {
									range[nodeIndex][indexForAllColumnsDisp] = "NA";
									continue;
								}
							}
							
							strVal = tempMicroAr.getAttribute(strAllColumnNames[indexForAOI]);
							if (strVal == null) {
								range[nodeIndex][indexForAllColumnsDisp] = "NA";
							} else {
								range[nodeIndex][indexForAllColumnsDisp] = strVal;
							}
					
						} else {
							range[nodeIndex][indexForAllColumnsDisp] =  "NA";
						}
					}
				}
			 }
		}
		return range;
	}

	/**
	 * Returns the tab names shown for a track node.
	 * 
	 * @return List
	 */
	@Override
	public List<String> getListofTabs() {
		// Adds the two localized tab names to the inherited list and returns that list, so each
		// call appends two more entries.
		listOfTabs.add(CGHMessages.getMessage(5108));
		listOfTabs.add(CGHMessages.getMessage(6084));
		return listOfTabs;
	}

	@Override
	public Map getSummary() {
		// No summary table exists for tracks, so callers receive null.
		return null;
	}

	@Override
	public Map getSpikeInDetails() {
		// No spike-in details exist for tracks, so callers receive null.
		return null;
	}
	
	@Override
	public boolean isAddToSoftHashMap() {
		// Reads the track resolved by getData or getAttributes, so one of them must have run
		// first; custom query tracks return false and all others true.
		if (this.track.isCustomQueryTrack()) {
			return false;
		} else {
			return true;
		}
	}
}
