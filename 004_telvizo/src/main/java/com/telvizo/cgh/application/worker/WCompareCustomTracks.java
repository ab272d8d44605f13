package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CNVRInterval;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class implements compare tracks with cnvr intervals
 */
public class WCompareCustomTracks  extends Worker {

	
	private transient WorkSpace ws = WorkSpace.getInstance();
	private static final String TAB = "\t";
	private static final String CNVR = "CNV_";
	private static final String VALUE_SEPERATOR = "_";
	private String trackName;
	private String[] columns = { "Known Interval","Chr Name", "Start",
									"Stop", "Overlapped CNVRs","Avg overlap(BP)" };

	private static Logger objLogger = Logger
									.getLogger(WCompareCustomTracks.class);
	
	/**
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {

		
		WorkSpace workSpace = WorkSpace.getInstance();
		TreePath[] treePaths = (TreePath[]) workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
		TreePath treePath = treePaths[0];
		Object[] treeNode = treePath.getPath();

		// The experiment node is taken as the fifth element from the end of the selected path and
		// the CNVR node as the last, so the selection must be a CNVR node at that depth.
		CGHDefaultMutableTreeNode experimentNode = (CGHDefaultMutableTreeNode) treeNode[treeNode.length - 5];
		CGHDefaultMutableTreeNode cnvrNode = (CGHDefaultMutableTreeNode) treeNode[treeNode.length - 1];
		CNVRResult cnvrResult = workSpace.getExperiments().getExperimentById(
				experimentNode.getId()).getCNVRResultById(cnvrNode.getId());

		//Fetch the track selected by the user
		trackName = (String) workSpace.get(CGHWorkspaceKeys.SELECTED_CUSTOM_TRACK);
		
		if (trackName == null || trackName.length() == 0) {
			errorCode = 30250;
			return false;
		}

		Track currentTrack = workSpace.getTracks().getTrack(trackName);
		boolean result = analyze(cnvrResult, currentTrack);	
		
		workSpace.set(21194, Boolean.valueOf(result));
							

		// With a track selected the worker reports success; the outcome of analyze is passed back
		// only through workspace key 21194.
		return Boolean.TRUE;
	}
		
	/**
	 * This method fetches selected cnvr results and selected tracks as input and reteves overlapped intervals and writes to the file
	 * 
	 * @param cnvrResult
	 * @param currentTrack
	 * @return false if error occurs
	 */
	public boolean analyze(CNVRResult cnvrResult, Track currentTrack) {
		objLogger.info("Analyze Method started");
		BufferedWriter writer = null;
		
		//Fetch the output file path from workspace
		String path = (String) ws
				.get(21193);
		
		try {
			writer = new BufferedWriter(new FileWriter(path));
			
			// Write the header with cnvr result and form data setting
			writeHeaderData(writer, cnvrResult);
			
			String genomeBuild = cnvrResult.getCNVRCondition()
					.getExperimentalCondition().getGenomeBuild();
			String[] chromosomes = null;
			try {
				//Get the chromosome's from genomebuild of CNVR Result
				chromosomes = GenomeBuild.getAllChromosomes(genomeBuild);
			} catch (CGHException e) {
				objLogger.error(e);
				return false;
			} catch (IncompleteImportException e) {
				objLogger.error(e);
				return false;
			}
			
			CNVRInterval[] cnvrIntervals = null;
			// If fetching the chromosomes fails, the exception is logged and analyze returns
			// false before this loop.
			for (String chromosomeName : chromosomes) {
				int chromosomeNumber = PlotUtil.getChromosomeNumber(chromosomeName);
				RefseqInfo chrRefseqInfo = currentTrack.getRefseqInfo(chromosomeName);
				
				if (chrRefseqInfo == null)
					continue;				
				// CNVR intervals are indexed by chromosome number minus one. A chromosome with no
				// slot is skipped through the caught exception rather than a bounds check.
				try {
					//Get the CNVRIntervals based on specified chromosome number
					cnvrIntervals = cnvrResult.getCNVRIntervals()[chromosomeNumber - 1];
				} catch (ArrayIndexOutOfBoundsException ex) {
					continue;
				}
				
				//Get the RefSeqInfo based on Chromosome and computes the Hashmap which consists of track positions
				HashMap<String, int[]> refseqMap = getTrackMap(chrRefseqInfo);
				if (refseqMap == null)
					continue;
				
				//Computes the Hashmap which consists of Interval positions
				HashMap<String, int[]> cnvrIntervalMap = getIntervalMap(chromosomeNumber,cnvrIntervals);
				
				//Matches the track and intervals information and return overlapped tracks and cnvrs
				HashMap<String, ArrayList<String>> map = getTrackIntervalMap(cnvrIntervalMap, refseqMap);
				
				// A chromosome where no track entry overlaps any CNVR writes no rows at all.
				if(map.size() == 0)
					continue;
				
				// Rows are written in track order, by start and then stop, so that
				// avgOverlap.get(i) lines up with refseqArr[i].
				String refseqArr[] = map.keySet().toArray(new String[0]);
				//Sort the overlapped tracks
				Arrays.sort(refseqArr, new TrackComparator(refseqMap));
				
				//Calculate the Average overlaps
				ArrayList<Double> avgOverlap = getAvgOverlap(refseqArr,refseqMap,cnvrIntervalMap,map);
				
				String referenceId = null;
				for (int i = 0; i < refseqArr.length; i++) {
					StringBuffer buffer = new StringBuffer();
					referenceId = refseqArr[i];
					// Each row starts with a newline, so the file ends without a trailing newline,
					// and the header row leaves a trailing tab.
					buffer.append("\n" + referenceId + TAB);
					buffer.append(chromosomeName + TAB);
					int[] refSeqPos = refseqMap.get(referenceId);
					buffer.append(refSeqPos[0] + TAB);
					buffer.append(refSeqPos[1] + TAB);
					
					ArrayList cnvrS = map.get(referenceId);
					//Sort the CNVR's overlapped for refseq
					Collections.sort(cnvrS, new Comparator<String>(){
						public int compare(String s1, String s2) {
							String s1Number = s1.substring(s1.lastIndexOf('_') + 1);
							String s2Number = s2.substring(s2.lastIndexOf('_') + 1);
							Integer i1,i2;
							try{
								i1 = Integer.parseInt(s1Number);
								i2 = Integer.parseInt(s2Number);
							}catch(Exception e){
								return s1.compareTo(s2);
							}
							return i1.compareTo(i2);
						}
					});
					String cnvrSList = "";
					for(int j=0; j<cnvrS.size(); j++){
						String detail = (String) cnvrS.get(j);
						if(j == cnvrS.size()-1){
							cnvrSList = cnvrSList +  detail;
						}
						else{
							cnvrSList = cnvrSList +  detail + ", ";
						}
					}					
					
					buffer.append(cnvrSList);					
					buffer.append(TAB);					
					buffer.append(avgOverlap.get(i) + TAB);
					
					writer.write(buffer.toString());
					// Flushing after every row keeps the rows written so far in the file if a
					// later chromosome fails.
					writer.flush();
				}
			}
		} catch (FileNotFoundException e) {
			objLogger.error(new CGHException(1001, e)
					.toString());
			errorCode = 11003;
			return false;

		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001, e)
					.toString());
			return false;
		} 
		finally {
			// A close failure returns false from finally, which replaces any value already
			// returned by the try or catch blocks.
			try {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				objLogger.error(e);
				errorCode = 1004;
				return false;
			}
		}
		
		objLogger.info("Analyze Method Completed");
		return true;
	}
	
	/**
	 * Computes the average overlaps hashmaps for the given parameters
	 * @param trackRefseqArr
	 * @param refseqMap
	 * @param cnvrIntervalMap
	 * @param trackintervalMap
	 * @return list of avg overlaps
	 */
	public ArrayList<Double> getAvgOverlap(String[] trackRefseqArr, HashMap<String, int[]> refseqMap,HashMap<String, int[]> cnvrIntervalMap,
			HashMap<String, ArrayList<String>> trackintervalMap) {
		
		//List which will hold the all overlaps
		ArrayList<Double> avgOverlaps = new ArrayList<Double>();
		int[] refStartStop = null;
		int[] intervalStartStop = null;
		// Average overlap for a track entry is the sum of its clipped overlap lengths divided by
		// the span from the lowest CNVR start to the highest CNVR end. For example, track 100..200
		// with CNVRs 50..150 and 180..300 gives (50+20)/(300-50)=0.28.
		for(int i=0; i< trackRefseqArr.length;i++){
			//Get the refseq start and stop positions from refseqMap 
			refStartStop = refseqMap.get(trackRefseqArr[i]);
			
			//Fetch the list of cnvrs overlapped for each refseq
			ArrayList<String> list =  trackintervalMap.get(trackRefseqArr[i]);
			// This sorts the list in place. The list is shared with the map the caller uses, but
			// the caller re-sorts it numerically before writing.
			Collections.sort(list);
			double sumOverlapedLength = 0.0;
			double min = 0;
			double max = 0;
			double value = 0;
			for(int j=0;j<list.size();j++){
				//Get the cnvr start and stop positions from cnvrIntervalMap
				intervalStartStop = cnvrIntervalMap.get(list.get(j));
				
				//Calculate overlap length based on overlapped cnvr start and stop values
				int overlapStart = refStartStop[0] > intervalStartStop[0] ? refStartStop[0] : intervalStartStop[0];
				int overlapEnd = refStartStop[1] < intervalStartStop[1] ? refStartStop[1] : intervalStartStop[1];
				// Lengths are stop minus start with no +1, so an overlap touching at a single base
				// adds 0.
				sumOverlapedLength += (overlapEnd - overlapStart);
				// A min of 0 means unset, so a CNVR that really starts at 0 is replaced by the
				// next start.
				min = min == 0 ? intervalStartStop[0] : min < intervalStartStop[0] ? min : intervalStartStop[0];
				max = max > intervalStartStop[1] ? max : intervalStartStop[1];
				
			}
			// If all CNVRs have identical start and stop, max minus min is 0 and the result is NaN
			// or Infinity.
			if(list.size() > 0)	value = (sumOverlapedLength / (max - min));
			//Finally the formula for average overlap is [(Sum of Overlapping CNVR Sizes)/ (Span from the CNVR with smallest start position to the CNVR with largest end position))
			avgOverlaps.add(value);
		}
		return avgOverlaps; 
	}

	/**
	 * Compoutes the Hashmap which consists mapping between given inputs
	 * @param arrayAIntervalMap
	 * @param arrayBIntervalMap
	 * @return mapping between intervals and overlapping tracks
	 */
	@Deprecated
	public HashMap<String,ArrayList<String>> getIntervalTrackMapping( HashMap<String,ArrayList> arrayAIntervalMap,HashMap<String,ArrayList> arrayBIntervalMap){
	
		HashMap<String,ArrayList<String>> overLapsMap = new HashMap<String, ArrayList<String>>();
		int multimapMinTmp;
		int multimapMaxTmp;
		
		 String[] intervalNameArr = arrayAIntervalMap.keySet().toArray(new String[0]);
		 String[] trackNameArr = arrayBIntervalMap.keySet().toArray(new String[0]);
		 
		 for(int i=0; i<intervalNameArr.length; i++){
			 ArrayList aDetail = arrayAIntervalMap.get(intervalNameArr[i]);
			 ArrayList<String> trackOverlaps = new ArrayList<String>();
			 for(int j=0; j<trackNameArr.length;j++){
				 ArrayList bDetail = arrayBIntervalMap.get(trackNameArr[j]);
				 
				 if(  ((Integer) aDetail.get(0)).intValue() <= ((Integer) bDetail.get(1)).intValue()
						 && ((Integer) aDetail.get(1)).intValue() >= ((Integer) bDetail.get(0)).intValue()){
					 multimapMinTmp = ((Integer) bDetail.get(0)).intValue();
					 multimapMaxTmp = ((Integer) bDetail.get(1)).intValue();
					 // found overlap
					 trackOverlaps.add(trackNameArr[j]);
				 }
			 }
			 
			 if(trackOverlaps.size() != 0)
				 overLapsMap.put(intervalNameArr[i],trackOverlaps);
		 }

		return  overLapsMap;
		
	}
	/**
	 * Compoutes the Hashmap which consists mapping between given inputs
	 * @param arrayAIntervalMap
	 * @param arrayBIntervalMap
	 * @return mapping between tracks and intervals
	 */
	public HashMap<String,ArrayList<String>> getTrackIntervalMap( HashMap<String,int[]> arrayAIntervalMap,HashMap<String,int[]> arrayBIntervalMap){
	
		HashMap<String,ArrayList<String>> overLapsMap = new HashMap<String, ArrayList<String>>();
		
		 String[] intervalNameArr = arrayAIntervalMap.keySet().toArray(new String[0]);
		 String[] trackNameArr = arrayBIntervalMap.keySet().toArray(new String[0]);
		 
		 int[] bDetail = null;
		 for(int j=0; j<trackNameArr.length;j++){
			 bDetail = arrayBIntervalMap.get(trackNameArr[j]);
			 int[] aDetail = null;
			 ArrayList<String> intervalOverlaps = new ArrayList<String>();
			 for(int i=0; i<intervalNameArr.length; i++){
				 aDetail = arrayAIntervalMap.get(intervalNameArr[i]);
				 
				 // Closed-interval test: a meets b when a starts no later than b stops and stops
				 // no earlier than b starts. The check is O(tracks × intervals) per chromosome.
				 if(  aDetail[0] <= bDetail[1]
						 && aDetail[1] >= bDetail[0]){
					 // found overlap
					 intervalOverlaps.add(intervalNameArr[i]);
				 }
			 }
			 
			 if(intervalOverlaps.size() != 0)
				 overLapsMap.put(trackNameArr[j],intervalOverlaps);
		 }

		return  overLapsMap;
		
	}
	
	/**
	 * Computes the HashMap which consists all the intervals start and stop positions
	 * @param chromosomeNumber
	 * @param cnvrIntervals
	 * @return interval name to start and stop positions
	 */
	private HashMap<String, int[]> getIntervalMap(int chromosomeNumber,
			CNVRInterval[] cnvrIntervals) {
		HashMap<String, int[]> cnvrIntervalMap = new HashMap<String, int[]>();
		for (int i = 0; i < cnvrIntervals.length; i++) {
			int[] detail = new int[2];
			detail[0] = cnvrIntervals[i].begPos; //Start Position of the interval
			detail[1] = cnvrIntervals[i].endPos; //End Position of the interval
			// Keys take the form CNV_<chromosome>_<index>, for example CNV_7_0. The sort in
			// analyze depends on the trailing index.
			cnvrIntervalMap.put(CNVR + chromosomeNumber + VALUE_SEPERATOR + i, detail);
		}
		return cnvrIntervalMap;
	}
	
	/**
	 * Computes the HashMap which consists all the tracks start and stop positions
	 * @param chrRefseqInfo
	 * @return track symbol to start and stop positions, or null if there are none
	 */
	private HashMap<String, int[]> getTrackMap(RefseqInfo chrRefseqInfo) {

		if (chrRefseqInfo == null)
			return null;
		double[][] rStartStop = chrRefseqInfo.getStartStop();
		if(rStartStop == null || rStartStop.length <= 0)
			return null;
		

		HashMap<String, int[]> refseqMap = new HashMap<String, int[]>();
		
		String[] symbol = chrRefseqInfo.getSymbol();
		for (int i = 0; i < rStartStop.length; i++) {
			int[] detail = new int[2];
			// Positions are truncated from double to int.
			detail[0] = (int) rStartStop[i][0];//start value 
			detail[1] = (int) rStartStop[i][1];//Stop value
			// Duplicate symbols overwrite each other, so only the last start and stop for a symbol
			// is kept.
			refseqMap.put(symbol[i], detail);
		}
		return refseqMap;
	}
	
	/**
	 * This function writes header data with Experiment results and Form Input Data.
	 *  
	 * @param w
	 * @param cnvrResult
	 * @throws IOException
	 */
	
	private void writeHeaderData(BufferedWriter w, CNVRResult cnvrResult)
			throws IOException {
		String titleCNVR = CGHMessages.getMessage(6233);
		ExperimentalConditionCGH cnvrCondition = cnvrResult.getCNVRCondition()
				.getExperimentalCondition();
		String aberrationTypeStr = cnvrCondition.getAberrationType();
		int aberrationInstIndex = 0;
		
		if(aberrationTypeStr !=  null){
			try{
				// The aberration type string is used as an index into the comma-separated list in
				// message 5006. A value that does not parse falls back to index 0, and an index
				// outside the list throws IndexOutOfBoundsException.
				aberrationInstIndex = Integer.parseInt(aberrationTypeStr);
			}catch(NumberFormatException ex){
				objLogger.fatal(ex);
			}
		}
		
		ArrayList<String> list = new ArrayList <String>();
		
		String aberInstances = CGHMessages.getMessage(5006);
		if (aberInstances != null && !aberInstances.equals("")) {
			StringTokenizer st = new StringTokenizer(aberInstances, ",");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		}
		
		 String aberrationInstance = list.get(aberrationInstIndex).toString();
			
		w.write(CGHMessages.getMessage(30161) + ": "
				+ cnvrResult.getName() + "\n");
		
			w.write(CGHMessages.getMessage(30251) + ": " + trackName + "\n");
		
	
		w.write(CGHMessages.getMessage(6195) + ": " + aberrationInstance + "\n");
		// The window size line is written only when the aberration type is "0".
		if ("0".equalsIgnoreCase(aberrationTypeStr))
			w.write(CGHMessages.getMessage(6208) + ": "
					+ cnvrCondition.getWindowSize() + "\n");
		
		w.write(CGHMessages.getMessage(6198) + ": "
				+ cnvrCondition.getAberrationThresh() + "\n");
		
		Boolean centralFlag =  cnvrCondition.isCentralizationFlag();
		if (centralFlag != null && centralFlag.booleanValue() == true) {
			
			w.write(CGHMessages.getMessage(12501) + ": ON" + "\n");
			
			w.write(CGHMessages.getMessage(21352) + ": "
					+ ws.get(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE).toString()
					+ "\n");
			
			w.write(CGHMessages.getMessage(12501) + " "
					+ CGHMessages.getMessage(6198) + ": "
					+ ws.get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD)
							.toString() + "\n");
		} else
			w.write(CGHMessages.getMessage(12501) + ": OFF" + "\n");

		
		Boolean fuzzyZeroFlag =  cnvrCondition.isFuzzyZeroFlag();
		if (fuzzyZeroFlag != null && fuzzyZeroFlag.booleanValue() == true)
			w.write(CGHMessages.getMessage(21389) + ": ON" + "\n");
		else
			w.write(CGHMessages.getMessage(21389) + ": OFF" + "\n");

		Boolean intraArray = cnvrCondition.isIntraArrayFlag();
		if (intraArray != null && intraArray.booleanValue() == true) {
			
			w.write(CGHMessages.getMessage(6070) + " ("
					+ CGHMessages.getMessage(6133) + "): ON" + "\n");
			
		} else
			w.write(CGHMessages.getMessage(6070) + " ("
					+ CGHMessages.getMessage(6133) + "): OFF" + "\n");

		Boolean interArray = cnvrCondition.isInterArrayFlag();
		if (interArray != null && interArray.booleanValue() == true) {
			
				w.write(CGHMessages.getMessage(6070) + " ("
						+ CGHMessages.getMessage(6132) + "): ON"
						+ "\n");
				
				w.write(CGHMessages.getMessage(6132) + " "
						+ CGHMessages.getMessage(6124) + ": "
						+ cnvrCondition.getInterArrayAttribute() + "\n");
				
		} else
			w.write(CGHMessages.getMessage(6070) + " ("
					+ CGHMessages.getMessage(6132) + "): OFF" + "\n");

		w.write(CGHMessages.getMessage(6115) + ": "
				+ cnvrCondition.getGenomeBuild() + "\n");
		

		Boolean aberrationFlag = cnvrCondition.getAbrFilterFlag();
		if (aberrationFlag != null && aberrationFlag.booleanValue() == true) {
			Filter genomicFilter = ws.getFilters().getFilterById(cnvrCondition.getAbrFilterId());
			if (genomicFilter != null)
				w.write(CGHMessages.getMessage(5132) + ": "
						+ genomicFilter.getFilterInfo() + "\n");
			else
				w.write(CGHMessages.getMessage(5132) + ": " + "NONE" + "\n");
		} else
			w.write(CGHMessages.getMessage(5132) + ": " + "NONE" + "\n");


		Boolean designFilterFlag = cnvrCondition.getDesFilterFlag();
		if (designFilterFlag != null && designFilterFlag.booleanValue() == true) {
			Filter designFilter = ws.getFilters().getFilterById(cnvrCondition
					.getDesFilterId());
			if (designFilter != null)
				w.write(CGHMessages.getMessage(31166) + ": "
						+ designFilter.getFilterInfo() + "\n");
			else
				w.write(CGHMessages.getMessage(31166) + ": " + "NONE" + "\n");
		} else
			w.write(CGHMessages.getMessage(31166) + ": " + "NONE" + "\n");

		Boolean featureFilter = cnvrCondition.getFeatureFilterFlag();
		if (featureFilter != null && featureFilter.booleanValue() == true) {

			Filter feautureFilter = ws.getFilters().getFilterById(cnvrCondition
					.getFeatureFilterId());
			if (feautureFilter != null)
				w.write(CGHMessages.getMessage(6107) + ": "
						+ feautureFilter.getFilterInfo() + "\n");
			else
				w.write(CGHMessages.getMessage(6107) + ": " + "NONE" + "\n");
		} else
			w.write(CGHMessages.getMessage(6107) + ": " + "NONE" + "\n");

		Boolean arrayGroupFilter = cnvrCondition.getArrayFilterFlag();
		if (arrayGroupFilter != null && arrayGroupFilter.booleanValue() == true) {

			Filter fenceFiter = ws.getFilters().getFilterById(cnvrCondition
					.getArrayFilterId());
			if (fenceFiter != null)
				w.write(CGHMessages.getMessage(5100) + ": "
						+ fenceFiter.getFilterInfo() + "\n");
			else
				w.write(CGHMessages.getMessage(5100) + ": " + "NONE" + "\n");
		} else
			w.write(CGHMessages.getMessage(5100) + ": " + "NONE" + "\n");

	
		//show metric set filter info if using RDBMS
		if (CGHUtil.isRDBMS()) {
			// This checks the array filter flag, not a metric set flag, to decide whether to show
			// the metric set filter.
			Boolean metricSetFilter = cnvrCondition.getArrayFilterFlag();
			if (metricSetFilter != null
					&& metricSetFilter.booleanValue() == true) {

				Filter metricFilter = ws.getFilters().getFilterById(cnvrCondition
						.getMetricSetFilterId());
				if (metricFilter != null)
					w.write(CGHMessages.getMessage(31215) + ": "
							+ metricFilter.getFilterInfo() + "\n");
				else
					w
							.write(CGHMessages.getMessage(31215) + ": "
									+ "NONE" + "\n");
			} else
				w.write(CGHMessages.getMessage(31215) + ": " + "NONE" + "\n");
		}

		String fenceTrackInfo = cnvrCondition.getFenceTrackName();
		if(fenceTrackInfo != null && fenceTrackInfo.length() > 0)
			w.write(CGHMessages.getMessage(30565) + ": " + "Applied" + "  " + "[Track Name : " + fenceTrackInfo + "]" + "\n\n");
		else
			w.write(CGHMessages.getMessage(30565) + ": " + "Not Applied" + "\n\n");

		// Column headers come last in the header, with each one followed by a tab. Data rows then
		// begin on the next line.
		for (int i = 0; i < columns.length; i++) {
			w.write(columns[i]);
			w.write(TAB);
		}

	}
	/**
	 * TrackComparator class, compares the track key values 
	 *	
	 */
	private static class TrackComparator implements Comparator {

		HashMap<String, int[]> refseqMap;

		public TrackComparator(HashMap<String, int[]> refseqMap) {
			this.refseqMap = refseqMap;
		}

		/**
		 * Entries missing from the map, or with fewer than two positions, compare as equal, so
		 * their relative order is left unspecified.
		 */
		public int compare(Object a, Object b) {
			int[] aArr = refseqMap.get(a);
			int[] bArr = refseqMap.get(b);
			if (aArr == null || bArr == null || aArr.length < 2
					|| bArr.length < 2)
				return 0;
			else if (aArr[0] > bArr[0])
				return 1;
			else if (aArr[0] < bArr[0])
				return -1;
			else if (aArr[1] > bArr[1])
				return 1;
			else if (aArr[1] < bArr[1])
				return -1;
			else
				return 0;
		}
	}

	

}
