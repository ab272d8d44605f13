/*
 * Computes, for each chromosome, the regions where the selected arrays show gains or losses and
 * the share of all aberration results that each represents. analyze first collects chromosome
 * names from the experiment's designs. It then maps every selected array to its design and builds,
 * per design, a table from chromosome name to that design's chromosome index. Next it walks the
 * atomic intervals of each chromosome and turns each span between consecutive change points into
 * gain and loss entries of an IntervalPenetranceList, with a probe count from getAvgNoOfProbes.
 * All inputs besides the interval array come from the WorkSpace singleton, and mergeArrays with
 * compare merges sample intervals ordered by begin and then end position.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.AtomicInterval;
import com.telvizo.cgh.util.AtomicIntervalsUtil;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.log4j.Logger;

/**
 * This class determines penetrance statistics 
 */
public class IntervalPenetranceAnalyzer {
	/**
	 * Singleton captured when the analyzer is built; analyze reads the selected experiment,
	 * designs and aberration results from it, so these must be set up before analyze is called.
	 */
	private transient WorkSpace ws =  WorkSpace.getInstance();
	
	
	private Logger objLogger = Logger.getLogger(IntervalPenetranceAnalyzer.class);
	
	
	/**
	 *Empty constructor
	 */
	public IntervalPenetranceAnalyzer(){
		
	}
	
	/**
	 * Builds the gain/loss penetrance list over all chromosomes of the selected experiment.
	 * @param intervals
	 * @return the penetrance list, or null for an invalid interval list
	 */
	public IntervalPenetranceList analyze(Interval[][][] intervals) {
		objLogger.info("Analyze Method started");
		// Only a null or empty array is rejected; its contents are passed on unchecked to
		// AtomicIntervalsUtil for each chromosome.
		if (intervals == null || intervals.length < 1) {
			objLogger.fatal("Invalid Interval List");
			return null;
		}
		// The LinkedHashSet drops repeated names, matched exactly and case-sensitively, and keeps
		// first-seen order, which fixes the order in which chromosomes enter the result; 24 is
		// only the initial capacity.
		LinkedHashSet<String> chrNames = new LinkedHashSet<String>(24);
		//gather all the chromosome names from all the designs
		String[] dsgIds = ws.getSelectedExperiment().getDesignIds();
		for (int i = 0; i < dsgIds.length; i++) {
			// A design that throws is reported and skipped, so its chromosomes are absent unless
			// another design also names them.
			try {
				String[] tmpChrNames = ws.getDesigns().getDesignById(dsgIds[i]).getChrNames();
				for (int j = 0; j < tmpChrNames.length; j++) {
					chrNames.add(tmpChrNames[j]);
				}
				} 
			catch (CGHException e) {
				e.printStackTrace();
				} 
			catch (IncompleteImportException e) {
				e.printStackTrace();
				}
		}
		//create a list of all the chromosome names
		String[] chrNamesArr = chrNames.toArray(new String[0]);
			
		// get the list of arrays
		MicroArrayInfo[] arrays  = ws.getSelectedExperiment().getSelectedArrays();
		// associate each design with the array.
		HashMap<String, String> arrayDesignIdMap = new HashMap<String, String>();
		// The results fetched here supply resArr, whose length is the denominator of every
		// penetrance percentage below.
		AberrationResults aberrationResult = (AberrationResults) ws.get(502);
		HashMap<String, HashMap<String, Integer>> designWiseIsThereChromosome = new HashMap<String, HashMap<String,Integer>>();
		Result[] resArr = aberrationResult.getResultForSelectedArrays();
		for (int i = 0; i < arrays.length; i++) {
			String arrayId = arrays[i].getArray().getId();
			String dsgId = arrays[i].getArray().getDesign().getId();
			arrayDesignIdMap.put(arrayId, dsgId);
			// Each design's lookup table is built once, on the first array that uses that design.
			if (designWiseIsThereChromosome.get(dsgId) == null){
				try {
					
					String[] designChrNames = arrays[i].getArray().getDesign().getChrNames();
					HashMap<String, Integer> isThereChromosome = new HashMap<String, Integer>();
					// For every collected name, store the index of a case-insensitive match in
					// this design's own list, or -1 when absent; e.g. design names {"chr1","chrX"}
					// give chrX → 1 and chrY → -1.
					for (int j = 0; j < chrNamesArr.length; j++) {
						int sampleChrIndex = -1;
						for (int k = 0; k < designChrNames.length; k++) {
							if (chrNamesArr[j].equalsIgnoreCase(designChrNames[k])){
								sampleChrIndex = k;
								break;
							}
						}
						isThereChromosome.put(chrNamesArr[j], sampleChrIndex);
					}
				designWiseIsThereChromosome.put(dsgId, isThereChromosome);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}

		}
		int totalNumOfChromosome = chrNames.size();
		int cId = -1, chrCount=0, cStartPos, cEndPos;
		int curIntervalNum = -1;
		ArrayList<String> tmpArrIdWithGain;
		ArrayList<String> tmpArrIdWithLoss;
		Comparator comparator = new Comparator<IntervalWithSample>() {
	        @Override
	        public int compare(IntervalWithSample c1, IntervalWithSample c2) {
	                return c1.getInterval().begPos - c2.getInterval().begPos;
	        }
	    };
		
	    IntervalPenetranceList result = new IntervalPenetranceList();
		for (String fstChr : chrNames) {
			cId++;
			AtomicInterval startInterval, endInterval;
			// get the intervals for the current chromosome
			ArrayList<AtomicInterval> atomicIntervals= AtomicIntervalsUtil.getAtomicIntervals(resArr, fstChr, designWiseIsThereChromosome,intervals);
			
			IntervalWithSample[] curIntervalArr = null;
			int i = 0;
			// Each pass yields one region: from the next atomic interval where some sample starts
			// to the next point where any sample starts or stops.
			while (i < atomicIntervals.size()) {
				//Get the first start
				do {
					startInterval = atomicIntervals.get(i++);
				} while (startInterval.getStarted().size() ==0 && i < atomicIntervals.size());
				// A start found on the last atomic interval has no end point, so the scan of this
				// chromosome ends there.
				if (i >= atomicIntervals.size()){
					break;
				}
				do {
					//Get the next start or stop
					endInterval = atomicIntervals.get(i++);
				} while(endInterval.getStarted().size() ==0 && endInterval.getStopped().size() == 0 && i < atomicIntervals.size());
				// Step back so the end point is read again as the start candidate of the next
				// region.
				i--;
				cStartPos= startInterval.getPosition();
				cEndPos = endInterval.getPosition();

				ArrayList<String> samplesInRegion = new ArrayList<String>();
				HashSet<String> sampleWithStart = startInterval.getStarted();
				// Samples that started here and did not also stop here are copied into the end
				// point's started set, so they stay active in the following region; this changes
				// the atomic interval objects themselves.
				Iterator<String> iterator = sampleWithStart.iterator();
				while (iterator.hasNext()) {
					String sampleId = iterator.next();
					HashSet<String> sampleWithStop = startInterval.getStopped();
					if (!sampleWithStop.contains(sampleId)) {
						endInterval.getStarted().add(sampleId);
					}
				}
				samplesInRegion.addAll(sampleWithStart);
				samplesInRegion.removeAll(startInterval.getStopped());
					if (samplesInRegion.size() > 0) {
						float avgNoOfProbes = getAvgNoOfProbes(fstChr, cStartPos, cEndPos, samplesInRegion, designWiseIsThereChromosome, arrayDesignIdMap);
						int avgNoOfProbesToDisplay = (int)avgNoOfProbes;

						tmpArrIdWithGain = new ArrayList<String>();
						tmpArrIdWithLoss = new ArrayList<String>();
						// Sample ids carry a one-character prefix: "+" marks a gain and any other
						// character a loss; substring(1) leaves the array id.
						for (String string : samplesInRegion) {
							if (string.startsWith("+")) {
								tmpArrIdWithGain.add(string.substring(1));
							}
							else {
								tmpArrIdWithLoss.add(string.substring(1));
							}
						}
						if (tmpArrIdWithGain.size() > 0) {
							// Percentage of all results, e.g. 3 gain arrays among 12 results gives
							// 25.0; losses for the same bounds are stored with a negative
							// percentage.
							float tmpPercentage  = (float)(tmpArrIdWithGain.size() * 100) / resArr.length;
							result.add(fstChr, cStartPos, cEndPos, tmpArrIdWithGain, tmpPercentage, avgNoOfProbesToDisplay);
										
						}
						if (tmpArrIdWithLoss.size() > 0) {
							float tmpPercentage  = (float)(tmpArrIdWithLoss.size() * 100) / resArr.length;
							result.add(fstChr, cStartPos, cEndPos, tmpArrIdWithLoss, -tmpPercentage, avgNoOfProbesToDisplay);
									
						}

					}
				}
			}
		
		return result;
	}

	
	/**
	 * Average number of probes between start and stop over the designs of the given samples.
	 * @param chr
	 * @param start
	 * @param stop
	 * @param tmpSegmental
	 * @return the average (integer division), 1 if it is 0, and 0 if no design was found
	 */
	public float getAvgNoOfProbes(String chr, int start, int stop, ArrayList<String> tmpSegmental, HashMap<String, HashMap<String, Integer>> designWiseIsThereChromosome, HashMap<String, String> arrayDesignIdMap) {
		// ans sums the probe counts of all designs; total becomes the number of distinct designs.
		int ans = 0, total=0;
		HashSet<Design> designList = new HashSet<Design>();		
		WorkSpace ws = WorkSpace.getInstance();
		for (String string : tmpSegmental) {
			// Each id loses its sign prefix and is mapped array id → design id → Design; a null
			// Design is logged and left out of the average.
			Design dsg = ws.getDesigns().getDesignById(arrayDesignIdMap.get(string.substring(1)));
			if(dsg != null){
				designList.add(dsg);
			} else {
				objLogger.fatal("Design for id " + arrayDesignIdMap.get(string.substring(1)) + " is null for array with id " + string.substring(1));
			}
		}
		
		total=designList.size(); // a variable used to perform the averaging
		
		if(total==0){
			objLogger.fatal(" Total design = 0. Working or wrong Designs!!!");
			return 0;	
		}
		

		 int cnt,ctotal;
		 Iterator<Design> it=designList.iterator(); 
		 while(it.hasNext()) {
		 	Design tmpDesign = (Design)it.next();
	 		 try {
				ArrayList<Integer> alpPos = tmpDesign.getDataForChrStartStop("Start", chr, start, stop);
				
				// One is subtracted for each end whose position lies outside [start, stop]; e.g.
				// positions {90,120,150,210} for 100..200 count 4 - 2 = 2.
				if (alpPos!=null && alpPos.size()>0) {
					cnt=0;
					ctotal=alpPos.size();
					if (alpPos.get(cnt) < start)
						ctotal--;
					if (alpPos.get(alpPos.size()-1) > stop)
						ctotal--;
					 ans=ans+ctotal;
				}				
			} catch (CGHException e1) {
				e1.printStackTrace();
			} catch (IncompleteImportException e1) {
				e1.printStackTrace();
			}

		}

		 // For example, counts of 7 and 4 over 2 designs give 11/2 = 5, stored as 5.0 rather than
		 // 5.5.
		 float avg = ans/total;
		 if(avg==0) {
			 avg=1;
		 }
		 return avg;
	}
	/**
	 * Merges currentIntervals, which must already be ordered by compare, with one array's
	 * intervals into one ordered array, wrapping each new one as an IntervalWithSample for
	 * arrayId. Intervals whose parent is set are skipped, so only top-level ones are merged, and
	 * every element of intervals must be an AberrantInterval for the cast to succeed. On equal
	 * keys the new interval goes before the existing one.
	 */
	private IntervalWithSample[] mergeArrays(IntervalWithSample[] currentIntervals, Interval[] intervals, int sign, String arrayId, String chrName) {

		int len1 = currentIntervals.length;
		int len2 = intervals.length;
		ArrayList<IntervalWithSample> arr = new ArrayList<IntervalWithSample>(len1+len2);
		int ptr1 = 0, ptr2 = 0;
		while (ptr1 < len1 && ptr2 < len2) {
			if (((AberrantInterval)intervals[ptr2]).parent != null) {
				ptr2 ++;
				objLogger.info("Skipping interval for chr ==" + chrName);
			} else if (compare(currentIntervals[ptr1].getInterval(), intervals[ptr2]) < 0) {
				arr.add(currentIntervals[ptr1]);
				ptr1 ++; 
			} else {
				// sample with an interval
				arr.add(new IntervalWithSample(arrayId, sign, intervals[ptr2], chrName));				
				ptr2 ++;
			}
		}
		while (ptr1 < len1){
			arr.add(currentIntervals[ptr1++]);
		}
		// The remaining new intervals get the same parent check before being appended.
		while (ptr2 < len2) {
			if (((AberrantInterval)intervals[ptr2]).parent != null) {
				ptr2 ++;
				objLogger.info("Skipping interval for chr ==" + chrName);				
			} else {
				arr.add(new IntervalWithSample(arrayId, sign, intervals[ptr2++], chrName));			
			}
		}
		return arr.toArray(new IntervalWithSample[0]);
	}
	
	/**
	 * Orders intervals by begin position, then by end position.
	 * @param i1
	 * @param i2
	 * @return
	 */
	private int compare(Interval i1, Interval i2) {
		// Plain int subtraction; e.g. (100,300) against (100,250) gives 0 then 50, so the first
		// sorts after the second.
		int c= i1.begPos - i2.begPos;
		if (c == 0) {
			c= i1.endPos - i2.endPos;
		}
		return c;
	}

}
