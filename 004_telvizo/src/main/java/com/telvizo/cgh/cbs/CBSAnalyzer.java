/*
 * Finds copy-number segments in the log ratios of each chromosome arm and turns them into
 * AberrantInterval objects for the step-gram framework. analyze reads CBSSegParams and sets up
 * per-sample state and one shared BesagCliffordFinder, then calls segment for the first sample
 * only. segment first strips NaN and infinite values from each arm with removeNaNs, which records
 * the kept probe positions in originalIndices. It then keeps splitting the last open span with the
 * finder, turns the collected breakpoints into start/end pairs with segmentStEndFenced and
 * getSegLengths, and stores the intervals in alIntervals. getIntervals reads those lists, and
 * calcIntervalScore rescores one interval against the array's log-ratio standard deviation.
 */
package com.telvizo.cgh.cbs;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.stats.Stats;
import com.telvizo.math.MathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Segments chromosome arm log ratios with the Besag-Clifford change-point finder.
 */
public class CBSAnalyzer extends StepGramAnalyzer {

	private static transient Logger objLogger = Logger
			.getLogger(CBSAnalyzer.class.getName());

	/**
	 * Holds one list of AberrantInterval per sample, indexed by sample number. segment fills it
	 * and getIntervals reads it, so analyze must run before either.
	 */
	private ArrayList[] alIntervals;
	private ArrayList[] refntervals;
	private ArrayList<double[]> sampleSegMeans;
	private ArrayList<int[]> sampleSegs;

	// CBSSegParams
	private CBSSegParams params;
	/**
	 * Created once per analyze call and shared by every arm segment processes. It is reset before
	 * and after each find so its numPoints count does not carry over between spans.
	 */
	BesagCliffordFinder finder;
	private String[] arrays;

	/**
	 * Holds the probe positions kept after NaN removal, indexed by chromosome. removeNaNs
	 * overwrites the entry for the current chromosome on each arm. segment reads that entry right
	 * away, so it always describes the arm just cleaned.
	 */
	private ArrayList<ProbePositions> originalIndices;
	/**
	 * Filled by analyze from the array design; segment looks up each chromosome's log ratios and
	 * arm data by chrnames[i], so it needs analyze's setup first.
	 */
	String[] chrnames = null;

	private HashMap<Integer, int[][]> posAll = new HashMap<Integer, int[][]>();
	
	private ArrayList<Integer> sampleSegStarts;
	 
	private ArrayList<Integer> sampleSegOffsets;
	
	public void clear(){
		sampleSegMeans.clear();
		sampleSegs.clear();
		originalIndices = null;
	}
	
	@Override
	public boolean analyze() throws AnalysisException {

		// read the parameters for CBSASalyzer
		try {
			// Uses the CBSSegParams object the workspace holds under this key, and reads them with
			// CBSSegParams.readParams only when that entry is null. Any exception while getting
			// them makes analyze return false. Because this runs before the data check, a missing
			// dataset throws AnalysisException while a parameter failure returns false.
			this.params = (CBSSegParams) WorkSpace.getInstance().
					get(20130);
			if (params == null) {
				params = CBSSegParams.readParams();
			}
		} catch (Exception e) {
			objLogger.error("Exception reading CBSSeg params file.", e);
			return false;
		}
		if (_data == null) {
			throw new AnalysisException("CGH data not provided");
		}

		int numOfSamples = _data.getNumOfSamples();
		_data.getNumOfChromosomes();

		alIntervals = new ArrayList[numOfSamples];
		refntervals = new ArrayList[numOfSamples];
		try {
			boolean doCancel = false;
		// The finder is configured here with the params and their boundary value before any sample
		// is processed.
		finder = new BesagCliffordFinder();
		finder.setParam(this.params, this.params.getBoundary());
			for (int sample=0; sample<numOfSamples; sample++) {
				// Busy-waits while CGHUtil.isDoCancelProgressBar() is true. Once it turns false,
				// the next check returns false if isCancelProgressBar() is set.
				doCancel = CGHUtil.isDoCancelProgressBar();
				while (doCancel) {
					doCancel = CGHUtil.isDoCancelProgressBar();
				}
				if(CGHUtil.isCancelProgressBar()){
					objLogger.debug("Cancel CBSAnalyzer analyze");
					return false;
				}
				// These per-sample collections are recreated on every pass, so removeNaNs always
				// starts from an empty originalIndices list.
				originalIndices = new ArrayList<ProbePositions>();
				sampleSegs = new ArrayList<int[]>();
				sampleSegMeans = new ArrayList<double[]>();
				sampleSegStarts = new ArrayList<Integer>();
				alIntervals[sample] = new ArrayList();
				refntervals[sample] = new ArrayList();
				sampleSegOffsets = new ArrayList<Integer>();
				alIntervals[sample] = new ArrayList();

				int chrs = _data.getNumOfChromosomes();

				//get the chromosome names from the array design
				chrnames = ((ADTypeAberrationResult)_data).getMicroArray().getDesign().getChrNames();

				// only the first sample is segmented
				return segment(chrs,sample);
			}
		} catch(Exception e){
			System.out.println(e.getStackTrace());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	
	/*
	 * returns the intervals of the first sample for the given chromosome;
	 * the thresholds are not applied
	 */
	@Override
	public AberrantInterval[] getIntervals(int sampleNum, int chr, float absLRThreshold, float pval)
			throws AnalysisException {
		// sampleNum is ignored as well, so every caller gets sample 0's intervals.
		return getIntervals(0, chr);
	}

	/**
	 * Sums the non-NaN log ratios from begInd to endInd inclusive and divides by sqrt(count) and
	 * by the array's DLR standard deviation. For example, a sum of 2.0 over 4 probes with stdDev
	 * 0.25 gives 2/2/0.25 = 4.0 and a mean of 0.5. If every probe is NaN, the count is 0, so score
	 * and mean become NaN. The p-value is 10 raised to minus the value Stats.calcLogNormPval
	 * returns for |score|, and mean, score and pval are written back into the interval.
	 */
	@Override
	public float calcIntervalScore(AberrantInterval interval, int sample)
			throws BadDesignException, AnalysisException {
		ArrayData data = getData();
		if (data == null)
		    throw new AnalysisException("CGH data not provided");

        float sum = 0.0f, score;
        int inter_size = 0;
        int chr = interval.chr;
        if (chr >= 0 && chr < data.getNumOfChromosomes()) {

            // translate the interval positions to probe indices
            data.pos2Ind(-1, interval);
            float[] lrs = data.getDataLogRatio(chr, sample);
            for (int j = interval.begInd; j <= interval.endInd; j++) {
                if (!Float.isNaN(lrs[j])) {
                    sum += lrs[j];
                    inter_size++;
                }
            }

            float stdDev = ((ADTypeAberrationResult) data).getMicroArray().getStats(
                    WorkSpace.getInstance().getExperimentalCondition()).
                    getStat(Statistics.DLR_STD_DEV).floatValue();

            score = (float) (sum / Math.sqrt(inter_size)) / stdDev;

             double pval = Math.pow(10.0, -Stats.calcLogNormPval(Math.abs(
            score)));

            interval.mean = sum / inter_size;
            interval.score = (double) score;
            interval.pval = pval;

            return score;
        } else
            throw new IllegalArgumentException(
                    "Illegal chromosome field (for interval" + interval + ").");

	}

	
	// Splits every chromosome arm into segments with the change-point finder
	// and adds the resulting intervals to the given sample.
	public boolean segment(int numChrs,int sampleNum) throws CGHException {
		// nmin is the smallest span size for which the finder runs in hybrid mode. kmax is divided
		// by the span size to give the finder's k.
		CBSAnalyzer tmp  = this;
		int nmin=this.params.getNmin();
		this.params.getTrim();
		double kmax=this.params.getKmax();
		boolean hybrid= false;
		
		if(!hybrid){
			try {
				for(int i=0; i<numChrs;i++) {
					boolean doCancel = CGHUtil.isDoCancelProgressBar();
					while (doCancel) {
						doCancel = CGHUtil.isDoCancelProgressBar();
					}
					if(CGHUtil.isCancelProgressBar()){
						objLogger.debug("Cancel CBSAnalyzer analyze");
						return false;
					}
					System.out.println("Chr..."+i);
					ArrayList<float[]> segmentization = new ArrayList<float[]>();
					float[]chrOriginalArray = ((ADTypeAberrationResult)_data).getMicroArray().getLogRatios(chrnames[i]);
					
					// Chromosomes with fewer than two log ratios are skipped and add no intervals.
					if (chrOriginalArray.length >= 2) {
						 int[][]posData = ((ADTypeAberrationResult)_data).getDesignInfo().getStartPos();			   
						 float[][] pqArmLogRatio = ((ADTypeAberrationResult)_data).getPQArmLogRatio(chrnames[i]);
						 int[] pqArmOffSet = ((ADTypeAberrationResult)_data).getPQArmOffSet(chrnames[i]);
						int[] chrStart = posData[i];
						int lengthIntermediate = 0;
						// Keeps intervals ordered by begInd. Because the comparator only compares
						// begInd, an interval whose begInd matches one already in the set is not
						// added.
						TreeSet intervalResult = new TreeSet(new Comparator<AberrantInterval>() {
							public int compare(AberrantInterval s1, AberrantInterval s2) {
								return s1.begInd - s2.begInd;
							}
						});
						for(int j=0; j<pqArmLogRatio.length; j++){
							
							float[] arm = pqArmLogRatio[j];
							float[] copyArm = new float[arm.length];
							if (arm==null || arm.length < 2)
								continue;
							// Returns the arm without NaN or infinite values and stores the
							// matching chrStart positions, shifted by the arm offset, as
							// originalIndices entry i. If nothing survives, arm keeps its original
							// values.
							ArrayList nanRemoved = removeNaNs(arm, chrStart,i, pqArmOffSet[j]);
							if(nanRemoved != null && nanRemoved.size()>0){
								float[] naninfRemoved = (float[])nanRemoved.get(0);
								if(naninfRemoved != null && naninfRemoved.length > 0){
							 		arm = naninfRemoved;
									
								}
							}
							
							ArrayList intervals = new ArrayList(); //arraylist of AberrantInterval obj
							int [] indices = new int[arm.length];
							int[] iterateIndexOverChr = originalIndices.get(i).originalIndices; //probelocs on each chr
							int numPts = arm.length;
							ArrayList<Integer> allbreaks = new ArrayList<Integer>();
							int[] positions = null;
							// breaks works as a stack of span boundaries relative to the cleaned
							// arm, starting with the whole arm [0, numPts). Each pass examines
							// only the span between the last two entries.
							int[] breaks = {0,numPts};
							
							// With two or fewer points the loop never runs, so allbreaks stays
							// empty and the arm is skipped at the index check below. The loop ends
							// once breaks shrinks to one entry.
							while(breaks.length > 1 && breaks.length < numPts){
								int lastind = breaks.length-1; 
								int num = 0;
								 if(breaks[lastind] - breaks[lastind-1]>=2){
									 float[]vec =  MathUtils.getSubArray(arm, breaks[lastind-1], breaks[lastind]);
									 if(vec.length == 0){//in case of regions with NA
										 break;
									 }
									 // centerMeanSS returns the centred span, a median and a
									 // sigma; the finder receives the centred values and sigma.
									 ArrayList cleanArm = MathUtils.centerMeanSS(vec);//function to center the region to 0
									 float[] newvec = (float[])cleanArm.get(0);
									 float median = (Float)cleanArm.get(1);
									 double sigma = (Double)cleanArm.get(2);
									 int up = newvec.length; 
									 tmp.finder.reset();
									 double thisk = 0;
									 // For spans longer than nmin the finder runs in hybrid mode
									 // with k = kmax / span length. For example, kmax 25 over 100
									 // points gives 0.25. Shorter spans use non-hybrid mode with k
									 // 0.
									 if(nmin < up){
											tmp.finder.setHybrid(true);
											thisk = kmax/up;
										}else{
											tmp.finder.setHybrid(false);
										}
									 tmp.finder.numPoints = 0;
									 positions = tmp.finder.find(up, newvec, sigma, thisk, nmin);
									 
										num = tmp.finder.numPoints;
											
										tmp.finder.reset();
								 }else{
									 positions = null;
									 num = 0;
								 }
								 
								 // A span with no change point (or shorter than two points) is
								 // final. Its right boundary is recorded in allbreaks, and case 1
								 // pops it off breaks.
								 if(num == 0){
									 allbreaks.add(breaks[lastind]);
								 }
								 int[] oldbreaks = breaks.clone();
								 
								 // Case 2 inserts the one change point, shifted by the span's left
								 // boundary, before the last boundary. Case 3 inserts each found
								 // position the same way. For example, with 10 points, a change at
								 // 4 turns {0,10} into {0,4,10}. Then [4,10) and [0,4) find
								 // nothing and are popped, leaving allbreaks [10,4].
								 switch(1+num){
								 case 1:
									 breaks = new int[lastind]; 
									 for(int u=0; u<breaks.length; u++){
										 if(u != lastind){
											 breaks[u]=oldbreaks[u];
										 }
									 }
									 break;
								 case 2:
									 breaks = new int[lastind+2]; 
									 int u = 0;
									 for(u=0; u<oldbreaks.length-1;u++){
										 breaks[u]=oldbreaks[u];
									 }
									 breaks[u] = positions[0]+oldbreaks[lastind-1];//add break point
									 breaks[u+1] = oldbreaks[u];
									 break;
								 case 3:
									 breaks = new int[lastind+1+positions.length];
									 for(u=0; u<lastind; u++){
										 breaks[u]=oldbreaks[u];
									 }
									 int k = 0;
									 for(k=0; k<positions.length; k++){
											 breaks[k+u]=positions[k] + oldbreaks[lastind-1];
										}
									 breaks[k+u]=oldbreaks[lastind];
									 break;
								 }
							}
							
							int[] index = null;
							// allbreaks is filled from the right end of the arm toward the left,
							// so reversing it gives ascending breakpoints. In the example, [10,4]
							// becomes index [4,10].
							if(allbreaks.size()>0){
								 index = new int[allbreaks.size()];
								for(int l=index.length-1,u=0; l>=0; l--, u++){
									index[u] = allbreaks.get(l);
								}
							}
							if(index==null)
								continue;
							
							float[]seg = new float[arm.length];
							
							ArrayList regionStEnd = new ArrayList();
							// Converts the breakpoints into start/end pairs shifted by the arm
							// offset. getSegLengths then gives each pair's inclusive length, with
							// 0 when end does not exceed start.
							regionStEnd = segmentStEndFenced(arm, index, pqArmOffSet[j]);
							int[] aa = (int[])regionStEnd.get(0);
							int[] bb = (int[])regionStEnd.get(1);
							int[] lengthSeg = getSegLengths(aa, bb);
							
							int[] start = new int[lengthSeg.length];
							int[] end = new int[lengthSeg.length];
							start[0] = pqArmOffSet[j];
							int[] segSizes = new int[start.length];
							float[] segMeans = new float[start.length];
							// Any mismatch or empty result from segmentStEndFenced throws here,
							// and segment rethrows it as CGHException.
							if(aa != null && bb != null && aa.length !=0 && bb.length != 0 && aa.length == bb.length){	
								
								if(lengthSeg.length == 0){
									end[0] = pqArmOffSet[j]+1;
									start[0] = pqArmOffSet[j];
								}else if(lengthSeg.length == 1){
									end[0] = pqArmOffSet[j]+Math.max(lengthSeg[0],0);
									start[0]=Math.max(start[0],0);
								}else{
									// With several segments, the first runs from the arm offset
									// for lengthSeg[0] probes. For index [4,10] and offset o,
									// lengths are [3,6,0], so segment 0 covers o..o+2.
									start[0]=pqArmOffSet[j];
									end[0] = start[0]+Math.max(lengthSeg[0]-1,0);
								}
								// Clamps start and end so they never point past the last stored
								// position of the cleaned arm.
								if(start[0]-pqArmOffSet[j] >= originalIndices.get(i).originalIndices.length)
									start[0] = pqArmOffSet[j]+originalIndices.get(i).originalIndices.length-1;
								if(end[0]-pqArmOffSet[j] >= originalIndices.get(i).originalIndices.length)
									end[0] = pqArmOffSet[j]+originalIndices.get(i).originalIndices.length-1;
								//calculate the mean from here..
								segMeans[0] = calcMean(chrOriginalArray, start[0],end[0]);
								segSizes[0] = end[0]-start[0]+1;
								int count = pqArmOffSet[j];
								int c = pqArmOffSet[j] + 1;
								
								int newStart = originalIndices.get(i).originalIndices[start[0]-pqArmOffSet[j]];
								int newEnd = originalIndices.get(i).originalIndices[end[0]-pqArmOffSet[j]];
								
								
								int loop = lengthSeg.length;
								
								// Each pass emits the segment prepared in the previous pass and
								// then prepares the next one. As a result, lengthSeg.length minus
								// one intervals are added per arm. In the example, o..o+2 and
								// o+3..o+8 are emitted, and the pair computed for o+9 is not.
								for(int o=1; o<loop; o++){
									
									if(originalIndices.get(i).originalIndices != null && originalIndices.get(i).originalIndices.length > end[o-1]-pqArmOffSet[j]){
										System.out.println(o);
										newStart = originalIndices.get(i).originalIndices[start[o-1]-pqArmOffSet[j]];
										newEnd = originalIndices.get(i).originalIndices[end[o-1]-pqArmOffSet[j]];
											
											AberrantInterval intAberrant = new AberrantInterval();
											intAberrant.chr = i;
											intAberrant.mean = segMeans[o-1];
											// Direction is 1 for a mean above 1e-7, -1 below
											// -1e-7, and 0 in between.
											if(intAberrant.mean > 0.0000001 )
												intAberrant.dir = (byte)1;
												else if (intAberrant.mean < -0.0000001 )
												intAberrant.dir = (byte)-1;
												else{
												intAberrant.dir = (byte)0;
												}
																		
											intAberrant.begInd = start[o-1];
											intAberrant.endInd = end[o-1];
											// Indices are clamped to the last probe of this arm,
											// measured from the arm offset.
											if(intAberrant.begInd >= arm.length+pqArmOffSet[j]){
												intAberrant.begInd = arm.length+pqArmOffSet[j]-1;
												
											}
											if(intAberrant.endInd >= arm.length+pqArmOffSet[j]){
												intAberrant.endInd = arm.length+pqArmOffSet[j]-1;
												
											}
											intAberrant.translateInd2Pos(_data);
											// pos should be computed based on the beginInd and endInd.
																						
											intAberrant.numOfNonNaNProbes = intAberrant.endInd - intAberrant.begInd + 1;
											// The score here is just the segment mean;
											// calcIntervalScore replaces it with a standardised
											// score when called.
											intAberrant.score = intAberrant.mean;
																	
											intervals.add(intAberrant);	
											count+=segSizes[o-1];
											c+=segSizes[o-1];
									
					//consider the situation for calculating mean
											if(lengthSeg.length != 0 && o < loop) {
												// Each following segment starts right after the
												// previous one's length and spans its own length
												// minus one. calcMean treats end as exclusive, so a
												// one-probe segment whose start equals end returns
												// that single value.
												start[o] = start[o-1]+Math.max(lengthSeg[o-1],0); 
												end[o] = start[o]+Math.max(lengthSeg[o]-1,0); 
												
												if(start[o] == end[o]){
													segMeans[o] = calcMean(chrOriginalArray, start[o],end[o]);
												}else{
													segMeans[o] = calcMean(chrOriginalArray, start[o],end[o]);
													segSizes[o] = end[o]-start[o]+1;
												}
											}else{
												break;
											}
									}							
								}
							intervalResult.addAll(intervals);
							
							segmentization.add(seg);
							lengthIntermediate+=seg.length;
							}else{
								throw new Exception("differing lengths");
							}
						}
						
						// Intervals from all arms of this chromosome are merged into sample
						// sampleNum's list in begInd order.
						alIntervals[sampleNum].addAll(intervalResult);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				throw new CGHException();
			}
		}
		return true;
	}
	
	/**
	 * Returns the given intervals unchanged as the step function.
	 */
	public Interval[] createStepFunction(int sample, AberrantInterval[] intervals)
			throws BadDesignException {
		return intervals;
	}

	/**
	 * Returns copies of the intervals found for the given sample and chromosome.
	 *
	 * @param sampleNum
	 * @param chr
	 *
	 * @return
	 */
	public AberrantInterval[] getIntervals(int sampleNum, int chr) {
		List list = new ArrayList();
		try {

			// If alIntervals or the sample's list is null, the exception is logged and an empty
			// array is returned. Each match is cloned, so callers can change results without
			// touching the stored intervals.
			Iterator iter = alIntervals[sampleNum].iterator();
			do {
				if (iter.hasNext()) {
					AberrantInterval intAberrant = (AberrantInterval) iter.next();
					int chrNum = intAberrant.chr;
					if(chrNum == chr) {
						list.add(intAberrant.clone());
					}
				} else {
					break;
				}
			} while (true);

		} catch(Exception ex) {
			objLogger.error("Exception Occured in getIntervals(samp, chr) method",
						ex);
		}

		return (AberrantInterval[]) list.toArray(new AberrantInterval[0]);
	}

	/**
	 * returns the algorithm's long name
	 */
	public String getLongName() {
		return "::CBSAnalyzer::";
	}

	/**
	 * returns the algorithm's short name
	 */
	public String getName() {
		return "CBSAnalyzer";
	}

	public String[] getArrays() {
		return this.arrays;
	}

	public void setArrays(String[] arrays) {
		this.arrays = arrays;
	}
	
	/**
	 * Keeps only finite values and pairs each with chrStart[pqVal + i], the position at the same
	 * place in the chromosome. The result list holds the cleaned array at index 0. On an exception
	 * it is returned empty.
	 */
	public ArrayList<float[]> removeNaNs(float [] chr1Data,int[] chrStart, int chr, int pqVal){
		
		ArrayList<float []> modifiedChrData = new ArrayList<float[]>();
		try{
			
			ArrayList<Float>cleanedChrData = new ArrayList<Float>();
			ArrayList<Integer> chrIndices = new ArrayList<Integer>();
			
			for(int i=0; i<chr1Data.length;i++){
				
				if(!Float.isNaN(chr1Data[i]) && !Float.isInfinite(chr1Data[i])){
					cleanedChrData.add(chr1Data[i]);
					chrIndices.add(chrStart[pqVal+i]);
				}
			}
			
			Float[] a = cleanedChrData.toArray(new Float[cleanedChrData.size()]);
			float[] b = new float[cleanedChrData.size()];
			int[] indices = new int[chrIndices.size()];
			for(int i=0; i<b.length;i++){
				b[i]=a[i].floatValue();
				indices[i]=chrIndices.get(i).intValue();
				
			}
			ProbePositions a1;
			// A new entry is appended only when the list is shorter than chr+1. Missing earlier
			// entries are filled with null so that the entry lands at index chr.
			if(originalIndices.size() < chr+1){
				while(originalIndices.size() < chr)
					originalIndices.add(null);
				a1 = new ProbePositions(indices, chr);
				originalIndices.add(a1);
			}else{
				a1 = new ProbePositions(indices, chr);
				originalIndices.set(chr, a1);
			}
			
			
			modifiedChrData.add(b);
			
			return modifiedChrData;			
			}catch(Exception e){
			e.printStackTrace();
			  objLogger.error("Exception occured in removeNANs(chr1Data, chr)", e);
			  }
		
		return modifiedChrData;
		
	}
	
	/**
	 * Like removeNaNs, but chrIndices runs parallel to chr1Data with no offset, and the positions
	 * are appended to originalIndices rather than stored at index chr. Returns null if any
	 * exception occurs.
	 */
	public float[] removeNaNs1(float[] chr1Data,int[] chrIndices, int chr){
		ArrayList<Float> cleanedChrData = new ArrayList<Float>();
		ArrayList<Integer> cleanedIndices = new ArrayList<Integer>();
		
		try{
			
			
			for(int i=0; i<chr1Data.length; i++){
				if(!Float.isNaN(chr1Data[i]) && !Float.isInfinite(chr1Data[i])){
					cleanedChrData.add(chr1Data[i]);
					cleanedIndices.add(chrIndices[i]);
				}
				
			}
			
			Float[] a = cleanedChrData.toArray(new Float[cleanedChrData.size()]);
			float[] b = new float[cleanedChrData.size()];
			int[] c = new int[cleanedIndices.size()];
			
			for(int i=0; i<cleanedIndices.size(); i++){
				c[i] = cleanedIndices.get(i);
			}
			
			for(int i=0; i<b.length;i++){
				b[i]=a[i].floatValue();
				
			}
			ProbePositions a1;
			
			a1 = new ProbePositions(c, chr);
			originalIndices.add(a1);
			return b;
			
		}catch(Exception e){
			e.printStackTrace();
			objLogger.error("Exception occured in removeNANs(chr1Data, chr)", e);
		}
		return null;
		
	}
	
	/**
	 * Keeps the array length and indices unchanged and appends their ProbePositions to
	 * originalIndices.
	 */
	public float[] imputeNans(float[] chr1Data, float median, int[] indices, int chr){
		
		//a simple for loop to replace NaN and infinite values with the given median
		
		float[] c = new float[chr1Data.length];
		for(int i=0; i<chr1Data.length; i++){
			if(!Float.isNaN(chr1Data[i]) && !Float.isInfinite(chr1Data[i]))
				c[i]=chr1Data[i];
			else
				c[i]=median;

		}
		originalIndices.add(new ProbePositions(indices, chr));
		return c;
	}
	
	/**
	 * Filters chr1Data and the parallel chrIndices together and appends the kept positions to
	 * originalIndices. Returns null on any exception.
	 */
	public float[] removeNaNs2(float[] chr1Data,int[] chrIndices, int chr, int pqVal){
		//alternative approach to remove NaNs in ArrayList
		try{
			ArrayList<Float> cleanedChrData = new ArrayList<Float>();
			ArrayList<Integer> cleanedIndices = new ArrayList<Integer>();
			
			for(int i=0; i<chr1Data.length;i++){
				
				if(!Float.isNaN(chr1Data[i]) && !Float.isInfinite(chr1Data[i])){
					cleanedChrData.add(chr1Data[i]);
					cleanedIndices.add(chrIndices[i]);
				}
			}
			
			Float[] a = cleanedChrData.toArray(new Float[cleanedChrData.size()]);
			float[] b = new float[cleanedChrData.size()];
			int[] indices = new int[cleanedIndices.size()];
			for(int i=0; i<b.length;i++){
				b[i]=a[i];
				indices[i]=cleanedIndices.get(i);
			}
			ProbePositions a1;
			a1 = new ProbePositions(indices, chr);
			originalIndices.add(a1);
			return b;
			
			}catch(Exception e){
				e.printStackTrace();
			  objLogger.error("Exception occured in removeNANs(chr1Data, chr)", e);
			  }
		
		return null;
	}
	
	/**
	 * Averages the finite values in [start, min(length, end)), with end exclusive. For example,
	 * [1, NaN, 3] with start 0 and end 3 gives 4/2 = 2. n starts at 1, so n-1 is the count. With
	 * no finite values, the 0/0 result is turned into 0.
	 */
	public float calcMean(float[] chr1Data, int start, int end){
		
		float sum = 0f;
		int n = 1;
		
		int lengthValid = Math.min(chr1Data.length, end);
		if (start==lengthValid){
			return chr1Data[start];
		}
		for(int i=start; i<lengthValid; i++){
			if(!Float.isNaN(chr1Data[i]) && !Float.isInfinite(chr1Data[i]))
			{
				sum =sum+chr1Data[i];
				n++;
			}
		}
		float mean = sum/(n-1);
		if(Float.isNaN(mean) || Float.isInfinite(mean)){
			mean = 0f;
		}
		return mean;
	}

	/**
	 * Collects each nonzero absolute difference at the same index. second must be at least as long
	 * as first.
	 */
	private ArrayList<Float> FindDiff(float[] first, float[] second){
		ArrayList<Float> diffs = new ArrayList<Float>();
		for(int i=0; i<first.length; i++){
			if(Math.abs(first[i]-second[i]) > 0.0f){
				diffs.add(Math.abs(first[i]-second[i]));
			}
		}
		return diffs;
	}


	/**
	 * Pairs a chromosome number with the positions of the probes kept after NaN filtering, in the
	 * cleaned array's order.
	 */
	public static class ProbePositions implements Serializable{
	int[] originalIndices;
	int chr;
	public ProbePositions(int [] indices, int chr){
		
		this.originalIndices=indices;
		this.chr=chr;
	}
}



/**
 * Turns ascending breakpoints into start/end pairs, adding chrs to each. For index [4,10], arm
 * length 10 and chrs o, starts are [1+o, 4+o, 10+o] and ends [3+o, 9+o, 9+o]. The first start is
 * 1+chrs and the last end is arm.length-1+chrs.
 */
public ArrayList segmentStEndFenced(float[] arm, int[] indices, int chrs) {
	ArrayList<Integer> intenalStarts = new ArrayList<Integer>();
	ArrayList segmentationArrayList = new ArrayList();
		ArrayList<Integer> internalEnds = new ArrayList<Integer>();
		
		int[] starts = new int[indices.length];
		int[] ends = new int[indices.length]; 

		int j = 0, k = 0;
		if(indices != null && indices.length != 0){
			int []start = new int[indices.length+1]; //marks the segmented starts
			int []end = new int[indices.length+1]; //marks the segmented ends

			start[0] = 1 + chrs;
			end[0] = indices[0]+chrs-1;
			intenalStarts.add(1+chrs);
			internalEnds.add(indices[0]+chrs-1);
			for(j=1; j<start.length; j++){
	
				start[j] = indices[j-1]+chrs;
				intenalStarts.add(start[j]);
				
				if(j < indices.length){
					end[j] = indices[j]+chrs-1;
					internalEnds.add(end[j]);
				}
				else{
					end[j] = arm.length-1+chrs;
					internalEnds.add(end[j]);
				}
			}
		}else{
			for(k=0; k< starts.length-1; k++){
				starts[k]=k+chrs;
				ends[k+1] = k+chrs+1;
				intenalStarts.add(k+chrs);
				internalEnds.add(k+chrs+1);
				
			}
		}
		// one-based
		if(internalEnds.get(internalEnds.size()-1) < arm.length-1+chrs){
			intenalStarts.add(internalEnds.get(internalEnds.size()-1));
			internalEnds.add(arm.length-1+chrs);
		}
		
		//segmentation is done based on the breakpoints (starts & end)
		int[] firstElem = new int[intenalStarts.size()];
		int[] secondElem = new int[internalEnds.size()];

		for(int h=0;h<firstElem.length;h++){

			firstElem[h] = intenalStarts.get(h);

			secondElem[h] = internalEnds.get(h);

		}

		segmentationArrayList.add(firstElem);

		segmentationArrayList.add(secondElem);
		
		return segmentationArrayList;
	
		
}

/**
 * Length is end minus start plus one, and 0 whenever end does not exceed start. A single-probe
 * segment therefore has length 0.
 */
private int[] getSegLengths(int[] starts, int[]ends){
	
	int[] lengths = new int[starts.length];
	int j;
	for(j=0; j<starts.length; j++){
		// For the example pairs above, this gives [3, 6, 0].
		if(ends[j] > starts[j]){
			lengths[j] = ends[j]- starts[j] + 1;
		}
		else{
			lengths[j] = 0;
		}
	}
	return lengths;
}
}
