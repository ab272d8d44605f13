package com.telvizo.cgh.dal.persistence;

/**
 * Interface for GenotypeReference Factory methods.
 *
 */
public class RDBMSGenotypeReferenceDAOFactory extends GenotypeReferenceDAOFactory {
	/**
	 * Factory method for RDBMS DAO objects.
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */	
	public CghDAO getDAO() {
		// Returns a new PGSQLGenotypeReferenceDAO on every call.
		return new PGSQLGenotypeReferenceDAO();
	}

}
