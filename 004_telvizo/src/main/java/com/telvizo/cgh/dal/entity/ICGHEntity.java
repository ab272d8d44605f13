/*
 * Declares string id and name accessors that each entity type must implement.
 */
package com.telvizo.cgh.dal.entity;

public interface ICGHEntity {
	
	public String getId();
	
	public void setId(String sId);

	public String getName();
	
	public void setName(String sName);
}
