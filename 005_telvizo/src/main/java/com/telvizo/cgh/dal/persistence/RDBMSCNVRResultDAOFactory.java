package com.telvizo.cgh.dal.persistence;

/**
 * Factory for the CNVR result Data Access Object.
 */
public class RDBMSCNVRResultDAOFactory {
	
	/**
	 * Provides no {@link CghDAO} for this type of Data Access Object.
	 * 
	 * @return always null
	 */	

	public  CghDAO getDAO() {
		// Callers must handle a null DAO for CNVR results.
		return null;
	}

}
