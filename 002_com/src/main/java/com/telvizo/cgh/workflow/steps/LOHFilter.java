/*
 * Builds per-interval masks that mark which loss-of-heterozygosity (LOH) intervals stay visible
 * under an LOH filter. The batch entry point walks each selected aberration result, finds its SNP
 * result and SNP design, and asks the SNP result for the LOH intervals of every chromosome. It
 * scores those intervals against the filter's conditions and stores a map from chromosome name to
 * mask back on the SNP result. The single-chromosome entry point returns the same kind of mask for
 * one interval list. Conditions are folded left to right using each condition's previous-condition
 * operator, and an exclude filter inverts the final mask.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class LOHFilter implements Step {

	private static Logger logger = Logger.getLogger(LOHFilter.class.getName());

	/**
	 * Pass-through form of the step contract: logs and hands back its input unchanged.
	 */
	public Object processStep(Object in) {
		logger.debug(" LOHFilter processing ...");
        return in;
    }

	/**
	 * This method is called for all arrays.
	 * Iterates over all the AberrationResults.
	 * Gets the corresponding SNPResult.
	 * Iterates over each chromosome and applies the filter conditions to its LOH intervals.
	 * @param results
	 * @param filter
	 * @return the given results
	 */
	public AbstractResults processStep(AbstractResults results, Filter filter) {
		logger.debug(CGHUtil.getDebugMsg(1130,"processStep(AberrationResults, Filter)"));
		// A null filter, null results or an empty result set returns the input untouched, so
		// callers always get their own results object back.
		if (filter == null || results == null || results.size() == 0) {
			logger.warn(CGHUtil.getDebugMsg(1010,"Input parameter(s) for loh filter are null"));
			logger.debug(CGHUtil.getDebugMsg(1131,"processStep(AberrationResults, Filter)"));
			return results;
		}

		// 8 is the LOH filter type
		if (!(filter.getType() == 8)) {
			logger.warn(CGHUtil.getDebugMsg(1010,"Input filter is not an LOH filter"));
			logger.debug(CGHUtil.getDebugMsg(1131,"processStep(AberrationResults, Filter)"));
			return results;
		}
		Conditions conditions = filter.getConditions();
		// With no conditions, no masks are computed and the SNP results keep whatever masks they
		// already had.
		if (conditions == null) {
			logger.debug(CGHUtil.getDebugMsg(1131,"processStep(AberrationResults, Filter)"));
			return results;
		}

		int numOfArrays = results.size();
		AberrationResult aResult;
		boolean recordNormalizationChecked;
		SNPResult snpResult;
		Design mArrayDesign;
        
        for (int i = 0; i < numOfArrays; i++) {
            aResult = (AberrationResult) results.get(i);
            // The replicate setting is read once per array and passed to the interval lookup, so
            // it affects which LOH intervals are fetched and therefore masked.
            recordNormalizationChecked = CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn();
            if (aResult != null && aResult.isSelected()) {
                // Get the snp result
	            snpResult = aResult.getSnpResult();
	            if (snpResult != null) { // then apply filter
	                mArrayDesign = aResult.getMicroArray().getDesign();
	                // A wrapper design is unwrapped to its SNP design, and any array whose design
	                // is still not an SNPDesign is skipped without a mask.
	                if (mArrayDesign != null && mArrayDesign instanceof IDesignWrapper) {
                        mArrayDesign = ((IDesignWrapper)mArrayDesign).getSnpDesign();
                    }
	                if (mArrayDesign == null || !(mArrayDesign instanceof SNPDesign)) {
                        continue;
                    }

	                String[] chrNames = null;
                    // Failures reading chromosome names are printed and leave chrNames null, which
                    // skips this array rather than aborting the whole batch.
                    try {
                        chrNames = mArrayDesign.getChrNames();
                    } catch (CGHException e) {
                        e.printStackTrace();
                    } catch (IncompleteImportException e) {
                        e.printStackTrace();
                    }
	                if (chrNames == null) {
	                    continue;
	                }
                    // A fresh map is built per array; chromosomes with no LOH intervals get no
                    // entry at all, and a null mask from a failed evaluation is still stored under
                    // its chromosome.
                    HashMap<String, Boolean[]> 	maskMap = new HashMap<String, Boolean[]>();
                    List<Interval> intervals;
                    Boolean[] mask;
                    for (int j = 0; j < chrNames.length; j++) {
                        // first get all intervals for a chromosome
                        intervals = snpResult.get_LOH_Interval(chrNames[j], false, recordNormalizationChecked);
                        if (intervals != null && intervals.size() > 0) {
                            mask = applyConditions(intervals, conditions, chrNames[j], filter.isIncludingFilter());
                            maskMap.put(chrNames[j], mask);
                        }
                    }
                    // The new map replaces the SNP result's mask wholesale, including chromosomes
                    // masked by an earlier run.
                    snpResult.set_LOH_Filter_Mask(maskMap);
                } else {
                    logger.warn("LOH filter can't be applied as snpResult not present for array: "+aResult.getMicroArray().getName());
                }
            }
        }
	    logger.debug(CGHUtil.getDebugMsg(1131,"processStep(AberrationResults, Filter)"));
	    return results;
	}

    /**
     * Returns one flag per interval, index-aligned with intervals, where true means the interval
     * is kept; null means missing input or a failure during evaluation. Each flag starts false, so
     * a first condition joined by "AND" can never turn it true. For example, with "size >= 1" (no
     * operator) then "fraction <= 0.1" with "AND", an interval with fraction 0.2 goes true then
     * false. Conditions whose operand matches none of the three LOH operands leave the flags as
     * they are.
     */
    private Boolean[] applyConditions(List<Interval> intervals, Conditions conditions, String chromName, boolean filterVal) {
        // return null for failure
        if (intervals == null || conditions == null) {
            return null;
        }
        Boolean[] condnsFlag = new Boolean[intervals.size()];
        for (int i = 0; i < condnsFlag.length; i++) {
            condnsFlag[i] = false; // indicates that interval is masked
        }

        try {
            ArrayList conditionList = conditions.getConditionList();

            int conditionsSize = conditionList.size();
            Condition condition;
            String operator;
            boolean newCondnValue;

            for (int i = 0; i < conditionsSize; i++) {
                condition = (Condition) conditionList.get(i);
                operator = condition.getPrevConditionOperator();
                if (condition.getOperand().equalsIgnoreCase(Filter.LOH_SIZE_OF_REGION)) {
                    for (int j = 0; j < intervals.size(); j++) {
                        // Interval length is endPos - begPos + 1, suffixed with " Mb" and
                        // converted by CGHUtil.windowToMb before the >= comparison with the
                        // condition value parsed as a float.
                        newCondnValue = (CGHUtil.windowToMb(((intervals.get(j).endPos - intervals.get(j).begPos) + 1) + " Mb") >= Float.parseFloat(condition.getValue()));
                        condnsFlag[j] = ultimateValue(condnsFlag[j], newCondnValue, operator);
                    }
                } else if (condition.getOperand().equalsIgnoreCase(Filter.LOH_FRACTION_OF_HETERO_PROBES)) {
                    for (int j = 0; j < intervals.size(); j++) {
                        // Keeps intervals whose heterozygous-probe fraction is at most the
                        // threshold.
                        newCondnValue = (intervals.get(j).getFracHeteroProbes() <=  Double.valueOf(condition.getValue()));
                        condnsFlag[j] = ultimateValue(condnsFlag[j], newCondnValue, operator);
                    }
                } else if (condition.getOperand().equalsIgnoreCase(Filter.LOH_MIN_PROBES_IN_REGION)) {
                    for (int j = 0; j < intervals.size(); j++) {
                        // Counts only non-NaN probes against the minimum probe threshold.
                        newCondnValue = (intervals.get(j).numOfNonNaNProbes >= Integer.valueOf(condition.getValue()));
                        condnsFlag[j] = ultimateValue(condnsFlag[j], newCondnValue, operator);
                    }
                }
            }

            // For an exclude filter every flag is inverted, so intervals matching the conditions
            // become masked.
            if (!filterVal) { // if exclude filter then change the mask
                for (int i = 0; i < condnsFlag.length; i++) {
                    condnsFlag[i] = !condnsFlag[i];
                }
            }
        } catch (Exception ex) {
        	logger.error(new CGHException(1000, ex) );
            return null;
        }
        return condnsFlag;
    }
    /**
     * A null or empty operator, or any operator other than AND or OR (compared ignoring case),
     * makes the new value replace the accumulated one.
     */
    private boolean ultimateValue(boolean oldValue, boolean newValue, String operator) {
        if (operator == null || operator.length() <=0){
            return newValue;
        }
        if ("AND".equalsIgnoreCase(operator)) {
            return (oldValue && newValue);
            
        }
        if ("OR".equalsIgnoreCase(operator)) {
            return (oldValue || newValue);
        }

        return newValue;
    }

	/*
	 * Applies Filter (as required) and returns a List corresponding to Boolean for all intervals in param.
	 * If an interval is to be filtered/masked then it is indicated as FALSE in the Boolean value
	 * In that sense Boolean in the returned List actually corresponds to, whether the interval is "present".
	 */
    public Boolean[] processStepChromosome(List<Interval> intervals,
			Filter filter, String chrName) {
		
		// Unlike the batch method, this path does not check the filter type, and it returns null
		// for an empty interval list.
		if (filter == null || chrName == null || intervals == null || intervals.size() <= 0) {
            return null;
        }
        Conditions conditions = filter.getConditions();
        if (conditions == null) {
            return null;
        }
		
        return applyConditions(intervals, conditions, chrName, filter.isIncludingFilter());
	}
}
