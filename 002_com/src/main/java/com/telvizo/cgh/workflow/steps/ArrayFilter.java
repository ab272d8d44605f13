/*
 * Marks each array as passing or failing a filter by setting or clearing the status bit with value
 * 4. The two-argument processStep walks the arrays, asks applyConditions whether the filter's
 * conditions match each array's attributes, sets the bit from that answer and whether the filter
 * includes or excludes, and posts a progress message per array. The one-argument overload does no
 * filtering.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

public class ArrayFilter implements Step {

	private static Logger objLogger = Logger.getLogger(ArrayFilter.class.getName());
	
	public Object processStep(Object input) {
		objLogger.debug(" ArrayFilter processing ...");
		return input;
	}
	/**
	 * Applies conditions provided by the filter to the selected arrays
	 * 
	 * @param maInfo array information from database
	 * @param filter filter conditions to use
	 * @return the given arrays with updated status
	 */
	public Object processStep(MicroArrayInfo[] maInfo, Filter filter) 
	throws CGHException{
		objLogger.debug(CGHUtil.getDebugMsg(1130,"processStep(MicroArrayInfo[], Filter)"));
		// If either argument is null, nothing is changed and maInfo is returned as given, which
		// may be null.
		if(null != maInfo && null!= filter){
			Conditions cond = filter.getConditions();
			boolean include = filter.isIncludingFilter();
			boolean satisfiedCond;
			int status;
			for (int i =0; i< maInfo.length; i++) {
				MicroArrayInfo mi = maInfo[i];
				//do not apply any conditions to the default array
				status = mi.getStatus();
				// Only a status of exactly 1 is skipped; other values, such as 5, are still
				// filtered.
				if (status== 1) {
					continue;
				}
				satisfiedCond = applyConditions(cond,mi.getArray());
				// An including filter sets bit 4 on a match and clears it otherwise; an excluding
				// filter does the reverse. For example, status 2 with a match becomes 6 when
				// including, or stays 2 when excluding.
				if (satisfiedCond) {
					if (include) {
						mi.setStatus(status | 4);
						// satisfiedCond now means "bit 4 was set", so the message reports passing
						// the filter, not the raw condition match.
						satisfiedCond = true;
					} else {
						mi.setStatus(status & ~4);
						satisfiedCond = false;
					}
				} else {
					if (include) {
						mi.setStatus(status & ~4);
						satisfiedCond = false;
					} else {
						mi.setStatus(status | 4);
						satisfiedCond = true;
					}
					
				}
				String message = "failed";
				if(satisfiedCond == true){
					message = "passed";
				}
				CGHUtil.setProgressMessage(mi.getName()+" array " 
						+ message + " array filter conditions.",
						3);
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"processStep(MicroArrayInfo[], Filter)"));
		return maInfo;
	}
	private boolean  applyConditions(Conditions conditions, IMicroArray ia) 
	throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"applyConditions"));
		boolean result = false;
		int size = conditions.size();
		boolean tf;
		// Conditions combine strictly left to right with no precedence, so A OR B AND C is (A OR
		// B) AND C. Any operator other than "AND" acts as OR. With no conditions the result is
		// false.
		for(int i = 0; i < size; i++) {
			Condition condition = conditions.get(i);
			String operand = condition.getOperand();
			String value = ia.getAttribute(operand);
			// A missing Status attribute falls back to the FE run status, which needs ia to be a
			// MicroArray.
			if (operand.equalsIgnoreCase("Status")) {
				if(value == null){
					value = ""+((MicroArray)ia).getSAFRowData().getFERunStatus();
				}
				value = CGHUtil.getExtractionStatusValue(value);
			}
			if(operand.equals("Green Sample")||operand.equals("Red Sample")) {
				value = CGHUtil.getGenotypesReferenceNameForId(value);
			}
			// A null value counts as not matching and is never tested.
			tf = (null!= value) ? condition.test(value) : false;
			if (i==0) {
				result = tf;
			} else {
				String oper = condition.getPrevConditionOperator();
				if(oper.equals("AND")) {
					result = result & tf;
				} else {
					result = result | tf; 
				}
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"applyConditions"));
		return result;
	}


}
