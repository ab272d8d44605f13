package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.dataTypes.CountSum;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Finds aberrant intervals on one chromosome by recursively taking the best-scoring positive or
 * negative run, then searching the pieces to the left, inside and to the right of it. Results are
 * kept in an IntervalTree, and filters can mark records instead of dropping the recursion.
 */
public class StepGram 
{
	private static Logger objLogger = Logger.getLogger(StepGram.class.getName());
	
	float[] _data; // valid (non-NaN) data
	int[] _ref; // mapping between indices of raw data and valid data
	int[] _refInv; // mapping between indices of valid data and raw data
	float _thresh; // minimum interval score to be considered aberrant
	float _dlrs;  // calculated differential log ratios spread (DLRS) during normalization
	LookAheadAlg _posVec;
	LookAheadAlg _negVec;
	IntervalTree _tree;
	boolean _nestedOn;
	int _n; // number of valid data
	int _chr;
	
	int _numUnaff;
	int _numAmp;
	int _numDel;
	
	// API Filter fields
	boolean abrFilterFlag = false;
	boolean isFuzzyZeroOn = false;
	Conditions abrFilterCon;
	Filter filterById;
	float sampleThresh;
	
	//Fields to be used for aberration record fields 
	int fencedOffset;
	int[] probePositions;
	int[] probeStopPositions;
	float[] logRatios;
	float[] logRatioErrors;
	
	boolean SPLIT_PARENT_IN_ABERRATION_FILTER = CGHUtil.getProperty("SPLIT_PARENT_IN_ABERRATION_FILTER",false);
	
	//StepGram constructor for non-fenced case
	public StepGram(float[] data, int chrnum, float thresh, boolean nestedOn, float dlrs, float sampleThresh) 
	{
		this(data,chrnum,thresh,nestedOn,dlrs, false, 0, sampleThresh);
	}

	//StepGram constructor for non-fenced case
	public StepGram(float[] data, int chrnum, float thresh, boolean nestedOn, float dlrs, boolean useHarmonicMnFlag, 
                  float lookAheadThresh, float sampleThresh) 
	{
		// NaN probes are compacted out. After the loop, _refInv maps a raw index to its compacted
		// index, or -1 for NaN. For example, data {1, NaN, 2} gives _data {1, 2}, _ref {0, 2} and
		// _refInv {0, -1, 1}.
		float [] d = new float[data.length];
		int [] r = new int[data.length];
		_n = data.length;
		_refInv = new int[_n];
		int j = 0;
		
		for (int i = 0; i < data.length; i++)
		{
			if (Float.isNaN(data[i])) 
			{
				_refInv[i] = -1;
			}
			else 
			{
				d[j] = data[i];
				r[j] = i;
				_refInv[i] = j++;
			}
		}
		
		// if there are NaN's, data and ref point to data and ref with NaN's eliminated
		if (j < _n) { 
			_n = j;
			_data = new float[_n];
			System.arraycopy(d, 0, _data, 0, _n);
			_ref = new int[_n];
			System.arraycopy(r, 0, _ref, 0, _n);
		} else {
			_data = d;
			_ref = r;
		}
		
		_chr = chrnum;
		_thresh = thresh;
		_nestedOn = nestedOn;
		_dlrs = dlrs;
		this.sampleThresh = sampleThresh;
		setAbrFilterParams();
		
		// The look-ahead segment length is the floor of sqrt(valid probe count), so 100 valid
		// probes give segments of 10. It is 0 when every value is NaN.
		int segmentSize = (int) Math.sqrt(_n);
		_posVec = new LookAheadAlg(_data, segmentSize, 1, thresh, useHarmonicMnFlag, lookAheadThresh);
		_negVec = new LookAheadAlg(_data, segmentSize, -1, thresh, useHarmonicMnFlag, lookAheadThresh);
	}
	
	//StepGram constructor for fenced case
		public StepGram(float[] data, int fencedOffset, int[] probePositions, int[] probeStopPositions, 
		    float[] logRatios, float[] logRatioErrors, int chrnum, float thresh, boolean nestedOn, float dlrs, 
		    boolean useHarmonicMnFlag, float lookAheadThresh, float sampleThresh) 
		{
			this.fencedOffset = fencedOffset;
			this.probePositions = probePositions;
			this.probeStopPositions = probeStopPositions;
			this.logRatios = logRatios;
			this.logRatioErrors = logRatioErrors;
			
			float [] d = new float[data.length];
			int [] r = new int[data.length];
			_n = data.length;
			_refInv = new int[_n];
			int j = 0;
			
			for (int i = 0; i < data.length; i++)
			{
				if (Float.isNaN(data[i])) 
				{
					_refInv[i] = -1;
				}
				else 
				{
					d[j] = data[i];
					r[j] = i;
					_refInv[i] = j++;
				}
			}
			
			// if there are NaN's, data and ref point to data and ref with NaN's eliminated
			if (j < _n) { 
				_n = j;
				_data = new float[_n];
				System.arraycopy(d, 0, _data, 0, _n);
				_ref = new int[_n];
				System.arraycopy(r, 0, _ref, 0, _n);
			} else {
				_data = d;
				_ref = r;
			}
			
			_chr = chrnum;
			_thresh = thresh;
			_nestedOn = nestedOn;
			_dlrs = dlrs;
			this.sampleThresh = sampleThresh;
			setAbrFilterParams();
			
			int segmentSize = (int) Math.sqrt(_n);
			_posVec = new LookAheadAlg(_data, segmentSize, 1, thresh, useHarmonicMnFlag, lookAheadThresh);
			_negVec = new LookAheadAlg(_data, segmentSize, -1, thresh, useHarmonicMnFlag, lookAheadThresh);
		}
	
	public float calcIntervals() {
		return calcIntervals(0.0f);
	}
	
	/**
	 * Starts a fresh tree and resets the cached probe counts to -1 so the getters recompute them.
	 * The gain and loss thresholds stay 0 when the workflow job cannot be read or its property
	 * cannot be parsed.
	 */
	public float calcIntervals(float brr1BestScoreValue) {
		_tree = new IntervalTree();
		
		_numUnaff = -1;
		_numAmp = -1;
		_numDel = -1;
		
		//adding step for percentage based gain/loss..
		float gainPercentage = 0.0f;
		float lossPercentage = 0.0f;
		String wfHashId = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID);
		try 
		{
			WorkflowJob wfJob = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus",wfHashId, "", null);
			String gainPercentageStr = wfJob.getProperties().get("AMPLIFICATION_GAIN_THRESHOLD");
			try {
				gainPercentage = Float.parseFloat(gainPercentageStr);
			} catch (Exception e) 
			{ // consider this 0 has been set			 	
				e.printStackTrace();
	         }
			
			String lossPercentageStr = wfJob.getProperties().get("DELETION_LOSS_THRESHOLD");
			try {
				lossPercentage = Float.parseFloat(lossPercentageStr);
			} catch (Exception e) 
			{// consider this 0 has been set			 
				e.printStackTrace();
	         }
		} catch (CGHException e1) 
		{ // if anything goes wrong consider mn_gain, max_loss has been set					
			e1.printStackTrace();
		} catch (IncompleteImportException e1) 
		{ // if anything goes wrong consider mn_gain, max_loss has been set		    	
			e1.printStackTrace();
		}
		// The recursion covers valid indices [0, _n) with end exclusive.
		return getRecursiveInterval(0, _n, brr1BestScoreValue, null, 0, gainPercentage, lossPercentage);
	}

	private void setAbrFilterParams() 
	{
		//First check if Aberration Filter option has been selected
		Boolean filterFlag =  (Boolean)com.telvizo.cgh.application.framework.WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);
		abrFilterFlag = (null != filterFlag) ? filterFlag : false;
		
		String selectedFilterId = (String)com.telvizo.cgh.application.framework.WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);
		
		// Now fill the filter properties only if above flag is true
		if(abrFilterFlag && null != selectedFilterId && !selectedFilterId.trim().isEmpty())
		{
			filterById = com.telvizo.cgh.application.framework.WorkSpace.getInstance().getFilters().getFilterById(selectedFilterId);
			if(null != filterById)
			{
				abrFilterCon = filterById.getConditions();
			}
		}
		
		// This unboxes a null, so the workspace must hold a value for this key or the constructor
		// throws.
		isFuzzyZeroOn =  (Boolean)com.telvizo.cgh.application.framework.WorkSpace.getInstance().get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
	}

	// returns -1 if the first operand is the nesting filter, 1 if the last operand is the nesting filter,
	// 0 otherwise (nesting operand in the middle of the sequence or no nesting in conditions)
	private int getNestingPrecedence(Conditions conditions) 
	{
		int nestPrecedence = 0;

	      if(null != conditions && conditions.size() > 0)
	      {
	  	      if(conditions.get(0).getOperand().equals(Filter.NESTING_FILTER)) // checking for first operand
	  	      {
	  	    	nestPrecedence = -1;
	  	      }
	  	      else
	  	      {
	  	    	  int lastIndx = conditions.size()-1;
	  	    	  if(conditions.get(lastIndx).getOperand().equals(Filter.NESTING_FILTER)) // checking for last operand
	    	      {
	  	    		nestPrecedence = 1;
	    	      }
	  	      }
	      } 
		return nestPrecedence;
	}

	private boolean applyNestingFilter(AberrantInterval record, int level, boolean isFinalOutcome)
    {
	//check for Nesting filter
	return CytoUtil.applyNestingFilter(record, abrFilterCon, level, isFinalOutcome);
	}

	
	/**
	 * The return value is true when the interval passes, despite its name. The gain and loss
	 * branches are used only when |mean| lies within the percentage band and one of the two
	 * conditions exists; a missing one is skipped.
	 */
	private Boolean applyFilterOnConditions(int numOfNonNaNProbes,float sizeOfInterval, float wMean, 
			                                float gainPercentage, float lossPercentage) 
	{		
	 	//Default case is true
	    // For As long as every condition satisfies, the overall outcome is true(That is filter passes!)
		Boolean filteredOut = true;
		if(null != abrFilterCon )
		{	
            if(wMean >= 0.0) 
            {        	
            	if((wMean <= gainPercentage) && ((abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_GAIN) != null) 
            			|| (abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN) != null))) 
            	{
	    			filteredOut = filteredOut 
	    			& (abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_GAIN) == null || numOfNonNaNProbes >= Integer.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_GAIN).getValue()))
	    			& (abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN) == null || sizeOfInterval >= Float.parseFloat(abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN).getValue()));
	    		}
	    		else 
	    		{
	    			filteredOut = filteredOut 
	    			& (numOfNonNaNProbes >= Integer.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_AMPLIFICATION).getValue()))
	    			& (sizeOfInterval >= Float.parseFloat(abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_AMPLIFICATION).getValue()));
	    		}
	    	}
	    	else 
	    	{ // MIN_PROBES_DELETION, MIN_PROBES_LOSS 
	    		if((wMean >= lossPercentage) && ((abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_LOSS) != null) 
	    				|| (abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS) != null))) 
	    		{
	    			filteredOut = filteredOut 
	    			& (abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_LOSS) == null || numOfNonNaNProbes >= Integer.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_LOSS).getValue()))
	    			& (abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS) == null || sizeOfInterval >= Float.parseFloat(abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS).getValue()));	    			
	    		}
	    		else 
	    		{
	    			filteredOut = filteredOut 
	    			& (numOfNonNaNProbes >= Integer.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_DELETION).getValue()))
	    			& (sizeOfInterval >= Float.parseFloat(abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_DELETION).getValue()));
	    		}
	    	}
		}
       return filteredOut;
	}

	/**
	 * The return value is true when the weighted mean is below the applicable minimum log-ratio
	 * magnitude, meaning the record fails the height filter. The gain and loss thresholds take
	 * priority over the amplification and deletion thresholds inside their bands.
	 */
	private boolean isFilteredOnHeight(AberrantInterval record, float wMean, float gainPercentage, float lossPercentage)
    {     
     float absValue;
     	if(record.mean >= 0 && record.mean <= gainPercentage 
     			&& abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN) != null)
     	{
     		absValue = Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN).getValue()));
     	}
     	else if(record.mean < 0 && record.mean >= lossPercentage 
     			&& abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS) != null)
     	{ 
     		absValue = Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS).getValue()));
     	}
     	else
     	{
    		absValue =  (record.mean >= 0) ? 
    				Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION).getValue())) :
    					 Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION).getValue()));
    	}
     
    if(Math.abs(wMean) >= absValue )
    {
    	return false;
    }
    return true;

	}

	/**
	 * there are cases in which a parent interval does not satisfy the generated
	 * filter valaues, but its child does. In such cases, here we split parent interval
	 * (i.e. if a child interval is qualfied for a sub-section within the parent).
	 *
	 * For example:
	 *
	 *       Original Parent (after filtering)
	 * -----------------------------------------------------
	 * | | | | | | | |x|x|x|x|x|x|x|x|x| | | |x|x|x|x|x| | |
	 * -----------------------------------------------------
	 *                                             Child2
	 *                       Child1(Fails filtering!)
	 *
	 * Result after splitting:
	 *
	 *       Split1(Now it is a Parent!)      AfterSplit(Another parent)
	 * -----------------------------------------------------------------
	 * | | | | | | | |x|x|x|x|x|x|x|x|x| | | |x| | | | | | | | | | | | |
	 * -----------------------------------------------------------------
	 *
	 * @param filteredInterval the parent interval to split
	 * @param interval the child interval at which the parent is split
	 * @return the part before and the part after the child interval
	 */
	private AberrantInterval[] splitParentInterval(AberrantInterval filteredInterval, AberrantInterval interval){

		// The first part ends one index and one position before the child. The second part starts
		// at the child's end index and end position. Both parts inherit the parent's parent and
		// are then rescored.
		AberrantInterval []newIntervals = new AberrantInterval[2];

		AberrantInterval splitInterval1 = new AberrantInterval();
		splitInterval1.begInd = filteredInterval.begInd;
		splitInterval1.begPos = filteredInterval.begPos;
		splitInterval1.chr = filteredInterval.chr;

		splitInterval1.endInd = interval.begInd-1;
		splitInterval1.endPos = interval.begPos-1;

		splitInterval1.mean = filteredInterval.mean;
		splitInterval1.parent = filteredInterval.parent;

		splitInterval1.numOfNonNaNProbes = (splitInterval1.endInd-splitInterval1.begInd+1);
		splitInterval1 = recalculateADMScore(splitInterval1);
		newIntervals[0]= splitInterval1;

		AberrantInterval splitInterval2 = new AberrantInterval();
		splitInterval2.begInd = interval.endInd;
		splitInterval2.begPos = interval.endPos;
		splitInterval2.chr = filteredInterval.chr;

		splitInterval2.endInd = filteredInterval.endInd;
		splitInterval2.endPos = filteredInterval.endPos;

		splitInterval2.mean = filteredInterval.mean;
		splitInterval2.parent = filteredInterval.parent;

		splitInterval2.numOfNonNaNProbes = (splitInterval2.endInd-splitInterval2.begInd+1);
		splitInterval2 = recalculateADMScore(splitInterval2);

		newIntervals[1]= splitInterval2;

		return newIntervals;
	}

	/**
	 * Recalculating score for newly created intervals by splitting parent interval (Filtered out parent). 
	 */
	private AberrantInterval recalculateADMScore(AberrantInterval aberrantInterval) {
		
		boolean useWtd = false;
		float[] ratiosERR = null;
		
        String confLevel = AberrationResults.statsType;
		float[] logratios = this.logRatios;
	    // need weighed mean
        float[] ratios = logratios;
		if ("2".equals(confLevel)) {
            useWtd = true; 
	        ratiosERR = logRatioErrors; 
	    }

        // loop over all probes in the aberrant intervals 
        float wtdSum=0;
        float wtdSqSum=0;
        float simpleSum = 0;
        int nrAll = 0;
        
        // The loop stops at the end of the ratio array even if endInd runs past it.
        for (int i = aberrantInterval.begInd; (i <= aberrantInterval.endInd) && (i < ratios.length); i++) {            
            if(Float.isNaN(ratios[i])){
                  aberrantInterval.numOfNonNaNProbes--;
		    	} else {
		    		nrAll++;
		    		if (useWtd){ 
		    			float wt = 1;
		    			if(ratiosERR[i] != 0){
		    				wt = (1 / (ratiosERR[i] * ratiosERR[i])); // 1/(varianceA * varianceB)
		    			}
		    			wtdSqSum += (wt);
	                    wtdSum += (wt) * ratios[i];
		    		} else  wtdSum +=  ratios[i];
		    		
                    // simple sum for getting the simple mean
	                simpleSum += ratios[i]; 
		    	}
        }
      
        float newADMScore = 0;
        float simpleMean = 0;
        
        if(useWtd) newADMScore = (float) (wtdSum / Math.sqrt(wtdSqSum));
        else newADMScore = (float) (wtdSum / (Math.sqrt(aberrantInterval.numOfNonNaNProbes) * _dlrs));
        
        if (nrAll > 0)
        	simpleMean = simpleSum / nrAll;

        // update the aberrantInterval score, mean
        aberrantInterval.mean = simpleMean;
        aberrantInterval.score = newADMScore;
        
		return aberrantInterval;
	}
	
	private float getRecursiveInterval(int beg, int end, float bestSoFar, AberrantInterval parent, int level, 
                                     float gainPercentage, float lossPercentage) 
	{	
		// Empty range. A score of 0 tells the caller that nothing was found here.
		if (end == beg) return 0.0f;
		float posScore = _posVec.findMaxInterval(beg, end, bestSoFar);
		// The negative search scans for drops, so it receives the negated bound. Its score and
		// mean are negated back when it wins.
		float negScore = _negVec.findMaxInterval(beg, end, -bestSoFar);
		int oldBegInd;
		int oldEndInd;
		float score;
		float mean;
		// Ties go to the negative direction. Scores below _thresh end the branch without recording
		// anything.
		if (posScore>negScore){
			if (posScore<_thresh) return 0.0f; 
			oldBegInd=_posVec._beg;
			oldEndInd=_posVec._end;
			score=posScore;
			mean=_posVec.getMean(oldBegInd, oldEndInd);
		}
		else{
			if (negScore<_thresh) return 0.0f;
			oldBegInd=_negVec._beg;
			oldEndInd=_negVec._end;
			score=-negScore;
			mean=-_negVec.getMean(oldBegInd, oldEndInd);
		}
		
		// Compacted indices are turned back into raw indices before the record is built.
		AberrantInterval record = new AberrantInterval(_chr, _ref[oldBegInd], _ref[oldEndInd], mean, level);
		setInterval(record);
		boolean isFinalOutcome = true;
		boolean withinFuzzyRange = false;
		if(!isFuzzyZeroOn)
		{
			// Fuzzy-range and filter checks run only when fuzzy zero is off. With it on, every
			// interval above _thresh is kept.
			withinFuzzyRange = ((Math.abs(score)/_dlrs) < sampleThresh);

			// If the record falls in the Fuzzy filter range, i.e. its score relative to _dlrs is below sampleThresh, filter it out!
            record.parent = parent;
			
			if( !withinFuzzyRange && abrFilterFlag)
			{			
				// Second apply Filter on various height
				isFinalOutcome = !isFilteredOnHeight(record, mean, gainPercentage, lossPercentage);
	   		 
				//Finally Filter on other filters
				if(isFinalOutcome)
				{
					isFinalOutcome = applyFilterOnConditions(oldEndInd - oldBegInd + 1,
            		getSizeOfIntervalInKB(record), mean, gainPercentage, lossPercentage);
				}

				//check again specifically for nesting filter
				if(isFinalOutcome)
				{
					isFinalOutcome = applyNestingFilter(record, level,isFinalOutcome);
				}
			}
		}
		
		// A record inside the fuzzy range is always marked filtered, whatever the other filters
		// decided.
		isFinalOutcome = (((isFinalOutcome) && (!withinFuzzyRange))?true:false);
		
		record.isFiltered = isFinalOutcome==false?true:false;
		
		// ------------------- We split the parent and have a separate interval for the child! ------------------- 
		boolean splitParentInterval = false;

		//parent.parent = null - very important here. In case parent is a child in the nest. Hence it won't split it at all!
		if (parent != null && SPLIT_PARENT_IN_ABERRATION_FILTER && abrFilterFlag && !isFinalOutcome && !withinFuzzyRange) {
			// 1) If the Parent falls within the range of API filter value

			// if child falls out of range of API filtration, and its parent is within filter range. We split the parent
			float logRatioValue;

			if (parent.mean >= 0)
				logRatioValue = Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION).getValue()));
			else
				logRatioValue = Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION).getValue()));

			if ((Math.abs(parent.mean) > Math.abs(mean)) && (Math.abs(parent.mean) >= logRatioValue ))
				splitParentInterval = true;
		}

		// 1) If the parent is filtered... and the child interval falls within the range of API filter criteria...

		float intervalScore = Math.max(posScore, negScore);
		
		// number of valid probes in the interval
		record.numOfNonNaNProbes = oldEndInd - oldBegInd + 1;
		// interval score normalized by the DLRS
		record.score = (score / _dlrs);
		record.pval = CGHUtil.calculate_Pvalue(intervalScore / _dlrs);
		
		AberrantInterval newParent1 = parent;
		AberrantInterval newParent2 = record;
		AberrantInterval newParent3 = parent;
		
		// The split applies only to an unfiltered top-level parent. If that parent is no longer in
		// the tree, the enclosing interval that replaced it is split instead.
		if (!isFinalOutcome && splitParentInterval &&                
				parent!= null &&
				parent.parent == null &&   // it is already the final parent without a parent - Valid in nesting case and except for first level children!
				!(parent.isFiltered)) {
			// Check if the parent record is not invalid i.e. because it is possible,
			// that parent record will break into sub-intervals!

			AberrantInterval validParent = parent;
			
			if(!intervalExistsInTree(validParent)){
				// interv is the available interval and parent.. means.. parent of interv is 
				// going to be filtered out. Thus, validParent is nothing but the first available/ non-filtered parent/ancestor 
				// OR any non-filtered parent in case the currently generated interval is within boundary of such a non-filtered parent.
				
				validParent = getNonFilteredParentInterval(record, parent);
					
			}
			// Following position is the position of the current selected parent in the list of rooted aberrant intervals.
			// The idea is to separate parent interval and keep it exactly on same position while adding splitted parts. 
			AberrantInterval [] splittedParent = splitParentInterval(validParent, record);
			AberrantInterval splitInterval1 = splittedParent[0];
			AberrantInterval splitInterval2 = splittedParent[1];

			int pos = _tree.getRootIntervals().indexOf(validParent);
			
			//Important: Move the "validParent"/parent's child elements to split record parts
			//1) Move children to appropriate interval

			if (validParent.children.size() > 0) {
				for(AberrantInterval child: validParent.children){
					if(child.begPos >= splitInterval1.begPos  && child.endPos <= splitInterval1.endPos){
						if(splitInterval1.begPos < splitInterval1.endPos)
						splitInterval1.children.add(splitInterval1.children.size(), child);
					} else {
						if(splitInterval2.begPos != splitInterval2.endPos)
						splitInterval2.children.add(splitInterval2.children.size(), child);
					}
				}
			}
			//2) Add splitted intervals to the tree
			try{
				// Both parts are inserted at the parent's old root index, the second first so that
				// the first ends up ahead of it, and then the parent is removed.
				if(splitInterval2.begPos != splitInterval2.endPos){
					_tree.addIntervalAtIndex(splitInterval2, getNonFilteredParentInterval(newParent3, validParent.parent), pos);
				}
				if(splitInterval1.begPos < splitInterval1.endPos){
					_tree.addIntervalAtIndex(splitInterval1, getNonFilteredParentInterval(newParent1, validParent.parent), pos);
				}
				_tree.removeInterval(validParent);
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		// The left and right ranges keep the current parent and bound. The inner range uses this
		// record as parent, one level deeper, with its mean as the bound.
		getRecursiveInterval(beg, oldBegInd, bestSoFar, newParent1, level, gainPercentage, lossPercentage);
		if(isFinalOutcome)
		{
			record.parent = null; // make sure it does not have any parents and works OK as a root interval
			// Kept records attach to the nearest unfiltered ancestor, or become roots if there is
			// none.
			_tree.addInterval(record, getNonFilteredParentInterval(record, parent));
		}
		getRecursiveInterval(oldBegInd, oldEndInd + 1, mean, newParent2, level + 1, gainPercentage, lossPercentage);
		getRecursiveInterval(oldEndInd + 1, end, bestSoFar, newParent3, level, gainPercentage, lossPercentage);
        return intervalScore;
	}

	/**
	 * Checks membership in the parent's child list, or in the root list when there is no parent.
	 */
	public boolean intervalExistsInTree(AberrantInterval invalidParent) {
		if(invalidParent.parent != null){
			if (invalidParent.parent.children.contains(invalidParent)){
				return true;	
			} 		
			} else {
				if (_tree.getRootIntervals().contains(invalidParent)){
					return true;
				} else {
					return false;
				}
			}
		return false;
	}

	/**
	 * When the given parent has been replaced in its sibling list, the first sibling that encloses
	 * the interval is returned, and otherwise the search moves up a level. When the parent is
	 * present, this returns the nearest ancestor that is not filtered. It returns null at the top.
	 */
	private AberrantInterval getNonFilteredParentInterval(AberrantInterval interval, AberrantInterval invalidParentInterval){
		if(invalidParentInterval != null){
		
		ArrayList<AberrantInterval> intervalSet = invalidParentInterval.parent == null 
				? _tree.getRootIntervals() : invalidParentInterval.parent.children;
		
		if(!intervalSet.contains(invalidParentInterval)){
			//the given parent is no longer in the tree: find the sibling that encloses the interval
			for(AberrantInterval ancesterInterval : intervalSet){
				//if interval's begPos is greater and endPos is smaller then we have discovered
				//the (correct) parent of the generated interval.
				if(interval.begPos >= ancesterInterval.begPos  && interval.endPos <= ancesterInterval.endPos){
					return ancesterInterval;
				}
			}
			return getNonFilteredParentInterval(interval, invalidParentInterval.parent);
		}
		
		//climb up till root
		AberrantInterval parent = invalidParentInterval;
		while(parent != null){
			if(!parent.isFiltered){
				return parent;
			} 
			parent = parent.parent;
		}
		} 
		return null;
	}
	
	private float getSizeOfIntervalInKB(AberrantInterval record)
    {
		//Assumptions are Converting to kilo bases
		return  (record.endPos - record.begPos + 1)/1000.0f;
	}
	
	//method stores the genome positions in the record
	private void setInterval(AberrantInterval record){
		
		// In the fenced case, indices are shifted by the fence offset and clamped to the last
		// probe before positions are looked up.
		if(probePositions != null || probeStopPositions != null)
		{
			try {
				record.begInd += this.fencedOffset;
				if (record.begInd >= this.probePositions.length)
					record.begInd = this.probePositions.length - 1;
				
				record.endInd += this.fencedOffset;
				if (record.endInd >= this.probePositions.length)
					record.endInd = this.probePositions.length - 1;
				
				record.translateInd2Pos(this.probePositions, this.probeStopPositions, this.probePositions.length, 
										DesignInfo.getCentomereStartStopPosition(this._chr), this.logRatios);
			} catch (BadDesignException e) {
				objLogger.error(new CGHException(1000, e).toString());
			}
		}
		
	}
	
	public IntervalTree getIntervalTree() {
		return _tree;
	}
	
	public int getSize() {
		return _n;
	}
	
	/**
	 * Counts are cached after the first call and rely on calcIntervals having built _tree. Only
	 * root intervals are counted, so nested ones are not counted twice.
	 */
	public int getNumOfUnaffectedProbes() {
		if (_numUnaff > -1) return _numUnaff;
		int numAff = 0;
		AberrantInterval interval;
		for (AberrantInterval interval1 : _tree.getRootIntervals()) {
			interval = interval1;
			numAff += _refInv[interval.endInd]-_refInv[interval.begInd]+1;
		}
		_numUnaff = _n - numAff;
		return _numUnaff;
	}
	
	public int getNumOfAmplifiedProbes() {
		if (_numAmp > -1) return _numAmp;
		int numAmp = 0;
		AberrantInterval interval;
		for (AberrantInterval interval2 : _tree.getRootIntervals()) {
			interval = interval2;
			if (interval.mean > 0.0f)
				numAmp += _refInv[interval.endInd]-_refInv[interval.begInd]+1;
		}
		_numAmp = numAmp;
		return _numAmp;
	}
	
	public int getNumOfDeletedProbes() {
		if (_numDel > -1) return _numDel;
		int numDel = 0;
		AberrantInterval interval;
		for (AberrantInterval interval2 : _tree.getRootIntervals()) {
			interval = interval2;
			if (interval.mean < 0.0f)
				numDel += _refInv[interval.endInd]-_refInv[interval.begInd]+1;
		}
		_numDel = numDel;
		return _numDel;
	}
	
	public CountSum getNumSumOfUnaffectedProbes() {
		boolean [] result = new boolean[_n];
		int i;
		
		for (i=0; i<_n; i++ )
			result[i] = false;
		AberrantInterval interval;
		for (AberrantInterval interval2 : _tree.getRootIntervals()) {
			interval = interval2;
			// Marks the compacted indices covered by root intervals. The remaining count and the
			// sum of data values are those of the unaffected probes.
			for (i=_refInv[interval.begInd]; i<=_refInv[interval.endInd]; i++) {
				result[i] = true;
			}
		}
		CountSum np = new CountSum();
		for (i=0; i<_n; i++ ) {
			if (!result[i]) {
				np.num++;
				np.sum += _data[i];
			}
		}
		return np;
	}
	
	public CountSum[] getRootIntervalsSizeHeight() {
		ArrayList<AberrantInterval> list = _tree.getRootIntervals();
		int n = list.size();
		CountSum[] result = new CountSum[n];
		AberrantInterval interval;
		for (int i=0; i<n; i++) {
			interval = list.get(i);
			result[i] = new CountSum();
			result[i].num = _refInv[interval.endInd]-_refInv[interval.begInd]+1;
			result[i].sum = interval.mean;
		}
		return result;
	}
	
	public IntervalTree get_tree() {
		return _tree;
	}

}
