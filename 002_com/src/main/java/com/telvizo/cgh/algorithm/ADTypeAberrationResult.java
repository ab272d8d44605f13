/*
 * Adapts a single-sample aberration result to the ArrayData-style interface that the segmentation
 * analyzers use, and turns their intervals into per-probe aberration values. getAnalyzer picks the
 * analyzer from the static AberrationResults.statsType. With "0" it builds a StepGram analyzer
 * whose scoring reads this result. Otherwise it returns the analyzer stored by setAnalyzer, taken
 * from the shared cache or reloaded from the persistence layer under the result id.
 * getAberrationResultForChr asks that analyzer for intervals, builds a step function and writes
 * each interval mean onto the probes it covers, caching one row per chromosome. The fenced getters
 * split probe data at the design's applied fences and keep only passing pieces. flush and
 * flushFencedLogRatios drop these cached entries.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cbs.CBSAnalyzer;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.hmm.BreakpointAnalyzer;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.ChromosomeData;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.SampleData;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.IntervalTree;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.stats.Stats;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Every sample index is treated as sample 0: getNumOfSamples returns 1, and the per-sample methods
 * either ignore the index or pass 0 on.
 */
public class ADTypeAberrationResult extends AberrationResult {
    transient Thread serializerThread = null;
	private static final long serialVersionUID = 6682764150891031635L;
	
	/**
	 * Cache key prefixes that get the chromosome index appended; flushFencedLogRatios removes the
	 * same three keys for each index.
	 */
	private static final String FENCED_PROBE_POSITION_KEY = "FENCED_PROBE_POSITION#";
	private static final String FENCED_LOGRATIO_ERROR_KEY = "FENCED_LOGRATIO_ERROR#";
	private static final String FENCED_LOG_RATIOS_KEY = "FencedLogRatios#";
	/**
	 * Read once at class load from the SPLIT_P_Q_ARM property, and set to true when that lookup
	 * throws anything. Each fence lookup in this class passes it to getAppliedFences.
	 */
	public static boolean SPLIT_P_Q_ARM;
	
	static {
		SPLIT_P_Q_ARM = true;
		try {
			SPLIT_P_Q_ARM = CGHUtil.getProperty("SPLIT_P_Q_ARM", true);
		} catch(Throwable e) {
			SPLIT_P_Q_ARM = true;
		}
	}
	
	/**
	 * Cached DLR spread, where NaN means not yet computed. calcDLRS fills it,
	 * resetAberrationResult and flush set it back to NaN, and setDlrs overwrites it directly.
	 */
	private float dlrs = Float.NaN;
	/**
	 * Set true only after setAnalyzer has persisted an analyzer, and cleared by flush. When
	 * statsType is not "0", getAnalyzer returns null while this is false, even if the cache still
	 * holds an analyzer.
	 */
	private boolean analyzerAvailable = false;

	/**
	 * In work mode 3 the id is reserved in the persistence layer. An id whose Master_Entry already
	 * exists, or whose Master_Entry write throws, counts as a collision, and the loop retries with
	 * a fresh id after a random pause below 3000 ms. On the fourth collision the constructor
	 * throws a RuntimeException, so at most four ids are tried. In other modes the id from
	 * CGHUtil.getUniqueId is used without a check.
	 */
	public ADTypeAberrationResult() {
		if( ((Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3 ) {
			String id = null;
			boolean idAssigned = false;
			int count = 0;
			do {
				id = CGHUtil.getUniqueId(this);
				String masterEntry = null;
				// A lookup failure is only printed, and masterEntry stays null, so the id is then treated
				// as free and the write below decides.
				try {
					masterEntry = (String) PersistenceManager.getReference().getValue("AberrationResult", id, "Master_Entry", null);
				} catch (Exception e) {
					System.out.println("Result ID duplicate validation was not done.");
					e.printStackTrace();
				}
				if(masterEntry != null) {
					++count;
					CGHUtil.setProgressMessage("Aberration Id Duplicate:  "+id);
				} else {
					try {
						PersistenceManager.getReference().setValue("AberrationResult", id, "Master_Entry", null, null);
						idAssigned = true;
					} catch (Throwable e) {
						++count;
						CGHUtil.setProgressMessage("Aberration Id Duplicate::  "+id);
					}
				}
				if (count > 3 && !idAssigned) {
					CGHUtil.setProgressMessage("Unique ID could not set to the result object, hence workflow will fail. Please manually re-analyze later.");
					throw new RuntimeException("Same result ID for "+id);
				}
				if (!idAssigned) {
					try {
						Thread.sleep(new SecureRandom().nextInt(3000));
					} catch (InterruptedException e) {
					}
				}
			} while(!idAssigned);
			setResultId(id);
		} else {
			setResultId(CGHUtil.getUniqueId(this));	
		}
	}

	/**
	 * Leaves the result id unset, unlike the other constructors.
	 */
	public ADTypeAberrationResult(int chrIndex) {
	}
	
	/**
	 * Uses analysisName as the result id; microArrayName is not used.
	 */
	public ADTypeAberrationResult(String analysisName, String microArrayName) {
		setResultId(analysisName);
	}
	
	public ADMAnalyzer getAnalyzer() {
		
		
		if("0".equals(AberrationResults.statsType)){
			// A new analyzer object is built on every call in this mode, so nothing set on it
			// survives to the next call. Its initializer binds the analyzer's data to this result.
			ADMAnalyzer analyzer =new StepGramAnalyzer() {
				
				private static final long serialVersionUID = 1L;
				// Taken from the workspace when the analyzer is created; calcIntervalScore uses it
				// to choose which microarray statistics to read.
				AbstractExperimentalCondition experimentalCondition = WorkSpace.getInstance().getExperimentalCondition();
				{
					_data=ADTypeAberrationResult.this;
				}
				// sample_index is not passed on: the intervals come from getAberrantIntervals for
				// the chromosome, with true as the last argument.
				public  AberrantInterval [] getIntervals(int sample_index, int chr,
						float thresh, float minMeanDiff) throws AnalysisException{
					
					
					return ADTypeAberrationResult.this.getAberrantIntervals(chr,thresh,minMeanDiff, true);

				}
				
				

				
				// score = (sum of the non-NaN log ratios / sqrt(count)) / DLR standard deviation.
				// Example: four probes summing to 2.0 give 2.0/2 = 1.0, and with a standard
				// deviation of 0.5 the score is 2.0. The p-value comes from the absolute score.
				// The mean, score and pval are written into the interval itself as well as the
				// score being returned.
				public float calcIntervalScore(AberrantInterval interval,
						int sampleIndex) throws BadDesignException,
						AnalysisException {
						if (getData()==null) throw new AnalysisException ("CGH data not provided");
					        float sum=0;
					        int cnt=0;
						int i,chr=interval.chr;
						float dlrStdDev=0;
						 float dlr[];
							if (chr<0 || chr>=getData().getNumOfChromosomes())
								throw new IllegalArgumentException("Illegal chromosome field (for interval"+interval+").");
		
		
						// Fills begInd and endInd from the interval's positions before the index
						// loop reads them.
						getData().pos2Ind(-1, interval);
			
						dlr=getData().getDataLogRatio(chr,sampleIndex);
						for (i=interval.begInd;i<=interval.endInd;i++){
							if (!Float.isNaN(dlr[i])) {sum+=dlr[i]; cnt++;}			
						}
						// score is the summed log ratio scaled by the DLR standard deviation
						float scaledSum=(float)(sum/Math.sqrt(cnt));
						dlrStdDev=ADTypeAberrationResult.this.getMicroArray().getStats(experimentalCondition).getStat(Statistics.DLR_STD_DEV
								).floatValue() ;
						float score=scaledSum/ dlrStdDev;
						double pvalue=CGHUtil.calculate_Pvalue(Math.abs(score));
						// If every probe in the range is NaN, cnt is 0, and both sum/sqrt(cnt) and
						// the mean come out NaN.
						interval.mean=sum/cnt;
						interval.score=score;
						interval.pval=pvalue;
						return interval.score;
					
					
					
				}
			};
			return  analyzer;
		}else if (!analyzerAvailable) {
			return null;
		} else {
			// Lookup order is the shared cache, then the persistence layer under this result id. A
			// loaded analyzer is rebound to this result with setDataLightWeight and cached, so
			// later calls skip the persistence read.
			ADMAnalyzer analyzer = (ADMAnalyzer) cache.get("Analyzer");
			if (analyzer == null) {
				try {
					Object pObj = PersistenceManager.getReference().getValue("AberrationResult", getResultId(), "Analyzer", null);
					if(pObj != null && pObj instanceof ADMAnalyzer) {
						analyzer = (ADMAnalyzer) pObj;
						analyzer.setDataLightWeight(this);
						cache.put("Analyzer", analyzer);
					} else {
						analyzer = null;
						// A missing or wrongly typed stored object is logged and yields null;
						// persistence exceptions also yield null.
						objLogger.fatal("Analyzer object returned from persistent layer is not of appropriate type for resultId: "+getResultId());
					}
					return  analyzer;
				} catch (CGHException e) {
					objLogger.fatal(new CGHException(1000, e));
					return null;
				} catch (IncompleteImportException e) {
					objLogger.fatal(new CGHException(1000, e));
					return null;
				}
			} else {
				return analyzer;
			}
		}
	}

	/**
	 * The analyzer is cached before it is persisted, so it stays in the cache even when persisting
	 * fails. analyzerAvailable then turns false, and getAnalyzer answers null for any statsType
	 * other than "0".
	 */
	public void setAnalyzer(ADMAnalyzer _analyzer, AbstractExperimentalCondition ec) {
		this.setExperimentalCondition( ec );
		cache.put("Analyzer", _analyzer);
		analyzerAvailable = true;
		try {
			PersistenceManager.getReference().setValue("AberrationResult", getResultId(), "Analyzer", _analyzer, null);
		} catch (CGHException e) {
			objLogger.fatal("Unable to persist the analyzer for microarray "+getMicroArray().getName());
			objLogger.fatal(e);
			analyzerAvailable = false;
		}
		serializerThread = null;
	}
	
	public void resetAberrationResult() {
		super.resetAberrationResult();
		dlrs =  Float.NaN;
	}

	/**
	 * Returns null for statsType "0" or "4", or when there is no analyzer. With "3", the trees for
	 * all chromosomes are rebuilt from the CBS analyzer's sample-0 intervals on each call, and
	 * only the tree for chrIndex is returned. Other types ask the StepGram analyzer and turn a
	 * NullPointerException into null.
	 */
	public IntervalTree getIntervalTree(int sampleIndex,int chrIndex) {
		
		if ("0".equals(AberrationResults.statsType)  || "4".equals(AberrationResults.statsType) || getAnalyzer() == null){
			return null;
		}else if ("3".equals(AberrationResults.statsType)){
			int chrLen;
			
			chrLen = getNumOfChromosomes();
			IntervalTree tree[] = new IntervalTree[chrLen];
			for (int m=0;m<chrLen;m++){
				tree[m] = new IntervalTree();
				AberrantInterval intervals[]=((CBSAnalyzer) getAnalyzer()).getIntervals(0,m);
				for (int j=0;j<intervals.length;j++)
					tree[m].addInterval(intervals[j],null);
			
			}
			// Both indexes are checked against the chromosome count, since there is one tree per
			// chromosome; an index at or past it gives null.
			if ((sampleIndex>=tree.length) || (chrIndex>=tree.length))
				return null;
		
			return tree[chrIndex];
		}else{
			try
			{
				return ((StepGramAnalyzer) getAnalyzer()).getIntervalTreeForChr(sampleIndex, chrIndex);
			}
			catch(NullPointerException npe)
			{
				return null;

			}
		}
	}

	/**
	 * Reads argument 3 of the analyzer's stored arguments. Returns NaN for statsType "0", "3" or
	 * "4", when there is no analyzer, or when the argument can't be read.
	 */
	public float getMinMeanDiff() {
		
		if ("0".equals(AberrationResults.statsType)  || "4".equals(AberrationResults.statsType)
				|| "3".equals(AberrationResults.statsType) || getAnalyzer() == null){
			return Float.NaN;
		}else{
			try {
				return ((Float)(getAnalyzer()).getArg(3)).floatValue();
			} catch (IllegalAccessException e) {
				return Float.NaN;
			}
		}
	}

	/**
	 * Reads argument 0 of the analyzer, with the same NaN cases as getMinMeanDiff.
	 */
	public float getMinThresh() {
		if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType)
				|| "3".equals(AberrationResults.statsType) || getAnalyzer() == null){
			return Float.NaN;
		}else{	
			try {
				return ((Float)(getAnalyzer()).getArg(0)).floatValue();
			} catch (IllegalAccessException e) {
				return Float.NaN;
			}
		}
	}

	/**
	 * Alpha of sample 0 from the StepGram analyzer, NaN in the same cases as getMinMeanDiff.
	 */
	public float getAlpha() {
		if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType)
				|| "3".equals(AberrationResults.statsType) || getAnalyzer() == null){
			return Float.NaN;
		}else{
			return ((StepGramAnalyzer)(getAnalyzer())).getAlpha(0);
		}
	}

	/**
	 * Alpha threshold of sample 0, NaN in the same cases as getMinMeanDiff.
	 */
	public float getAlphaThreshold() {
		if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType)
				|| "3".equals(AberrationResults.statsType) || getAnalyzer() == null){
			return Float.NaN;
		}else{
			return ((StepGramAnalyzer)(getAnalyzer())).getAlphaThreshold(0);
		}
	}

	/**
	 * First entry of the analyzer's DLR array, which is the value for sample 0.
	 */
	public float getDlr() {
		if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType)
				|| "3".equals(AberrationResults.statsType) || getAnalyzer() == null){
			return Float.NaN;
		}else{
		  float[] dlrs=((StepGramAnalyzer)(getAnalyzer())).getDlrs();
	      return dlrs[0];
		}
	}

	public float getThreshold() {
		return super.getThreshold();
	}

	/**
	 * Builds only the row for chrIndex; the other rows of the outer array stay null. A cached row
	 * is returned as it is. Otherwise a zero-filled row sized to the chromosome's input is filled
	 * from intervals and stored under the same cache key that getAberrationResultForChr uses, so
	 * whichever method runs first decides what both return.
	 */
	public float[] getAberrationResultForChrNew(int chrIndex) {

		float[][] aberrationResult = new float[getNumOfChromosomes()][];
		int[][] startPos = getDesignInfo().getStartPos(getRecordNormalization().isReplicateOn());
		
		float[][] input = getInputValue();
	
		Object chrResult = cache.get("aberrationResult_Chr"+chrIndex);
		if (chrResult == null) {
		    aberrationResult[chrIndex] = new float[input[chrIndex].length];
		    List list=new ArrayList();
		    LightTriageInterval interval = null;
		    int startInd;
		    int stopInd;
		    for (int intervalNo = 0; intervalNo < list.size(); intervalNo++) {
			interval = (LightTriageInterval) list.get(intervalNo);
			// With statsType "3" the intervals carry genomic positions, so they are found among
			// the probe start positions by binary search, and a negative result becomes its
			// insertion point. Other types already carry probe indexes.
			if ("3".equals(AberrationResults.statsType) ){
				startInd = java.util.Arrays.binarySearch(startPos[chrIndex], interval.begPos);
				if (startInd < 0) startInd = -startInd - 1;
				
				stopInd = java.util.Arrays.binarySearch(startPos[chrIndex], interval.endPos);
				if (stopInd < 0) stopInd = -stopInd - 1;
			}else{
				startInd = interval.begInd;
				// end index is inclusive here
				stopInd = interval.endInd + 1;
			}
			
			// Probes whose input is NaN keep 0, and indexes past the input length are skipped.
			for (int probe = startInd; probe < stopInd; probe++) {
			    if (probe < input[chrIndex].length) {
				if (!Float.isNaN(input[chrIndex][probe])) {
				    aberrationResult[chrIndex][probe] = interval.mean;
				}
			    }
			}
		    }
		}else {
		    aberrationResult[chrIndex] = (float[]) chrResult;
		}
		
		chrResult = aberrationResult[chrIndex];
		cache.put("aberrationResult_Chr"+chrIndex, aberrationResult[chrIndex]);
		
		return (float[]) chrResult;
	}
	
	/**
	 * Prefers the cached per-probe row, so after getAberrationResultForChr has run it returns that
	 * same array. Otherwise it falls back to the superclass result, which is not cached here.
	 */
	public float[] getAberrationResultForZScoreForChr(int chrIndex) {
	    Object chrResult = cache.get("aberrationResult_Chr"+chrIndex);
	    if (chrResult == null){
		chrResult = super.getAberrationResultForChr(chrIndex);
	    }
		return (float[]) chrResult;
	}

	/**
	 * When the workspace flag PROBE_BASED_REPORT_GENERATION reads true, the probe-based builder
	 * answers instead. Otherwise a cached row is returned. On a miss every chromosome is computed
	 * in one pass and cached, so the first call for any chromosome fills in the rest. Without an
	 * analyzer, or with statsType "0" or "4", statsType "0" falls back to the superclass and an
	 * HMM analyzer supplies its states; any other case returns null.
	 */
	public float[] getAberrationResultForChr(int chrIndex) {
		Object re = WorkSpace.getInstance().get( CytoWorkspaceKeys.PROBE_BASED_REPORT_GENERATION );
		if( re != null && Boolean.valueOf( re.toString() ).equals( true ) ){
			return getAberrationResultForChrNew(chrIndex);
		}
		
		Object chrResult = cache.get("aberrationResult_Chr"+chrIndex);
		if (chrResult == null && getAnalyzer() != null && !"0".equals(AberrationResults.statsType) && !"4".equals(AberrationResults.statsType)) {
		    try {
				int chrLen;
				
				chrLen = getNumOfChromosomes();
				
				String[] chrNames = getChromosomes();
				float[][] aberrationResult = new float[chrLen][];
				int[][] startPos = getDesignInfo().getStartPos(getRecordNormalization().isReplicateOn());
				
				float[][] input = getInputValue();
			    for (int m=0;m<chrLen;m++){
					aberrationResult[m] = new float[input[m].length];
	
					AberrantInterval intervals[] = null;
					StepGramAnalyzer analyzer = null;
					boolean appliedFilter = false;
					try {
						// The penetrance filter counts as applied only when the workspace's
						// aberration-level filter has a percentPenetrance condition whose value
						// parses as a nonzero integer. A value that doesn't parse leaves it
						// unapplied.
						String filterId = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);
						if(filterId != null && filterId.trim().length() > 0) {
							Filter filter = WorkSpace.getInstance().getFilters().getFilterById(filterId);
							if(filter != null) {
								Condition penetranceCondition = filter.getConditions().getConditionByOperandName("percentPenetrance");
								if(penetranceCondition != null) {
									try {
										int percentage = Integer.parseInt(penetranceCondition.getValue());
										if(percentage != 0) {
											appliedFilter = true;
										}
									} catch (NumberFormatException nfe) {
									}
								}
							}
						}
				          // Without that filter, the nested aberrant intervals for the chromosome
				          // name are used as they are.
				          if (!appliedFilter) intervals=getNestedAberrantIntervals(chrNames[m]);
				          else{
				        	 // With the filter and statsType "3", intervals come from the
				        	 // chromosome's interval tree with both limits at 0 and then pass
				        	 // through applyAberrationFilter. A missing tree gives no intervals.
				        	 if ("3".equals(AberrationResults.statsType)){ 
				        		 if (getIntervalTree(0,m)!=null){
				        			 intervals=getIntervalTree(0,m).getIntervals(0f,0f);
				        			 if (intervals!=null && intervals.length>0){
				        				intervals=applyAberrationFilter(intervals);
				        			 }
				        		 }
				        		 else
				        			intervals=new AberrantInterval[0]; 
				        	 }
				        	 else{
					         // Other types refit through the StepGram analyzer at the current
					         // threshold and minimum mean difference. The raw intervals are
					         // deep-copied before removeFilteredChildrens edits them, and then the
					         // step function is rebuilt and split.
					         analyzer = getStepGramObject(m, getThreshold(), getMinMeanDiff(), true);
					         AberrantInterval[] rawIntervals = analyzer.getIntervals(0, m, getThreshold(), getMinMeanDiff());
					         try {
					        	 rawIntervals = (AberrantInterval[]) CGHUtil.deepCopy(rawIntervals);
					        	 for (int q=0;q<rawIntervals.length;q++){
					        		 removeFilteredChildrens(rawIntervals[q],rawIntervals);
					        	 }
					        
					        	 rawIntervals = analyzer.createAberrantStepFunction(m, rawIntervals);
					        	 rawIntervals = splitIntervals(m, rawIntervals);
					         } catch(BadDesignException bde) {
					        	 objLogger.warn("Excpetion in createAberrantStepFunction()");
					        	 intervals = new AberrantInterval[] {};
					         }
					         intervals = rawIntervals;
				        	 }
				        }
					  } catch (AnalysisException e) {
						// IGNORE
				    	e.printStackTrace();
				    	// An analysis failure on one chromosome leaves that chromosome with no
				    	// intervals, while the loop goes on to the others.
				    	intervals = new AberrantInterval[0];
					}
					// The copy is made before removeFilteredChildrens edits the intervals.
					intervals = (AberrantInterval[]) CGHUtil.deepCopy(intervals);
					for (int q=0;q<intervals.length;q++){
	        		 removeFilteredChildrens(intervals[q],intervals);
					}
					
					Interval[] stepFn = getAnalyzer().createStepFunction(m, intervals);
	
					// A chromosome without probe positions is logged and skipped. Its row is
					// neither filled nor cached, so a later call for it recomputes all
					// chromosomes.
					if (startPos==null || startPos[m]==null || startPos[m].length==0){
						objLogger.fatal("No of probes is 0 for sample "+this.getArrayID()+" for chr "+m);
						continue;
					}
					
					int startInd,stopInd;
					for (int intervalNo = 0; intervalNo < stepFn.length; intervalNo++) {
					    Interval interval = stepFn[intervalNo];
					    // Example with start positions {100, 200, 300}: begPos 150 is not found,
					    // binarySearch returns -2, and startInd becomes 1. endPos 250 returns -3
					    // and stopInd becomes 2, so only probe 1 gets the mean.
					    if ("3".equals(AberrationResults.statsType) ){
					    	//binarySearch for interval.begPos in startPos[m];
					    	startInd = Arrays.binarySearch(startPos[m], interval.begPos);
							if (startInd < 0) startInd = -startInd - 1;
							
							//binarySearch for interval.endPos in startPos[m];
							stopInd = Arrays.binarySearch(startPos[m], interval.endPos);
							if (stopInd < 0) stopInd = -stopInd - 1;
					    }else{
					    	startInd = interval.begInd;
							// end index is inclusive here
							stopInd = interval.endInd + 1;
					    }
					   
						
						// Each covered probe with a non-NaN input takes the interval mean, and NaN
						// probes keep 0. A later interval overwrites probes that an earlier one
						// covered.
						for (int probe = startInd; probe < stopInd; probe++) {
						    if (probe < input[m].length) {
							if (!Float.isNaN(input[m][probe]))
							    aberrationResult[m][probe] = interval.mean;
						    }
						}
					}
					cache.put("aberrationResult_Chr"+m, aberrationResult[m]);		
				}
			    chrResult = aberrationResult[chrIndex];
			} catch (BadDesignException e) {
				// A BadDesignException from any chromosome ends the whole pass with null; rows
				// cached before the failure remain in the cache.
				return (null);
			}
		    }else if (chrResult == null) {
			if ("0".equals(AberrationResults.statsType)) {
			    chrResult = super.getAberrationResultForChr(chrIndex);
			} else {
			    ADMAnalyzer a = getAnalyzer();
			    if (a instanceof HMMAnalyzer) {
				HMMAnalyzer hmmAnalyzer = (HMMAnalyzer) a;
				int chrLen;
				// Here the chromosome count comes from the design's names, not from
				// getNumOfChromosomes.
				String[] chrNames = getDesignInfo().getChrNames();
				chrLen = chrNames.length;
				float[][] aberrationResult = new float[chrLen][];
			    for (int m=0;m<chrLen;m++){
				    // HMM states are integers and are stored as floats, one per probe.
				    int[] intStates = hmmAnalyzer.getStates(0, m);
				    if (intStates == null) {
					// no states available: fall back to the breakpoint means
					BreakpointAnalyzer ba = hmmAnalyzer.getBreakpointAnalyzer();
					if (ba != null) {
					    // The means come from the first entry of the breakpoint analyzer's list,
					    // keyed by chromosome name. Without a breakpoint analyzer the row stays
					    // null.
					    aberrationResult[m] = (float[]) ((Hashtable) ba.getMeans().get(0)).get(
														  chrNames[m]);
					}
				    }else{
					aberrationResult[m] = new float[intStates.length];
					for (int i = 0; i < aberrationResult[m].length; i++) {
					    aberrationResult[m][i] = (float) intStates[i];
					}
				    }
				    cache.put("aberrationResult_Chr"+m, aberrationResult[m]);
				}
				    chrResult = aberrationResult[chrIndex];
			    }
			}
		    }
		
		return (float[]) chrResult;
	}
	
	/**
	 * Returns the analyzer from getAnalyzer when there is one and ignores the arguments; only when
	 * there is no analyzer does the superclass build one.
	 */
	protected StepGramAnalyzer getStepGramObject(int sampleIndex, float threshold, float minMeanDiff, boolean refitRequired){
		StepGramAnalyzer sga = (StepGramAnalyzer) getAnalyzer();
		if(null == sga){
			return super.getStepGramObject(sampleIndex, threshold, minMeanDiff, refitRequired);
		} else {
			return sga;
		}
	}

	/**
	 * Alpha is estimated from the log ratios of all chromosomes joined together, so chrIndex does
	 * not change the result.
	 */
	public float estimateAlpha(int sampleIndex, int chrIndex) {
		float[] dataDiff=getDataLogRatioAllChrs(sampleIndex);
			return Stats.calcAlphaByMedian(dataDiff,10);
	}

	/**
	 * Every sample index gives the same array id; an exception while reading it becomes a
	 * BadDesignException.
	 */
	public String getSampleName(int sample) throws BadDesignException {
		try {
			return getArrayID();
		} catch (Exception e) {
			throw new BadDesignException("Invalid sample number");
		}
	}

	/**
	 * Works on a clone of the chromosome's input. Each interval on that chromosome has its mean
	 * subtracted over its inclusive index range, skipping indexes past the end. Example: a value
	 * of 0.5 inside an interval with mean 0.3 gives 0.2, and a probe covered by two intervals has
	 * both means subtracted.
	 */
	public float[] getDataLogRatioResiduals(int chr, int sample, Interval intervals[]) {
		
		float[] logRatios=getInputValueForChr(chr).clone();
		for (Interval interval : intervals) {
			if (interval.chr == chr) {
				for (int i = interval.begInd; i <= interval.endInd; i++) {
					if (i < logRatios.length) {
						logRatios[i] = logRatios[i]-interval.mean;
					}
				}
			}
		}

		return (logRatios);
	}

	/**
	 * Builds one residual row per chromosome index and joins them in index order.
	 */
	public float[] getDataLogRatioResidualsAllChrs(int sample, Interval intervals[]) {
		
	
		float[][] logRatios = new float[getNumOfChromosomes()][];
		for (int i = 0; i < logRatios.length; i++) {
			logRatios[i] = getDataLogRatioResiduals(i, sample, intervals);
		}
		return (Stats.concatenate(logRatios));
		}

	/**
	 * Returns null when the design can't be read; the exception is only printed.
	 */
	public String[] getChromosomes() {
		try {
			return getMicroArray().getDesign().getChrNames();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * A chromosome whose probe count throws adds nothing to the sum.
	 */
	public int getTotalNumOfProbes() {
		int len=getNumOfChromosomes();
		int numOfProbes = 0;
		for (int i = 0; i < len; i++) {
			try {
				numOfProbes += getNumOfProbes(i);
			} catch (BadDesignException e) {
				e.printStackTrace();
			}
		}
		return (numOfProbes);
		}

	/**
	 * Counts the probe start positions in the design, using the replicate setting of this result's
	 * record normalization, so NaN probes are included.
	 */
	public int getNumOfProbes(int chr) throws BadDesignException {
		int numOfProbes = getDesignInfo().getStartPos(getRecordNormalization().isReplicateOn())[chr].length;
		return (numOfProbes);
		}


	
	/**
	 * Counts only the non-NaN log ratios; a design error counts as 0.
	 */
	public int getNumOfRealProbes(int sample, int chr) {
		try {
			return (Stats.countNonNaNs(getDataLogRatio(chr, sample)));
		} catch (BadDesignException e) {
			e.printStackTrace();
			return (0);
		}
	}


	public int getTotalNumOfRealProbes(int sample) {
		int len=getNumOfChromosomes();
		int nuofProbes = 0;
		for (int i = 0; i < len; i++) {
			nuofProbes += getNumOfRealProbes(sample, i);
		}
		return (nuofProbes);
	}

	/**
	 * Names are cached per chromosome under "ProbeNames#" plus the index. When the design has no
	 * names, returns an empty array, or throws, generated names are cached instead.
	 */
	public String[] getProbeIds(int chr) throws BadDesignException {
		Object pNames = cache.get("ProbeNames#" +chr);
		if (pNames == null) {
			try{
				pNames = getDesignInfo().getProbeNames(chr, getRecordNormalization().isReplicateOn());
				if (pNames == null || (pNames instanceof String[] && ((String[])pNames).length == 0)) {
					pNames = generateDummyProbeNames(chr);
				}
			} catch (Exception e){
				pNames = generateDummyProbeNames(chr);
			}
			cache.put("ProbeNames#" +  chr, pNames);
		}
		return (String[]) pNames;
	}
	
	/**
	 * Each name joins the chromosome name with the probe's start and stop, so chr1 with 100 and
	 * 160 gives "chr1:100-160". The array is sized by the start positions while the loop runs over
	 * the stop positions, so the two must have equal length.
	 */
	private Object generateDummyProbeNames(int chr) throws BadDesignException{
		int[] startPos = getProbePositions(chr);
		int[] stopPos = getProbeStopPositions(chr);		
		String[] pNames = new String[startPos.length];
		
		String[] chrNames = getDesignInfo().getChrNames();
		for (int i = 0; i < stopPos.length; i++) {
			pNames[i] = chrNames[chr]+":"+startPos[i]+"-"+stopPos[i];
		}
		return pNames;
	}

	/**
	 * An out-of-range chromosome index comes out as a BadDesignException instead of an
	 * ArrayIndexOutOfBoundsException.
	 */
	public int[] getProbePositions(int chr) throws BadDesignException {
		try {

			int[] startInd =  getDesignInfo().getStartPos(chr, getRecordNormalization().isReplicateOn());
			return (startInd);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new BadDesignException("Invalid chromosome number");
		}
	}

	public int[] getProbeStopPositions(int chr) throws BadDesignException {
		try {

			int[]  stopInds = getDesignInfo().getStopPos(chr, getRecordNormalization().isReplicateOn());
			return (stopInds);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new BadDesignException("Invalid chromosome number");
		}
	}
	
	public int getNumOfSamples(){
		return(1);
	}
	
	/**
	 * The sample index is ignored, and the chromosome's input values are returned.
	 */
	public float[] getDataLogRatio(int chr, int sample) throws BadDesignException {
		try {
			float[] dlrs=getInputValueForChr(chr); 
			return (dlrs);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new BadDesignException("Invalid sample number");
		}
	}

	/**
	 * Looks the chromosome up by name instead of by index.
	 */
	public float[] getDataLogRatio(String chr) throws BadDesignException {
		try {
			float[] dlrs=getInputValueForChr(chr); 
			return (dlrs);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new BadDesignException("Invalid sample number");
		}
	}

	/**
	 * Joins every chromosome's input row in index order; sample is not used.
	 */
	public float[] getDataLogRatioAllChrs(int sample){
		
		float[][] values = getInputValue();
		float[] dllRatios = Stats.concatenate(values);
		return (dllRatios);
	}

	/**
	 * Joins chromosomes 0 through n-3, leaving out the last two chromosome indexes. A design error
	 * yields null.
	 */
	public float[] getDataLogRatioAutosomes(int sample) {
		try {
			int n = getNumOfChromosomes();
			float[][] logRatios = new float[n - 2][];
			for (int i = 0; i < logRatios.length; i++) {
				logRatios[i] = getDataLogRatio(i, sample);
			}
			return (Stats.concatenate(logRatios));
		} catch (BadDesignException e) {
			e.printStackTrace();
			return (null);
		}
	}

	/**
	 * The error track comes from the microarray by chromosome name. The replicate flag is taken
	 * from CytoUtil's record normalization, not from this result's. Persistence errors become a
	 * BadDesignException.
	 */
	public float[] getDataError(int chr, int sample) throws BadDesignException {
		try {
			IMicroArray microArray=getMicroArray();
			String[] chromosomes = microArray.getDesign().getChrNames();
			boolean replicateOn=CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn();
			float[] dlre = microArray.getLogRatioErrorForChr(chromosomes[chr], replicateOn);
			return (dlre);
		} catch (CGHException e) {
			throw new BadDesignException("Error in fetching logRatioError");
		} catch (IncompleteImportException e) {
			throw new BadDesignException("Error in fetching logRatioError");
		}
	}
	
	public float[] getDataError(String chr) throws BadDesignException {
		try {
			IMicroArray microArray=getMicroArray();
			boolean replicateOn=CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn();
			float[] dlre = microArray.getLogRatioErrorForChr(chr, replicateOn);
			return (dlre);
		} catch (CGHException e) {
			throw new BadDesignException("Error in fetching logRatioError");
		} catch (IncompleteImportException e) {
			throw new BadDesignException("Error in fetching logRatioError");
		}
	}

	/**
	 * Subtracts c from every probe of every chromosome in the arrays that getInputValue returns;
	 * sample is not used.
	 */
	public void subtract(int sample, float c) throws BadDesignException {
		
		try {
			objLogger.debug("correction for "+arrayID+"="+c);
			float[][] input = getInputValue();
			int n = input.length;
			for (int i = 0; i < n; i++) {
				int m = input[i].length;
				for (int j = 0; j < m; j++) {
					input[i][j] -= c;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new BadDesignException("Invalid sample number");
		}
	}
	
	/**
	 * Computed once from the log ratios of all chromosomes and kept until it is reset. Values
	 * below 0.01 are raised to 0.01, so 0.004 becomes 0.01, and the value is also passed to
	 * setDlrSTDDeviation. Returns a one-element array, one entry per sample.
	 */
	public float[] calcDLRS(){
		if (Float.isNaN(dlrs)) {
			dlrs=Stats.calcDlrs75(getDataLogRatioAllChrs(0));
		    if (dlrs<0.01) dlrs=(0.01f);
		    super.setDlrSTDDeviation(dlrs);
		}
		return (new float[] { dlrs });
	}
	
	/**
	 * Maps a clone of the interval onto another array's probes by position. A begin position with
	 * no probe rounds up to the next probe, and an end position rounds down to the previous one.
	 * With positions {100, 200, 300}, begPos 150 gives -2 and begInd 1, and endPos 250 gives -3
	 * and endInd 1. The end is clamped to the last probe. Returns null when no probe lies in the
	 * range or cloning fails.
	 */
	public Interval translateInterval(Interval interval,ArrayData array) throws BadDesignException {
		if (array == null)
			throw new BadDesignException("Array cannot be null");
		if (interval == null)
			throw new BadDesignException("Interval cannot be null");
		int chr = interval.chr;
		if (chr >= getNumOfChromosomes() || chr>=array.getNumOfChromosomes())
			throw new BadDesignException("Illegal chromsome index");
		Interval result = null;
		try {
			result = interval.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		ChromosomeData[] chrData=array.getChrData();
		int begInd = chrData[chr].translatePos2Ind(interval.begPos);
		if (begInd<0) begInd=-begInd-1;
		int endInd = chrData[chr].translatePos2Ind(interval.endPos);
		if (endInd<0) endInd=-endInd-2;
		int chrProbeCount=array.getNumOfProbes(chr);
		if (endInd>=chrProbeCount)
		   endInd=chrProbeCount-1;
		if (endInd<begInd)
			return (null);
		result.begInd = begInd;
		result.endInd = endInd;
		result.translateInd2Pos(array);
		return (result);
	}


	/**
	 * Formats with Locale.ENGLISH so the numbers don't depend on the default locale.
	 */
	public String toString() {
		return (String.format(Locale.ENGLISH, "ArrayData: %d samples, %d chroms, %d probes",
				new Object[] { getNumOfSamples(), getNumOfChromosomes(), getTotalNumOfProbes() }));
	}


	/**
	 * Presents this result as the single sample of the analyzer data model. Every call is
	 * forwarded to the outer result with sample 0, and getName returns the array id.
	 */
	class CustomizedSampleData extends SampleData{

		private static final long serialVersionUID = 1L;

		public CustomizedSampleData(String id, int numOfChromosomes) {
			super(id, numOfChromosomes);
		}
		
		public String getName() {
			return ADTypeAberrationResult.this.getArrayID();
		}
		
		public float[] getDataLogRatio(int chr) throws BadDesignException {
			try {
				return ADTypeAberrationResult.this.getDataLogRatio(chr, 0);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new BadDesignException("Invalid chromosome number");
			}
		}
		
		public float[] getDataLogRatioAllChrs(){
			return ADTypeAberrationResult.this.getDataLogRatioAllChrs(0);
		}
		
		public float[] getDataLogRatioAutosomes()
		{
			return ADTypeAberrationResult.this.getDataLogRatioAutosomes(0);
		}
		
		public float[] getDataLogRatioResiduals(int chr, Interval intervals[])
		{
			return ADTypeAberrationResult.this.getDataLogRatioResiduals(chr, 0, intervals);
		}
		
		public float[] getDataLogRatioResidualsAllChrs(Interval intervals[]) {
			return ADTypeAberrationResult.this.getDataLogRatioResidualsAllChrs(0, intervals);
		}
		
		public float[] getDataError(int chr) throws BadDesignException {
			try {
				return ADTypeAberrationResult.this.getDataError(chr, 0);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new BadDesignException("Invalid chromosome number");
			}
		}
		
		/**
		 * Applies the same in-place shift as subtract to the outer result's input values.
		 */
		public void correct(float c)
		{
			float[][] input = ADTypeAberrationResult.this.getInputValue();
			int n = input.length;
			for (int i = 0; i < n; i++) {
				int m = input[i].length;
				for (int j = 0; j < m; j++) {
					input[i][j] -= c;
				}
			}
		}
		
		public float calcDLRS(){
			return ADTypeAberrationResult.this.calcDLRS()[0];
		}
		
		public int getNumOfRealProbes(int chr){
			return ADTypeAberrationResult.this.getNumOfRealProbes(0, chr);
		}
		public int getTotalNumOfRealProbes(){
			return ADTypeAberrationResult.this.getTotalNumOfProbes();
		}
		
	}

	/**
	 * The name is not used; a new adapter over this result is made on each call.
	 */
	public SampleData getSampleData(String name) {
		return new CustomizedSampleData(getArrayID(), getNumOfChromosomes());
	}

	
	/**
	 * Makes one adapter per given name, all over this same result; null names give an empty array.
	 */
	public SampleData[] getSampleData(String[] names) {
		if (names != null) {
			ArrayList result = new ArrayList();
			for (int i = 0; i < names.length; i++) {
				SampleData c = getSampleData(names[i]);
				if (c != null)
					result.add(c);
			}
			if (result.size() > 0)
				return ((SampleData[]) result.toArray(new SampleData[] {}));
			else
				return (new SampleData[] {});
		}else {
			return (new SampleData[] {});
		}
	}


	/**
	 * Presents one chromosome of this result to the analyzer model and forwards to the outer
	 * methods by index. Design errors are printed and give 0 or null.
	 */
	class CustomizedChromosomeData extends ChromosomeData{
		private static final long serialVersionUID = 1L;
		
		int chrIndex;
		public CustomizedChromosomeData(int chrIndex) {
			super(chrIndex);
			this.chrIndex = chrIndex;
		}
		
		public int getNumOfProbes(){
			
			try {
				return ADTypeAberrationResult.this.getNumOfProbes(chrIndex);
			} catch (BadDesignException e) {
				e.printStackTrace();
			}
			return 0;
		
		}
		
		public String[] getProbeIds(){
			try {
				return ADTypeAberrationResult.this.getProbeIds(chrIndex);
			} catch (BadDesignException e) {
				e.printStackTrace();
			}
			return null;
			
		}
		public int[] getProbePositions(){
			try {
				
				return ADTypeAberrationResult.this.getProbePositions(chrIndex);
			} catch (BadDesignException e) {
				e.printStackTrace();
			}
			return null;
			
		}
		
		public int[] getProbeStopPositions(){
			try {
				return ADTypeAberrationResult.this.getProbeStopPositions(chrIndex);
			} catch (BadDesignException e) {
				e.printStackTrace();
			}
			return null;
			
			
		}
		/**
		 * Returns the raw Arrays.binarySearch result over the start positions. A position between
		 * probes therefore comes back as -(insertion point) - 1, and callers decode it. A design
		 * error returns 0.
		 */
		public int translatePos2Ind(int pos){
			try {
				int ind=Arrays.binarySearch(ADTypeAberrationResult.this.getProbePositions(chrIndex),pos);
				
				return ind;
			} catch (BadDesignException e) {
				e.printStackTrace();
			}
			return 0;
			
			
		}
		
	}

	
	/**
	 * Adapters are created fresh on every call and hold only their chromosome index.
	 */
	public ChromosomeData[] getChrData() {
		ChromosomeData[] result = new CustomizedChromosomeData[getNumOfChromosomes()];
		for (int i = 0; i < result.length; i++) {
			result[i] = getChrData(i);
		}
		return (result);
	}

	public ChromosomeData getChrData(int chr) {
		return new CustomizedChromosomeData(chr);
	}

	/**
	 * Uses the same position-to-index rounding as translateInterval, but against this result's own
	 * probes, and writes the indexes into the interval itself. There is no empty-range check: with
	 * positions {100, 200, 300}, an interval from 210 to 290 gets begInd 2 and endInd 1.
	 */
	public void pos2Ind(Interval interval) throws BadDesignException {
		if (interval == null)
			throw new IllegalArgumentException("Interval cannot be null");
		int chr = interval.chr;
		if (chr >= getNumOfChromosomes() || chr<0)
			throw new IllegalArgumentException("Illegal chromsome index");
		ChromosomeData chrData=getChrData(chr);
		int begInd = chrData.translatePos2Ind(interval.begPos);
		if (begInd<0) begInd=-begInd-1;
		int endInd = chrData.translatePos2Ind(interval.endPos);
		if (endInd<0) endInd=-endInd-2;
		int chrProbeCount=getNumOfProbes(chr);
		if (endInd>=chrProbeCount)
		   endInd=chrProbeCount-1;
		interval.begInd = begInd;
		interval.endInd = endInd;
	}

	/**
	 * Drops every cached entry, the analyzer flag and the DLR spread, clears the SNP result, and
	 * takes a new id from CGHUtil.getUniqueId. Unlike the constructor, it does not check the new
	 * id against the persistence layer.
	 */
	public void flush(){
		
		this.cache.clear();
		this.resetAberrationResult();
		this.cache.remove("Analyzer");
		analyzerAvailable = false;
		this.dlrs = Float.NaN;
		if( ((Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3 ) {
			setResultId(CGHUtil.getUniqueId(this));
			setSnpResult(null);
		} else {
			setResultId(CGHUtil.getUniqueId(this));
			setSnpResult(null);
		}
	}
	

	
	/**
	 * Returns the offsets of the passing fences for one chromosome, with SPLIT_P_Q_ARM passed to
	 * the fence lookup.
	 */
	public int[] getFencedOffSet(int chr) {
		
		int[][] appliedFences  = getDesignInfo().getAppliedFences(chr, SPLIT_P_Q_ARM, getRecordNormalization().isReplicateOn());
		return getFencedOffSet(appliedFences);
	}
	

	/**
	 * Each fence row holds a pass flag at index 0 and a probe offset at index 1. The offsets of
	 * rows flagged 1 are returned in input order, unsorted. Example: {{1,0},{0,40},{1,55}} gives
	 * {0,55}.
	 */
	public static int[] getFencedOffSet(int[][] appliedFences) {
		int[][] appliedFenceCopy = getCopy(appliedFences);
		ArrayList list = new ArrayList();
		for (int i = 0; i < appliedFenceCopy.length; i++) {
			if(appliedFenceCopy[i][0] == 1) {
				list.add(appliedFenceCopy[i][1]);
			}
		}
		int[] offsets = new int[list.size()];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = ((Integer) list.get(i)).intValue();
		}
		return offsets;
	}
	
	/**
	 * Copies every row, so the copy can be sorted or changed without touching the source.
	 */
	public static int[][] getCopy(int[][] data) {
		int[][] copy = new int[data.length][];
		for (int i = 0; i < copy.length; i++) {
			copy[i] = new int[data[i].length];
			System.arraycopy(data[i], 0, copy[i], 0, data[i].length);
		}
			
		return copy;
	}
	
	/**
	 * Cached per chromosome. A null, empty or unreadable log ratio returns an empty array that is
	 * not cached, so the next call tries again.
	 */
	public float[][] getFencedLogRatio(int chrId) {
		Object o = cache.get(FENCED_LOG_RATIOS_KEY+chrId);
		if(o == null) {
			float[] logRatio = null;
			try {
				logRatio = this.getDataLogRatio(chrId, 0);
				if(logRatio == null || logRatio.length == 0) {
					objLogger.warn("Either size of logratio is 0 or null for chr "+chrId+" for array "+getArrayID());
					return new float[0][0];
				}
			} catch (BadDesignException e) {
				e.printStackTrace();
				return new float[0][0];
			}
			o = getFencedData(chrId, logRatio);
			cache.put(FENCED_LOG_RATIOS_KEY+chrId, o);
		}
		return (float[][]) o;
	}
	
	/**
	 * Splits the chromosome's log ratios at 0 and at the centromere start and stop indexes, and
	 * keeps the first and third pieces, leaving out the piece between those indexes. The result is
	 * not cached.
	 */
	public float[][] getPQArmLogRatio(String  chrId) {
		float[] logRatio = null;
		try {
			logRatio = this.getDataLogRatio(chrId);
			if(logRatio == null || logRatio.length == 0) {
				objLogger.warn("Either size of logratio is 0 or null for chr "+chrId+" for array "+getArrayID());
				return new float[0][0];
			}
		} catch (BadDesignException e) {
			e.printStackTrace();
			return new float[0][0];
		}
		
		int[] indexes = getDesignInfo().getCentomereStartStopIndexes(chrId, this.getRecordNormalization().isReplicateOn());
		int[] sPrimePos = new int[3];
		sPrimePos[0] = 0;
		sPrimePos[1] = indexes[0];
		sPrimePos[2] = indexes[1];
		float[][] split = CGHUtil.split1DTo2D(logRatio, sPrimePos);
		float[][] armLogRatios = new float[2][];
		armLogRatios[0] = split[0];
		armLogRatios[1] = split[2];
		return armLogRatios;
	}
	
	/**
	 * Applies the same split as getPQArmLogRatio to the error track.
	 */
	public float[][] getPQArmLogRatioError(String  chrId) {
		float[] dataError = null;
		try {
			dataError = this.getDataError(chrId);
			if(dataError == null || dataError.length == 0) {
				objLogger.warn("Either size of logratio is 0 or null for chr "+chrId+" for array "+getArrayID());
				return new float[0][0];
			}
		} catch (BadDesignException e) {
			e.printStackTrace();
			return new float[0][0];
		}
		
		int[] indexes = getDesignInfo().getCentomereStartStopIndexes(chrId, this.getRecordNormalization().isReplicateOn());
		int[] sPrimePos = new int[3];
		sPrimePos[0] = 0;
		sPrimePos[1] = indexes[0];
		sPrimePos[2] = indexes[1];
		float[][] split = CGHUtil.split1DTo2D(dataError, sPrimePos);
		float[][] armLogRatiosError = new float[2][];
		armLogRatiosError[0] = split[0];
		armLogRatiosError[1] = split[2];
		return armLogRatiosError;
	}
	
	/**
	 * Start offsets of the two kept pieces: 0 and the centromere stop index.
	 */
	public int[] getPQArmOffSet(String  chrId) {
		int[] indexes = getDesignInfo().getCentomereStartStopIndexes(chrId, this.getRecordNormalization().isReplicateOn());
		int[] sPrimePos = new int[2];
		sPrimePos[0] = 0;
		sPrimePos[1] = indexes[1];
		return sPrimePos;
	}
	
	/**
	 * Cached in the same way as getFencedLogRatio, under FENCED_LOGRATIO_ERROR_KEY.
	 */
	public float[][] getFencedLogRatioError(int chrId) {
		Object o = cache.get(FENCED_LOGRATIO_ERROR_KEY+chrId);
		if(o == null) {
			float[] dataError = null;
			try {
				dataError = this.getDataError(chrId, 0);
				if(dataError == null || dataError.length == 0) {
					objLogger.warn("Either size of dataError is 0 or null for chr "+chrId+" for array "+getArrayID());
					return new float[0][0];
				}
			} catch (BadDesignException e) {
				e.printStackTrace();
				return new float[0][0];
			}
			o = getFencedData(chrId, dataError);
			cache.put(FENCED_LOGRATIO_ERROR_KEY+chrId, o);
		}
		return (float[][]) o;
	}
	
	/**
	 * Probe start positions split at the fences, cached in the same way as the other fenced
	 * getters.
	 */
	public int[][] getFencedProbePosition(int chrId) {
		Object o = cache.get(FENCED_PROBE_POSITION_KEY+chrId);
		if(o == null) {
			int[] probePos = null;
			try {
				probePos = this.getProbePositions(chrId);
				if(probePos == null || probePos.length == 0) {
					objLogger.warn("Either size of probePosition is 0 or null for chr "+chrId+" for array "+getArrayID());
					return new int[0][0];
				}
			} catch (BadDesignException e) {
				e.printStackTrace();
				return new int[0][0];
			}
			o = getFencedData(chrId, probePos, this.getRecordNormalization().isReplicateOn());
			cache.put(FENCED_PROBE_POSITION_KEY+chrId, o);
		}
		return (int[][]) o;
	}
	
	private float[][] getFencedData(int chrId, float[] array) {
		// get applied fence
		int[][] appliedFences  = getDesignInfo().getAppliedFences(chrId, SPLIT_P_Q_ARM, this.getRecordNormalization().isReplicateOn());
		return getFencedData(appliedFences, array);
	}
	
	/**
	 * The rows of a copy of the fences are sorted by offset, and the array is split at those
	 * offsets. The i-th piece is kept when the i-th sorted row has pass flag 1. Example: fences
	 * {{1,0},{0,40},{1,55}} split the array at 0, 40 and 55 and keep pieces 0 and 2. With no
	 * fences at all the whole array is one piece but no row passes, so an empty array comes back.
	 */
	public static float[][] getFencedData(int[][] appliedFences, float[] array) {
		int[][] appliedFenceCopy = getCopy(appliedFences);
		int numOfPass = 0;
		int[] filterationIndex = new int[appliedFenceCopy.length];
		// sort by ascending order
		Arrays.sort(appliedFenceCopy, new Comparator<int[]>() {
			public int compare(int[] data0, int[] data1) {
				return Integer.compare(data0[1], data1[1]);
			}
		});
		
		for (int i = 0; i < appliedFenceCopy.length; i++) {
			if (appliedFenceCopy[i][0] == 1) {
				numOfPass++;
			}
			filterationIndex[i] = appliedFenceCopy[i][1];
		}
		float[][] split = null;
		if( filterationIndex.length == 0 ){
			split = new float[][]{ array };
		} else {
			split = CGHUtil.split1DTo2D(array, filterationIndex);
		}
		// New Array to hold passed value
		float[][] passedArray = new float[numOfPass][];
		int passCount = 0;
		for (int i = 0; i < appliedFenceCopy.length; i++) {
			if (appliedFenceCopy[i][0] == 1) {
				passedArray[passCount++] = split[i];
			}
		}
		return passedArray;
	}

	/**
	 * Works like the float version, except that the fence array from the design is sorted in place
	 * rather than copied first.
	 */
	private int[][] getFencedData(int chrId, int[] array, boolean replicateOn) {
		// get applied fence
		int[][] appliedFences  = getDesignInfo().getAppliedFences(chrId, SPLIT_P_Q_ARM, replicateOn);
		// sort by ascending order
		Arrays.sort(appliedFences, new Comparator<int[]>() {
			public int compare(int[] data0, int[] data1) {
				return Integer.compare(data0[1], data1[1]);
			}
		});
		
		int numOfPass = 0;
		int[] filterationIndex = new int[appliedFences.length];
		for (int i = 0; i < appliedFences.length; i++) {
			if (appliedFences[i][0] == 1) {
				numOfPass ++;
			}
			filterationIndex[i] = appliedFences[i][1];
		}
		int[][] split = null;
		if( filterationIndex.length == 0 ){
			split = new int[][]{ array };
		} else {
			split = CGHUtil.split1DTo2D(array, filterationIndex);
		}
		// New Array to hold passed value
		int[][] passedArray = new int[numOfPass][];
		int passCount = 0;
		for (int i = 0; i < appliedFences.length; i++) {
			if (appliedFences[i][0] == 1) {
				passedArray[passCount++] = split[i];
			}
		}
		return passedArray;
	}
	
	/**
	 * The fenced log-ratio, error and position entries are all removed.
	 */
	public void flushFencedLogRatios() {
		// Keys use the index of each design chromosome name, matching the per-index keys that the
		// fenced getters write.
		String[] chromosomes = getDesignInfo().getChrNames();
		for (int i = 0; i < chromosomes.length; i++) {
			cache.remove(FENCED_LOG_RATIOS_KEY+i);
			cache.remove(FENCED_LOGRATIO_ERROR_KEY+i);
			cache.remove(FENCED_PROBE_POSITION_KEY+i);
		}
	}
	
	/**
	 * Sets the cached spread directly, skipping the 0.01 floor in calcDLRS and the call to
	 * setDlrSTDDeviation.
	 */
	public void setDlrs(float dlrs) {
		this.dlrs = dlrs;
	}
}
