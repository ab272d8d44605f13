/*
 * Splits one chromosome's probe log ratios into nested gain and loss intervals. The constructor
 * drops NaN probes and keeps a map back to the original indices. calcIntervals then reads the gain
 * and loss thresholds from the running workflow job. getRecursiveInterval repeatedly takes the
 * strongest positive or negative run from two QWLookAheadAlg scans, adds it to a fresh
 * IntervalTree, and recurses to the left of it, inside it and to its right. Workspace flags read
 * at construction decide whether aberration-filter conditions can suppress an interval. A
 * suppressed interval can also split its already-added root parent into two rescored pieces.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.cgh.BadDesignException;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class QWStepGram {
	
	private static Logger objLogger = Logger.getLogger(QWStepGram.class.getName());
	/**
	 * The three arrays keep the input length, but only the first _n entries are filled; _ref[k] is
	 * the original index of compacted probe k.
	 */
	float[] _data;
	float[] _err;
	int[] _ref;
	float _thresh;
	float _dlrs;
	/**
	 * Both scanners are replaced on every recursive call, so their _beg/_end are only meaningful
	 * right after findMaxInterval in the same call.
	 */
	QWLookAheadAlg _posVec;
	QWLookAheadAlg _negVec;
	IntervalTree _tree;
	boolean _nestedOn;
	int _n;
	int _chr;
	boolean abrFilterFlag = false;
	boolean isFuzzyZeroOn = false;
	Conditions abrFilterCon;
	Filter filterById;
	float sampleThresh;
	/**
	 * Added to interval indices in setInterval, so that they address the full probePositions,
	 * probeStopPositions and logRatios arrays.
	 */
	int fencedOffset;
	int[] probePositions;
	int[] probeStopPositions;
	float[] logRatios;
	float[] logRatioErrors;
	/**
	 * Read once per instance from the application properties and defaults to false; when false, a
	 * filtered child never splits its parent.
	 */
	boolean SPLIT_PARENT_IN_ABERRATION_FILTER=CGHUtil.getProperty("SPLIT_PARENT_IN_ABERRATION_FILTER", false);
	
	/**
	 * Copies only probes whose value and error are both non-NaN, and floors each error at dlrs.
	 * Example: data {1, NaN, 2}, error {0.1, 0.2, 0.05} and dlrs 0.1 give _data {1, 2}, _err {0.1,
	 * 0.1}, _ref {0, 2} and _n 2.
	 */
	public QWStepGram(float[] data,int fencedOffset, int[] probePositions, int[] probeStopPositions, float[] logRatios, float[] logRatioErrors,
			float[] error, int chr, float thresh,boolean nestedOn, float dlrs, float sampleThresh) {
		this.fencedOffset = fencedOffset; 
		this.probePositions = probePositions;
		this.probeStopPositions=probeStopPositions;
		this.logRatios=logRatios;
		this.logRatioErrors=logRatioErrors;
		_n = data.length;
		_data = new float[_n];
		_err = new float[_n];
		_ref = new int[_n];
		int cnt = 0;
		for (int i = 0; i != _n; i++) {
			if (Float.isNaN(data[i]) || Float.isNaN(error[i]))
				continue;
			_data[cnt] = data[i];
			_err[cnt] = Math.max(dlrs, error[i]);
			_ref[cnt] = i;
			cnt++;
		}
		_n = cnt;
		_chr = chr;
		_thresh = thresh;
		_nestedOn = nestedOn;
		_dlrs = dlrs;
		this.sampleThresh = sampleThresh;
		setAbrFilterParams();
	}
	
	/**
	 * Each call builds a new tree, so a tree from an earlier call is replaced. If the job lookup
	 * fails, or a property is missing or not a number, the stack trace is printed and that
	 * threshold stays 0. The result is the top-level score from getRecursiveInterval, or 0 when
	 * nothing reaches _thresh.
	 */
	public float calcIntervals() {
		_tree = new IntervalTree();
		float MIN_ABS_THRESHOLD_AMP = (float) 0.0;
		float MIN_ABS_THRESHOLD_DEL = (float) 0.0;
		String jobID = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID);
		try {
			WorkflowJob wfJob =  (WorkflowJob) PersistenceManager.getReference().getValue(
					"WorkflowStatus", jobID, "", null);
			String thresholdAmp = wfJob.getProperties().get("AMPLIFICATION_GAIN_THRESHOLD");
			try {
				MIN_ABS_THRESHOLD_AMP = Float
					.parseFloat(thresholdAmp);
			} catch (Exception ex){
				ex.printStackTrace();
			}
			String thresholdLoss = wfJob.getProperties().get("DELETION_LOSS_THRESHOLD");
			try {
				MIN_ABS_THRESHOLD_DEL = Float
					.parseFloat(thresholdLoss);
			} catch (Exception ex){
				ex.printStackTrace();
			}
		} catch (CGHException ex) {
			ex.printStackTrace();
		} catch (IncompleteImportException ex) {
			ex.printStackTrace();
		}
		
		// Starts with the whole compacted range, a baseline mean of 0, no parent and depth 0.
		return getRecursiveInterval(0, _n - 1, (float) 0.0, null, 0,
				MIN_ABS_THRESHOLD_AMP, MIN_ABS_THRESHOLD_DEL);
		
	}
	
	/**
	 * The filter stays on only if the applied filter id is non-blank and resolves to a Filter;
	 * otherwise abrFilterFlag is reset and abrFilterCon stays null.
	 */
	private void setAbrFilterParams() {
		Boolean flag = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);
		abrFilterFlag = (flag != null) ? flag : false;
		String id = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);
		if (abrFilterFlag && id != null && id.trim().length() > 0) {
			filterById = WorkSpace.getInstance().getFilters()
					.getFilterById(id);
			if (filterById != null) {
				abrFilterCon = filterById.getConditions();
			} else {
				abrFilterFlag = false;
			}
		}
		// Read without a null check, unlike the aberration flag above.
		isFuzzyZeroOn = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
	}
	
	/**
	 * Returns -1 when the first condition is the nesting filter, 1 when only the last one is, and
	 * 0 for null, empty or other lists.
	 */
	private int getNestingPrecedence(Conditions conditions) {
		int precedence = 0;
		if(conditions!=null) {
			if(conditions.size()>0) {
				if (conditions.get(0).getOperand().equals(Filter.NESTING_FILTER)) {
					precedence = -1;
				} else if(conditions.get(conditions.size()-1).getOperand().equals(Filter.NESTING_FILTER)) {
					precedence = 1;
				}
			}
			
		}
		return precedence;
	}
	private boolean applyNestingFilter(AberrantInterval top, int depth, boolean toAdd) {
		return CytoUtil.applyNestingFilter(top,abrFilterCon,depth,toAdd);
	}
	
	/**
	 * Returns true when abrFilterCon is null. Positive means use the gain rules while mean is at
	 * or below the amplification threshold and a gain condition exists; otherwise both
	 * amplification minimums must hold. Negative means work the same way with the loss, deletion
	 * threshold and deletion minimums. Example: mean 0.2, amplification threshold 0.5,
	 * MIN_PROBES_GAIN 5 and length 3 give false. The non-short-circuit & still parses every
	 * condition value named in the branch taken.
	 */
	private Boolean applyFilterOnConditions(int length, float sizeOfIntervalInKB, float mean, float MIN_ABS_THRESHOLD_AMP, float MIN_ABS_THRESHOLD_DEL) {
		boolean toAdd = true;
		if(abrFilterCon!=null) {
			if (mean >= 0.0) {
				// Gain 
				if (mean <= MIN_ABS_THRESHOLD_AMP && (abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_GAIN)!=null || abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN)!=null)) {
					Condition condMinProbes = abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_GAIN);
					if(condMinProbes!=null) {
						toAdd = toAdd & length>=Integer.valueOf(condMinProbes.getValue());
					}
					Condition condSizeRegion = abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN);
					if(condSizeRegion!=null) {
						toAdd = toAdd & sizeOfIntervalInKB >= Float.parseFloat(condSizeRegion.getValue());
					}
				} else {
					toAdd = toAdd & length>=Integer.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_AMPLIFICATION).getValue()) & 
							sizeOfIntervalInKB >= Float.parseFloat(abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_AMPLIFICATION).getValue());
				}
			}
		 	else{
		 		// Loss
				if (mean >= MIN_ABS_THRESHOLD_DEL && (abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_LOSS)!=null || abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS)!=null)) {
					Condition condMinProbes = abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_LOSS);
					if(condMinProbes!=null) {
						toAdd = toAdd & length>=Integer.valueOf(condMinProbes.getValue());
					}
					Condition condSizeRegion = abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS);
					if(condSizeRegion!=null) {
						toAdd = toAdd & sizeOfIntervalInKB >= Float.parseFloat(condSizeRegion.getValue());
					}
				} else {
					toAdd = toAdd & length>=Integer.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_PROBES_DELETION).getValue()) & 
							sizeOfIntervalInKB >= Float.parseFloat(abrFilterCon.getConditionByOperandName(Filter.MIN_SIZE_REGION_DELETION).getValue());
				}
			}
		}
		
		return toAdd;
	}
	/**
	 * Returns true, meaning suppress, when |mean| is below the height limit for top.mean's band.
	 * Example: a gain-band limit of 0.3 and a mean of 0.25 give true, and a mean of 0.3 gives
	 * false.
	 */
	private boolean isFilteredOnHeight(AberrantInterval top, float mean, float MIN_ABS_THRESHOLD_AMP, float MIN_ABS_THRESHOLD_DEL) {
		boolean filtered = true;
		
		float heightFilter;
		if (top.mean >= 0.0 && top.mean <= MIN_ABS_THRESHOLD_AMP && abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN)!=null) {
			heightFilter = Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN).getValue()));
		}else if (top.mean < 0.0 && top.mean >= MIN_ABS_THRESHOLD_DEL && abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS)!=null) {
			heightFilter = Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS).getValue()));
		}else{
			heightFilter = top.mean >= 0.0 ? Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION).getValue())) : Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION).getValue()));
		}
		
		if(Math.abs(mean)>=heightFilter) {
			return false;
		}
		return filtered;
	}

	/**
	 * beg and end are inclusive compacted indices, and mean is the baseline level inherited from
	 * the enclosing interval. Ranges of a single probe return 0 at once. When both scans score the
	 * same, the negative one is used.
	 */
	private float getRecursiveInterval
	(int beg, int end, float mean, AberrantInterval top, 
			int parentDepth, float MIN_ABS_THRESHOLD_AMP, float MIN_ABS_THRESHOLD_DEL
	) {
		boolean toAdd = false;
		if (end == beg)
			return (float) 0.0;
		_posVec = new QWLookAheadAlg(_data, _err, beg, end, mean, 1, _thresh);
		float max_val_pos = _posVec.findMaxInterval();
		_negVec = new QWLookAheadAlg(_data, _err, beg, end, mean, -1, _thresh);
		float max_val_neg = _negVec.findMaxInterval();
		float top_mean = (float) 0.0;
		int best_beg = 0;
		int best_end = 0;
		float top_score = 0;
		if (max_val_pos > max_val_neg) {
			if (max_val_pos < _thresh)
				return 0;
			best_beg = _posVec._beg;
			best_end = _posVec._end;
			top_score = max_val_pos;
			// The scanners' means are relative to the baseline, so adding or subtracting gives the
			// absolute level. Losses keep a negative score.
			top_mean = mean + _posVec.getMean(best_beg, best_end);
		} else {
			if (max_val_neg < _thresh)
				return 0;
			best_beg = _negVec._beg;
			best_end = _negVec._end;
			top_score = -max_val_neg;
			top_mean = mean - _negVec.getMean(best_beg, best_end);
		}

		float pval = Math.max(max_val_pos, max_val_neg);

		// Scanner offsets are relative to beg; adding beg gives compacted indices, and _ref turns
		// them back into original probe indices.
		int newBeg = beg + best_beg;
		int newEnd = beg + best_end;
		AberrantInterval top_interval =
			new AberrantInterval
			(_chr, _ref[newBeg], _ref[newEnd], top_mean, parentDepth);
		// Must run before getSizeOfIntervalInKB, which reads the positions it fills in.
		setInterval(top_interval);
		boolean isHavingLowScore = false;
		// With fuzzy zero on, every interval that passes _thresh is added, and the score, height,
		// size and nesting filters are all skipped.
		if(!isFuzzyZeroOn) {
			isHavingLowScore = Math.abs(top_score) < sampleThresh;
			// The parent link is set here so the nesting filter can see the ancestry. It is
			// cleared again before the interval goes into the tree.
			top_interval.parent=top;
			if(!isHavingLowScore) {
				if (!abrFilterFlag) {
					toAdd = true;
				}else{
					toAdd = !isFilteredOnHeight(top_interval, top_mean, MIN_ABS_THRESHOLD_AMP, MIN_ABS_THRESHOLD_DEL) && applyFilterOnConditions(newEnd - newBeg + 1, getSizeOfIntervalInKB(top_interval), top_mean, MIN_ABS_THRESHOLD_AMP, MIN_ABS_THRESHOLD_DEL);
					toAdd = toAdd && applyNestingFilter(top_interval, parentDepth, toAdd);
				}
			}
		}else {
			toAdd=true;
		}
		// An interval is marked filtered when it is not added or when its score is below
		// sampleThresh. getNonFilteredParentInterval relies on this mark to skip it.
		boolean isTopFiltered = true;
		if (toAdd && !isHavingLowScore) {
			isTopFiltered = false;
		}
		top_interval.isFiltered = isTopFiltered;
		// a filtered interval lower than its parent splits the parent, if the parent passes the height filter
		boolean doSplitParent = false;
		// A split needs a rejected, non-low-score child whose |mean| is below its parent's, while
		// the parent itself meets the amplification or deletion height limit.
		if(top!=null && SPLIT_PARENT_IN_ABERRATION_FILTER){
			if(abrFilterFlag && !toAdd && !isHavingLowScore){
				float heightFilter;
				if(top.mean >= 0.0){
					heightFilter = Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION).getValue()));
				}else{
					heightFilter = Math.abs(Float.valueOf(abrFilterCon.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION).getValue()));
				}
				if(Math.abs(top.mean)>Math.abs(top_mean)){
					if(Math.abs(top.mean)>=heightFilter){
						doSplitParent = true;
					}
				}
			}
		}
		top_interval.numOfNonNaNProbes = newEnd - newBeg + 1;
		top_interval.score = top_score;
		top_interval.pval = CGHUtil.calculate_Pvalue(pval);
		AberrantInterval newTop = top;
		AberrantInterval newTop1 = top;
		AberrantInterval ancestor = top;
		if (!toAdd && doSplitParent) {
			// split the top aberrant interval into two parts excluding the aberrant interval that has to be filtered
			ancestor = top;
			// Only a root interval that is not filtered is split. If it is no longer in the tree,
			// for example because an earlier split replaced it, the nearest unfiltered enclosing
			// interval is used instead.
			if(ancestor!=null && ancestor.parent==null && !ancestor.isFiltered) {
				if(!intervalExistsInTree(ancestor)){
					// get the nearest non-filtered ancestor interval
					ancestor = getNonFilteredParentInterval(top_interval, ancestor);
				}
				AberrantInterval[] splittedIntervals = splitParentInterval(ancestor, top_interval);
				AberrantInterval firstInterval = splittedIntervals[0];
				AberrantInterval secondInterval = splittedIntervals[1];
				// The index is taken before anything is inserted, so both pieces are placed at the
				// ancestor's old slot in the root list.
				int parentIndex =_tree.getRootIntervals().indexOf(ancestor);
				// traverse through the children to set them into appropriate splitted parts
				if(!ancestor.children.isEmpty()){
					// Children inside the first piece's positions go to it, and all others go to
					// the second piece. A child whose piece is degenerate is not carried over.
					for(AberrantInterval child : ancestor.children) {
						if (child.begPos >= firstInterval.begPos && child.endPos <= firstInterval.endPos) {
							// arrange children, only if the splitted intervals are properly formed
							if(firstInterval.begPos < firstInterval.endPos){
								firstInterval.children.add(firstInterval.children.size(), child);
							}						
						} else {
							// arrange children, only if the splitted intervals are properly formed
							if(secondInterval.begPos != secondInterval.endPos){
								secondInterval.children.add(secondInterval.children.size(), child);
							}
						}				
					}
				}
				try {
					// add only properly formed splitted parts
					if(secondInterval.begPos != secondInterval.endPos){
						_tree.addIntervalAtIndex(secondInterval, getNonFilteredParentInterval(newTop1, ancestor.parent), 
								parentIndex);
					}
					if(firstInterval.begPos < firstInterval.endPos){
						_tree.addIntervalAtIndex(firstInterval, getNonFilteredParentInterval(newTop, ancestor.parent), 
								parentIndex);
					}
					// now remove the ancestor aberrant interval  
					_tree.removeInterval(ancestor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Left and right neighbours keep the parent baseline and depth. The left side is handled
		// before this interval is added, so intervals go into the tree in position order.
		getRecursiveInterval(beg, newBeg - 1, mean, newTop, parentDepth, 
				MIN_ABS_THRESHOLD_AMP, MIN_ABS_THRESHOLD_DEL);
		if(toAdd) {
			top_interval.parent = null;
			_tree.addInterval(top_interval, getNonFilteredParentInterval(top_interval, top));
		}
		
		// Inside the interval, its own level becomes the baseline and depth goes up by one, which
		// produces nested intervals.
		getRecursiveInterval(newBeg, newEnd, top_mean, top_interval, parentDepth + 1, 
				MIN_ABS_THRESHOLD_AMP, MIN_ABS_THRESHOLD_DEL);
		getRecursiveInterval(newEnd + 1, end, mean, newTop1, parentDepth, 
				MIN_ABS_THRESHOLD_AMP, MIN_ABS_THRESHOLD_DEL);
		return pval;
	}
	
	/**
	 * The first piece ends just before the child's first probe, and the second starts at the
	 * child's last probe. Example: a parent at indices 10..30 and a child at 15..20 give 10..14
	 * and 20..30. Both pieces are rescored from the raw log ratios.
	 */
	private AberrantInterval[] splitParentInterval(AberrantInterval top, AberrantInterval childAberrantInterval){
		AberrantInterval first = new AberrantInterval();
		AberrantInterval secondInterval[] = new AberrantInterval[2];
		first.begInd = top.begInd;
		first.begPos = top.begPos;
		first.chr = top.chr;
		first.endInd = childAberrantInterval.begInd - 1;
		first.endPos = childAberrantInterval.begPos - 1;
		first.mean = top.mean;
		first.parent = top.parent;
		first.numOfNonNaNProbes = first.endInd - first.begInd + 1;
		first = recalculateADMScore(first);
		secondInterval[0] = first;
		AberrantInterval second = new AberrantInterval();
		second.begInd = childAberrantInterval.endInd;
		second.begPos = childAberrantInterval.endPos;
		second.chr = top.chr;
		second.endInd = top.endInd;
		second.endPos = top.endPos;
		second.mean = top.mean;
		second.parent = top.parent;
		second.numOfNonNaNProbes = second.endInd - second.begInd + 1;
		second = recalculateADMScore(second);
		secondInterval[1] = second;
		return secondInterval;
	}
	
	/**
	 * Walks the full-array logRatios over begInd..endInd, skipping NaNs and reducing
	 * numOfNonNaNProbes for each one. With stats type "2", each value is weighted by 1/err², or by
	 * 1 when the error is 0, and score = Σw·x/√Σw. Otherwise score = Σx/(√n·_dlrs). Example:
	 * values 0.4 and 0.6 with _dlrs 0.2 give 1.0/(1.414·0.2) ≈ 3.54. The mean is always
	 * unweighted, 0.5 here, and is 0 when every value is NaN.
	 */
	private AberrantInterval recalculateADMScore(AberrantInterval firstInterval) {
		boolean isUsingStatType2 = false;
		float mean = 0f;
		int countMean = 0;
		float UVArr[] = null;
		float logRatio[] = logRatios;
		float aberProbeValues[] = logRatios;
		if ("2".equals(AberrationResults.statsType)) {
			isUsingStatType2 = true;
			UVArr = logRatioErrors;
		} 
		float num = 0;
		float withUVs = 0;
		for (int i = firstInterval.begInd; i <= firstInterval.endInd && i < aberProbeValues.length; i++) {
			if (Float.isNaN(aberProbeValues[i])) {
				firstInterval.numOfNonNaNProbes = firstInterval.numOfNonNaNProbes - 1;
				continue;
			}else{
				countMean++;
			}
			float thisUV = 1;
			if (isUsingStatType2) {
				if (UVArr[i] != 0) {
					thisUV = 1 / (UVArr[i] * UVArr[i]);
				}
				withUVs += thisUV;
				num += (thisUV * logRatio[i]);
			} else {
				num += (logRatio[i]);
			}
			mean += (logRatio[i]);
		}
		float score = 0f;
		if (isUsingStatType2) {
			score = (float) (num / Math.sqrt(withUVs));
		} else {
			score = (float) (num / (Math
					.sqrt(firstInterval.numOfNonNaNProbes) * _dlrs));
		}
		if(countMean>0){
			mean = mean/countMean;
		}else{
			mean = 0f;
		}
		firstInterval.mean = mean;
		firstInterval.score = score;
		return firstInterval;
	}
	
	/**
	 * An interval counts as present when its parent's children hold it, or when it is a root and
	 * the tree's root list holds it.
	 */
	public boolean intervalExistsInTree(AberrantInterval interv){
		if(interv.parent!=null){
			if(interv.parent.children.contains(interv)){
				return true;
			}else{
				return false;
			}
		}else{
			if(_tree.getRootIntervals().contains(interv)){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * If top is still listed among its siblings, this climbs from top to the first interval not
	 * marked filtered. Otherwise it returns a sibling that contains childInterval's positions, or
	 * it retries one level up. It returns null once top is null.
	 */
	private AberrantInterval getNonFilteredParentInterval(AberrantInterval childInterval,  AberrantInterval top){
		if(top!=null){
			ArrayList<AberrantInterval> siblings = (top.parent == null) ? _tree.getRootIntervals() : top.parent.children;
			// search among nearest level's intervals
			if(!siblings.contains(top)){
				// search among intervals of the next higher level if the current top interval not found
				for (AberrantInterval sibling : siblings) {
					if (childInterval.begPos >= sibling.begPos
							&& childInterval.endPos <= sibling.endPos) {
						return sibling;
					}
				}
				return getNonFilteredParentInterval(childInterval, top.parent);
			}else{
				while(top!=null){
					if(!top.isFiltered){
						return top;
					}
					top = top.parent;
				}
			}
		}
		return null;
	}
	
	/**
	 * Positions are inclusive, so begPos 1000 and endPos 2999 give 2.0.
	 */
	private float getSizeOfIntervalInKB(AberrantInterval interval) {
		return (interval.endPos - interval.begPos + 1) / 1000f;
	}
		
	/**
	 * Does nothing when both position arrays are null. Shifted indices past the last probe are
	 * clamped to it. If the design lookup throws BadDesignException, the error is logged and the
	 * interval keeps its shifted indices without positions.
	 */
	private void setInterval(AberrantInterval interval) {
		
		if(this.probePositions!=null || this.probeStopPositions!=null) {
			try {
				interval.begInd += this.fencedOffset; 
				if(interval.begInd>=probePositions.length) {
					interval.begInd = probePositions.length-1;
				}
				interval.endInd += this.fencedOffset;
				if(interval.endInd>=probePositions.length) {
					interval.endInd = probePositions.length-1;
				}
				interval.translateInd2Pos(probePositions, probeStopPositions, probePositions.length,DesignInfo.getCentomereStartStopPosition(_chr), logRatios);
			} catch (BadDesignException e) {
				objLogger.error(new CGHException(1000,e).toString());
			}
		}
	}

	/**
	 * Returns null until calcIntervals has run.
	 */
	public IntervalTree getIntervalTree(){
		return _tree;
	}
}
