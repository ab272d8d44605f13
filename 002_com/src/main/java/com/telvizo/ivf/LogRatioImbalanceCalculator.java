/*
 * Computes one LogRatioImbalance value from a tab-separated channel file and writes it back into
 * that file. calculate reads the file once. A header-name row gives the metric's column, and a
 * column-name row gives the data column positions. Each later row starting with DATA goes to
 * addValidFilteredList, which collects qualifying non-control features and counts all non-control
 * features per chromosome. calculateLogRatioImbalance turns these into per-chromosome percentages
 * and picks a lower-quartile value, and updateLogRatioImbalanceInFile rewrites the file through a
 * temporary copy. If reading or computing fails, removeLogRatioImbalance strips the metric column
 * instead, so both write steps rely on the indexes that calculate sets while reading.
 */
package com.telvizo.ivf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class LogRatioImbalanceCalculator extends ColumnsIndex {

	/** Logger for this class */
	private static Logger log = Logger.getLogger(LogRatioImbalanceCalculator.class.getName());
	/**
	 * Names of features that passed every quality check and have LogRatio below -0.3; only this
	 * list feeds the negative-side percentages.
	 */
	private List<String> systematicNameList;
	private List<Integer> controlTypeList;
	/**
	 * Positive-side counterpart of systematicNameList, holding names of qualifying features with
	 * LogRatio above 0.3.
	 */
	private List<String> sytematicNamePos;
	private List<Integer> rIsSaturatedList;
	private List<Integer> rIsFeatNonUnifOLList;
	private List<Integer> ControlTypePos;

	private List<Integer> rIsSaturatedListPos;
	private List<Integer> rIsFeatNonUnifOLListPos;

	/**
	 * addValidFilteredList appends to this list and gIsFeatNonUnifOLList for negative and positive
	 * features alike.
	 */
	private List<Integer> gIsSaturatedList;
	private List<Integer> gIsFeatNonUnifOLList;


	/**
	 * Count of every non-control feature per chromosome tag, whatever its ratio or flags; each
	 * percentage divides by this count.
	 */
	private HashMap<String, Integer> chrFeatureTotalCount;


	/**
	 * The trailing colon keeps "chr1:" from matching inside "chr10:" to "chr19:" when names are
	 * tested with contains, and the array order fixes the order in which chromosomes are visited.
	 */
	private String chrNames[] = {"chr1:","chr2:","chr3:","chr4:","chr5:","chr6:","chr7:","chr8:","chr9:",
			"chr10:","chr11:","chr12:","chr13:","chr14:","chr15:","chr16:","chr17:","chr18:","chr19:","chr20:",
			"chr21:","chr22:","chrX:","chrY:"};
	private String fileName;
	private String logRatioImbalnce;
	private String lineSep = System.lineSeparator();
	/**
	 * Only stores the path; nothing is read until calculate runs.
	 */
	public LogRatioImbalanceCalculator(String fileName) {
		this.fileName = fileName;
		systematicNameList = new ArrayList<String>();
		controlTypeList = new ArrayList<Integer>();
		sytematicNamePos = new ArrayList<String>();

		ControlTypePos = new ArrayList<Integer>();

		rIsSaturatedList = new ArrayList<Integer>();
		rIsFeatNonUnifOLList = new ArrayList<Integer>();

		rIsSaturatedListPos = new ArrayList<Integer>();
		rIsFeatNonUnifOLListPos = new ArrayList<Integer>();


		gIsSaturatedList = new ArrayList<Integer>();
		gIsFeatNonUnifOLList = new ArrayList<Integer>();

		chrFeatureTotalCount = new HashMap<String,Integer>(); 

	}

	public void calculate() {
		log.debug("calculate() : Reading channel output file");
		boolean exceptionOccured = false;
		BufferedReader br = null;
		String line;
		try {
			br = new BufferedReader(new FileReader(fileName));
			int lineNumber = 0;
			while((line = br.readLine()) != null) {
				String[] columns = line.split("\t");
				// Row index 5 holds the metric names; if none is LogRatioImbalance, the method
				// returns without updating or removing anything.
				if (lineNumber == 5) { //Read header indexes
					boolean safeToRead = calculateHeaderIndexs(columns);
					if(!safeToRead) {
						// no LogRatioImbalance column in the file: nothing to calculate or update
						br.close();
						return;
					}
				}
				// Row index 9 holds the data column names, and the indexes set here are used by
				// every DATA row that follows.
				if(lineNumber == 9) { // Read columns indexes
					calculateColumnsIndexs(columns);
				}
				// Only rows after the column-name row whose first cell is DATA are counted; any
				// other later row is skipped.
				if(lineNumber > 9) {
					if(columns[0].equals("DATA")) {
						addValidFilteredList(columns);
					}
				}
				++lineNumber;
			}
		} catch (IOException e) {
			exceptionOccured = true;
			log.error("calculate() : Error occured while reading channel file --> " + new SingleCellException(e));
		} finally {
			try {
				if(br != null) {
					br.close();
				}
			} catch (IOException e) {
				log.error("calculate() : Error occured while closing channel file --> " + new SingleCellException(e));
			}
		}
		// The value is computed and written only after a clean read; any exception from those
		// steps, such as one from an empty percentage list, leads to removing the column.
		try {
			if(!exceptionOccured) {
				logRatioImbalnce = calculateLogRatioImbalance();
				updateLogRatioImbalanceInFile();
			}
		}catch (Exception e) {
			exceptionOccured = true;
		}

		if(exceptionOccured) {
			removeLogRatioImbalance();
		}

	}

	/**
	 * This method is used to update the LogRatioImbalance value in single cell file
	 */
	public void updateLogRatioImbalanceInFile() {
		log.debug("updateLogRatioImbalanceInFile() : updating logRationImbalance new value in channel file");
		BufferedWriter bw = null;
		BufferedReader br = null;
		try {
			File file = new File(fileName);
			br = new BufferedReader(new FileReader(file));
			// The temp copy sits in the same directory as the original under a fixed name, and is
			// then renamed over it.
			String tempFilePath = file.getParent() + File.separator + "LOG_RATIO_IMBALANCE.txt";
			File tempFile = new File(tempFilePath);
			bw = new BufferedWriter(new FileWriter(tempFile));
			String line = null;
			int lineNumber = 0;
			while((line = br.readLine()) != null) {
				// Row index 6 holds the metric values, in the same column order as the names on
				// row index 5, so LOG_RATIO_IMB indexes both rows.
				if (lineNumber == 6) {
					String[] channelRow = line.split("\t");
					channelRow[LOG_RATIO_IMB] = logRatioImbalnce;
					line = SingleCellUtil.combineLine(channelRow);
				}
				bw.write(line + lineSep);
				lineNumber++;
			}
			bw.flush();
			bw.close();
			br.close();
			log.debug("updateLogRatioImbalanceInFile() : renaming temp file with original file name");
			// If the plain delete fails, FileUtils.forceDelete is tried; an exception from it is
			// only printed, and the rename below still runs.
			boolean deleted = file.delete();
			try {
				if(!deleted){
					log.warn("Singlecell file was not deleted first time : " + file.getAbsolutePath());
					FileUtils.forceDelete(file);
				}
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When renameTo reports failure, FileUtils.moveFile is tried; its exceptions are
			// printed, not thrown.
			boolean renamed = tempFile.renameTo(file);
			if (!renamed) {
				try {
					FileUtils.moveFile(tempFile, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			log.error("updateLogRatioImbalanceInFile() : Error occured while updating channel file --> " + new SingleCellException(e));
		}
	}

	/**
	 * Parses one DATA row using the indexes from calculateColumnsIndexs; a non-numeric flag or
	 * ratio throws NumberFormatException to calculate.
	 */
	public void addValidFilteredList(String[] columnValues) {
		int controlType = Integer.parseInt(columnValues[CONTROL_TYPE]);
		int rIsSaturated = Integer.parseInt(columnValues[R_IS_SATURATED]);
		int rIsFeatNonUnifOL = Integer.parseInt(columnValues[R_IS_FEAT_NON_UNIF_OL]);
		double LogRatio = Double.parseDouble(columnValues[LOG_RATIO]);
		int gIsSaturated = Integer.parseInt(columnValues[G_IS_SATURATED]);
		int gIsFeatNonUnifOL = Integer.parseInt(columnValues[G_IS_FEAT_NON_UNIF_OL]);
		String systematicName = columnValues[SYSTEMATIC_NAME];

		// A feature qualifies only if it is non-control and has no saturation or
		// non-uniform-outlier flag in either channel.
		if ( (controlType == 0) && (gIsSaturated == 0) && (rIsSaturated== 0) && (gIsFeatNonUnifOL == 0)
				&& (rIsFeatNonUnifOL == 0)
				){

			// Both thresholds are strict: -0.45 goes to the negative lists, while -0.3, 0.3 or
			// anything between counts only toward the chromosome totals.
			if ((LogRatio < (-0.3))){
				systematicNameList.add(systematicName);
				controlTypeList.add(Integer.parseInt(columnValues[CONTROL_TYPE]));
				rIsSaturatedList.add(Integer.parseInt(columnValues[R_IS_SATURATED]));
				rIsFeatNonUnifOLList.add(Integer.parseInt(columnValues[R_IS_FEAT_NON_UNIF_OL]));
				gIsSaturatedList.add(Integer.parseInt(columnValues[G_IS_SATURATED]));
				gIsFeatNonUnifOLList.add(Integer.parseInt(columnValues[G_IS_FEAT_NON_UNIF_OL]));
			}


			if( (LogRatio > (0.3)) ){

				sytematicNamePos.add(systematicName);

				ControlTypePos.add(Integer.parseInt(columnValues[CONTROL_TYPE]));
				rIsSaturatedListPos.add(Integer.parseInt(columnValues[R_IS_SATURATED]));
				rIsFeatNonUnifOLListPos.add(Integer.parseInt(columnValues[R_IS_FEAT_NON_UNIF_OL]));

				gIsSaturatedList.add(Integer.parseInt(columnValues[G_IS_SATURATED]));
				gIsFeatNonUnifOLList.add(Integer.parseInt(columnValues[G_IS_FEAT_NON_UNIF_OL]));
			}

		}


		// The total ignores flags and ratio; a non-control feature whose name contains no
		// chromosome tag is counted nowhere.
		for (int j = 0; j < chrNames.length ; j++) {

			if ((controlType == 0) && systematicName.contains(chrNames[j])){

				int count = 0;
				if (chrFeatureTotalCount.get(chrNames[j]) != null) {
					count = chrFeatureTotalCount.get(chrNames[j]);
				}
				chrFeatureTotalCount.put(chrNames[j], ++count);

			}

		}
	}

	private void calculateColumnsIndexs(String[] columns) {
		SYSTEMATIC_NAME = SingleCellUtil.getIndex(columns, "SystematicName");
		CONTROL_TYPE = SingleCellUtil.getIndex(columns, "ControlType");
		R_IS_SATURATED = SingleCellUtil.getIndex(columns, "rIsSaturated");
		R_IS_FEAT_NON_UNIF_OL = SingleCellUtil.getIndex(columns, "rIsFeatNonUnifOL");
		G_IS_SATURATED = SingleCellUtil.getIndex(columns, "gIsSaturated");
		G_IS_FEAT_NON_UNIF_OL = SingleCellUtil.getIndex(columns, "gIsFeatNonUnifOL");
		LOG_RATIO = SingleCellUtil.getIndex(columns, "LogRatio");
	}

	/**
	 * Returns whether the metric column was found; the index is kept for the later update or
	 * removal.
	 */
	private boolean calculateHeaderIndexs(String[] columns) {
		LOG_RATIO_IMB = SingleCellUtil.getIndex(columns, "LogRatioImbalance");
		if(LOG_RATIO_IMB != -1) {
			return true;
		}
		return false;
	}


	/**
	 * Each percentage is qualifying features divided by all non-control features, times 100, and
	 * is computed only for chromosomes that have both counts.
	 */
	public String calculateLogRatioImbalance(){
		log.debug("calculateLogRatioImbalance() : calculating logRatioImbalance metric value");
		List<String> tempList =  new ArrayList<String>();
		HashMap<String, Integer> negTempHashMap =  new HashMap<String, Integer>();
		HashMap<String, Integer> posTempHashMap =  new HashMap<String, Integer>();
		List<Double> percentList =  new ArrayList<Double>();
		List<Double> percentListPos =  new ArrayList<Double>();

		// tempList gathers the matches for one chromosome and is cleared after each non-empty
		// chromosome, so each map entry holds that chromosome's count alone.
		for (int j = 0; j < chrNames.length ; j++) { 
			for (int i = 0; i < systematicNameList.size(); i++) {
				if (systematicNameList.get(i).contains(chrNames[j])){
					tempList.add(systematicNameList.get(i));
				}
			}
			if (tempList.size() >0){
				negTempHashMap.put(chrNames[j], tempList.size());
				tempList.clear();
			}
		}


		for (int j = 0; j < chrNames.length ; j++) { 
			for (int i = 0; i < sytematicNamePos.size(); i++) {
				if (sytematicNamePos.get(i).contains(chrNames[j])){
					tempList.add(sytematicNamePos.get(i));
				}
			}
			if (tempList.size() >0){
				posTempHashMap.put(chrNames[j], tempList.size());
				tempList.clear(); 
			}
		}

		for (int k = 0; k < chrNames.length ; k++) { 
			if (chrFeatureTotalCount.get(chrNames[k]) != null && negTempHashMap.get(chrNames[k]) != null){
				// Example: 30 negative features out of 600 non-control features on chr1 gives 30 *
				// 100 / 600 = 5.0.
				double percent = ( (double) (negTempHashMap.get(chrNames[k])) * 100/ (double) (chrFeatureTotalCount.get(chrNames[k])));
				percentList.add(percent);
			}
		}

		for (int k = 0; k < chrNames.length ; k++) { 
			if (chrFeatureTotalCount.get(chrNames[k]) != null && posTempHashMap.get(chrNames[k]) != null){
				double percent = ( (double) (posTempHashMap.get(chrNames[k])) * 100/ (double) (chrFeatureTotalCount.get(chrNames[k])));
				percentListPos.add(percent);
			}
		}

		// Ascending order, so the quartile index below picks from the small end.
		Collections.sort(percentList);
		Collections.sort(percentListPos);

		// value at the first quartile position of the sorted percentages
		int IQRan = (int)(0.25*(percentList.size()));

		// Example: 24 percentages give IQRan 6, so index 5, the sixth smallest, is used; with
		// fewer than 4 entries IQRan is 0 and index 0 is used; an empty list makes get throw,
		// which calculate handles by removing the column.
		double quartiledValue = 0;
		if (IQRan != 0) {
			quartiledValue = percentList.get(IQRan-1);
		}else {
			quartiledValue = percentList.get(IQRan);	
		}
		// The positive side uses the same quartile rule as the negative side.
		int IQRanPos = (int)(0.25*(percentListPos.size()));

		double quartiledValuePos = 0;
		if (IQRanPos != 0) {
			quartiledValuePos = percentListPos.get(IQRanPos-1);
		}else {
			quartiledValuePos = percentListPos.get(IQRanPos);	
		}

		double logRatioImb = 0;

		// Ties go to the negative side. Example: a negative quartile of 4.5 with a positive one of
		// 6.0 gives 6.0; with a positive one of 3.0 it gives -4.5.
		if (quartiledValuePos > quartiledValue){

			logRatioImb =  quartiledValuePos;
		}else{ 

			logRatioImb = -quartiledValue;
		}
		log.debug("calculateLogRatioImbalance() : LogRatioImbalance = " + BigDecimal.valueOf(logRatioImb).setScale(6, BigDecimal.ROUND_HALF_EVEN));
		// Six decimals with half-even rounding, so -4.5 becomes "-4.500000"; calculate stores this
		// string and writes it to row index 6.
		return ("" + BigDecimal.valueOf(logRatioImb).setScale(6, BigDecimal.ROUND_HALF_EVEN));

	}

	public String getLogRatioImbalnce() {
		return logRatioImbalnce;
	}

	public void setLogRatioImbalnce(String logRatioImbalnce) {
		this.logRatioImbalnce = logRatioImbalnce;
	}

	/**
	 * Without this call, a second calculate on the same instance adds to the first run's lists and
	 * totals; the computed value itself is kept.
	 */
	public void cleanUp() {
		systematicNameList.clear();
		controlTypeList.clear();
		sytematicNamePos.clear();
		ControlTypePos.clear();

		rIsSaturatedList.clear();
		rIsFeatNonUnifOLList.clear();

		rIsSaturatedListPos.clear();
		rIsFeatNonUnifOLListPos.clear();


		gIsSaturatedList.clear();
		gIsFeatNonUnifOLList.clear();


		chrFeatureTotalCount.clear();	
	}

	/**
	 * This method is used to remove the LogRatioImbalance from channel data
	 * 
	 */
	private void removeLogRatioImbalance() {
		// Drops the same index from both the name row (5) and the value row (6), so the remaining
		// names and values stay aligned.
		log.debug("removeLogRatioImbalance() : removing logRatioImbalance metric from channel file");
		BufferedWriter bw = null;
		BufferedReader br = null;
		try {
			File file = new File(fileName);
			br = new BufferedReader(new FileReader(file));
			String tempFilePath = file.getParent() + File.separator + "LOG_RATIO_IMBALANCE.txt";
			File tempFile = new File(tempFilePath);
			bw = new BufferedWriter(new FileWriter(tempFile));
			String line = null;
			int lineNumber = 0;
			while((line = br.readLine()) != null) {
				if (lineNumber == 5 || lineNumber == 6) {
					String[] channelRow = line.split("\t");
					line = removeAndCombineLine(channelRow, LOG_RATIO_IMB);
				}
				bw.write(line + lineSep);
				lineNumber++;
			}
			bw.flush();
			bw.close();
			br.close();
			log.debug("updateLogRatioImbalanceInFile() : renaming temp file with original file name");
			file.delete();
			tempFile.renameTo(file);
		} catch (IOException e) {
			log.error("updateLogRatioImbalanceInFile() : Error occured while updating channel file --> " + new SingleCellException(e));
		}
	}

	/**
	 * Combines all values except the one at the given index into a single line,
	 * each value followed by a tab.
	 */
	public static String removeAndCombineLine(String[] array, int index) {
	    // Example: ["a","b","c"] with index 1 gives "a\tc\t"; an index outside the array keeps
	    // every value.
	    StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < array.length; i++) {
			if (index != i) {
				sb.append(array[i] + "\t");
			}
	    }
	    return sb.toString();
	}
	
}
