package com.telvizo.auth.standaloneqcchart.bean;

import java.io.Serializable;

/**
 * The profile of the user of the standalone QC chart tool: only the user id,
 * which the tool takes from its settings instead of a sign-in.
 */
public class StandaloneQCChartUserProfileBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * userId is null until it is set, and toString then shows "userId=null".
	 */
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String toString() {
		return "StandaloneQCChartUserProfileBean[userId=" + userId + "]";
	}
}
