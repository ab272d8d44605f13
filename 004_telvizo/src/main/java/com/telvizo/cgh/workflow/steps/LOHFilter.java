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
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class represents the stage library for applying LOH filters on aberration results.
 */
public class LOHFilter implements Step {

    /** The logger which tracks all logs and messages for this class */    
    static private Logger logger = Logger.getLogger(LOHFilter.class.getName());
    
    /**
     * Process current step of work flow.
     * 
     * @param o input object for current step
     * @return output of current step
     */
    
    public Object processStep(Object o) {
        // Generic entry point; it only logs and returns the input unchanged.
        logger.debug(" LOHFilter processing ...");
        return o;
    }
    
    /**
     * This method applies the filter on given result objects.
     * @param results aberration results to filter
     * @param filter the LOH filter to apply
     * @return the given results
     */
    public AbstractResults processStep(AbstractResults results, Filter filter) {
        logger.debug(CGHUtil.getDebugMsg(1130, "processStep(AberrationResults, Filter)"));

        // Missing or empty input leaves the results untouched and returns them unchanged.
        if (filter == null || results == null || results.size() == 0) {
            logger.warn(CGHUtil.getDebugMsg(1010, "Input parameter(s) for loh filter are null"));
            logger.debug(CGHUtil.getDebugMsg(1131, "processStep(AberrationResults, Filter)"));
            return results;
        }

        // Type 8 is the filter type this step accepts; any other filter type is ignored.
        if (filter.getType() != 8) {
            logger.warn(CGHUtil.getDebugMsg(1010, "Input filter is not an LOH filter"));
            logger.debug(CGHUtil.getDebugMsg(1131, "processStep(AberrationResults, Filter)"));
            return results;
        }

        Conditions conditions = filter.getConditions();
        if (conditions == null) {
            logger.debug(CGHUtil.getDebugMsg(1131, "processStep(AberrationResults, Filter)"));
            return results;
        }

        int size = results.size();
        for (int i = 0; i < size; i++) {
            AberrationResult res = (AberrationResult) results.get(i);
            // Only selected results are filtered; for the others any earlier mask is left in
            // place.
            if (res == null || (!res.isSelected())) {
                continue;
            }
            
            SNPResult snpRes = res.getSnpResult();
            if (snpRes == null) {
                logger.warn("LOH filter can't be applied as snpResult not present for array: " 
                        + res.getMicroArray().getName());
                continue;
            }
            else {
                Design dgn = res.getMicroArray().getDesign();
                
                if(dgn == null) {
                    continue;
                } 
                else if (dgn instanceof IDesignWrapper) {
                    // A wrapped design carries its SNP part separately, so the check below runs
                    // against that part.
                    dgn = ((IDesignWrapper) dgn).getSnpDesign();
                }
    
                if (dgn == null || (!(dgn instanceof SNPDesign))) {
                    continue;   //means its not a SNP experiment
                }
                
                String[] chrNames = null;
                
                // If reading the chromosome names fails, the error is printed and this result is
                // skipped.
                try {
                    chrNames  = dgn.getChrNames();
                } catch (CGHException ce) {
                    ce.printStackTrace();
                } catch (IncompleteImportException ie) {
                    ie.printStackTrace();
                }
                
                if(chrNames == null) {
                    continue;
                }
                
                // Holds one mask per chromosome; chromosomes with no LOH intervals get no entry at
                // all.
                HashMap map = new HashMap();
                for (int j = 0; j < chrNames.length; j++) {
                    List intervals = snpRes.get_LOH_Interval(chrNames[j], false);
                    if (intervals == null || intervals.size() <= 0) {
                        continue;
                    }

                    // This may return null when a condition fails to evaluate, and that null is
                    // stored as the chromosome's mask.
                    Boolean[] arr = applyConditions(intervals, conditions, chrNames[j], 
                            filter.isIncludingFilter());

                    map.put(chrNames[j], arr);
                }
                
                // set filter on intervals
                snpRes.set_LOH_Filter_Mask(map);
            }
        }
        
        logger.debug(CGHUtil.getDebugMsg(1131, "processStep(AberrationResults, Filter)"));
        return results;
    }
    
    /**
     * Evaluates the filter conditions for each LOH interval.
     *
     * @param intervals LOH intervals of one chromosome
     * @param conditions filter conditions to evaluate
     * @param chrName chromosome name
     * @param isIncludingFilter false to invert the resulting mask
     * @return the mask per interval, or null if an input is null or evaluation fails
     */
    private Boolean[] applyConditions(List<Interval> intervals, 
            Conditions conditions, String chrName, boolean isIncludingFilter) {
        
        if (intervals == null || conditions == null) {
            return null;
        }
        
        // Every interval starts as false, so the first condition joined with AND can never turn an
        // interval true.
        Boolean[] arr = new Boolean[intervals.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = false;
        }
        
        try {
            ArrayList conditionList = conditions.getConditionList();

            // Conditions are folded strictly from left to right with no precedence; each uses the
            // operator stored as its previous-condition link.
            for (int i = 0; i < conditionList.size(); i++) {
                Condition cObj = (Condition) conditionList.get(i);
                String prevCondition = cObj.getPrevConditionOperator();
                if (cObj.getOperand().equalsIgnoreCase(Filter.LOH_SIZE_OF_REGION)) {
                    for (int j = 0; j < intervals.size(); j++) {
                        // Positions are cut to int and the size counts both ends, for example 1000
                        // to 1999 gives 1000; the number is then sent through the "Mb" window
                        // parser.
                        int size = ((int) ((Interval) intervals.get(j)).endPos - ((int) ((Interval) intervals
                                .get(j)).begPos)) + 1;
                        String windowSize = size + " Mb";
                        double sizeInMB = CGHUtil.windowToMb(windowSize);

                        // A number that fails to parse lands in the catch below, and the whole
                        // chromosome gets a null mask.
                        boolean value = sizeInMB >= Float.parseFloat(cObj.getValue());

                        arr[j] = ultimateValue(arr[j], value, prevCondition);
                    }
                } else if (cObj.getOperand().equalsIgnoreCase(Filter.LOH_FRACTION_OF_HETERO_PROBES)) {
                    for (int j = 0; j < intervals.size(); j++) {
                        boolean value = ((Interval) intervals.get(j)).getFracHeteroProbes() <= Double
                                .valueOf(cObj.getValue()).doubleValue();
                        arr[j] = ultimateValue(arr[j], value, prevCondition);
                    }
                } else if (cObj.getOperand().equalsIgnoreCase(Filter.LOH_MIN_PROBES_IN_REGION)) {
                    for (int j = 0; j < intervals.size(); j++) {
                        boolean value = ((Interval) intervals.get(j)).numOfNonNaNProbes >= Integer
                                .valueOf(cObj.getValue()).intValue();
                        arr[j] = ultimateValue(arr[j], value, prevCondition);
                    }
                }
            }

            // An excluding filter keeps the intervals that fail the conditions.
            if (!isIncludingFilter) { // if excluding, flip all elements
                for (int k = 0; k < arr.length; k++) {
                    arr[k] = !arr[k];
                }
            }

        } catch (Exception ex) {
            logger.error(new CGHException(1000, ex));
            return null;
        }
        
        return arr;
    }

    /**
     * Combines the value so far with a new value using the given operator.
     *
     * @param finalValue value so far
     * @param value new value
     * @param opStr "AND" or "OR"; any other value returns the new value
     * @return the combined value
     */
    private boolean ultimateValue(boolean finalValue, boolean value, String opStr) {
        // A missing or unknown operator makes the new value replace the earlier result.
        if (opStr != null && opStr.length() > 0) {
            if ("AND".equalsIgnoreCase(opStr)) {
                return finalValue && value;
            } else if ("OR".equalsIgnoreCase(opStr)) {
                return finalValue || value;
            } else {
                return value;
            }
        } else {
            return value;
        }
    }

}
