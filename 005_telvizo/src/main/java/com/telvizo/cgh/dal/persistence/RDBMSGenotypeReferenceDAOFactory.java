package com.telvizo.cgh.dal.persistence;

/**
 * Interface for GenotypeReference Factory methods.
 *
 */
public class RDBMSGenotypeReferenceDAOFactory extends GenotypeReferenceDAOFactory {
	/**
	 * Factory method for MySql DAO objects.
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */	
	public CghDAO getDAO() {
		// Returns a new RDBMSGenotypeReferenceDAO on every call, cast to CghDAO.
		return (CghDAO) new RDBMSGenotypeReferenceDAO();
	}

}
