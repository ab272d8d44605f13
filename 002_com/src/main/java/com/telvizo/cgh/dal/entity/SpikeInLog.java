package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One audit entry of the spike-in identifiers: the action (settingid), the identifier it acted on
 * (attributeValue), the value before and after a change, who did it and when.
 */
public class SpikeInLog implements Serializable {

	/**
	 * Kept fixed so that entries serialized earlier still deserialize after compatible field
	 * changes; change it only when old entries can no longer be read into this shape.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String settingid;
	private String attributeValue;
	private String oldValue;
	private String newValue;
	/**
	 * The setter stores the caller's Date object itself, so changing that object later changes
	 * this entry's time.
	 */
	private Date date;

	public SpikeInLog() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSettingid() {
		return settingid;
	}

	public void setSettingid(String settingid) {
		this.settingid = settingid;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
