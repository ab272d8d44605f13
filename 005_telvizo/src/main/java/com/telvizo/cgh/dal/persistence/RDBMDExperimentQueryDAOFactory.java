package com.telvizo.cgh.dal.persistence;

/**
 * Factory for the experiment query Data Access Object.
 */
public class RDBMDExperimentQueryDAOFactory {
	
	/**
	 * Provides no {@link CghDAO} for this type of Data Access Object.
	 * 
	 * @return always null
	 */	

	public CghDAO getDAO() {
		// Callers must handle a null DAO for experiment queries.
		return null;
	}

}
