package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One audit entry of the customized links: the link setting changed (settingid), its value, who
 * changed it and when.
 */
public class CustomizedLinkLogs implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String settingid;
	private String attributeValue;
	/**
	 * A java.util.Date, while GlobalSettingsLog keeps a Timestamp.
	 */
	private Date date;

	/**
	 * The id is not generated; it stays null until set.
	 */
	public CustomizedLinkLogs() {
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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
