package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

/**
 * <p>Filter is a base class for entity Filter.</p>
 */
public class Filter extends CGHEntity{
    /** ARRAY_LEVEL defines the Filter Type as a ARRAY LEVEL FILTER. */
    public static final int ARRAY_LEVEL = 0;

    /**  PROBE_LEVEL_FILTER defines the Filter Type as ILS PROBE LEVEL FILTER. */
    public static final int PROBE_LEVEL = 1;

    /** ABERRATION defines Filter Type as ABERRATION LEVEL FILTER. */
    public static final int ABERRATION = 2;

    /** INTERVAL_FILTER defines the Filter Type as an INTERVAL LEVEL FILTER. */
    public static final int INTERVAL_FILTER = 3;

    /** INTERVAL_PENETRANCE_FILTER defines the Filter Type as an INTERVAL PENETRANCE LEVEL FILTER. */
    public static final int INTERVAL_PENETRANCE_FILTER = 4;

    /** DIFFERENTIAL_ABERRATION_FILTER defines the Filter Type as an DIFFERENTIAL ABERRATION FILTER. */
    public static final int DIFFERENTIAL_ABERRATION_FILTER = 5;

    /**
     * DESIGN_LEVEL defines Filter Type as FEATURE LEVEL FILTER.
     */
    public static final int DESIGN_LEVEL = 6;

    /**
     * METRIC_SET_LEVEL defines Filter Type as PROBE LEVEL FILTER to be applied over the Metric Set.
     */
    public static final int METRIC_SET_LEVEL = 7;

    /**
     * LOH_FILTER defines Filter Type as LOH Filter
     */
    public static final int LOH_FILTER = 8;
    /**
     * Aberration filter applied once the aberration are called(post Aberration).
     */
    public static final int POST_ABERRATION_FILTER = 9;

    /**
     * MIN_PROBES is the short constant which defines the aberration
     * filet MINIMUM NO. OF PROBES.
     */
    public static final String MIN_PROBES = "minProbes";

    /**
     * MIN_AVG_ABS_LOGRATIO
     */
    public static final String MIN_AVG_ABS_LOGRATIO = "minAvgAbsLogRatio";

    /**
     * MAX_ABERRATIONS
     */
    public static final String MAX_ABERRATIONS = "maxAberrations";

    /**
     * PENETRANCE
     */
    public static final String PERCENT_PENETRANCE = "percentPenetrance";

    /**
     * MIN_PROBES_AMPLIFICATION is the String constant which defines the default aberration
     * filet MINIMUM NO. OF PROBES for AMPLIFICATION Condition.
     */
    public static final String MIN_PROBES_AMPLIFICATION = CGHMessages.getMessage(32065);

    /**
     * MIN_PROBES_DELETION is the String constant which defines the default aberration
     * filet MINIMUM NO. OF PROBES for DELETION Condition.
     */
    public static final String MIN_PROBES_DELETION = CGHMessages.getMessage(32066);

    /**
     * MIN_SIZE_REGION_AMPLIFICATION is the String constant which represents the Minimum
     * size of region for a given amplification condition.
     */
    public static final String MIN_SIZE_REGION_AMPLIFICATION = CGHMessages.getMessage(32073);

    /**
     * MIN_SIZE_REGION_DELETION is the String constant which represents the Minimum
     * size of region for a given deletion condition.
     */
    public static final String MIN_SIZE_REGION_DELETION = CGHMessages.getMessage(32074);

    /**
     * MIN_LOGRATIO_AMPLIFICATION is the String constant which represents the Minimum
     * loga ratio for a given amplification condition.
     */
    public static final String MIN_LOGRATIO_AMPLIFICATION = CGHMessages.getMessage(32067);

    /**
     * MIN_LOGRATIO_DELETION is the String constant which represents the Minimum
     * loga ratio for a given deletion condition.
     */
    public static final String MIN_LOGRATIO_DELETION = CGHMessages.getMessage(32068);

    /**
     * NESTING_FILTER is the String constant which represents the nesting filter condition.
     * Nesting filter represents the minimum Relative location fraction of the perticular Clone
     * inside the previous sorted nested region.
     */
    public static final String NESTING_FILTER = CGHMessages.getMessage(32069);


    /**
     * Interval Penetrance Filters
     */
    /**
     * MIN_PROBES_GAIN constant which defines the min probes for gain
     */
    public static final String MIN_PROBES_GAIN = CGHMessages.getMessage(32200);
    /**
     * MIN_PROBES_LOSS constant which defines the min probes for loss
     */
    public static final String MIN_PROBES_LOSS = CGHMessages.getMessage(32201);

    public static final String MIN_SIZE_REGION_GAIN = CGHMessages.getMessage(32202);

    public static final String MIN_SIZE_REGION_LOSS = CGHMessages.getMessage(32203);

    public static final String MIN_LOGRATIO_GAIN = CGHMessages.getMessage(32204);

    public static final String MIN_LOGRATIO_LOSS = CGHMessages.getMessage(32205);

    /*LOH FILTER CONDITIONS*/

    public static final String LOH_MIN_PROBES_IN_REGION = CGHMessages.getMessage(32079);

    public static final String LOH_SIZE_OF_REGION = CGHMessages.getMessage(32080);

    public static final String LOH_FRACTION_OF_HETERO_PROBES = CGHMessages.getMessage(32081);

    /**
     * This condition holds all the Conditions applied over the perticular experiment result.
     */
    private Conditions conditions;
    /**
     *<p>filterName holds the String name of the filter applied to the perticular filter.</p>
     */
    private String name;

    /**
     * <p>filterID is the unique primary key of the entity Filter.
     */
    private String id;
    /**
     * filterType defines the type of the filter, which should be only one among provided filter type as constants.
     */
    private int type;

    /**
     * Include or exclude is the property associated with every filter applied in this case aberration filter.
     */
    private boolean isIncludingFilter = true;

    private static final long serialVersionUID = 101L;

    // whether the filter is read only
    private boolean isReadOnly = false;

    /**
     * @return Condition
     */
    public Conditions getConditions(){
        return conditions;
    }

    /**
     * <p>Sets the Condition object to this filter; the default aberration filters get any missing gain/loss conditions added.</p>
     * @param con
     */
    public void setConditions(Conditions con){
        // name must be set before this call, or it throws NullPointerException. Only the two
        // default filter names get missing gain/loss conditions filled in; other filters keep con
        // as given.
        this.conditions = con;
        if(name.equals("Default Aberration Filter") || name.equals("Mosaic Aberration Filter")){
            if(conditions.getConditionByOperandName("Minimum Number of Probes for Gain") == null){
                // The defaults are at least 3 probes, an average absolute log ratio of at least
                // 0.25 and a region size of at least 0.0 Kb, each joined by AND. Operands that are
                // already present are never overwritten.
                conditions.add(new Condition("Minimum Number of Probes for Gain", "GTE", "3", "AND", 2));
            }
            if(conditions.getConditionByOperandName("Minimum Number of Probes for Loss") == null){
                conditions.add(new Condition("Minimum Number of Probes for Loss", "GTE", "3", "AND", 2));
            }
            if(conditions.getConditionByOperandName("Minimum Avg. Absolute Log Ratio for Gain") == null){
                conditions.add(new Condition("Minimum Avg. Absolute Log Ratio for Gain", "GTE", "0.25", "AND", 2));
            }
            if(conditions.getConditionByOperandName("Minimum Avg. Absolute Log Ratio for Loss") == null){
                conditions.add(new Condition("Minimum Avg. Absolute Log Ratio for Loss", "GTE", "0.25", "AND", 2));
            }
            if(conditions.getConditionByOperandName("Minimum Size (Kb) of Region for Gain") == null){
                conditions.add(new Condition("Minimum Size (Kb) of Region for Gain", "GTE", "0.0", "AND", 2));
            }
            if(conditions.getConditionByOperandName("Minimum Size (Kb) of Region for Loss") == null){
                conditions.add(new Condition("Minimum Size (Kb) of Region for Loss", "GTE", "0.0", "AND", 2));
            }
        }
    }

    /**
     * Sets the conditions and adds any missing gain/loss conditions with zero thresholds.
     * @param con
     */
    public void setConditionsForGainLoss(Conditions con){
        this.conditions = con;
        // Unlike setConditions, this applies to any filter name and uses zero thresholds, so the
        // added conditions let everything through.
        if(conditions.getConditionByOperandName("Minimum Number of Probes for Gain") == null){
            conditions.add(new Condition("Minimum Number of Probes for Gain", "GTE", "0", "AND", 2));
        }
        if(conditions.getConditionByOperandName("Minimum Number of Probes for Loss") == null){
            conditions.add(new Condition("Minimum Number of Probes for Loss", "GTE", "0", "AND", 2));
        }
        if(conditions.getConditionByOperandName("Minimum Avg. Absolute Log Ratio for Gain") == null){
            conditions.add(new Condition("Minimum Avg. Absolute Log Ratio for Gain", "GTE", "0.0", "AND", 2));
        }
        if(conditions.getConditionByOperandName("Minimum Avg. Absolute Log Ratio for Loss") == null){
            conditions.add(new Condition("Minimum Avg. Absolute Log Ratio for Loss", "GTE", "0.0", "AND", 2));
        }
        if(conditions.getConditionByOperandName("Minimum Size (Kb) of Region for Gain") == null){
            conditions.add(new Condition("Minimum Size (Kb) of Region for Gain", "GTE", "0.0", "AND", 2));
        }
        if(conditions.getConditionByOperandName("Minimum Size (Kb) of Region for Loss") == null){
            conditions.add(new Condition("Minimum Size (Kb) of Region for Loss", "GTE", "0.0", "AND", 2));
        }
    }


    @Override
    public String getName(){
        return name;
    }

    /**
     * <p>Sets the name of the perticular filter</p>
     * @param name
     */
    @Override
    public void setName(String name){
        this.name = name;
    }

    /**
     * <p>Default Constructor</p>
     */
    public Filter(){
        // Every filter starts with an empty Conditions object, so getFilterInfo works before
        // setConditions is called.
        conditions = new Conditions();
    }

    /**
     * @return Returns the id.
     */
    @Override
    public String getId(){
        return id;
    }

    /**
     * @param id The id to set.
     */
    @Override
    public void setId(String id){
        this.id = id;
    }

    @Override
    public String toString(){
        return getName();
    }

    /**
     * <p>Builds a readable description of the filter's conditions.</p>
     * @return the filter description
     */
    public String getFilterInfo(){
        String info = "";
        String seperator = null;
        Condition condition = null;
        ArrayList<Condition> conList = conditions.getConditionList();
        // Metric set filters describe a copy of their conditions, not the stored objects.
        if(type == METRIC_SET_LEVEL){
            conList = CGHUtil.copyConditions(conditions).getConditionList();
        }
        for(int i = 0; i < conList.size(); i++){
            condition = conList.get(i);
            if(type == DESIGN_LEVEL){
                if(condition.getOperand().equals("NumPMHits")){
                    info += " " + condition.getPrevConditionOperator() + " NumberOfPerfectMatch " + condition.getOperatorDisplayString() + " " + condition.getValue();
                }else if(condition.getOperand().equals("ProbeIDList")){
                    // A probe list that is not found is printed as "null" through string
                    // concatenation.
                    ProbeIdList probeIdList = WorkSpace.getInstance().getProbeIdLists().getProbeIdListById(condition.getValue());
                    info += (" " + condition.getPrevConditionOperator() + " " + "ProbeIDList: " + condition.getOperatorDisplayString() + " " + probeIdList);
                }else if(condition.getOperand().equals("ChromosomalLocationList")){
                    Track tk = WorkSpace.getInstance().getTracks().getTrackWithId(condition.getValue());
                    // An unknown track id leaves that condition out of the description altogether.
                    if(tk != null)
                        info += (" " + condition.getPrevConditionOperator() + " " + "ChromosomalLocationList: " + condition.getOperatorDisplayString() + " " + tk.getTrackName());
                }else{
                    info += condition.toString();
                }
            }else{
                info += condition.toString();
            }

        }
        // Removes the leading join word of the first condition, e.g. "AND minProbes >= 3" becomes
        // " minProbes >= 3".
        if(info.startsWith("AND")){
            info = info.replaceFirst("AND", "");
        }else if(info.startsWith("OR")){
            info = info.replaceFirst("OR", "");
        }
        boolean showInc = CGHUtil.getProperty("SHOW_INCLUDE_EXCLUDE_FILTER_INFO", false);
        boolean include = true;
        if(type == ABERRATION || type == DESIGN_LEVEL || type == LOH_FILTER){
            include = true;
        }else{
            include = false;
        }
        // This is the same as showInc || !include: the include/exclude flag is always shown for
        // types other than aberration, design and LOH, and for those three only when the property
        // is set.
        if(showInc || (!showInc && !include)){
            info += "; Include matching values=" + isIncludingFilter;
        }

        return info;
    }

    /**
     * getter for Filter Type.
     * @return int
     */
    public int getType(){
        return type;
    }

    /**
     * setter for Filter Type.
     * @param type
     */
    public void setType(int type){
        this.type = type;
    }

    /**
     * @return true/false.
     */
    public boolean isIncludingFilter(){
        return isIncludingFilter;
    }

    /**
     * sets the filter type, whether it is including filter(true) or excluding filter(false).
     * @param val
     */
    public void setIncludingFilter(boolean val){
        isIncludingFilter = val;
    }

    /**
     *  Returns true if the value of the object cant be changed(isReadOnly is true). False otherwise.
     *  By default it is false.
     */
    @Override
    public boolean isReadOnly(){
        return isReadOnly;
    }

    /**
     * if value is true, then the filter object cant be modified.
     * False if the object can be modified.
     * @param val
     */
    public void setReadOnly(boolean val){
        isReadOnly = val;
    }
}
