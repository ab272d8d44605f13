package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One audit entry of the sample attribute mapping templates: the action (settingid), the template it
 * acted on (attributeValue), who did it and when.
 */
public class SAFMappingsTemplateLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String settingid;
	private String attributeValue;
	private Date date;

	/**
	 * The id is not generated; it stays null until set.
	 */
	public SAFMappingsTemplateLog() {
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
