package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * One history entry of the global settings: the setting changed (settingid), its old and new
 * value, who changed it, when, and the kind of setting (type).
 */
public class GlobalSettingsLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String settingid;
	private String oldvalue;
	private String newvalue;
	private Timestamp date;
	private String userid;
	private String type;

	public GlobalSettingsLog() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSettingid() {
		return settingid;
	}

	public void setSettingid(String settingid) {
		this.settingid = settingid;
	}

	public String getOldvalue() {
		return oldvalue;
	}

	public void setOldvalue(String oldvalue) {
		this.oldvalue = oldvalue;
	}

	public String getNewvalue() {
		return newvalue;
	}

	public void setNewvalue(String newvalue) {
		this.newvalue = newvalue;
	}

	public Timestamp getDate() {
		return date;
	}

	/** Kept as a Timestamp, the form the database stores. */
	public void setDate(Date date) {
		// Null stays null. A Timestamp is kept as the same object, so its nanoseconds survive. Any
		// other Date becomes a Timestamp of the same millisecond, e.g. new Date(0) gives
		// Timestamp(0).
		this.date = (date == null || date instanceof Timestamp) ? (Timestamp) date : new Timestamp(date.getTime());
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
