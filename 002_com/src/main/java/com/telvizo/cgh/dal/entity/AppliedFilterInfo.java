package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.exception.CGHException;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * This class contains a operand mask and the filter conditions for the operand. It is instantiated
 * when a filter is applied, the AppliedFilterInfo has a list of filter conditions, the list is
 * filled and then the containing class will be provided with the object.
 */
public class AppliedFilterInfo implements Serializable
{
	private static Logger objLogger = Logger.getLogger(AppliedFilterInfo.class.getName());
	/**
	 * A HashMap containing different filter masks
	 */
	public HashMap<String, BitSet> filterMask;
	/**
	 * A filter containing the conditions for this filter
	 */
	public Filter filter;
	/**
	 * The conditions of the filter
	 */
	Conditions coditions;
	/**
	 * filter id for the filter
	 */
	public String filterId;
	/**
	 * This variable indicates whether the filter has been applied on data or not
	 */
	private boolean filterStatus = false;

	/**
	 * This variable is indicates whether the filter is including or excluding filter
	 */
	private boolean isIncludingFilter = true;

	/**
	 * This function gets the filter on which the data has been filtered
	 * 
	 * @return Filter the filter object
	 */
	public Filter getFilter()
	{
		return filter;
	}

	/**
	 * This function sets the filter object which will be applied on data. It also stores values of
	 * individual elements of filter for optimized search
	 * 
	 * @param filter
	 *            Filter the filter object
	 */
	public void setFilter(Filter filter)
	{
		this.filter = filter;
		// Caches the filter's conditions, id and including flag; a null filter throws here.
		this.coditions = this.filter.getConditions();
		this.filterId = this.filter.getId();
		isIncludingFilter = this.filter.isIncludingFilter();
	}

	/**
	 * This function gets the mask HashMap with masks for different operands in it
	 */
	public HashMap<String, BitSet> getFilterMask()
	{
		return filterMask;
	}

	/**
	 * This function sets the mask HashMap
	 * 
	 * @param filterMask
	 */
	public void setFilterMask(HashMap<String, BitSet> filterMask)
	{
		this.filterMask = filterMask;
	}

	/**
	 * This function checks whether filterStatus
	 * 
	 * @return filterStatus
	 */
	public boolean getFilterStatus()
	{
		return filterStatus;
	}

	/**
	 * This function sets the filter status
	 * 
	 * @param filterStatus
	 *            status of the filter
	 */
	public void setFilterStatus(boolean filterStatus)
	{
		this.filterStatus = filterStatus;
	}

	/**
	 * Return true if the passed Filter parameter is the same (in its conditions) as the currently
	 * applied filter
	 */
	public boolean isSameFilterApplied(Filter filter)
	{
		if (this.filter == null)
			return false;

		if (filter == null)
			return false;

		// Falls back to the filter's conditions when none were cached.
		Conditions conds1 = this.coditions;
		if (conds1 == null)
			conds1 = this.filter.getConditions();

		Conditions conds2 = filter.getConditions();

		// return true if both conditions are null
		if (conds1 == null && conds2 == null)
			return true;
		// return false if one of the conditions is null and other is not
		if (conds1 == null || conds2 == null)
			return false;
		// compare the condition contents with each other
		if (conds1.size() == conds2.size())
		{
			for (int index = 0; index < conds1.size(); index++)
			{
				// This check does not depend on the index, so it could be made once, but it is
				// never reached when both lists are empty.
				if (isIncludingFilter != filter.isIncludingFilter())
				{
					return false;
				}
				// Conditions are compared by position, so the same conditions in a different order
				// count as different filters.
				if (!sameCondition(conds1.get(index), conds2.get(index)))
					return false;
			}
			return true;
		}
		else
			return false;
	}

	/**
	 * Compare the two input Condition data members and return a true if they are same else a false
	 * 
	 * @param condition1
	 * @param condition2
	 * @return true if input condition objects are same.
	 */
	private boolean sameCondition(Condition condition1, Condition condition2)
	{
		// Any null field in either condition makes the comparison false, which is logged as fatal.
		try
		{

			if (condition1.getOperandDataType() != condition2.getOperandDataType())
				return false;
			if (!condition1.getOperand().equals(condition2.getOperand()))
				return false;
			if (!condition1.getOperator().equals(condition2.getOperator()))
				return false;
			if (!condition1.getValue().equals(condition2.getValue()))
				return false;
			if (!condition1.getPrevConditionOperator()
					.equals(condition2.getPrevConditionOperator()))
				return false;
		}
		catch (NullPointerException npe)
		{
			objLogger.fatal(new CGHException(1001, npe).toString());
			return false;
		}

		return true;
	}

	/**
	 * is the applied filter an Including Filter or Excuding Filter
	 * 
	 * @return true if if the filter is including filter else false
	 */
	public boolean isIncludingFilter()
	{
		return isIncludingFilter;
	}

	/**
	 * Set the appied filter as an Including Filter or Excuding Filter
	 * 
	 * @param isIncludingFilter
	 *            boolean indicating if the filter is inclusive or exclusive.
	 */
	public void setIncludingFilter(boolean isIncludingFilter)
	{
		this.isIncludingFilter = isIncludingFilter;
	}
}
