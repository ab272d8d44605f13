/*
 * Describes a named filter of a given kind and the Conditions it applies, and renders those
 * conditions as readable text. The int type, one of the level constants, decides how getFilterInfo
 * formats each Condition. Most types concatenate each condition's toString. The aberration type
 * writes its nesting condition first, then amplification and deletion operands as bracketed
 * groups. The design type spells out the perfect-match count and probe ID list conditions. The
 * String constants are operand names that a Condition is compared against; several are read from
 * CGHMessages when the class loads.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class Filter extends CGHEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filter kinds stored in type; getFilterInfo treats METRIC_SET_LEVEL, ABERRATION and
	 * DESIGN_LEVEL specially, and any other value uses plain condition text.
	 */
	public static final int ARRAY_LEVEL = 0;
	public static final int PROBE_LEVEL = 1;
	public static final int ABERRATION = 2;
	public static final int INTERVAL_FILTER = 3;
    public static final int INTERVAL_PENETRANCE_FILTER = 4;
    public static final int DIFFERENTIAL_ABERRATION_FILTER = 5;
	public static final int DESIGN_LEVEL = 6;
	public static final int METRIC_SET_LEVEL = 7;
	public static final int LOH_FILTER = 8;
	
	public static final String MIN_PROBES = "minProbes";
	public static final String MIN_AVG_ABS_LOGRATIO = "minAvgAbsLogRatio";
	public static final String MAX_ABERRATIONS = "maxAberrations";
	public static final String PERCENT_PENETRANCE = "percentPenetrance";
	/**
	 * Operand names matched with equals against Condition.getOperand in getFilterInfo, so stored
	 * conditions must carry the same message-catalog text.
	 */
	public static final String MIN_PROBES_AMPLIFICATION = CGHMessages.getMessage(32065);
	public static final String MIN_PROBES_DELETION = CGHMessages.getMessage(32066);
	public static final String MIN_SIZE_REGION_AMPLIFICATION = CGHMessages.getMessage(32073);
	public static final String MIN_SIZE_REGION_DELETION = CGHMessages.getMessage(32074);
	public static final String MIN_LOGRATIO_AMPLIFICATION = CGHMessages.getMessage(32067);
	public static final String MIN_LOGRATIO_DELETION = CGHMessages.getMessage(32068);
	public static final String NESTING_FILTER = CGHMessages.getMessage(32069);
	public static final String LOH_MIN_PROBES_IN_REGION = CGHMessages.getMessage(32079);
	public static final String LOH_SIZE_OF_REGION = CGHMessages.getMessage(32080);
	public static final String LOH_FRACTION_OF_HETERO_PROBES = CGHMessages.getMessage(32081);
			
	private int type;
	private String name;
	private Conditions conditions;
	private String id;
	/**
	 * Defaults to true for a new filter.
	 */
	private boolean isIncludingFilter = true;
	/** Getter for conditions */
	public Conditions getConditions() {
		return conditions;
	}

	/**
	 * setter for conditions
	 * 
	 * @param conditions
	 */
	public void setConditions(Conditions conditions) {
		this.conditions = conditions;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Starts with an empty Conditions, so getFilterInfo can read the list before any condition is
	 * set.
	 */
	public Filter() {
		conditions = new Conditions();
	}

	/** getter for Id */
	public String getId() {
		return id;
	}

	/**
	 * sets Id
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the name, so a filter shown in a list or combo box displays its name, or null if
	 * none was set.
	 */
	public String toString() {
		return this.getName();
	}

	/**
	 * Builds one line of text from the conditions, joining pieces with each condition's
	 * previous-condition operator, then trims the result and strips a leading connector.
	 */
	public String getFilterInfo() {
		String filterInfo = "";
		String prevOperand = null;		
		ArrayList conditionList = conditions.getConditionList();
		if(this.type == Filter.METRIC_SET_LEVEL) {
		    // Metric-set filters render from a copy made by CGHUtil.copyConditions instead of the
		    // stored list.
		    Conditions conds = CGHUtil.copyConditions(conditions);
			conditionList = conds.getConditionList();
		}
		if(this.type == Filter.ABERRATION){		
			int nestFilterIndex = 0;
			Condition nestFilterObj = null;
			// The nesting condition is rendered first, and the loop below skips it so it appears
			// only once.
			Condition nestedFilter = conditions.getConditionByOperandName(NESTING_FILTER);
			if(nestedFilter != null){
				// At index 0 the nesting condition gets the label from message 32089; elsewhere
				// its own operand name is shown.
				if(conditions.getConditionList().indexOf(nestedFilter) == 0){
					filterInfo = " "+CGHMessages.getMessage(32089)+" " + nestedFilter.getOperatorDisplayString()+" "+nestedFilter.getValue();
				} else{
					filterInfo = filterInfo +" "+ nestedFilter.getOperand()+ " " + nestedFilter.getOperatorDisplayString()+" "+nestedFilter.getValue(); 
				}
			}
		}
		for (int i = 0; i < conditionList.size(); i++) {			
			Condition cond = (Condition) conditionList.get(i);
			if (this.type == Filter.DESIGN_LEVEL){			
				if(cond.getOperand().equals("NumPMHits")){
					filterInfo += " ";
					filterInfo += cond.getPrevConditionOperator();
					filterInfo += " ";
					filterInfo += "NumberOfPerfectMatch ";
					filterInfo += " ";
					filterInfo += cond.getOperatorDisplayString();
					filterInfo += " ";
					filterInfo += cond.getValue();
				}
				else if(cond.getOperand().equals("Probe ID List")) {
					// The condition's value is a probe ID list id; the matching list from the
					// workspace is appended by its string form.
					ProbeIdLists probeIdLists = WorkSpace.getInstance().getProbeIdLists();
					ProbeIdList probeIdlist = probeIdLists.getProbeIdListById(cond.getValue());
					filterInfo += " ";
					filterInfo += cond.getPrevConditionOperator();
					filterInfo += " ";
					filterInfo += "Probe ID List";
					filterInfo += ":";
					filterInfo += " ";
					filterInfo += cond.getOperatorDisplayString();
					filterInfo += " ";
					filterInfo += probeIdlist;
				}
				else{
					filterInfo += cond.toString();
				}
			} 
			else if(this.type == Filter.ABERRATION){
				if(!cond.getOperand().equals(NESTING_FILTER)){
					if(cond.getOperand().equals(MIN_PROBES_AMPLIFICATION)){
						// Index 1 follows a nesting condition at index 0, so the amplification
						// group is joined to it with AND whatever its stored operator.
						if(i == 1){
							prevOperand = "AND";
						} else{
							prevOperand = cond.getPrevConditionOperator();
						}
						filterInfo = filterInfo +" "+prevOperand+" ( "+ cond.getOperand()+" " + cond.getOperatorDisplayString()+" "+cond.getValue();
					} else if (cond.getOperand().equals(MIN_LOGRATIO_AMPLIFICATION)){
						filterInfo = filterInfo +" "+cond.getPrevConditionOperator()+" "+ cond.getOperand()+" " + cond.getOperatorDisplayString()+" "+cond.getValue()+" ) " ;
					}else if (cond.getOperand().equals(MIN_PROBES_DELETION)){
					 // The deletion group always starts with OR and no leading space; the
					 // preceding " ) " of the amplification group supplies the gap.
					 filterInfo = filterInfo +"OR ( "+ cond.getOperand()+" " + cond.getOperatorDisplayString()+" "+cond.getValue();
					 
					} else if (cond.getOperand().equals(MIN_LOGRATIO_DELETION)){
						filterInfo = filterInfo +" "+cond.getPrevConditionOperator()+" "+ cond.getOperand()+" " + cond.getOperatorDisplayString()+" "+cond.getValue()+" ) " ;
					}else{
						filterInfo += cond.toString();
					} 
				}
			}else {
				filterInfo += cond.toString();
			}
		}
				
		// Trimming first lets the checks below see a leading connector. For example, " AND ( a >=
		// 3 AND b >= 0.2 )" becomes " ( a >= 3 AND b >= 0.2 )" after the first AND is replaced.
		filterInfo = filterInfo.trim();
		if(filterInfo.startsWith("AND")){
			filterInfo = filterInfo.replaceFirst("AND", "");
		} else if(filterInfo.trim().startsWith("OR")){
			filterInfo = filterInfo.replaceFirst("OR", "");
		}
		return filterInfo;
	}
	/**
	 * @return type of filter
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type set the type of filter
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * @return isIncludingFilter - true if filter is tp/inner filter,false otherwise
	 */
	public boolean isIncludingFilter() {
		// Exposed under the is-prefix only; its meaning is defined by the code that reads it.
		return isIncludingFilter;
	}
	
	/**
	 * @param isIncludingFilter
	 */
	public void setIncludingFilter(boolean isIncludingFilter) {
		this.isIncludingFilter = isIncludingFilter;
	}


}
