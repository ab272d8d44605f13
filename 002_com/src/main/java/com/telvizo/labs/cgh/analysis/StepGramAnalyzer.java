/*
 * Segments each sample's log-ratio data, chromosome by chromosome, into nested aberrant intervals
 * with StepGram. It keeps one IntervalTree per sample and chromosome in a soft cache and in the
 * persistence store, and turns those trees into step functions and residuals. Settings arrive
 * through indexed setArg calls, and changes that alter segmentation mark samples dirty through
 * invalidate. The read methods (getIntervals, the fuzziness getters, the residual getters) re-run
 * analyze on a dirty sample before reading its trees. setData or initData must run before analysis
 * because it sizes the per-sample dirty, DLRS and alpha arrays. When the workspace fuzzy-zero flag
 * is set, analyze also estimates an error-model alpha from residuals, rescores the intervals with
 * it and applies the workspace filter conditions before storing the trees.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.stats.Stats;
import com.telvizo.labs.dataTypes.CountSum;
import com.telvizo.labs.dataTypes.FloatPair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class StepGramAnalyzer extends ADMAnalyzer implements Serializable{
	private static final long serialVersionUID = 1L;
	private String[] previousArrays = null;
	/**
	 * Starts at 50, but updateMinThreshold can only lower it, so the constructor's call brings it
	 * down to 3. After that it holds the lowest threshold ever requested, which is the level the
	 * stored trees were built for.
	 */
	private float _minThresh = 50;
	/**
	 * Defaults to 0. setMinDeltaHeight replaces it only when the new value differs by more than
	 * 0.001, and in that case it invalidates every sample.
	 */
	private float _minMeanDiff;
	public boolean _nestedOn;
	public boolean _dlrsOn;
	public boolean _useADM3ErrorModel;
	public boolean _filterByADM3ErrorModel;
    private int _minimumNumberOfProbesFilter;
    /**
     * Per-sample error-model alpha, and the threshold it was computed for; -1 means not yet
     * computed. getIterativeAlpha treats an exact match on the threshold as a cache hit and then
     * returns the stored alpha without iterating.
     */
    public float[] _alphasThresholds, _alphas;
    
	/**
	 * Keys have the form "sample_<s>Intervals_<c>". Because the field is transient it is null
	 * after deserialization, so setIntervalTreeForChr and getIntervalTreeForChr re-create it
	 * before use. A cache miss falls back to the persistence store.
	 */
	protected transient SoftHashMap cache = new SoftHashMap(0);

    /**
     * One flag per sample. True means the stored trees may not match the current settings, and any
     * reader will re-run analyze for that sample.
     */
    protected boolean[] _dirtySample;
	//dynamic range log ratio
	protected float[] _dlrs;
	/**
	 * Being static, this value is shared by every instance, and each constructor call writes 1
	 * into it again. It is the per-sample DLRS used when DLRS units are turned off.
	 */
	protected static float _noDlrsVal;	//'no dlrs' == 1 normalized value, set in the constructor
	protected int _maxNestingFilter;

	/**
	 * Key under which setIntervalTreeForChr persists trees and getIntervalTreeForChr reloads them.
	 */
	protected String _resultID;

	/**
	 * updateMinThreshold(3) lowers the starting 50 to 3. setMinDeltaHeight(0) changes nothing
	 * because the field is already 0, and invalidate is a no-op anyway while _data is null.
	 */
	public StepGramAnalyzer(){
		_numOfArgs = 6;
		updateMinThreshold(3.0f);
		setMinDeltaHeight(0.0f);

		_nestedOn = true;
		_dlrsOn = true;
		_useADM3ErrorModel = false;
		_filterByADM3ErrorModel = false;
		setMinimumNumberOfProbesFilter(0);
		setMaxNestingFilter(Integer.MAX_VALUE);

		_alphas = null;
		_alphasThresholds = null;
		_noDlrsVal = 1;
	}

	@Override
	public String getArgName(int argNum) throws IllegalAccessException {
		switch(argNum){
		case 0:
			return "min threshold";
		case 1:
			return "nested intervals";
		case 2:
			return "use DLRS units";
		case 3:
			return "min mean difference";
		case 4:
			return "use new error model"; 
		case 5:
			return "filter aberration useing new error model"; 
		case 6:
			return "Minimum number of probes filter"; 
		case 7:
			return "Maximal nesting level filter (zero for no nesting) ";
		default:
			throw new IllegalAccessException("Invalid arg");
		}
	}

	@Override
	public ArgType getArgType(int argNum) throws IllegalAccessException {
		switch(argNum){
		case 0:
			return ArgType.AT_FLOAT;
		case 1:
			return ArgType.AT_BOOLEAN;
		case 2:
			return ArgType.AT_BOOLEAN;
		case 3:
			return ArgType.AT_FLOAT;
		case 4:
			return ArgType.AT_BOOLEAN;
		case 5:
			return ArgType.AT_BOOLEAN;
		case 6:
			return ArgType.AT_INT;
		case 7:
			return ArgType.AT_INT;
		default:
			throw new IllegalAccessException("Invalid arg");
		}
	}

	@Override
	public void setArg(int argNum, float s) throws IllegalAccessException {
		switch(argNum){
		case 0:
			if(getMinThreshold() != s)
				invalidate();
			updateMinThreshold(s);
			break;
		case 3:
			// setMinDeltaHeight below invalidates on its own as well, but only for a difference
			// larger than 0.001.
			if(getMinDeltaHeight() != s)
				invalidate();
			setMinDeltaHeight(s);
			break;
		default:
			throw new IllegalAccessException("Invalid argument");
		}
	}

	@Override
	public void setArg(int argNum, boolean b) throws IllegalAccessException {
		switch(argNum){
		case 1:
			if(_nestedOn != b)
				invalidate();
			_nestedOn = b;
			break;
		case 2:
			// The DLRS array is rebuilt only when data is present. If the flag is set before
			// setData, it is only recorded here, and setData applies it later through setDlrs.
			if(_dlrsOn != b){
				invalidate();
				if(_data != null)
					setDlrs(b);
			}
			_dlrsOn = b;
			break;
		case 4:
			if(_useADM3ErrorModel != b)
				invalidate();
			_useADM3ErrorModel = b;
			break;
		case 5:
			// Unlike the other flags, this one does not mark samples dirty.
			_filterByADM3ErrorModel = b;
			break;
		default:
			throw new IllegalAccessException("Invalid argument");
		}
	}

	@Override
	public Object getArg(int argNum) throws IllegalAccessException {
		switch(argNum){
		case 0:
			return getMinThreshold();
		case 1:
			return _nestedOn;
		case 2:
			return _dlrsOn;
		case 3:
			return getMinDeltaHeight();
		case 4:
			return _useADM3ErrorModel;
		case 5:
			return _filterByADM3ErrorModel;
		case 6:
			return getMinimumNumberOfProbesFilter();
		default:
			throw new IllegalAccessException("Invalid argument");
		}
	}

	@Override
	public String getName(){
		return "StepGramAnalyzer";
	}

	@Override
	public String getLongName(){
	
		// Locale.ENGLISH fixes '.' as the decimal separator, so the string does not change with
		// the platform locale.
		return String.format(Locale.ENGLISH, "%s minThresh=%.2f recurse=%s DLRS=%s minDiff=%.2f newErrorModel=%s, filter=%s, minProbesFilter=%s", 
				getName(), getMinThreshold(), _nestedOn, _dlrsOn, 
				getMinDeltaHeight(), _useADM3ErrorModel, 
				_filterByADM3ErrorModel,
				getMinimumNumberOfProbesFilter());
	}

	@Override
	public void setDataLightWeight(ArrayData data){
		super.setData(data);
	}
	@Override
	public void setData(ArrayData data){
		super.setData(data);
		int numOfSamples = _data.getNumOfSamples();
		_dirtySample = new boolean[numOfSamples];
		for(int s = 0; s < numOfSamples ; s++)
			_dirtySample[s] = true;

		setDlrs(_dlrsOn);
		_alphas = new float[numOfSamples];
		_alphasThresholds = new float[numOfSamples];
		for(int s = 0; s < numOfSamples ; s++)
		{
			_alphas[s] = -1;
			_alphasThresholds[s] = -1;
		}
	}

	/**
	 * With DLRS on, the per-sample values come from the data. With it off, every sample gets
	 * _noDlrsVal (1), which leaves the StepGram threshold and the interval scores unscaled.
	 */
	private void setDlrs(boolean dlrsOn){
		if(dlrsOn)
			_dlrs = _data.calcDLRS();
		else{
			int numOfSamples = _data.getNumOfSamples();
			_dlrs = new float[numOfSamples];
			for(int s = 0; s < numOfSamples ; s++)
				_dlrs[s] = _noDlrsVal;
		}
	}

	/**
	 * Provide the needed DLRS to get the right segmentation,
	 * @param dlrs
	 */
	public void initData(float dlrs){

		_dirtySample = new boolean[1];
		_dlrs = new float[1];
		_dlrs[0] = dlrs;
		_alphas = new float[1];
		_alphasThresholds = new float[1];
		_alphas[0] = -1;
		_alphasThresholds[0] = -1;

	}

	/**
	 * Perform the analysis on all the samples
	 * @throws
	 * AnalysisException
	 */
	@Override
	public boolean analyze() throws AnalysisException{
		if (_data == null)
			throw new AnalysisException("CGH data not provided");
		int numOfSamples = _data.getNumOfSamples();
		// Builds the index list 0..numOfSamples-1 so that the whole data set goes through the same
		// per-sample path.
		int[] samples = new int[numOfSamples];
		for(int sample = 0; sample < numOfSamples; sample++){
			samples[sample] = sample;
		}
		return analyze(samples);
	}

	/**
	 * Perform the analysis on the given samples
	 * 
	 * @param samples
	 * @throws
	 * AnalysisException
	 */
	public boolean analyze(int[] samples) throws AnalysisException {
		if (_data == null)
			throw new AnalysisException("CGH data not provided");
		int numOfSamples = _data.getNumOfSamples();
		int numOfChr = _data.getNumOfChromosomes();

		updateStatus(Operation.Status.BEGIN);

		HashMap<Integer, StepGram> stepGrams = new HashMap<Integer, StepGram> ();
		StepGram stepGram = null;
		AberrantInterval[] correctedIntervals;

		// Used only when the fuzzy-zero flag is on. It holds one sample's trees, keyed by
		// chromosome, until its alpha is known, and each chromosome's entry is overwritten for the
		// next sample.
		HashMap<Integer, IntervalTree> chrs = new HashMap<Integer, IntervalTree>();
		
		Boolean isCorrectionOfMissedTransitionsFilter;
		isCorrectionOfMissedTransitionsFilter = false;
		
		
		// A true value defers storing the trees and routes every sample through the alpha
		// estimation and filtering block below.
		isCorrectionOfMissedTransitionsFilter = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
	
		String analysisID = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID);
        // Both global thresholds stay at 0 when the workflow job cannot be read or a property does
        // not parse, because each failure is only printed.
        float globalGainTh = 0;
        float globalLossTh = 0;
        //get the amplification thres from workflow
        
        WorkflowJob job;
        try {
			job = (WorkflowJob)PersistenceManager.getReference().getValue("WorkflowStatus", analysisID, "", null);
			String globalGainThstr = job.getProperties().get("AMPLIFICATION_GAIN_THRESHOLD");
		    try {
		    	globalGainTh = Float.parseFloat(globalGainThstr);
		    } catch (Exception e) {
				e.printStackTrace();
			}
			
		    //get the deletion thres from workflow
		    String globalLossThstr = job.getProperties().get("DELETION_LOSS_THRESHOLD");
			try {
		    	globalLossTh = Float.parseFloat(globalLossThstr);
		    } catch (Exception e) {
				e.printStackTrace();
			}
		
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		for(int s : samples) {
			int c;
			for(c = 0; c < numOfChr; c++){
				try {
					// Each row of the fenced log ratio is one fence of chromosome c, starting at
					// the matching entry of getFencedOffSet. Each fence is segmented by its own
					// StepGram, and all the results go into one tree.
					float[][] noisyObservations = ((ADTypeAberrationResult) _data).getFencedLogRatio(c);
					int[] beginObservation = ((ADTypeAberrationResult) _data).getFencedOffSet(c);
					int[] probePos = _data.getProbePositions(c);
					int[] probeStopPos = _data.getProbeStopPositions(c);
					float[] originalSignal = _data.getDataLogRatio(c, s);
					float[] errors = _data.getDataError(c, s);

					IntervalTree aberrationsListing = new IntervalTree();
					for(int fence = 0; fence < noisyObservations.length; fence++){
						// The threshold is scaled into the sample's DLRS units. For example, a
						// minimum of 3.0 with a DLRS of 0.25 gives StepGram 0.75. With DLRS off
						// the factor is 1.
						stepGram = new StepGram(
								noisyObservations[fence], 
								beginObservation[fence], 
								probePos, 
								probeStopPos, 
								originalSignal, 
								errors, 
								c, 
								getMinThreshold()*_dlrs[s], 
								_nestedOn, //recursive
								_dlrs[s], 
								_useADM3ErrorModel, 
								_alphas[s], 
								((ADTypeAberrationResult) _data).getThreshold());
						
						stepGram.calcIntervals();

						stepGrams.put(c, stepGram);


						//Adding the intervals to the interval tree of chromosome  c
						correctedIntervals = stepGram.getIntervalTree().getRootIntervals().toArray(new AberrantInterval[0]);
						
						for(AberrantInterval interval: correctedIntervals){
							aberrationsListing.addInterval(interval, null);
						}
					}
					// Without the flag the tree is stored right away. With the flag it waits in
					// chrs, because filtering needs the alpha that is computed from all of this
					// sample's chromosomes.
					if(!isCorrectionOfMissedTransitionsFilter)
						setIntervalTreeForChr(s,c,aberrationsListing);
					else
						chrs.put(c, aberrationsListing);

				} catch (BadDesignException e) {
					e.printStackTrace();
					if(!isCorrectionOfMissedTransitionsFilter)
						setIntervalTreeForChr(s,c,new IntervalTree());
					else
						chrs.put(c, new IntervalTree());
				}
			}

			// c is declared outside the loop because it is read here, after the chromosome loop,
			// where it has reached numOfChr.
			updateStatus(Operation.Status.PROGRESS, ((float)s * numOfChr + c+1) / (numOfSamples * numOfChr));
			// The sample is marked clean before the filter block for a reason. getIterativeAlpha
			// reaches getResidualsLogRatioAllChrs, which calls analyze on a dirty sample, so
			// leaving the sample dirty would start a nested analysis.
			setDirtySample(s, false);

			if(isCorrectionOfMissedTransitionsFilter) {
				Boolean filterOnValue = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);
				boolean isFilterOn = null != filterOnValue ? filterOnValue.booleanValue() : false;
				String filterId = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);
				Filter filter = null;
				// A filter is looked up only when the filter flag is on and the id is not blank.
				// Otherwise intervals are screened by score alone.
				if(isFilterOn && filterId != null && filterId.trim().length() > 0)
					filter = WorkSpace.getInstance().getFilters().getFilterById(filterId);
				float threshold = ((ADTypeAberrationResult) _data).getThreshold();
				Conditions conditions = null;
				if(filter != null)
					conditions = filter.getConditions();
				// The alpha is estimated from this sample's unfiltered trees in chrs, with the
				// threshold capped at 6. The result is cached per sample for that capped
				// threshold.
				float alpha = getIterativeAlpha(s, (float) Math.min(threshold, 6.0), chrs);

				for(int chr = 0; chr < numOfChr; chr++){
					// The filtering below marks intervals and clears child lists, so it runs on
					// clones of the analysis intervals, and each clone's parent is looked up in
					// the array of clones.
					AberrantInterval[] allIntervals = chrs.get(chr).getAllIntervals();
					int numOfIntervals = allIntervals.length;
					AberrantInterval[] intervals = new AberrantInterval[numOfIntervals];
					try {
						for(int i = 0; i < numOfIntervals; i++)
							intervals[i] = allIntervals[i].clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}

					// Rebuild the nesting between the cloned intervals
					for(AberrantInterval interval : intervals){
						interval.children.clear();
						if(interval.parentId == -1){
							interval.parent = null;
						}else{
							interval.parent = intervals[interval.parentId];
							interval.parent.children.add(interval);
						}
					}

					IntervalTree filteredTree = new IntervalTree();
					for(int i = 0; i < intervals.length; i++){
						// score corrected by the error model alpha
						float correctedScore = (float) (intervals[i].score
								/ Math.sqrt(1.0f + intervals[i].numOfNonNaNProbes * alpha));
						if(Math.abs(intervals[i].score) >= threshold && Math.abs(correctedScore) >= threshold){
							// A kept interval loses its children and is attached under its nearest
							// ancestor not yet marked filtered, so the new tree is built only from
							// kept intervals. The ancestor found depends on which ancestors this
							// loop has already marked.
							if(isFilterOn && filter != null){
								if(applyFilterOnConditions(intervals[i], conditions, getNestingPrecedence(conditions),
										globalGainTh, globalLossTh)){
									intervals[i].children.clear();
									filteredTree.addInterval(intervals[i], getNonFilteredParentInterval(intervals[i]));
								}else{
									intervals[i].isFiltered = true;
								}
							}else{
								intervals[i].children.clear();
								filteredTree.addInterval(intervals[i], getNonFilteredParentInterval(intervals[i]));
							}
						}else{
							intervals[i].isFiltered = true;
						}
					}
					// Replaces this chromosome's stored tree for the sample, in both the cache and
					// the store.
					setIntervalTreeForChr(s, chr, filteredTree);
				}
			}
		}

		updateStatus(Operation.Status.END);
		return true;
	}

	/**
	 * Returns the closest ancestor of the interval that is not filtered out, or null if there is none.
	 * */
	private static AberrantInterval getNonFilteredParentInterval(
			AberrantInterval interval) {
		AberrantInterval parent = interval.parent;
		while (parent != null) {
			if (!parent.isFiltered)
				break;
			else
				parent = parent.parent;
		}

		return parent;
	}

	/**
	 * Only the first and the last condition are inspected. If both are nesting filters, the first
	 * one wins and the result is -1.
	 */
	private int getNestingPrecedence(Conditions conditions) {
		// 0: none, -1: left is most, 1: right is most
		int nestingPrecedence = 0;
		if (conditions != null && conditions.size() > 0){
			if (conditions.get(0).getOperand()
					.equals(Filter.NESTING_FILTER))
				nestingPrecedence = -1;
			else if (conditions.get(conditions.size() - 1).getOperand()
					.equals(Filter.NESTING_FILTER))
				nestingPrecedence = 1;
		}
		return nestingPrecedence;
	}

	/**
	 * Delegates to CytoUtil, using the interval's own depth as the nesting level.
	 */
	private Boolean applyNestingFilter(AberrantInterval currentInterval,
			Conditions conditions) {
		return CytoUtil.applyNestingFilter(currentInterval, conditions,
				currentInterval.depth, true);
	}

	private Boolean applyFilterOnConditions(
			AberrantInterval currentAberrantInterval, Conditions conditions,
			int nestingPrecedence, float globalGainTh, float globalLossTh) {
		// Starts at 1 and is ANDed with 1 or 0 for each matching condition, so a single failing
		// size, probe or log-ratio test clears it. Conditions whose operand matches no test in the
		// active branch leave it unchanged.
		int tmpFilter = 1;

		boolean nestingFilterOn = true;
		ArrayList<Condition> conditionList = conditions.getConditionList();
		if (conditionList != null) {
			for (int i = 0; i < conditionList.size(); i++) {
				Condition condition = conditionList.get(i);
				if (!condition.getOperand().equalsIgnoreCase(
						Filter.NESTING_FILTER)) {

					// Non-negative means pick a condition set. A mean at or below globalGainTh
					// uses the gain conditions, but only when at least one gain condition exists;
					// otherwise the amplification conditions apply. With globalGainTh 0.8, a mean
					// of 0.5 is tested as a gain and a mean of 1.2 as an amplification.
					if (currentAberrantInterval.mean >= 0){
						if (currentAberrantInterval.mean <= globalGainTh && 
								(conditions.getConditionByOperandName(Filter.MIN_PROBES_GAIN) != null ||
								conditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN) != null ||
								conditions.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN) != null)){
							if (condition.getOperand().equalsIgnoreCase(
									Filter.MIN_PROBES_GAIN))
								tmpFilter &= (currentAberrantInterval.numOfNonNaNProbes >= Integer.valueOf(condition
										.getValue())) ? 1 : 0;
							else if (condition.getOperand()
									.equalsIgnoreCase(
											Filter.MIN_SIZE_REGION_GAIN))
								tmpFilter &= ((currentAberrantInterval.endPos - currentAberrantInterval.begPos + 1) / 1000 >= Float
										.parseFloat(condition.getValue())) ? 1
										: 0;
							else if (condition.getOperand().equalsIgnoreCase(
									Filter.MIN_LOGRATIO_GAIN))
								tmpFilter &= (Math
										.abs(currentAberrantInterval.mean) >= Float
										.parseFloat(condition.getValue())) ? 1
												: 0;						
						}else{
							if (condition.getOperand().equalsIgnoreCase(
									Filter.MIN_PROBES_AMPLIFICATION))
								tmpFilter &= (currentAberrantInterval.numOfNonNaNProbes >= Integer.valueOf(condition
										.getValue())) ? 1 : 0;
							else if (condition.getOperand()
									.equalsIgnoreCase(
											Filter.MIN_SIZE_REGION_AMPLIFICATION))
								tmpFilter &= ((currentAberrantInterval.endPos - currentAberrantInterval.begPos + 1) / 1000 >= Float
										.parseFloat(condition.getValue())) ? 1
										: 0;
							else if (condition.getOperand().equalsIgnoreCase(
									Filter.MIN_LOGRATIO_AMPLIFICATION))
								tmpFilter &= (Math
										.abs(currentAberrantInterval.mean) >= Float
										.parseFloat(condition.getValue())) ? 1
												: 0;
						}
						
					}
					else	//currentAberrantInterval.mean < 0
					{
						// Mirrors the gain case for negative means. A mean at or above
						// globalLossTh (0.5 is unlikely here, so say -0.4 against -1) uses the
						// loss conditions when one exists, while a deeper mean such as -1.5 uses
						// the deletion conditions.
						if (currentAberrantInterval.mean >= globalLossTh && 
								(conditions.getConditionByOperandName(Filter.MIN_PROBES_LOSS) != null ||
								conditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS) != null ||
								conditions.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS) != null)){
							if (condition.getOperand().equalsIgnoreCase(
									Filter.MIN_PROBES_LOSS))
								tmpFilter &= (currentAberrantInterval.numOfNonNaNProbes >= Integer.valueOf(condition
										.getValue())) ? 1 : 0;
							else if (condition.getOperand()
									.equalsIgnoreCase(
											Filter.MIN_SIZE_REGION_LOSS))
								tmpFilter &= ((currentAberrantInterval.endPos - currentAberrantInterval.begPos + 1) / 1000 >= Float
										.parseFloat(condition.getValue())) ? 1
										: 0;
							else if (condition.getOperand().equalsIgnoreCase(
									Filter.MIN_LOGRATIO_LOSS))
								tmpFilter &= (Math
										.abs(currentAberrantInterval.mean) >= Float
										.parseFloat(condition.getValue())) ? 1
												: 0;
							
						}else{
							if (condition.getOperand().equalsIgnoreCase(
									Filter.MIN_PROBES_DELETION))
								tmpFilter &= (currentAberrantInterval.numOfNonNaNProbes >= Integer.valueOf(condition
										.getValue())) ? 1 : 0;
							else if (condition.getOperand()
									.equalsIgnoreCase(
											Filter.MIN_SIZE_REGION_DELETION))
								tmpFilter &= ((currentAberrantInterval.endPos - currentAberrantInterval.begPos + 1) / 1000 >= Float
										.parseFloat(condition.getValue())) ? 1
										: 0;
							else if (condition.getOperand().equalsIgnoreCase(
									Filter.MIN_LOGRATIO_DELETION))
								tmpFilter &= (Math
										.abs(currentAberrantInterval.mean) >= Float
										.parseFloat(condition.getValue())) ? 1
												: 0;													
						}
					}
				}
			}

			// A failing interval is marked filtered here as well as returned false. When the
			// condition list is null, nothing is tested and the method returns true.
			if (tmpFilter == 0)
				currentAberrantInterval.isFiltered = true;

			// The nesting check runs only when a nesting condition exists, and its result is ANDed
			// with the condition result.
			if (conditions.getConditionByOperandName(Filter.NESTING_FILTER) != null)
				nestingFilterOn = applyNestingFilter(currentAberrantInterval, conditions);
		}

		return tmpFilter != 0 && nestingFilterOn;
	}

	@Override
	public AberrantInterval[] getIntervals(int sampleIndex, int chromosomeIndex)
			throws AnalysisException {
		try {
			// Reads with the stored minimum thresholds. Any analysis failure is printed, and an
			// empty array is returned instead.
			return getIntervals(sampleIndex, chromosomeIndex, getMinThreshold(), getMinDeltaHeight());
		} catch (AnalysisException e) {
			e.printStackTrace();
			return new AberrantInterval[0];
		}
	}

	/**
	 * Get all the aberrant intervals of the chromosome, re-analyzing the sample if it is dirty.
	 * 
	 * @param sampleIndex
	 * @param chromosomeIndex
	 * @param threshold
	 * @param deltaThreshold
	 * @return
	 * @throws AnalysisException
	 */
	public AberrantInterval[] getIntervals(int sampleIndex, int chromosomeIndex, float threshold, float deltaThreshold)
	throws AnalysisException {
		// Lowering the threshold moves the stored minimum and marks every sample dirty; raising it has no effect here.
		if(threshold < getMinThreshold())
			invalidate();
		// Changing the delta height by more than 0.001 also invalidates, inside setMinDeltaHeight.
		// The returned array holds every interval in the tree, not only those meeting the given
		// threshold.
		updateMinThreshold(threshold);
		setMinDeltaHeight(deltaThreshold);

		if(isDirtySample(sampleIndex))
			analyze(new int[]{sampleIndex});

		return getIntervalTreeForChr(sampleIndex, chromosomeIndex).getAllIntervals();
	}


	public int getNumOfIntervals(int sampleIndex, int chromosomeIndex) {
		// Does not re-analyze a dirty sample. It counts the stored intervals that meet the current
		// minimum threshold and delta height.
		return getIntervalTreeForChr(sampleIndex, chromosomeIndex).getIntervals(getMinThreshold(), getMinDeltaHeight()).length;
	}

	private ArrayList<CountSum> getFuzzinessValues(int sampleIndex, int chromosomeIndex, float threshold) throws AnalysisException, BadDesignException {
		// A threshold below the stored minimum may need intervals that were never computed, so every
		// sample is marked dirty and this one reanalyzed.
		if(threshold < getMinThreshold()){//Need to regenerate the data!
			updateMinThreshold(threshold);
			invalidate();
		}		 

		if(isDirtySample(sampleIndex))
			analyze(new int[]{sampleIndex});

		// Only the root intervals at the requested threshold contribute, one CountSum each.
		AberrantInterval[] sampleIntervals = getIntervalTreeForChr(sampleIndex, chromosomeIndex).getRootIntervals(threshold).toArray(new AberrantInterval[0]);

		ArrayList<CountSum> list = new ArrayList<CountSum>(10);
		for(AberrantInterval interval : sampleIntervals){
			CountSum cs = new CountSum();
			float[] data = _data.getDataLogRatio(chromosomeIndex, sampleIndex);
			// num is the count of non-NaN probes over begInd..endInd, and sum is set to the
			// interval's mean, not to a sum of values.
			cs.num = Stats.countNonNaNs(data, interval.begInd, interval.endInd);
			cs.sum = interval.mean;
			list.add(cs);
		}

		return list;
	}

	public CountSum[] getFuzzinessValues(int sampleIndex) throws AnalysisException,BadDesignException {
		return getFuzzinessValues(sampleIndex, getMinThreshold());
	}

	/**
	 * Concatenates the per-chromosome lists for all chromosomes, then sorts them with CountSum's
	 * own ordering.
	 */
	public CountSum[] getFuzzinessValues(int sampleIndex, float threshold) throws AnalysisException, BadDesignException {
		if(threshold < getMinThreshold()){//Need to regenerate the data!
			updateMinThreshold(threshold);
			invalidate();
		}

		if(isDirtySample(sampleIndex))
			analyze(new int[]{sampleIndex});

		int numOfChromosomes = _data.getNumOfChromosomes();

		ArrayList<CountSum> list = new ArrayList<CountSum>(30);

		for(int c = 0; c < numOfChromosomes; c++)
			list.addAll(getFuzzinessValues(sampleIndex, c, threshold));

		CountSum[] res = new CountSum[list.size()];
		list.toArray(res);

		Arrays.sort(res);
		return res;
	}

	public FloatPair[] getFuzzinessWeightedValues(int sampleIndex) throws AnalysisException,BadDesignException {
		return getFuzzinessWeightedValues(sampleIndex, getMinThreshold());
	}

	/**
	 * Like getFuzzinessValues, except that the count becomes a fraction of the chromosome's real
	 * probes. For example, 50 probes of 2000 gives 0.025. A chromosome with 0 real probes yields
	 * an infinite or NaN ratio.
	 */
	public FloatPair[] getFuzzinessWeightedValues(int sampleIndex, float threshold) throws AnalysisException, BadDesignException {
		if(threshold < getMinThreshold()){//Need to regenerate the data!
			updateMinThreshold(threshold);
			invalidate();
		}

		if(isDirtySample(sampleIndex))
			analyze(new int[]{sampleIndex});

		int numOfChromosomes = _data.getNumOfChromosomes();

		ArrayList<FloatPair> list = new ArrayList<FloatPair>(30);

		for(int c = 0; c < numOfChromosomes; c++){
			ArrayList<CountSum> csList = getFuzzinessValues(sampleIndex, c, threshold);
			int probes = _data.getNumOfRealProbes(sampleIndex, c);
			for(CountSum cs : csList){
				FloatPair fp = new FloatPair();
				fp.ratio = (float)cs.num / probes;
				fp.sum = cs.sum;
				list.add(fp);
			}
		}

		FloatPair[] res = new FloatPair[list.size()];
		list.toArray(res);

		Arrays.sort(res);
		return res;
	}

	@Override
	public com.telvizo.labs.cgh.Interval[] createStepFunction(int chromosomeIndex, AberrantInterval[] intervals)
	throws BadDesignException {
		//version with indices 
		return createStepFunction(chromosomeIndex, intervals, false);
	}

	/**
	 * Intervals with a null parent are treated as roots and hung under a temporary
	 * whole-chromosome interval with mean 0. That interval's parent links are reset to null
	 * afterwards, so the roots end up with a null parent again.
	 */
	public com.telvizo.labs.cgh.Interval[] createStepFunction(int chromosomeIndex, AberrantInterval[] intervals, boolean useChromosomeCoordinates) throws BadDesignException {
		int chrLen = _data.getNumOfProbes(chromosomeIndex);

		// The super interval represents the whole chromosome
		AberrantInterval superInterval = new AberrantInterval(chromosomeIndex, 0, chrLen -1, 0);
		superInterval.translateInd2Pos(_data);

		// The intervals are nested in a super interval
		if (intervals != null)
			for (AberrantInterval interval : intervals)
				if (interval.parent == null) {
					interval.parent = superInterval;
					superInterval.children.add(interval);
				}

		// The returned value is the steps the segments the super interval into
		ArrayList<com.telvizo.labs.cgh.Interval> segs = createStepFunction(superInterval, useChromosomeCoordinates);

		// Removing the super interval
		if (intervals != null)
			for (AberrantInterval interval : intervals)
				if (interval.parent == superInterval)
					interval.parent = null;


		com.telvizo.labs.cgh.Interval[] res = new com.telvizo.labs.cgh.Interval[segs.size()];
		segs.toArray(res);
		return res;
	}

	/**
	 * Walks the children in list order. Each gap before a child becomes a segment with the
	 * parent's mean, the child's own segments follow, and a trailing segment covers whatever
	 * remains after the last child. Because each gap starts after the previous child's end,
	 * children are expected in start order. For example, parent 0..99 with one child 20..39 gives
	 * 0..19, then the child's segments, then 40..99. In coordinate mode, positions decide whether
	 * a gap exists, but the segment indices still come from the index bounds.
	 */
	private ArrayList<com.telvizo.labs.cgh.Interval> createStepFunction(
			AberrantInterval interval, boolean useChromosomeCoordinates) {
		ArrayList<com.telvizo.labs.cgh.Interval> list = new ArrayList<com.telvizo.labs.cgh.Interval>();
		int currentBound = interval.begInd;
		int currentPosBound = interval.begPos;

		// Returns the segments describing all its children
		for (AberrantInterval childInterval : interval.children) {
			boolean 
			addSegement = (useChromosomeCoordinates) ? (childInterval.begPos > currentPosBound) : (childInterval.begInd > currentBound);
			if (addSegement) {
				com.telvizo.labs.cgh.Interval segment = 
					new com.telvizo.labs.cgh.Interval(interval.chr, currentBound, childInterval.begInd - 1, interval.mean);
				segment.setPos(currentPosBound, childInterval.begPos - 1);
				list.add(segment);
			}
			list.addAll(createStepFunction(childInterval, useChromosomeCoordinates));
			currentBound = childInterval.endInd + 1;
			currentPosBound = childInterval.endPos + 1;
		}

		boolean addSegement = (useChromosomeCoordinates) ? (interval.endPos >= currentPosBound) : (interval.endInd >= currentBound);
		if (addSegement) {
			com.telvizo.labs.cgh.Interval segment = 
				new com.telvizo.labs.cgh.Interval(interval.chr, currentBound, interval.endInd, interval.mean);
			segment.setPos(currentPosBound, interval.endPos);
			list.add(segment);
		}

		return list;
	}

	/**
	 * Defaults to position coordinates, whereas createStepFunction defaults to index coordinates.
	 */
	public AberrantInterval[] createAberrantStepFunction(int chromosomeIndex, AberrantInterval[] intervals) throws BadDesignException {
		return createAberrantStepFunction(chromosomeIndex, intervals, true);
	}

	public AberrantInterval[] createAberrantStepFunction(int chromosomeIndex, AberrantInterval[] intervals, boolean useChromosomeCoordinates) throws BadDesignException {
		int chrLen = _data.getNumOfProbes(chromosomeIndex);

		// For a migrated record, the given array defines the hierarchy, and intervals are
		// re-parented onto their nearest ancestor in that array.
		Boolean isMigrated = 
			(Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_MIGRATED_RECORD);

		List<AberrantInterval> transitions = null;
		if(isMigrated) {
			transitions = Arrays.asList(intervals);
		}

		// The super interval represents the whole chromosome
		AberrantInterval superInterval = new AberrantInterval(chromosomeIndex, 0, chrLen -1, 0);
		superInterval.translateInd2Pos(_data);

		// The intervals are nested in a super interval
		if (intervals != null)
			for (AberrantInterval interval : intervals) {
				// An interval whose ancestors are all marked filtered, or that has none, goes
				// directly under the whole-chromosome interval. Its original parent link is
				// therefore replaced, and after the reset below it is null.
				if (getNonFilteredParentInterval(interval) == null) {
					interval.parent = superInterval;
					superInterval.children.add(interval);
				} else if(isMigrated) {
					// re-parent the interval to its closest ancestor among the given intervals
					AberrantInterval transition = interval.parent;
					// Climbs past ancestors that are not in the given array. If none is found,
					// transition ends as null and the interval becomes a root.
					while(transition != null && !transitions.contains(transition)) {
						transition = transition.parent;

					}
					if(!interval.parent.equals(transition)) {
						interval.parent = transition;
						if(transition != null) {
							//determine the index and add the interval to the list
							int index = 0;
							// Inserts after the last child whose begPos is not greater than the
							// interval's. For example, with children starting at 100 and 300, an
							// interval starting at 200 goes in at index 1, which keeps the
							// children in start order as the segment walk expects.
							for (int i = 0; i < transition.children.size(); i++) {
								AberrantInterval inter = transition.children.get(i);
								if(inter.begPos > interval.begPos)
									break;
								index = i + 1;
							}
							transition.children.add(index, interval);
						} else {
							interval.parent = superInterval;
							superInterval.children.add(interval);
						}
					}
				}
			}

		// The returned value is the steps the segments the super interval into 
		ArrayList<AberrantInterval> segs = createAberrantStepFunction(superInterval, useChromosomeCoordinates);

		// Removing the super interval
		if (intervals != null)
			for (AberrantInterval interval : intervals)
				if (interval.parent == superInterval)
					interval.parent = null;


		AberrantInterval[] res = new AberrantInterval[segs.size()];
		segs.toArray(res);
		return res;
	}

	/**
	 * Static variant working on the given probe arrays instead of the analyzer data;
	 * also fills the max start / max stop positions of the segments.
	 * */
	public static AberrantInterval[] createAberrantStepFunction(int chromosomeIndex, AberrantInterval[] intervals, boolean useChromosomeCoordinates, 
			int numOfProbesForChr, int[] arrPos,
			int[] arrProbesStartPos,int[] arrProbesStopPos,float[] arrProbesLogRatio) 
	throws BadDesignException {
		// Uses the caller's probe arrays for the whole-chromosome interval's positions instead of
		// the analyzer data, so it needs no instance.
		int chrLen = numOfProbesForChr;

		// The super interval represents the whole chromosome
		AberrantInterval superInterval = new AberrantInterval(chromosomeIndex, 0, chrLen -1, 0);
		superInterval.translateInd2Pos(arrPos, arrProbesStartPos, numOfProbesForChr, arrProbesStopPos, arrProbesLogRatio);

		// The intervals are nested in a super interval
		if (intervals != null)
			for (AberrantInterval interval : intervals) {
				if (getNonFilteredParentInterval(interval) == null) {
					interval.parent = superInterval;
					superInterval.children.add(interval);
				}
			}

		// The returned value is the steps the segments the super interval into
		ArrayList<AberrantInterval> segs = createAberrantStepFunction(superInterval, useChromosomeCoordinates);

		// Removing the super interval
		if (intervals != null)
			for (AberrantInterval interval : intervals)
				if (interval.parent == superInterval)
					interval.parent = null;


		AberrantInterval[] res = new AberrantInterval[ ( (segs == null) ? 0:segs.size()) ] ;

		//fill the probes info... 
		if (segs!=null)
		{
			// Each segment gets its maximal start and stop from the caller's position arrays over
			// its own index range.
			for (AberrantInterval tciInterval : segs) {
				if (tciInterval != null) {
					tciInterval.calculateMaxStartAndMaxStop(tciInterval.begInd, tciInterval.endInd,
							arrPos,arrProbesStartPos,arrProbesStopPos);
				}
			}
		}

		segs.toArray(res);
		return res;
	}
	
	
	/**
	 * Splits the interval into segments around its children, recursively.
	 * When all the probes of the interval are non-NaN, the segments get their number of non-NaN probes set.
	 * */
	private static ArrayList<AberrantInterval> createAberrantStepFunction(AberrantInterval interval, boolean useChromosomeCoordinates) {
		ArrayList<AberrantInterval> list = new ArrayList<AberrantInterval>();
		int currentBound = interval.begInd;
		int currentPosBound = interval.begPos;
		
		// When every probe of the parent is non-NaN, each segment's non-NaN count is simply its
		// length. For example, a fully valid parent 0..9 gives a segment 0..3 the count 4.
		// Otherwise the count is left as the constructor set it.
		int totalProbesInInterval = interval.endInd - interval.begInd + 1;
		int totalNonNaNProbs = interval.numOfNonNaNProbes;
		
		boolean isAllProbesAreNonNaNs = (totalProbesInInterval == totalNonNaNProbs);

		// Returns the segments describing all its children
		for (AberrantInterval childInterval : interval.children) {
			boolean 
			addSegement = (useChromosomeCoordinates) ? (childInterval.begPos > currentPosBound) : (childInterval.begInd > currentBound);
			if (addSegement) {
				AberrantInterval segment = 
					new AberrantInterval(interval.chr, currentBound, childInterval.begInd - 1, interval.mean);
				
				if (isAllProbesAreNonNaNs)
				{
					segment.numOfNonNaNProbes = segment.endInd - segment.begInd + 1; 
			
				}
				segment.setPos(currentPosBound, childInterval.begPos - 1);
				list.add(segment);
			}
			list.addAll(createAberrantStepFunction(childInterval, useChromosomeCoordinates));
			currentBound = childInterval.endInd + 1;
			currentPosBound = childInterval.endPos + 1;
		}

		boolean addSegement = (useChromosomeCoordinates) ? (interval.endPos >= currentPosBound) : (interval.endInd >= currentBound);
		if (addSegement) {
			AberrantInterval segment = new AberrantInterval(interval.chr, currentBound, interval.endInd, interval.mean);

			if (isAllProbesAreNonNaNs)
			{
				segment.numOfNonNaNProbes = segment.endInd - segment.begInd + 1;
			}
			
			segment.setPos(currentPosBound, interval.endPos);			
			list.add(segment);
		}
		

		return list;
	}
	
	

	/**
	 * The per-interval score is the score of the interval, namely of the data covering the interval.
	 * For the provided interval, the method calculates its score + p-value using the provided sample, and returns the (basic) score
	 * 
	 * @param interval
	 * @param sampleIndex
	 * @throws BadDesignException
	 * @throws AnalysisException
	 * @return score
	 */
	public float calcIntervalScore(AberrantInterval interval, int sampleIndex) throws BadDesignException, AnalysisException { 
		if (_data == null)
			throw new AnalysisException("CGH data not provided");

		int chr = interval.chr;
		float mean = 0;
		int n = 0;

		if(chr < 0 || chr >= _data.getNumOfChromosomes())
			throw new IllegalArgumentException("Illegal chromosome field (for interval" + interval + ").");
		// Fills the interval's index bounds from its positions, as the inline note assumes, before
		// the data is read.
		_data.pos2Ind(-1, interval);	//assuming the positions are defined...

		float[] data = _data.getDataLogRatio(chr, sampleIndex);

		// Clamps the end index to the data, so an interval reaching past the last probe is scored
		// on the probes that exist.
		int endIndex = interval.endInd < data.length-1 ? interval.endInd : data.length-1;
		for(int ind = interval.begInd; ind <= endIndex; ind++)
			if(! Float.isNaN(data[ind])){
				mean += data[ind];
				n++;
			}

		// mean holds the sum of the non-NaN values at this point. For example, 0.5, 0.4 and 0.6
		// give 1.5/√3 ≈ 0.866, and a DLRS of 0.2 gives a score of 4.33 and a mean of 0.5. With no
		// non-NaN probes, n is 0 and the score and mean come out as NaN.
		float score = (float)(mean / Math.sqrt(n)) / _dlrs[sampleIndex];
		double pval = CGHUtil.calculate_Pvalue(Math.abs(score));

		interval.mean = mean / n;
		interval.score = score;
		interval.pval = pval;
		return score;
	}

	public boolean isDirtySample(int sampleIndex){
		// There is no range check, so an index beyond the arrays sized by setData or initData
		// throws ArrayIndexOutOfBoundsException.
		return _dirtySample[sampleIndex];
	}

	public void setDirtySample(int sampleIndex, boolean dirty){
		_dirtySample[sampleIndex] = dirty;
	}

	@Override
	public void invalidate(){
		// A no-op without data. The dirty flags exist only after setData or initData.
		if (_data == null)
			return;
		for(int sample = 0; sample < _data.getNumOfSamples(); sample++)
			setDirtySample(sample, true);
	}


	/**
	 * returns the number of probes in the interval (NaN values are not counted)
	 * that is : intervalLength - countNaNs in the interval
	 * 
	 * */	
	public int getIntervalNumOfProbes(AberrantInterval interval, int sampleIndex)
	throws BadDesignException {
		
		
		// Unlike calcIntervalScore, this does not clamp endInd to the data length.
		int probesInInterval = 0;
		float[] data = _data.getDataLogRatio(interval.chr, sampleIndex);
		for(int ind = interval.begInd; ind <= interval.endInd; ind++)
			if(! Float.isNaN(data[ind])){
				probesInInterval++;
			}
		
		return probesInInterval;
	}


	public String[] getPreviousArrays() {
		return previousArrays;
	}

	public void setPreviousArrays(String[] previousArrays) {
		this.previousArrays = previousArrays;
	}	

	public float[] getDlrs(){
		return _dlrs;
	}

	public float getAlpha(int index){
		return _alphas[index];
	}
	public float getAlphaThreshold(int index){
		return _alphasThresholds[index];
	}

	/**
	 * Marks the sample dirty only when _useADM3ErrorModel is set; analyze passes the alpha to
	 * StepGram alongside that flag. _alphasThresholds is left unchanged.
	 */
	public void setAlpha(int index, float newALpha){
		_alphas[index] = newALpha;
		if ( _useADM3ErrorModel )
			setDirtySample(index, true);
	}

	@Override
	public void setArg(int argNum, int i) throws IllegalAccessException {
		switch(argNum){
		case 6:
			setMinimumNumberOfProbesFilter(i);
			break;
		case 7:
			setMaxNestingFilter(i);
			break;
		default:
			throw new IllegalAccessException("Invalid argument");
		}
	}
	
	
	public void resetResults(){
		// Clears only the in-memory trees. The persisted trees remain, so the next
		// getIntervalTreeForChr reloads them from the store.
		cache.clear();
	}
	

	/**
	 * A null tree argument falls back to the stored tree for this chromosome. Residuals are taken
	 * against the step function of the intervals passing the given threshold and delta height. A
	 * design error yields an empty array, which adds nothing to the concatenation.
	 */
	private float[] getResidualsLogRatio(int index, int chr, float minThreshold, float minDeltaHeight, IntervalTree intervalTree) throws AnalysisException {
		IntervalTree tree = (intervalTree != null ) ? intervalTree : getIntervalTreeForChr(index, chr);
		AberrantInterval[] aberrationRegions = tree.getIntervals(minThreshold, 0, minDeltaHeight, 0);
		float[] residuals = new float[0];
		
		try {
			Interval[] segsteps = this.createStepFunction(chr,aberrationRegions);
			residuals = _data.getDataLogRatioResiduals(chr,index,segsteps);
			
		} catch (BadDesignException e1) {
			//No segmentation issue...
		}
		
		return residuals;
	}	


	/**
	 * Trees missing from the map are read from storage through getResidualsLogRatio. A dirty
	 * sample is analyzed first, which is why analyze marks a sample clean before it gets here.
	 */
	public float[] getResidualsLogRatioAllChrs(int index, float minThreshold, float minDeltaHeight, HashMap<Integer,IntervalTree> chrsIntervalTreeMap) throws AnalysisException {
		int numOfChr = _data.getNumOfChromosomes();
		float[][] ret = new float[numOfChr][];
		
		if(isDirtySample(index))
			analyze(new int[]{index});

		for(int c=0; c < numOfChr; c++){
			ret[c] = getResidualsLogRatio(index, c, minThreshold, minDeltaHeight, chrsIntervalTreeMap.get(c));
		}

		return Stats.concatenate(ret);
	}


	public float getIterativeAlpha(int index, float minThreshold,
			HashMap<Integer,IntervalTree> chrsIntervalTreeMap) throws AnalysisException {
		// A cache hit requires exact float equality with the threshold of the last computation.
		// The initial -1 never matches a positive threshold. The cache ignores the trees passed
		// in.
		if (_alphasThresholds[index] == minThreshold) {
			return _alphas[index];
		}
		
		float tmpAlpha = 0.01f;
		float newAlpha;
		int count = 0;
		int maxCount = 10;
		/*
		 * iterate until the alpha converges or the maximal number of iterations is reached
		 */
		boolean stop = false;
		while (!stop) {
			// The current alpha is passed as the minDeltaHeight argument, so each pass re-selects
			// intervals with it. Iteration starts at 0.01 and stops once two successive values
			// differ by less than 0.001, or after the pass where count reaches 10, which is at
			// most 11 evaluations.
			newAlpha = Stats.calcAlphaByMean(getResidualsLogRatioAllChrs(index, minThreshold, tmpAlpha, chrsIntervalTreeMap));
			if (count == maxCount || Math.abs(tmpAlpha - newAlpha) < 0.001f) {
				stop = true;
			}
			tmpAlpha = newAlpha;
			count++;
		}
		_alphasThresholds[index] = minThreshold;
		_alphas[index] = tmpAlpha;
		return tmpAlpha;
	}

	/**
	 * Same as the map variant, except that every chromosome's tree comes from
	 * getIntervalTreeForChr.
	 */
	public float[] getResidualsLogRatioAllChrs(int index, float minThreshold, float minDeltaHeight) throws AnalysisException {
		int numOfChr = _data.getNumOfChromosomes();
		float[][] ret = new float[numOfChr][];
		
		if(isDirtySample(index))
			analyze(new int[]{index});

		for(int c=0; c < numOfChr; c++){
			IntervalTree intervalTree = null;
			intervalTree = getIntervalTreeForChr(index, c);
			ret[c] = getResidualsLogRatio(index, c, minThreshold, minDeltaHeight, intervalTree);
		}

		return Stats.concatenate(ret);
	}	



	/**
	 * Shares its alpha cache with the tree-map overload, so a value computed by either one is
	 * returned by the other for the same threshold.
	 */
	public float getIterativeAlpha(int index, float minThreshold) throws AnalysisException {
		if (_alphasThresholds[index] == minThreshold) {
			return _alphas[index];
		}
		float tmpAlpha = 0.01f;
		float newAlpha;
		int count = 0;
		int maxCount = 10;
		/*
		 * iterate until the alpha converges or the maximal number of iterations is reached
		 */
		boolean stop = false;
		while (!stop) {
			newAlpha = Stats.calcAlphaByMean(getResidualsLogRatioAllChrs(index, minThreshold, tmpAlpha));
			if (count == maxCount || Math.abs(tmpAlpha - newAlpha) < 0.001f) {
				stop = true;
			}
			tmpAlpha = newAlpha;
			count++;
		}
		_alphasThresholds[index] = minThreshold;
		_alphas[index] = tmpAlpha;
		return tmpAlpha;
	}
	
	public void updateMinThreshold(float minThreshold){
		// Only lowers the minimum. With a stored 3, passing 5 leaves it at 3 and passing 2 sets it
		// to 2. Lowering matters because trees built at a low threshold serve every higher one.
		if(_minThresh > minThreshold)
			_minThresh = minThreshold;
	}
	
	public float getMinThreshold(){
		return _minThresh;
	}
	
	public void setMinDeltaHeight(float minDeltaHeight){
		// invalidate runs before the new value is stored. A difference of 0.001 or less is ignored
		// entirely.
		if(Math.abs(_minMeanDiff - minDeltaHeight) > 0.001f){
			invalidate();
			_minMeanDiff = minDeltaHeight;
		}
	}
	
	public float getMinDeltaHeight(){
		return _minMeanDiff;
	}
	
	public void setMinimumNumberOfProbesFilter(int minimumNumberOfProbesFilter) {
		this._minimumNumberOfProbesFilter = minimumNumberOfProbesFilter;
	}

	public int getMinimumNumberOfProbesFilter() {
		return _minimumNumberOfProbesFilter;
	}

	public final int getMaxNestingFilter() {
		return _maxNestingFilter;
	}
	public final void setMaxNestingFilter(int filteringLevel) {
		this._maxNestingFilter = filteringLevel;
	}

	public String get_resultID() {
		return _resultID;
	}

	public void set_resultID(String id) {
		_resultID = id;
	}

	
	/**
	 * The tree goes into the cache first, so it stays readable even when persisting fails. A
	 * failure to read the chromosome names is only printed, and the store then receives null
	 * names.
	 */
	public synchronized void setIntervalTreeForChr(int sampleIndex, int chr, IntervalTree intervalTree) {
		if(cache == null) {
			cache = new SoftHashMap(0);
		}
		cache.put("sample_"+sampleIndex+"Intervals_"+chr, intervalTree);
		String[] chrNames = null;
		try {
			try{
				chrNames = ((ADTypeAberrationResult)_data).getDesignInfo().getChrNames();
			}catch (Exception e) {
				e.printStackTrace();
			}
			PersistenceManager.getReference().setValue("AberrationResult", 
					get_resultID(), "sample_"+sampleIndex+"Intervals_"+chr, intervalTree, chrNames);
		} catch (CGHException e) {

			e.printStackTrace();
		}
	}

	
	/**
	 * Being static synchronized, it locks the class rather than the instance, so it does not
	 * serialize with setIntervalTreeForChr. A missing value or one that is not an IntervalTree
	 * yields null, as does any store error.
	 */
	public synchronized static IntervalTree getIntervalTreeFor(String resultID, int sampleIndex, int chr) {
		Object value;
		try {
			value = PersistenceManager.getReference().getValue("AberrationResult", 
					resultID, "sample_"+sampleIndex+"Intervals_"+chr, null);
			if(value == null || !(value instanceof IntervalTree)) {
				return null;
			}
			return  (IntervalTree)value;
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public IntervalTree getIntervalTreeForChr(int sampleIndex, int chr) {
		String resultID = get_resultID();
		Object value = null;
		if(cache == null) {
			cache = new SoftHashMap(0);
		}
		IntervalTree intervalTree = (IntervalTree)cache.get("sample_"+sampleIndex+"Intervals_"+chr);
		// Only in-range chromosomes fall back to persistence; a miss returns null. An analyzer made for a
		// stored result (a workflow's, WCreateWFAberrationResult) has no array data: its trees are in the store.
		if(intervalTree == null && (getData() == null || getData().getNumOfChromosomes() > chr)) {
			intervalTree = getIntervalTreeFor(resultID, sampleIndex, chr);			
			if(intervalTree != null) {
				// A tree loaded from the store is cached under the same key, so later reads skip
				// the store until the cache entry is dropped or resetResults clears it.
				cache.put("sample_"+sampleIndex+"Intervals_"+chr, intervalTree);
			}
		}
		return intervalTree;
	}
}
