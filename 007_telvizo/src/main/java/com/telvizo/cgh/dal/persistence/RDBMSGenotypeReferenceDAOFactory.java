/*
 * Each getDAO call returns a new PGSQLGenotypeReferenceDAO, not the RDBMSGenotypeReferenceDAO
 * defined alongside it.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSGenotypeReferenceDAOFactory</code>
 */
public class RDBMSGenotypeReferenceDAOFactory extends GenotypeReferenceDAOFactory {
    
	public CghDAO getDAO() {
		return new PGSQLGenotypeReferenceDAO();
	}

}
