package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

/**
 * The Class ArrayFilter.
 */
public class ArrayFilter implements Step {
    
    /**  The instance of the log Object. */
    static private Logger objLogger = Logger.getLogger(ArrayFilter.class
	    .getName());

    /**
     * Process step.
     * 
     * @param reader
     *                the reader
     * @return the object
     */
    public Object processStep(Object reader) {
	objLogger.debug(" ArrayFilter processing ...");
	return reader;
    }

    /**
     * Process step.
     * 
     * @param array
     *                the array
     * @param filter
     *                the filter
     * @return the object
     * @throws CGHException
     *                 the CGH exception
     */
    public Object processStep(MicroArrayInfo[] array, Filter filter)
	    throws CGHException {

	objLogger.debug(CGHUtil.getDebugMsg(1130,
		"processStep(MicroArrayInfo[], Filter)"));

	// Null arrays or a null filter leave the statuses unchanged and return the input as is.
	if (array != null && filter != null) {
	    Conditions conditions = filter.getConditions();
	    // Set before the loop, so the flag is on even when the array list is empty.
	    Experiment.setArrayFilterOn(true);
	    boolean isIncludingFilter = filter.isIncludingFilter();
	    for (int i = 0; i < array.length; i++) {
		MicroArrayInfo maInfo = array[i];
		int status = maInfo.getStatus();

		// arrays with status 1 are left unchanged
		if (status != 1) {
		    // Arrays that match and arrays that do not are handled the opposite way: an including
		    // filter hides matching arrays and shows the others, an excluding filter shows
		    // matching arrays and hides the others.
		    if (applyConditions(conditions, maInfo.getArray())) {
			// hide - set HIDDEN status bit
			if (isIncludingFilter) {
			    maInfo.setStatus(status | 4);
			}
			// show - clear HIDDEN status bit
			else {
			    maInfo.setStatus(status & ~4);
			}
		    } else {
			// show - clear HIDDEN status bit
			if (isIncludingFilter) {
			    maInfo.setStatus(status & ~4);
			}
			// hide - set HIDDEN status bit
			else {
			    maInfo.setStatus(status | 4);
			}
		    }
		}
	    }
	}

	objLogger.debug(CGHUtil.getDebugMsg(1131,
		"processStep(MicroArrayInfo[], Filter)"));

	return array;
    }

    /**
     * Apply conditions.
     * 
     * @param conditions
     *                the conditions to test
     * @param array
     *                the micro array whose attributes are tested
     * @return true, if successful
     * @throws CGHException
     *                 the CGH exception
     */
    private boolean applyConditions(Conditions conditions, IMicroArray array)
	    throws CGHException {
	objLogger.debug(CGHUtil.getDebugMsg(1130,
		"applyConditions"));
	boolean result = false;
	// With no conditions the result stays false, so every array counts as not matching.
	int conditionsLen = conditions.size();

	for (int i = 0; i < conditionsLen; i++) {
	    Condition condition = conditions.get(i);
	    String operand = condition.getOperand();
	    String operandValue = array.getAttribute(operand);
	    if (operand.equalsIgnoreCase("Extraction Status")) {
		if (operandValue==null)
		{
			// When the attribute is absent the status is read from the SAF row data, which assumes
			// the array is a MicroArray.
			operandValue = ""+((MicroArray)array).getSAFRowData().getFERunStatus();		
		}
		operandValue = CGHUtil.getExtractionStatusValue(operandValue);
		  
	    }

	    if (operand.equals("Green Sample")
		    || operand.equals("Red Sample")) {
		operandValue = CGHUtil
			.getGenotypesReferenceNameForId(operandValue);
	    }

	    boolean temp = false;

	    // A condition on a missing value always fails rather than being tested.
	    if (operandValue == null) {
		temp = false;
	    } else {
		temp = condition.test(operandValue);
	    }

	    // Conditions are combined left to right with no precedence, so A OR B AND C is evaluated
	    // as (A OR B) AND C; any operator other than "AND" is treated as OR.
	    if (i == 0) {
		result = temp;
	    } else {
		if (condition.getPrevConditionOperator().equals("AND")) {
		    result = result && temp;
		} else {
		    result = result || temp;
		}
	    }
	}

	objLogger.debug(CGHUtil.getDebugMsg(1131,
		"applyConditions"));
	return result;
    }
}
