package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One change of a global setting: old and new value, when and by whom.
 */
public class GlobalSettingsHistory implements Serializable {

    private String id;
    /**
     * Holds the setting's id as a plain string, so a history row stays readable even without
     * loading the setting.
     */
    private String settingid;
    private String oldvalue;
    private String newvalue;
    /**
     * The time of the change as a JDBC Timestamp, which keeps sub-second precision.
     */
    private Timestamp date;
    private String userid;
    private String type;

    public GlobalSettingsHistory() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSettingid() {
        return this.settingid;
    }

    public void setSettingid(String settingid) {
        this.settingid = settingid;
    }

    public String getOldvalue() {
        return this.oldvalue;
    }

    public void setOldvalue(String oldvalue) {
        this.oldvalue = oldvalue;
    }

    public String getNewvalue() {
        return this.newvalue;
    }

    public void setNewvalue(String newvalue) {
        this.newvalue = newvalue;
    }

    public Timestamp getDate() {
        return this.date;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
