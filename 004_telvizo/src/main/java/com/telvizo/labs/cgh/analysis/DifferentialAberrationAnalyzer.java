/*
 * Finds regions where aberrations differ between two user-defined array groups. analyze gathers
 * the chromosome names of the selected designs, cuts the selected arrays and their results down to
 * the two groups read from the workspace, and maps each design's chromosome names to that design's
 * own indices. For each chromosome it walks the atomic intervals from AtomicIntervalsUtil and
 * forms regions between atoms where intervals start or stop. In each region it splits the active
 * samples by sign and by group, and scores each group with either a t-test or a hypergeometric
 * tail. getAvgNoOfProbes gives each region's width in probes, and every scored region is added to
 * one DifferentialAberrationList.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.frames.MakeSetForDifferentialAberrationFrame;
import com.telvizo.cgh.util.AtomicInterval;
import com.telvizo.cgh.util.AtomicIntervalsUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.stats.HyperGeometric;
import com.telvizo.labs.cgh.stats.TTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.apache.log4j.Logger;

public class DifferentialAberrationAnalyzer
{
	/**
	 * Workspace singleton, read for the designs, the selected experiment, the aberration results
	 * and the analysis settings.
	 */
	private transient WorkSpace ws = WorkSpace.getInstance();
	private Logger objLogger = Logger.getLogger(DifferentialAberrationAnalyzer.class);

	/**
	 * Compares the aberrations of the two array groups stored in the workspace
	 * over the atomic intervals of every chromosome of the selected designs.
	 * 
	 * @param intervals aberrant intervals of the arrays
	 * @return the differential aberrations, or null if no intervals are given
	 * @throws AnalysisException if the array groups are missing or invalid
	 */
	public DifferentialAberrationList analyze(Interval[][][] intervals) throws AnalysisException	{
		objLogger.info("Analyze Method started");
		// Null or empty interval input ends the analysis with null, not an empty list.
		if(intervals == null || intervals.length < 1)	{
			objLogger.fatal("Invalid Interval List");
			return null;
		}
		//whole genome chromosomes
		LinkedHashSet<String> hashChrs = new LinkedHashSet<String>(24);
		String[]  designIds = ws.getSelectedExperiment().getDesignIds();
		for ( int i =0 ; i < designIds.length ;i++)  {
			
			try {
				Design obj = ws.getDesigns().getDesignById(designIds[i]);
				String[] chrs = obj.getChrNames();
				
				for (int j =0 ; j<  chrs.length;j++)  {
					hashChrs.add(chrs[j]);
				}
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			
		}
			
		String[] allChrs = hashChrs.toArray(new String[0]);
		
		AberrationResults ar = (AberrationResults)ws.get(502);
		Result[] results = ar.getResultForSelectedArrays();
		MicroArrayInfo[] micro = ws.getSelectedExperiment().getSelectedArrays();
		String[][] arraysInGroups = null;
		Object object = ws.get(30195);
		// The workspace entry must be a String[][] indexed by GROUP_A and GROUP_B; anything else
		// stops the analysis.
		if(object == null || !(object instanceof String[][]))	{
			throw new AnalysisException("Invalid sets for differential aberration");
		}
		//clone and sort the groups
		arraysInGroups = (String[][])CGHUtil.deepCopy(object);
		// Both groups must be sorted for the Arrays.binarySearch membership tests used below.
		Arrays.sort(arraysInGroups[DifferentialAberration.GROUP_A]);
		Arrays.sort(arraysInGroups[DifferentialAberration.GROUP_B]);
		int totalArrays = arraysInGroups[DifferentialAberration.GROUP_A].length + arraysInGroups[DifferentialAberration.GROUP_B].length;
		//adjust selected arrays
		if(totalArrays < micro.length)	{
			MicroArrayInfo newMicros[] = new MicroArrayInfo[totalArrays];
			Result newResults[] = new Result[totalArrays];
			int k =0;
			for ( int i=0; i < micro.length; i++)	{
				String id = micro[i].getArray().getId();
				if(Arrays.binarySearch(arraysInGroups[DifferentialAberration.GROUP_A], id) >= 0 ||
						Arrays.binarySearch(arraysInGroups[DifferentialAberration.GROUP_B], id) >= 0)	{
					newMicros[k] = micro[i];
					newResults[k] = ar.getResultById(id);
					k++;
				}
			}
			micro = newMicros;
			results = newResults;
		}
		//results and micro arrays collected
		HashMap<String,String> idArrayTOIdDesign = new HashMap<String, String>();
		HashMap<String,HashMap<String,Integer>> idDesignTOidChrTOidxChr = new HashMap<String , HashMap<String,Integer>>();
		for ( int i=0; i < micro.length; i++)	{
			String id = micro[i].getArray().getId();
			String designId = micro[i].getArray().getDesign().getId();
			idArrayTOIdDesign.put(id, designId); 
			// Built once per design: each chromosome of the union maps to its index in that
			// design's own list, compared ignoring case, or to -1 when the design lacks it.
			// Example: the union chr1, chr2, chrX against a design with CHR1, chrX gives 0, -1, 1.
			if ( idDesignTOidChrTOidxChr.get(designId) == null ) {
				try {
					String[] chrs = micro[i].getArray().getDesign().getChrNames();
					
					HashMap<String,Integer> hMap = new HashMap<String, Integer>();
					for ( int j =0 ;j < allChrs.length; j++  ) {
						int ChrIdx = -1;
						for ( int k =0 ;k < chrs.length; k++  ) {
							if( allChrs[j].equalsIgnoreCase(chrs[k]) ) { ChrIdx =  k; break; }
						}
						hMap.put(allChrs[j], ChrIdx);
					}
					idDesignTOidChrTOidxChr.put(designId, hMap);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		int slots = results.length;
		int chrNum = hashChrs.size();
		int currentChrIdx = -1;
		int prevArrNum = 0 , currentArrNum = -1;
		int prevChrNum = 0, currentChrNum = -1;
		Comparator<IntervalWithSample> comp = new Comparator<IntervalWithSample>()	{
			@Override
			public int compare(IntervalWithSample o1, IntervalWithSample o2)	{
				return o1.getInterval().begPos - o2.getInterval().begPos;
			}
		};
		//start processing
		DifferentialAberrationList list = new DifferentialAberrationList();
		int totalCountAll, countAAll, countBAll;
		// Population and group sizes for the hypergeometric test; totalCountAll is the number of
		// arrays kept above.
		totalCountAll = micro.length;
		countAAll = arraysInGroups[DifferentialAberration.GROUP_A].length;
		countBAll = arraysInGroups[DifferentialAberration.GROUP_B].length;
		for(String chrName : hashChrs) {
			
			currentChrIdx++;
			ArrayList<AtomicInterval> atomicIntervals = AtomicIntervalsUtil.getAtomicIntervals(results, chrName, idDesignTOidChrTOidxChr, intervals) ;
			IntervalWithSample splitInfo[] = null;
			IntervalWithSample prevArray[] = null;
			
			// each region runs from an atom where intervals start to the next atom where intervals start or stop
			for (int iCurAtom = 0 ; iCurAtom < atomicIntervals.size() ;) {
				AtomicInterval start = atomicIntervals.get(iCurAtom++);
				while (start.getStarted().size() == 0 && iCurAtom < atomicIntervals.size()) {
					start =  atomicIntervals.get(iCurAtom++);
				}
				// A start found at the last atom has no end atom, so the scan of this chromosome
				// stops.
				if (iCurAtom >= atomicIntervals.size()) break;
				AtomicInterval end = atomicIntervals.get(iCurAtom++);// end is the final atom of the current region
				while (end.getStarted().size() == 0 && end.getStopped().size() == 0 && iCurAtom < atomicIntervals.size()) {
					end =  atomicIntervals.get(iCurAtom++);
				}
				// Stepping back one atom lets the end atom serve as the start of the next region.
				iCurAtom--;
				int startPos = start.getPosition();
				int endPos = end.getPosition();
				// should move self started to next atom
				ArrayList<String> activeIds = new ArrayList<String>();
				HashSet<String> selfStarted = start.getStarted();
				// Intervals that start at the region's start and don't stop there are copied, with
				// their scores, into the end atom's started set, so the next region still counts
				// them as active. This changes the atom objects inside atomicIntervals.
				for (String cur : selfStarted) {
					if (start.getStopped().contains(cur)) continue;
					end.getStarted().add(cur);
					end.getScores().put(cur, start.getScores().get(cur));
				}
				// Active ids are the ones started at start minus those stopped there; each id is a
				// sign prefix, '+' or another character, followed by the array id.
				activeIds.addAll(selfStarted);
				activeIds.removeAll(start.getStopped());
				int plusCountAll = 0, minusCountAll = 0;
				int plusCountAArr = 0,plusCountBArr = 0;
				int minusCountAArr = 0, minusCountBArr = 0;
				if(activeIds.size() > 0 ) {
					double allMinusArr[] = new double[activeIds.size()];
					double allPlusArr[] = new double[activeIds.size()];
					double minusArrAArr[] = new double[activeIds.size()];
					double plusArrAArr[] = new double[activeIds.size()];
					double minusArrBArr[] = new double[activeIds.size()];
					double plusArrBArr[] = new double[activeIds.size()];


					float scores;
					// Region size in probes, averaged over the designs of the active arrays. A
					// one-base region with no probes is skipped; any other zero count is raised to
					// one.
					int countAll = (int)getAvgNoOfProbes( chrName , startPos , endPos,activeIds,idDesignTOidChrTOidxChr,idArrayTOIdDesign);
					if( countAll == 0 && (endPos - startPos) == 1){
						continue;
					}
					if( countAll ==0 ) countAll =1;
					
					for(  String id : activeIds){
						String arrayid = id.substring(1);
						try{
							// A score that is missing or not a Float is printed and counted as 0.
							scores = (Float)start.getScores().get(id);
						} catch (RuntimeException e) {
							e.printStackTrace();
							scores = 0;
							System.out.println("Id " + id + " not found in " + start.getScores().keySet().toString());
						}
						// Samples are split by sign, then by group. Membership is tested only
						// against group A, so any id not in A is counted as group B.
						if(id.startsWith("+"))	{
							allPlusArr[plusCountAll++] = scores;
							if(Arrays.binarySearch(arraysInGroups[DifferentialAberration.GROUP_A], arrayid) >= 0){
								plusArrAArr[plusCountAArr++] = scores;
							} else {
								plusArrBArr[plusCountBArr++] = scores;
							}
						} else {	
							allMinusArr[minusCountAll++] = scores;
							if(Arrays.binarySearch(arraysInGroups[DifferentialAberration.GROUP_A], arrayid) >= 0){
								minusArrAArr[minusCountAArr++] = scores;
							} else {
								minusArrBArr[minusCountBArr++] = scores;
							}
						}
					}
					// The group arrays and the all-plus and all-minus arrays are trimmed to
					// their filled length before testing.
					allPlusArr     = Arrays.copyOf(allPlusArr,    plusCountAll      );
					allMinusArr    = Arrays.copyOf(allMinusArr,   minusCountAll     );
					plusArrAArr    = Arrays.copyOf(plusArrAArr,   plusCountAArr     );
					plusArrBArr    = Arrays.copyOf(plusArrBArr,   plusCountBArr     );
					minusArrAArr   = Arrays.copyOf(minusArrAArr,  minusCountAArr    );
					minusArrBArr   = Arrays.copyOf(minusArrBArr,  minusCountBArr    );

					double[]score = new double[4];
					Object val = ws.get(30215);
					// The workspace setting picks the test; any value other than TTEST uses the
					// hypergeometric tail. score holds A gain, A loss, B gain and B loss in that
					// order, matching the count pairs passed to list.add.
					if(MakeSetForDifferentialAberrationFrame.TTEST.equals(val)){// do t Test
						// Each t-test compares one group's scores with all scores of the same
						// sign. With one value or none, the p-value is set to 1.
						if(plusCountAArr <= 1){
							score[0] = 1;
						} else {
							TTest ttest = new TTest(plusArrAArr,allPlusArr);      		
							score[0] = ttest.calcTTestDoubleSampleDoubleSided().pval;  
						}
						if(minusCountAArr <= 1){
							score[1] = 1;
						} else {
							TTest ttest = new TTest(minusArrAArr,allMinusArr);      		
							score[1] = ttest.calcTTestDoubleSampleDoubleSided().pval;
						}
						if(plusCountBArr <= 1){
							score[2] = 1;
						} else {
							TTest ttest = new TTest(plusArrBArr,allPlusArr);      		
							score[2] = ttest.calcTTestDoubleSampleDoubleSided().pval;
						}
						if(minusCountBArr <= 1){
							score[3] = 1;
						} else {
							TTest ttest = new TTest(minusArrBArr,allMinusArr);      		
							score[3] = ttest.calcTTestDoubleSampleDoubleSided().pval;
						}
					} else {// do default hyper geometric
						// calcHGTail takes the population size, the gains overall, the group size
						// and the gains in the group. Its result is converted from ratio to
						// log10ratio by logifyValue, and the sign is flipped unless it is zero;
						// the three calls below do the same for the other cells.
						score[0] = HyperGeometric.calcHGTail(totalCountAll,plusCountAll,countAAll,plusCountAArr);
						score[0] = CGHUtil.logifyValue(score[0], Util.DATATYPE.ratio, Util.DATATYPE.log10ratio);
						if(score[0] != 0) score[0] = -score[0];
						score[1] = HyperGeometric.calcHGTail(totalCountAll,minusCountAll,countAAll,minusCountAArr);
						
						score[1] = CGHUtil.logifyValue(score[1], Util.DATATYPE.ratio, Util.DATATYPE.log10ratio);
						if(score[1] != 0) score[1] = -score[1];
						score[2] = HyperGeometric.calcHGTail(totalCountAll,plusCountAll,countBAll,plusCountBArr);
						
						score[2] = CGHUtil.logifyValue(score[2], Util.DATATYPE.ratio, Util.DATATYPE.log10ratio);
						if(score[2] != 0) score[2] = -score[2];
						score[3] = HyperGeometric.calcHGTail(totalCountAll,minusCountAll,countBAll,minusCountBArr);
						score[3] = CGHUtil.logifyValue(score[3], Util.DATATYPE.ratio, Util.DATATYPE.log10ratio);
						if(score[3] != 0) score[3] = -score[3];
					}
					// Each region becomes one entry holding the average probe count, the per-group
					// gain and loss counts and the four scores.
					list.add(chrName, startPos, endPos,countAll, new int[]{plusCountAArr,plusCountBArr},
							new int[]{minusCountAArr,minusCountBArr}, 
							new double[]{score[0],score[1],score[2],score[3]});
				}//if
			}
		}
		return list;
	}
	
	/**
	 * Average number of probes between the given positions over all designs
	 * of the active arrays (integer average).
	 */
	public float getAvgNoOfProbes( String chrName , int startPos , int endPos, ArrayList<String> activeWithSampleArr,
			HashMap<String,HashMap<String,Integer>> idDesignTOIdChrTOInDexChr,HashMap<String,String> idArrayToDesign ) {
		// Active ids drop their sign prefix to look up the array's design. The set counts each
		// design once, and arrays whose design isn't found are logged and left out.
		HashSet<Design> setDesigns = new HashSet<Design>();
		WorkSpace inst = WorkSpace.getInstance();
		for(   String idArr :  activeWithSampleArr ) {
			Design design= inst.getDesigns().getDesignById(idArrayToDesign.get( idArr.substring(1) ));
			if(design != null)
			{
				setDesigns.add( design );
			}
			else
			{
				objLogger.fatal("Design for id "+idArrayToDesign.get( idArr.substring(1))+" is null for array with id "+idArr.substring(1));
			}
		}
		int totalProbs = 0;
		int totalDesig = setDesigns.size();
		
		// With no design found the average is 0, which analyze treats as a region without probes.
		if ( totalDesig == 0) {
			objLogger.fatal(" Total design = 0. Working or wrong Designs!!!");
			return 0.0f;
		}
		
		for ( Design objDs : setDesigns ) {
			
			try {
				
				// Values returned for the range are counted per design. A first value before
				// startPos or a last value after endPos is taken off the count.
				ArrayList<?> arrlst = objDs.getDataForChrStartStop("Start",  chrName ,  startPos,  endPos);
				
				if ( arrlst != null && arrlst.size() > 0 ) {
					totalProbs += arrlst.size();
					if (((Integer)arrlst.get(0)).intValue() < startPos) totalProbs--;
					if (((Integer)arrlst.get(arrlst.size()-1)).intValue() > endPos) totalProbs--;
				}
				
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			
		}
		
		// Integer division truncates before the cast: 7 probes over 2 designs gives 3.0, not 3.5.
		return (float)(totalProbs / totalDesig);
	}	
	
	/**
	 * Merge two arrays of sorted Interval elements, skipping intervals that have a parent.
	 */
	private IntervalWithSample[] mergeArrays(IntervalWithSample[] part,
			Interval[] add, int slotIndex, String arrayId, String chrName) {
		// Two-pointer merge of part and add, both already ordered by compare; on a tie the add
		// element goes first. Entries of add whose parent is set are dropped, and each kept one is
		// wrapped with the array id, slot index and chromosome. Every element of add must be an
		// AberrantInterval, or the cast fails.
		int i = 0, j = 0;
		int partCnt = part.length;
		int addCnt = add.length;
		int total = partCnt + addCnt;
		ArrayList<IntervalWithSample> output = new ArrayList<IntervalWithSample>(total);
		
		while ( i < partCnt && j < addCnt ) { // while neither array is exhausted
			if(((AberrantInterval)add[j]).parent!=null)
			{
				j++;
				objLogger.info("Skipping interval for chr =="+chrName);
				continue;
			}
			if ( compare(part[i].getInterval(), add[j]) >= 0 ) {
				output.add( new IntervalWithSample(arrayId, slotIndex, add[j],chrName) );
				++j;
			} else {
				output.add( part[i] );
				++i;
			}
		}
		// Once one input runs out, the rest of the other is appended in order, and entries of add
		// whose parent is set are still dropped.
		while ( i < partCnt ) {
			output.add( part[i] );
			++i;
		}
		while ( j < addCnt ) {
			if(((AberrantInterval)add[j]).parent!=null)
			{
				j++;
				objLogger.info("Skipping interval for chr =="+chrName);
				continue;
			}
			output.add( new IntervalWithSample(arrayId, slotIndex, add[j],chrName) );
			++j;
		}
		
		return output.toArray( new IntervalWithSample[0] );
	}
	
	/**
	 * Orders by start position, then by end position when the starts are equal.
	 */
	private int compare(final Interval i1,final Interval i2) {
		int ret = i1.begPos - i2.begPos;
		if ( ret == 0 ) ret = i1.endPos - i2.endPos;
		return ret;
	}
	
}
