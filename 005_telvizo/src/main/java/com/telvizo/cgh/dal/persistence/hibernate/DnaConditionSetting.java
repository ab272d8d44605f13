package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A named setting of an experimental condition, linked to the condition through
 * DnaRecordConditionMapping by its settingId.
 */
public class DnaConditionSetting implements Serializable {

    private String settingId;
    private String name;

    /**
     * Hibernate builds the object through this no-argument constructor. settingId is the key
     * DnaRecordConditionMapping links by.
     */
    public DnaConditionSetting() {
    }

    public String getSettingId() {
        return this.settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
