package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;

/**
 * A sample attribute mapping template: its name, the user who made it, the mapping itself as a
 * JSON text (jsonMap) and whether it is the default template. A new template gets a unique id.
 */
public class SafAttributeMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String userid;
	private String jsonMap;
	private boolean setdefault;

	/**
	 * Leaves the id null; only the three-argument constructor generates one.
	 */
	public SafAttributeMapping() {
	}

	/**
	 * setdefault starts false; a new template is not the default until set.
	 */
	public SafAttributeMapping(String name, String userid, String jsonMap) {
		this.id = CGHUtil.getUniqueId(this);
		this.name = name;
		this.userid = userid;
		this.jsonMap = jsonMap;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getJsonMap() {
		return jsonMap;
	}

	public void setJsonMap(String jsonMap) {
		this.jsonMap = jsonMap;
	}

	public boolean isSetdefault() {
		return setdefault;
	}

	public void setSetdefault(boolean setdefault) {
		this.setdefault = setdefault;
	}
}
