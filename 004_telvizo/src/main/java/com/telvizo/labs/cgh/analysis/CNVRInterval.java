/*
 * Holds one copy-number-variation region built from the sample intervals added to it. It answers
 * questions about that list: how many gains, losses and distinct samples it has, which sample
 * names and genes it covers, and which design ids it uses. It also computes two averages of how
 * much overlapping intervals share. One average is measured in base pairs and the other in probe
 * positions. Designs are resolved through the WorkSpace singleton, either from a sample's
 * microarray or from the text after '#' in the sample id. The two setAvgOverlap methods must run
 * before their getters return anything but 0.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class CNVRInterval extends AberrantInterval {

	/**
	 * Sample intervals that make up this region, in the order they were added. Every count, name
	 * and overlap method iterates this list, and only addInterval grows it.
	 */
	private ArrayList<IntervalWithSample> intervalWithSample = new ArrayList<IntervalWithSample>();
	static Logger objLogger = Logger.getLogger(CNVRInterval.class.getName());

	/**
	 * Chromosome name passed to the genome-build gene lookup and to every design probe query, so
	 * those lookups depend on it being set.
	 */
	private String chrName;
	/**
	 * Set only through the setters below, and returned as is by getAllProbeCount and
	 * getUniqueProbeCount; nothing in this class computes the two probe totals.
	 */
	private int totalprobes;
	private int totalUniqueProbes;
	/**
	 * Averages are 0 until setAvgOverlapInBP or setAvgOverlapInProbes has run.
	 */
	private double avgOverlapInBP;
	private double avgOverlapInProbes;

	private static final long serialVersionUID = 1L;

	public CNVRInterval() {
		super();
	}

	public CNVRInterval(int chr, int begPos, int endPos, float score,
			String chrName) {
		super(chr, begPos, endPos, score);
		this.chrName = chrName;
	}

	/**
	 * Score is passed as 0 and chrName stays null until setChrName is called.
	 */
	public CNVRInterval(int chr, int begPos, int endPos, int numOfNonNaNProbes) {
		super(chr, begPos, endPos, 0);
		this.numOfNonNaNProbes = numOfNonNaNProbes;
	}

	public CNVRInterval clone() throws CloneNotSupportedException {
		return (CNVRInterval) super.clone();

	}

	/**
	 * Orders by ascending p-value, so sorting puts the most significant region first; an argument
	 * that is not a CNVRInterval throws ClassCastException from the cast.
	 */
	public int compareTo(Object obj) {
		CNVRInterval ai = (CNVRInterval) obj;
		if (pval < ai.pval)
			return -1;
		else if (pval > ai.pval)
			return 1;
		else
			return 0;
	}

	public String toString() {

		int nSamples;
		if (samples == null)
			nSamples = 0;
		else
			nSamples = samples.length;

		// chr is printed plus one and positions are shown in megabases to three decimals; for
		// example chr 0 with begPos 1234567 prints "Chr: 1,  1.235-...". The probe count is the
		// inclusive index span endInd - begInd + 1.
		return String.format(
				"Chr: %d,  %.3f-%.3f (%d probes), score: %.2f, pVal: %.4g, %d supporting samples.",
				chr + 1, begPos / 1e6f, endPos / 1e6f, endInd - begInd + 1,
				score, pval, nSamples);

	}

	public void addInterval(IntervalWithSample tempIntervalWithSample) {
		intervalWithSample.add(tempIntervalWithSample);
	}

	public int getIntervalCount() {

		return intervalWithSample.size();
	}

	public int getAllProbeCount() {
		return totalprobes;
	}

	public int getUniqueProbeCount() {
		return totalUniqueProbes;
	}

	public int getNoOFGains() {
		int noOFGains = 0;

		IntervalWithSample tempIntervalWithSample = null;

		Iterator<IntervalWithSample> iterator = intervalWithSample.iterator();

		while (iterator.hasNext()) {
			tempIntervalWithSample = iterator.next();

			// A mean of exactly 0 counts as a gain, while getNoOFLosses uses mean < 0. Each
			// interval therefore lands in exactly one of the two counts, and they sum to
			// getIntervalCount.
			if (tempIntervalWithSample.getInterval().mean >= 0)
				noOFGains++;

		}
		return noOFGains;
	}

	public IntervalWithSample getInterval(int index) {
		// An out-of-range index yields null instead of an exception, so callers must check the
		// result.
		if (index < 0 || index >= intervalWithSample.size()) {
			return null;
		}
		return intervalWithSample.get(index);
	}

	public int getNoOFLosses() {
		int noOFLosses = 0;

		IntervalWithSample tempIntervalWithSample = null;

		Iterator<IntervalWithSample> iterator = intervalWithSample.iterator();

		while (iterator.hasNext()) {
			tempIntervalWithSample = iterator.next();

			if (tempIntervalWithSample.getInterval().mean < 0)
				noOFLosses++;

		}
		return noOFLosses;
	}

	/**
	 * Counts distinct sample ids, so a sample contributing several intervals is counted once.
	 */
	public int getSampleCount() {
		// size is set to avoid resizing of HashSet.

		HashSet<String> hs = new HashSet<String>(intervalWithSample.size());

		Iterator<IntervalWithSample> iterator = intervalWithSample.iterator();
		while(iterator.hasNext()){
			IntervalWithSample sampleInterval =iterator.next();
			hs.add(sampleInterval.getSampleId());
		}

		return hs.size();
	}

	/**
	 * Averages, over every pair of intervals that overlap, the shared length divided by the
	 * combined span, both inclusive of their end positions. The result is stored in
	 * avgOverlapInBP.
	 */
	public void setAvgOverlapInBP() {
		IntervalWithSample[] sampleArray = intervalWithSample
				.toArray(new IntervalWithSample[0]);

		// this method is not valid if the call belong to single interval.
		// so it will set the overlap percentage to zero.
		if (isBelongToSingleSample()) {
			avgOverlapInBP = 0d;
		}

		int numberOFintervalContainingSample = 0;
		double avgOverlapInPercentage = 0.0d;

		// Visits each unordered pair once; two inclusive ranges overlap when each begins at or
		// before the other's end.
		for (int i = 0; i < sampleArray.length - 1; i++) {
			// for belongs to one sample the overlap would be zero.
			for (int j = i + 1; j < sampleArray.length; j++) {
				Interval int1 = sampleArray[i].getInterval();
				Interval int2 = sampleArray[j].getInterval();
				if (int2.begPos <= int1.endPos && int1.begPos <= int2.endPos) {
					// found intersections
					numberOFintervalContainingSample++;

					// Example: [100,199] and [150,249] give a = 199 - 150 + 1 = 50 and b = 249 -
					// 100 + 1 = 150, a fraction of 0.333.
					final double a = (Math.min(int1.endPos, int2.endPos) - Math
							.max(int1.begPos, int2.begPos)) + 1;
					final double b = (Math.max(int1.endPos, int2.endPos) - Math
							.min(int1.begPos, int2.begPos)) + 1;
					final double overlapPercentage = a / b;

					avgOverlapInPercentage += overlapPercentage;
				}
			}
		}

		// When no pair overlaps, including when there are fewer than two intervals, the stored
		// average is 1.0.
		if (numberOFintervalContainingSample == 0) {
			avgOverlapInBP = 1.0d;
		} else {
			avgOverlapInBP = avgOverlapInPercentage
					/ numberOFintervalContainingSample;
		}
	}

	/**
	 * @return the avgOverlapInBP
	 */
	public double getAvgOverlapInBP() {
		return avgOverlapInBP;
	}

	/**
	 * Returns true for zero or one distinct sample id, so an empty region also counts as a single
	 * sample.
	 */
	private boolean isBelongToSingleSample() {
		// size is set to avoid resizing of HashSet.

		HashSet<String> hs = new HashSet<String>(intervalWithSample.size());

		Iterator<IntervalWithSample> iterator = intervalWithSample.iterator();
		while(iterator.hasNext()){
			IntervalWithSample sampleInterval =iterator.next();
			hs.add(sampleInterval.sampleId);

		}

		if (hs.size() > 1) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Joins the names of the distinct sample ids with " , ". The names come from the result's
	 * id-to-name map. HashSet order decides the sequence, an id missing from the map appears as
	 * "null", and no intervals returns null.
	 */
	public String getSampleNames(CNVRResult cnvrResult) {
		String sampleNames = null;

		HashMap<String, String> IDNameMap = cnvrResult.getIDNameMap();

		// size is set to avoid resizing of HashSet.
		HashSet<String> hs = new HashSet<String>(intervalWithSample.size());

		Iterator<IntervalWithSample> iterator = intervalWithSample.iterator();
		while(iterator.hasNext()){
			IntervalWithSample sampleInterval =iterator.next();
			hs.add(sampleInterval.getSampleId());

		}

		Iterator<String> itrTemp = hs.iterator();
		while(itrTemp.hasNext()){
			String sampleKey =itrTemp.next();

			if (null == sampleNames) {
				sampleNames = IDNameMap.get(sampleKey);
			} else {
				sampleNames = sampleNames + " , " + IDNameMap.get(sampleKey);
			}

		}

		return sampleNames;
	}

	/**
	 * Looks up gene symbols between begPos and endPos on chrName in the given reference build's
	 * RefSeq data. A lookup exception is printed and an empty array returned, so getGeneCount
	 * yields 0 rather than failing.
	 */
	public String[] getGeneNames(String refBuild) {

		String[] geneNameArray = null;
		try {
			geneNameArray = GenomeBuild.getGenomeBuild(refBuild, chrName)
					.getRefseqInfo().getSymbolForStartStop(begPos, endPos, true);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		if (geneNameArray == null) {
			geneNameArray = new String[0];
		}

		return geneNameArray;
	}

	/**
	 * Joins tokens with delim. For example {"A","B"} with "; " gives "A; B", and an empty array
	 * gives "".
	 */
	public String detokenize(String[] tokens, String delim) {
		String str = null;
		for (int i = 0; i < tokens.length; i++) {
			if (null == str) {
				str = tokens[i];
			} else {
				str = str + delim + tokens[i];
			}
		}

		if (null == str) {
			str = "";
		}

		return str;
	}

	public int getGeneCount(String refBuild) {
		return getGeneNames(refBuild).length;
	}

	@SuppressWarnings("unchecked")
	private int countUniqueElements(LinkedList<String> linkedList) {
		HashSet<String> s = new HashSet<String>();
		int counter = 0;
		
		Iterator<String> itrTemp = linkedList.iterator();
		while(itrTemp.hasNext()){
			String listElement =itrTemp.next();

			boolean isUniqueElements = s.add(listElement);
			
			if (!isUniqueElements) {
				counter++;
			} 

		}
		
		return s.size();

	}

	@SuppressWarnings("unchecked")
	private LinkedList getAllProbeNamesList() {

		LinkedList probeNamesLL = new LinkedList();

		Iterator<IntervalWithSample> itrTemp = intervalWithSample.iterator(); 
		while( itrTemp.hasNext() ) {

			IntervalWithSample intervalWithSample = itrTemp.next();

			probeNamesLL.addAll(getProbeListForInterval(intervalWithSample));
		}

		return probeNamesLL;

	}

	/**
	 * Resolves the design for a sample: from its microarray in the workspace when one exists,
	 * otherwise from the id's second '#'-separated piece. Returns null when neither works.
	 */
	private Design getDesign(IntervalWithSample intervalWithSample) {
		Design designObj = null;
		WorkSpace workSapce = WorkSpace.getInstance();
		MicroArray microArray = workSapce.getMicroArrays()
				.getMicroArrayByID(intervalWithSample.sampleId);

		// without a microarray the design id is taken from the sample id after '#'
		if (microArray == null) {
			String sampleId = intervalWithSample.getSampleId();

			// For an id like "S1#D7" the piece at index 1, "D7", is used as the design id; an id
			// without '#' yields no design.
			String[] tempArray = sampleId.split("#");
			if(tempArray!=null && tempArray.length>=2){
			String designId = tempArray[1];
			designObj = workSapce.getDesigns().getDesignById(designId);
			}
		} else {

			designObj = microArray.getDesign();

		}
		return designObj;
	}

	@SuppressWarnings("unchecked")
	public ArrayList getProbeListForInterval(
			IntervalWithSample intervalWithSample) {
		ArrayList probeList = null;
		Design designObj = getDesign(intervalWithSample);

		if (null == designObj) {
			return null;
		}

		try {
			probeList = designObj.getDataForChrStartStop("ProbeName", chrName,
					intervalWithSample.getInterval().begPos, intervalWithSample.getInterval().endPos);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		return probeList;

	}
	
	/**
	 * Like setAvgOverlapInBP but counts probe positions instead of base pairs. Each interval
	 * endpoint is mapped to a bin index in the sorted probe starts of all involved designs, and
	 * pair fractions come from differences of those bins.
	 */
	public void setAvgOverlapInProbes() {
		IntervalWithSample[] sampleArray = intervalWithSample
				.toArray(new IntervalWithSample[0]);

		// this method is not valid if the call belong to single interval.
		// so it will set the overlap percentage to zero.
		if (isBelongToSingleSample()) {
			avgOverlapInProbes = 0d;
		}
		//here we are maintaing the begin positions as +1 and end positions as -1 
		class IndexObject implements Comparable<IndexObject>{
			private int val;
			private int posOrNeg ;
			
			public IndexObject (int value , int flag){
				this.val = value;
				posOrNeg = flag;
			}
			
			@Override
			public int compareTo(IndexObject arg0) {
				return val - arg0.val;
			}
			
			public boolean equals(Object obj){
				if(obj instanceof IndexObject){
					return this.val == ((IndexObject)obj).val;
				}
				return false;
			}
			
			@Override
			public String toString() {
				return "val == "+val+" , "+"pos == "+posOrNeg;
			}
		}
		// Two slots per interval, one for its begin and one for its end position.
		IndexObject[] indexObjArr = new IndexObject[sampleArray.length*2]; 
		int indexObjArrCounter =0; 
		int numberOFintervalContainingSample = 0;
		double avgOverlapInPercentage = 0.0d;
		
		// A HashSet keeps each design once, so each design is queried only once even when many
		// samples share it.
		HashSet<Design> tempHashsetDesign = new HashSet<Design>();	
		
		for (int i = 0; i < sampleArray.length; i++) {
			Design sampleDesign = getDesign(sampleArray[i]);
			if (null != sampleDesign) {
				tempHashsetDesign.add(sampleDesign);
			}
			indexObjArr[indexObjArrCounter++] = new IndexObject(sampleArray[i].getInterval().begPos,1);
			indexObjArr[indexObjArrCounter++] = new IndexObject(sampleArray[i].getInterval().endPos,-1);			
		}
		// Arrays.sort on objects is stable, so endpoints at the same position keep the order they
		// were added in.
		Arrays.sort(indexObjArr);
		
		// Sorted, distinct probe start positions from all designs, limited to this region's
		// begPos..endPos on chrName.
		TreeSet<Integer> probeStartForAllSamples = new TreeSet<Integer>();
		for(Design designObj : tempHashsetDesign){
			try {
				probeStartForAllSamples.addAll(designObj.getDataForChrStartStop("Start", chrName, begPos, endPos));
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
		}
		//for storing the probe index for each end points. the value is bin no
		HashMap<Integer , Integer> hashMapForPosOfBins = new HashMap<Integer , Integer>();
		/*
		for our bin the left side inclusive and right size exclusive expect for last one.
		*/
		int counter = -1;
		Iterator<Integer> iter = probeStartForAllSamples.iterator();
		int index=0;
		int end = 0;
		// A begin endpoint waits for a probe starting at least 200 past it, an end endpoint for
		// one at least 200 before it. Example: begin 1000 gives threshold 1200, so with starts
		// 900, 1100, 1250 it is mapped to bin 2.
		int binValue = indexObjArr[index].posOrNeg==-1 ? -200:200;
		int thresHoldVal = indexObjArr[index].val + binValue;
		while (iter.hasNext()) {
				counter++;
				// At most one endpoint is mapped per probe start, so several endpoints falling
				// before the same probe are assigned on successive probes.
				if (thresHoldVal <= iter.next()) {
					hashMapForPosOfBins.put(indexObjArr[index++].val, counter);	
					if(index==indexObjArr.length)
						break;
					//depending on positive or negative end point we set the state of bin flow.
					binValue = indexObjArr[index].posOrNeg==-1 ? -200:200;
					thresHoldVal = indexObjArr[index].val + binValue;
				}
				// for last item in bins set exclusive flow
				if(!iter.hasNext()){
					if(index<indexObjArr.length){
						while(index<indexObjArr.length){
							hashMapForPosOfBins.put(indexObjArr[index++].val, counter);
						}
					}
				}
			}			
		
		for (int i = 0; i < sampleArray.length - 1; i++) {
			// for belongs to one sample the overlap would be zero.
			for (int j = i + 1; j <= sampleArray.length - 1; j++) {
				Interval int1 = sampleArray[i].getInterval();
				Interval int2 = sampleArray[j].getInterval();
				if (int2.begPos <= int1.endPos && int1.begPos <= int2.endPos) {

					// found intersections
					numberOFintervalContainingSample++;

					int commonBegPos = Math.max(int1.begPos, int2.begPos);
					int commonEndPos = Math.min(int1.endPos, int2.endPos);

					int totalBegPos = Math.min(int1.begPos, int2.begPos);
					int totalEndPos = Math.max(int1.endPos, int2.endPos);

					/*counter hold the index of for a given probe ie probe pos no.*/

					int numberOfProbes1 = (hashMapForPosOfBins.get(commonEndPos))
							- (hashMapForPosOfBins.get(commonBegPos));
					
					int numberOfProbes2 = (hashMapForPosOfBins.get(totalEndPos)) 
						- (hashMapForPosOfBins.get(totalBegPos));
																				
					final double a = numberOfProbes1 + 1;
					final double b = numberOfProbes2 + 1;
					double probeFraction = a / b;
					avgOverlapInPercentage += probeFraction;
					
				}
			}
		}

		// As in the base-pair version, no overlapping pair leaves the average at 1.0.
		if (numberOFintervalContainingSample == 0) {
			avgOverlapInProbes = 1.0d;
		} else {
			avgOverlapInProbes = avgOverlapInPercentage
					/ numberOFintervalContainingSample;
		}

	}


	/**
	 * @return the avgOverlapInProbe
	 */
	public double getAvgOverlapInProbes() {
		return avgOverlapInProbes;
	}

	/**
	 * Computes a probe overlap average directly from probe names and returns it instead of storing
	 * it; a single sample returns 1.0. It logs its running time in milliseconds.
	 */
	public double getAvgOverlapInProbesOld() {

		long st = System.currentTimeMillis();
		IntervalWithSample[] sampleArray = intervalWithSample
				.toArray(new IntervalWithSample[0]);

		// this method is not valid if the call belong to single interval.
		if (isBelongToSingleSample()) {
			return 1.0;
		}

		int noOFIntervalContainingSample = 0;
		double avgOverlapInPercentage = 0.0d;

		LinkedList probeNamesLinkedList = new LinkedList();

		// Denominator: distinct probe names across all intervals' own ranges.
		int noOfUniqueProbeInThisRegion = countUniqueElements(getAllProbeNamesList());

		for (int i = 0; i < sampleArray.length - 1; i++) {
			// for belongs to one sample the overlap would be zero.
			for (int j = i + 1; j <= sampleArray.length - 1; j++) {
				Interval int1 = sampleArray[i].getInterval();
				Interval int2 = sampleArray[j].getInterval();
				if (int2.begPos <= int1.endPos && int1.begPos <= int2.endPos) {
					// found intersections
					noOFIntervalContainingSample++;

					int commonBegPos = Math.max(int1.begPos, int2.begPos);
					int commonEndPos = Math.min(int1.endPos, int2.endPos);

					int totalBegPos = Math.min(int1.begPos, int2.begPos);
					int totalEndPos = Math.max(int1.endPos, int2.endPos);

					// get Probe list for the intersection of two samples.
					Design aDesign1 = getDesign(sampleArray[i]);
					Design aDesign2 = getDesign(sampleArray[j]);
					ArrayList commonProbeListInTheIntersection = null;
					try {
						if (null != aDesign1) {
							probeNamesLinkedList.addAll(aDesign1
									.getDataForChrStartStop("ProbeName",
											chrName, commonBegPos, commonEndPos));
						}

						if (null != aDesign2) {
							probeNamesLinkedList.addAll(aDesign2
									.getDataForChrStartStop("ProbeName",
											chrName, commonBegPos, commonEndPos));
						}
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}

					// Numerator: distinct names in probeNamesLinkedList, which keeps growing over
					// every overlapping pair handled so far.
					int noOfCommonProbeInThisInterSection = countUniqueElements(probeNamesLinkedList);

					double probeFraction = (noOfCommonProbeInThisInterSection + 0d)
							/ (noOfUniqueProbeInThisRegion + 0d);

					avgOverlapInPercentage += probeFraction;
				}
			}
		}
		long et = System.currentTimeMillis() - st;
		objLogger.info("getAvgOverlapInProbes time  ==" + et);

		if (noOFIntervalContainingSample == 0) {
			return 1.0d;
		} else {
			return avgOverlapInPercentage / noOFIntervalContainingSample;
		}

	}

	/**
	 * 
	 * @return array of design ids.
	 */
	public String[] getAllDesignIds() {
		// Collects design ids the same way getDesign resolves designs, using each microarray's
		// design identifier or the id's second '#'-separated piece. Ids with neither are skipped,
		// and duplicates collapse in the set.
		HashSet<String> designSet = new HashSet<String>();

		MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();

		Iterator<IntervalWithSample> iterator = intervalWithSample.iterator();
		while(iterator.hasNext()){
			IntervalWithSample sampleInterval = iterator.next();

			MicroArray array = microArrays.getMicroArrayByID(sampleInterval.getSampleId());

			if (array == null) {
				String sampleId = sampleInterval.getSampleId();

				String[] tempArray = sampleId.split("#");
				
				if(tempArray!=null && tempArray.length>=2){				
				designSet.add(tempArray[1]);
				}
									
			} else {
				designSet.add(array.getDesignIdentifier());
			}

		}

		return designSet.toArray(new String[0]);
	}

	public String getChrName() {
		return chrName;
	}

	public void setChrName(String chrName) {
		this.chrName = chrName;
	}

	/**
	 * @param totalprobes
	 *            the totalprobes to set
	 */
	public void setTotalprobes(int totalprobes) {
		this.totalprobes = totalprobes;
	}

	/**
	 * @param totalUniqueProbes
	 *            the totalUniqueProbes to set
	 */
	public void setTotalUniqueProbes(int totalUniqueProbes) {
		this.totalUniqueProbes = totalUniqueProbes;
	}

}
