package com.telvizo.cgh.dal.persistence;

/**
 * Factory for the aberration result Data Access Object.
 */
public class RDBMSAberrationResultDAOFactory {
	
	/**
	 * Provides no {@link CghDAO} for this type of Data Access Object.
	 * 
	 * @return always null
	 */	

	public CghDAO getDAO() {
		// Callers must handle a null DAO for aberration results.
		return null;
	}

}
