/*
 * Abstract factory whose static getDAOFactory always returns a new
 * SerializedUtilityApplicationDAOFactory, fixing the serialized implementation.
 */
package com.telvizo.sampleutility.dal.persistence;

import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.CghDAOFactory;

public abstract class UtilityApplicationDAOFactory extends CghDAOFactory{
	
	public abstract CghDAO getDAO();
	
	public static CghDAOFactory getDAOFactory() {
		return new SerializedUtilityApplicationDAOFactory();
	}
	
}
