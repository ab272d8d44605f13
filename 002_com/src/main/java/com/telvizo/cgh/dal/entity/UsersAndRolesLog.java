package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One history entry of the users and roles: the event, its kind (eventType), the user it was done by
 * and when.
 */
public class UsersAndRolesLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike StdNote, no id is made here; it stays null until setId.
	 */
	private String id;
	private String userid;
	private String eventType;
	private String event;
	/**
	 * The setter keeps the caller's Date object, so changing it later changes this entry.
	 */
	private Date date;

	public UsersAndRolesLog() {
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

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
