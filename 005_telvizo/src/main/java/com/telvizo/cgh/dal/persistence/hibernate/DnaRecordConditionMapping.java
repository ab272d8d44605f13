package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A POJO class of mapping table between records and conditions
 * 
 */
public class DnaRecordConditionMapping implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -5010001342209001266L;

    /** The condition id. */
    private String conditionId;

    /** The setting id. */
    private String settingId;

    /**
     * <p>Description: Instantiates a new dna record condition mapping.</p>
     * 
     * @param conditionId The condition id
     * @param settingId The setting id
     */
    public DnaRecordConditionMapping(String conditionId, String settingId) {
        // This row links a condition to a setting. Both ids are stored as given, and nothing here
        // checks that they exist or that the pair is unique.
        this.conditionId = conditionId;
        this.settingId = settingId;
    }

    /**
     * <p>Description: Instantiates a new dna record condition mapping.</p>
     */
    public DnaRecordConditionMapping() {
    }

    /**
     * <p>Description: Gets the condition id.</p>
     * 
     * @return the condition id
     */
    public String getConditionId() {
        return conditionId;
    }

    /**
     * <p>Description: Sets the condition id.</p>
     * 
     * @param conditionId The condition id
     */
    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    /**
     * <p>Description: Gets the setting id.</p>
     * 
     * @return the setting id
     */
    public String getSettingId() {
        return settingId;
    }

    /**
     * <p>Description: Sets the setting id.</p>
     * 
     * @param settingId The setting id
     */
    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

}
