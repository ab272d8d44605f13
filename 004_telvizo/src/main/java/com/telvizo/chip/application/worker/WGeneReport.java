/*
 * Writes one tab-separated gene report per selected array that has event results in the workspace.
 * For each array, createGeneMap groups the design's row indexes by gene name and sorts the names,
 * and writeReport emits a header and one block of rows per gene through writeDataForGene. Column
 * specs carry a DES:, MA: or RES: prefix that loadColumnData uses to pull whole columns from the
 * design, the array or the event result. getDataForColumn caches those columns per array in
 * dataMap. The fields are shared state, so _microArray and _res must be set before writeReport
 * runs.
 */
package com.telvizo.chip.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The goal of this Worker class is to create a report on gene(s) in a User given fashion.
 * 
 */

public class WGeneReport extends Worker
{

	private static Logger objLogger = Logger.getLogger(WGeneReport.class.getName());
	private HashMap geneMap = null;
	/**
	 * Set in initializeCondtions; _fillAll is always false there, so a gene's name appears only on
	 * its first row.
	 */
	private boolean _showOnlyGenes = false;
	private boolean _showProbes = false;
	private boolean _fillAll = false;
	private ArrayList filteredOrderedGeneList = null;
	/**
	 * Header label to source spec, built once by getColumnLabels and kept for the worker's life;
	 * insertion order fixes the column order.
	 */
	private LinkedHashMap mapColumns = null;
	/**
	 * Column spec to loaded column data for the current array, reset by createGeneMap for each
	 * array.
	 */
	private HashMap dataMap = null;
	private IMicroArray _microArray = null;
	private EventResult _res = null;

	private void initializeCondtions(WorkSpace objWS)
	{
		_showOnlyGenes = ((Boolean)objWS.get(CGHWorkspaceKeys.GENE_REPORT_ONLY_GENES))
				.booleanValue();

		_showProbes = ((Boolean)objWS.get(CGHWorkspaceKeys.GENE_REPORT_SHOW_PROBES)).booleanValue();

		_fillAll = false;

	}

	//if the multiple array to compare having similar microarray names in tree
	private boolean hasMicroArrayNamesRepeated(MicroArrayInfo[] microarrayinfo)
	{
		// indexOf scans the names seen so far, so display names "A", "B", "A" report a repeat at
		// the third entry.
		ArrayList<String> arrName = new ArrayList<String>(microarrayinfo.length);
		boolean hasNameRepeated = false;
		String displayName;
		for (int i = 0; i < microarrayinfo.length; i++) {
			displayName = microarrayinfo[i].getDisplayName();
			if (arrName.indexOf(displayName) != -1) {
				hasNameRepeated = true;
				break;
			}
			arrName.add(displayName);
		}
		return hasNameRepeated;
	}

	/**
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace objWS = WorkSpace.getInstance();
		boolean bSuccessful = false;

		if (objWS != null) {
			EventResults objEventResults = (EventResults)objWS
					.get(CGHWorkspaceKeys.EVENT_RESULTS);
			ArrayList listEventResults = null;
			// No results ends the job with error code 1023 before any file is touched.
			if ((objEventResults == null)
					|| (((listEventResults = objEventResults.getResults()) == null) || (listEventResults.size() < 1))) {
				objLogger.error("Event results are empty.");
				this.errorCode = 1023;
				return false;
			}

			try {
				boolean hasMicroArrayNamesRepeated = hasMicroArrayNamesRepeated(objWS
						.getExperiments().getSelectedExperiment().getSelectedArrays());
				initializeCondtions(objWS);
				mapColumns = getColumnLabels();
				EventResult objEventResult;
				for (int i = 0; i < listEventResults.size(); i++) {

					objEventResult = (EventResult)listEventResults.get(i);
					String microArrayID = objEventResult.getArrayID();

					MicroArrayInfo microArrayInfo = objWS.getExperiments().getSelectedExperiment()
							.getArrayById(microArrayID);
					IMicroArray microarray = microArrayInfo.getArray();

					// An array missing from the experiment info is looked up among the workspace
					// microarrays by the same ID.
					if (microarray == null) {
						microarray = (IMicroArray)objWS.getMicroArrays().getMicroArrayByID(
								microArrayID);
					}
					// write only for selected array(s) else ignore the array
					// check.
					if ((microarray == null) || (!CGHUtil.isArraySelected(microarray))) {
						continue;
					}

					String selectedArrayName = null;
					String selectedfullPathName = null;

					// retrieves the report location
					String reportName = (String)objWS
							.get(CGHWorkspaceKeys.LAST_GENE_REPORT_FILE_PATH);

					// Without a stored path the reports go under the user's default directory in
					// "Gene_Reports", and that path is saved for later runs.
					if ((reportName == null) || (reportName.trim().length() == 0)) {
						selectedfullPathName = FileSystemView.getFileSystemView().getDefaultDirectory()
								.getAbsolutePath() + File.separator + "Gene_Reports";
						reportName = new File(selectedfullPathName).getAbsolutePath();
						objWS.set(CGHWorkspaceKeys.LAST_GENE_REPORT_FILE_PATH, reportName);
					}

					if (reportName != null) {
						// strip the .tsv extension
						reportName = reportName.replace(".tsv", "");
						// the report files are written into this directory.
						reportName += File.separator;
						// The stored path is used as a directory: every ".tsv" is removed, so
						// "reports/last.tsv" becomes "reports/last/" and each array writes
						// "Gene_Report_<name>.tsv" inside it. OPEN_REPORT_FILENAME receives this
						// directory.
						objWS.set(CGHWorkspaceKeys.OPEN_REPORT_FILENAME, reportName);

						selectedArrayName = microArrayInfo.getDisplayName();
						if (hasMicroArrayNamesRepeated)
							selectedArrayName = selectedArrayName + "_" + microarray.getName();

						// Slashes become "__", so display name "Arr/1" gives
						// Gene_Report_Arr__1.tsv; with repeated display names the array name is
						// appended first.
						selectedArrayName = selectedArrayName.replaceAll("/", "__");

						reportName += "Gene_Report_" + selectedArrayName
								+ ".tsv";

						createGeneMap((MicroArrayBase)microarray);
						if ((this.filteredOrderedGeneList != null)
								&& (this.filteredOrderedGeneList.size() > 0)) {
							_microArray = microarray;
							_res = objEventResult;

							writeReport(mapColumns, reportName);

							objLogger.debug("GENE Report created at location : " + reportName);
							CGHUtil.setProgressMessage("hyperlink:" + reportName,
									3);

						} else {
							objLogger.debug("GENE Report: filteredOrderedGeneList empty or null.");
						}
					}

					if (CGHUtil.isWorkflowMode()) {
						((MicroArrayBase)microarray).clearCache();
						((MicroArrayBase)microarray).getDesign().flush();
					}
					objEventResult.flush();
					// Success needs at least one selected array to reach this point; if none is
					// selected the job returns false without an error code.
					bSuccessful = true;
				}

			} catch (FileNotFoundException fnf) {
				objLogger.error("Error generating Gene report. \n" + fnf);
				objLogger.error(new CGHException(1000, fnf));
				this.errorCode = 1006;// A file could not be found.
				return false;
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e).toString());
				return false;
			} catch (java.lang.OutOfMemoryError oom) {
				objLogger.error("Generating QC report ran out of memory \n" + new CGHException(1000, oom));
				CGHUtil.setProgressMessage(
						"<HTML><font color=\"#D7182A\">Generating report has run out of memory. Please try with lesser number of arrays.</font></HTML>",
						3);
				bSuccessful = false;
			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

		return bSuccessful;
	}

	private LinkedHashMap getColumnLabels()
	{

		// With only genes requested the map holds just Gene; otherwise it lists Gene, Chromosome,
		// Start, End and Min P[Xbar], plus ProbeName, Type and Normalized Log Ratio when probes
		// are shown.
		if (mapColumns == null) {
			mapColumns = new LinkedHashMap();
			mapColumns.put("Gene", "DES:GeneName");

			if (_showOnlyGenes) {
				return mapColumns;
			}

			mapColumns.put("Chromosome", "DES:ChrName");

			mapColumns.put("Start", "DES:Start");
			mapColumns.put("End", "DES:Stop");

			mapColumns.put("Min P[Xbar]", "RES:P[Xbar]");

			if (_showProbes) {
				mapColumns.put("ProbeName", "DES:ProbeName");
				mapColumns.put("Type", "DES:Description");
				mapColumns.put("Normalized Log Ratio", "MA:LogRatios");
			}
		}

		return mapColumns;
	}

	/**
	 * Writes the gene report onto the File system.
	 * 
	 * @throws Exception
	 */
	private void writeReport(LinkedHashMap mapColumns, String reportName) throws Exception
	{
		File outputFile = new File(reportName);
		// mkdir creates only the last directory level, so the report folder's parent must already
		// exist.
		if (!outputFile.getParentFile().exists()) {
			outputFile.getParentFile().mkdir();
		}

		FileOutputStream fos = new FileOutputStream(outputFile);
		BufferedOutputStream bo = new BufferedOutputStream(fos);
		Set keySetFromMap = mapColumns.keySet();

		// columnList holds the source specs in header order, so column j of every row matches
		// header label j.
		String columnList[] = new String[mapColumns.size()];
		StringBuffer bf = new StringBuffer();
		Iterator iterator = keySetFromMap.iterator();

		int cnt = 0;
		String key;

		while (iterator.hasNext()) {
			key = (String)iterator.next();
			bf.append(key + "\t");
			columnList[cnt] = (String)mapColumns.get(key);
			cnt++;
		}

		String strColumnNames = new String(bf);
		// Drops the trailing tab after the last label; the map always holds at least Gene, so the
		// string is never empty here.
		strColumnNames = strColumnNames.substring(0, strColumnNames.length()
				- 1);

		strColumnNames += "\n";
		// Text is encoded with the platform default charset.
		bo.write((strColumnNames).getBytes());

		//in case of show only genes, only genenames are printed.
		if (_showOnlyGenes) {
			for (int i = 0; i < filteredOrderedGeneList.size(); i++) {
				bo.write((filteredOrderedGeneList.get(i) + "\n")
						.getBytes());
			}
		} else {
			for (int i = 0; i < filteredOrderedGeneList.size(); i++) {
				writeDataForGene((String)filteredOrderedGeneList.get(i), columnList, bo);
			}
		}

		bo.close();
		fos.close();
	}

	/**
	 * Writes GENE data, one gene at a time.
	 * 
	 * @param key
	 * @param columnList
	 * @param bo
	 */
	private void writeDataForGene(String key, String columnList[], BufferedOutputStream bo)
			throws CGHException, IncompleteImportException, IOException
	{
		// Removing the gene's row list means each gene is written once; the list holds the design
		// row indexes gathered by addGenesToMap.
		ArrayList listRecIndex = (ArrayList)geneMap.remove(key);

		//find lowest PBARXBAR value in the 'listRecIndex'
		ArrayList listOfPbarxBarValuesOfThisGene = new ArrayList();
		for (int ii = 0; ii < listRecIndex.size(); ii++) {
			listOfPbarxBarValuesOfThisGene.add(getDataForColumn("RES:P[Xbar]",
					(Integer)listRecIndex.get(ii)));
		}
		float lowestPbarxBar = Float.MAX_VALUE, tmpFloat;
		Object pbarValue;
		for (int ii = 0; ii < listOfPbarxBarValuesOfThisGene.size(); ii++) {
			pbarValue = listOfPbarxBarValuesOfThisGene.get(ii);
			try {
				if (pbarValue != null && pbarValue instanceof Float)
					tmpFloat = ((Float)pbarValue).floatValue();
				else
					tmpFloat = Float.parseFloat(pbarValue.toString());
			} catch (Exception ex) {
				// Null or unparseable values become NaN, and comparisons with NaN are false, so
				// they never win. For values 0.2, "-" and 0.05 the minimum is 0.05, and a gene
				// with no usable value keeps Float.MAX_VALUE.
				tmpFloat = Float.NaN;
			}
			if (lowestPbarxBar > tmpFloat)
				lowestPbarxBar = tmpFloat;
		}

		//we already know the minimum PbarxBar value, so the cached column is dropped.
		dataMap.remove("RES:P[Xbar]");
		StringBuffer sbLineToWrite = null;
		String strLineInGeneReport = "";

		// For a gene on rows 5 and 9, the first line carries the gene name and its minimum
		// P[Xbar], and the second leaves both cells empty but fills the other columns from row 9.
		// Since the cached P[Xbar] column was just dropped, the next gene loads it again.
		for (int i = 0; i < listRecIndex.size(); i++) {
			sbLineToWrite = new StringBuffer();

			for (int j = 0; j < columnList.length; j++) {
				String strColumn = columnList[j];
				if (strColumn.equals("DES:GeneName")) {
					// the gene name is written on the first row only, unless all rows are filled
					if (i != 0 && !_fillAll) {
						sbLineToWrite.append("");
					} else {
						sbLineToWrite.append(key);
					}
				} else if (strColumn.equals("RES:P[Xbar]")) {
					// the lowest PbarxBar of the gene is written on the first row
					if (i == 0) {
						sbLineToWrite.append(lowestPbarxBar + "");
					} else {
						sbLineToWrite.append("");
					}
				} else {
					sbLineToWrite.append(getDataForColumn(strColumn, (Integer)listRecIndex
							.get(i)));
				}

				// Tabs separate columns, with none after the last one.
				if (j != columnList.length - 1) {
					sbLineToWrite.append("\t");
				}
			}

			strLineInGeneReport = sbLineToWrite + "\n";
			bo.write(strLineInGeneReport.getBytes());
		}
	}

	/**
	 * Loads and caches the whole column on first use, then indexes it by the row. A column that
	 * loads as null, an unhandled data type or an index past the end gives "-", and primitive
	 * array elements come back boxed.
	 */
	private Object getDataForColumn(String strColumn, Integer currentRecIndex)
			throws CGHException, IncompleteImportException
	{
		if (dataMap == null)
			dataMap = new HashMap();

		//first check if data is cached
		if (!dataMap.containsKey(strColumn)) {

			//if not, get the column data and cache it
			loadColumnData(strColumn);
		}

		Object objData = dataMap.get(strColumn);

		if (objData == null)//it can still be null
			return "-";

		try {
			// Result columns arrive as ArrayLists flattened by createArrayList and are indexed by
			// the same design row index.
			if (objData instanceof ArrayList)
				return ((ArrayList)objData).get(currentRecIndex.intValue());
			else if (objData instanceof double[])
				return ((double[])objData)[currentRecIndex.intValue()];
			else if (objData instanceof float[])
				return ((float[])objData)[currentRecIndex.intValue()];
			else if (objData instanceof boolean[])
				return ((boolean[])objData)[currentRecIndex.intValue()];
			else if (objData instanceof String[])
				return ((String[])objData)[currentRecIndex.intValue()];
			else
				//other data types are written as "-"
				return "-";
		} catch (Exception ex) {//if we end up here, it is still possible that the recIndex is > array length
			objLogger.error(ex.getMessage());
			return "-";
		}
	}

	/**
	 * Loads the data of the given column and caches it in the data map.
	 * 
	 * @param strColumn
	 * @throws CGHException
	 * @throws com.telvizo.cgh.dal.persistence.exception.IncompleteImportException
	 */
	private void loadColumnData(String strColumn) throws CGHException, IncompleteImportException
	{
		if (dataMap == null)
			dataMap = new HashMap();

		Object objData = null;
		// replace strips the prefix, so "DES:ChrName" reads the design column "ChrName"; a spec
		// with none of the three prefixes caches null and prints as "-".
		if (strColumn.startsWith("DES:")) {
			String colName = strColumn.replace("DES:", "");
			objData = _microArray.getDesign().getData(colName);
		} else if (strColumn.startsWith("MA:")) {
			String colName = strColumn.replace("MA:", "");
			// NOTE: LogRatios need to be fetched by the getter method
			if (strColumn.equalsIgnoreCase("MA:LogRatios"))
				objData = _microArray.getNormalizedSignalRatioLOG(-1, false, false, true, true);
			else
				objData = _microArray.getData(colName);
		} else if (strColumn.startsWith("RES:")) {
			String colName = strColumn.replace("RES:", "");
			objData = getResultData(colName, _res);
		}

		// Null results are cached too, so a missing column is not fetched again for this array.
		dataMap.put(strColumn, objData);
	}

	/**
	 * Places the Gene Names of the design in the GeneMap and builds the sorted gene list.
	 * 
	 * @param objMicroArray
	 */
	private void createGeneMap(MicroArrayBase objMicroArray)
	{
		Design objDesign = objMicroArray.getDesign();
		ArrayList listGeneNames = null;
		// Clearing these first means a failed GeneName load leaves the gene list null, and the
		// array is skipped with no report.
		geneMap = null;
		dataMap = null;
		filteredOrderedGeneList = null;
		try {
			listGeneNames = objDesign.getData("GeneName");
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000, e).toString());
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(1000, e).toString());
		}

		if (listGeneNames != null) {
			String strGenes;
			for (int i = 0; i < listGeneNames.size(); i++) {
				strGenes = (String)listGeneNames.get(i);
				if ((strGenes != null) && (strGenes.trim().length() > 0)) {
					// Each branch adds the whole string as a single gene, so names containing "-"
					// or ":" are not split; blank names are skipped.
					if ((strGenes.indexOf("-") != -1)) {
						if ((strGenes.indexOf(":") != -1)) {
							addGenesToMap(new String[] { strGenes }, i);
						} else {
							addGenesToMap(new String[] { strGenes }, i);
						}
					} else {
						addGenesToMap(new String[] { strGenes }, i);
					}
				}
			}
		}

		if (geneMap != null) {
			filteredOrderedGeneList = new ArrayList();
			Iterator itr = geneMap.keySet().iterator();
			String geneName;
			while (itr.hasNext()) {
				geneName = (String)itr.next();
				filteredOrderedGeneList.add(geneName);
			}
			// Natural String order is case-sensitive: "b", "A", "a" become "A", "a", "b".
			Collections.sort(filteredOrderedGeneList);
		}
	}

	/**
	 * Places the Gene Names in the GeneMap.And Rec index is maintained to refer later.
	 * 
	 * @param genes
	 * @param rowPosition
	 */
	private void addGenesToMap(String[] genes, int rowPosition)
	{
		String currentGene;

		if (geneMap == null)
			geneMap = new HashMap();

		// Rows are appended in the order seen, so a gene found on rows 3 and 7 ends with the list
		// [3, 7].
		for (int i = 0; i < genes.length; i++) {
			currentGene = genes[i];

			//if map does not have this key
			if (!geneMap.containsKey(currentGene)) {
				//create one with empty list
				geneMap.put(currentGene, new ArrayList());
			}

			//add recordIndex of this row into the list
			((ArrayList)geneMap.get(currentGene)).add(new Integer(rowPosition));
		}
	}

	/**
	 * Maps a result column name to its EventResult getter, with "P-value" read from getPBarX. An
	 * unknown name or a failing getter gives null, which getDataForColumn prints as "-".
	 */
	private ArrayList getResultData(String key, EventResult results)
	{
		ArrayList list = null;
		try {
			if (key.equals("X")) {
				list = createArrayList(results.getX());
			} else if (key.equals("P-value")) {
				list = createArrayList(results.getPBarX());
			} else if (key.equals("Z")) {
				list = createArrayList(results.getZScoreX());
			} else if (key.equals("Xbar")) {
				list = createArrayList(results.getXBar());
			} else if (key.equals("P[Xbar]")) {
				list = createArrayList(results.getPBarXBar());
			} else if (key.equals("Predicted value")) {
				list = createArrayList(results.getPredictedValue());
			} else if (key.equals("Peak P-value")) {
				list = createArrayList(results.getPeakPValue());
			} else if (key.equals("Peak Score")) {
				list = createArrayList(results.getPeakScore());
			} else if (key.equals("Is In BoundRegion")) {
				list = createArrayList(results.getIsBoundRegion());
			}
		} catch (Exception e) {
			objLogger.error("Error getting result for column  " + key + e);
		}
		return list;
	}

	/**
	 * Flattens row by row into "1"/"0" strings: [[true, false], [true]] becomes ["1", "0", "1"];
	 * null input gives null.
	 */
	private ArrayList createArrayList(boolean[][] booleanArray)
	{
		if (booleanArray == null) {
			return null;
		}

		ArrayList list = new ArrayList();

		//NOTE: watch out for dimension 'i' and 'j'...
		for (int i = 0; i < booleanArray.length; i++) {
			for (int j = 0; j < booleanArray[i].length; j++) {
				list.add(booleanArray[i][j] ? "1" : "0");
			}
		}

		return list;
	}

	/**
	 * Same row-by-row flattening, with each float boxed as a Float; null input gives null.
	 */
	private ArrayList createArrayList(float[][] floatArray)
	{
		if (floatArray == null) {
			return null;
		}

		ArrayList list = new ArrayList();

		for (int i = 0; i < floatArray.length; i++) {
			for (int j = 0; j < floatArray[i].length; j++) {
				list.add(new Float(floatArray[i][j]));
			}
		}

		return list;
	}
}
