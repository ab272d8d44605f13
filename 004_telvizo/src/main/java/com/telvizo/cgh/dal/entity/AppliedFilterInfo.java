package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.exception.CGHException;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * ClassName: AppliedFilterInfo Description: Stores the appliedFilter entry
 *
 *
 */
public class AppliedFilterInfo implements Serializable {

    private static Logger objLogger = Logger.getLogger(AppliedFilterInfo.class.getName());

    public HashMap<String, BitSet> filterMask;

    public Filter filter;

    Conditions coditions; // to get coditions more easily

    public String filterId;

    private boolean filterStatus = false;

    // if this flag == true, If Property Match = value, include else exclude
    // if this flag == false, If Property Match = value, exclude else include
    private boolean isIncludingFilter = true;

    /**
     * @return the filter
     */
    public Filter getFilter() {
        return filter;
    }

    /**
     * @param filter
     *            the filter to set
     */
    public void setFilter(Filter filter) {
        // The filter must not be null here; the conditions, id and include flag are copied from it
        // so the later comparisons see the values it had when it was set.
        this.filter = filter;
        this.coditions = this.filter.getConditions();
        this.filterId = this.filter.getId();

        this.isIncludingFilter = this.filter.isIncludingFilter();
    }

    /**
     * @return the filterMask
     */
    public HashMap<String, BitSet> getFilterMask() {
        return filterMask;
    }

    /**
     * @param filterMask
     *            the filterMask to set
     */
    public void setFilterMask(HashMap<String, BitSet> filterMask) {
        this.filterMask = filterMask;
    }

    /**
     * @return the filterStatus
     */
    public boolean getFilterStatus() {
        return filterStatus;
    }

    /**
     * @param filterStatus
     *            the filterStatus to set
     */
    public void setFilterStatus(boolean filterStatus) {
        this.filterStatus = filterStatus;
    }

    /**
     * Returns true only when both filters carry the same conditions in the same order and the same
     * include/exclude mode; positions are compared pairwise, so reordered conditions count as
     * different.
     */
    public boolean isSameFilterApplied(Filter oldFilter) {

        if (this.filter == null) {
            return false;
        }

        Conditions condition1 = coditions;
        Conditions condition2 = null;

        // The cached conditions may be null when the filter field was assigned directly instead of
        // through setFilter, so fall back to asking the filter itself.
        if (condition1 == null) {
            condition1 = this.filter.getConditions();
        }
        if (oldFilter != null) {
            condition2 = oldFilter.getConditions();
        }

        // Two filters with no conditions at all count as the same; a null list on only one side
        // never matches.
        if (condition1 == null && condition2 == null) {
            return true;
        } else if (condition1 != null && condition2 != null) {
            if (condition1.size() != condition2.size()) {
                return false;
            }

            for (int i = 0; i < condition1.size(); i++) {

                // The include flag does not depend on i, so this is checked on every pass; with
                // zero conditions it is never checked and the filters match regardless of mode.
                if (this.isIncludingFilter != oldFilter.isIncludingFilter()) {
                    return false;
                }

                if (!this.sameCondition(condition1.get(i), condition2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * @method : sameCondition
     * @param condition1
     * @param condition2
     * @return true if both conditions match in every field
     */
    private boolean sameCondition(Condition condition1, Condition condition2) {
        // Any null field on either side ends in the catch block, so a condition with a missing
        // field never equals another, even one with the same null.
        try {
            if (condition1.getOperandDataType() != condition2.getOperandDataType()) {
                return false;
            }

            if (!condition1.getOperand().equals(condition2.getOperand())) {
                return false;
            }

            if (!condition1.getOperator().equals(condition2.getOperator())) {
                return false;
            }
            if (!condition1.getValue().equals(condition2.getValue())) {
                return false;
            }
            if (!condition1.getPrevConditionOperator().equals(condition2.getPrevConditionOperator())) {
                return false;
            }

        }

        catch (NullPointerException exe) {
            objLogger.fatal(new CGHException(1001, exe)
                .toString());
            return false;
        }

        return true;
    }

    /**
     * @return the isIncludingFilter
     */
    public boolean isIncludingFilter() {
        return isIncludingFilter;
    }

    /**
     * @param isIncludingFilter
     *            the isIncludingFilter to set
     */
    public void setIncludingFilter(boolean isIncludingFilter) {
        this.isIncludingFilter = isIncludingFilter;
    }

}
