package com.telvizo.cgh.dal.persistence;

/**
 * Interface for CGH Normalization DAO Factory methods
 *
 */
public class RDBMSCghNormlizationDAOFactory
{

	/**
	 * No normalization DAO is provided; always returns null.
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	public CghDAO getDAO() {
		// Callers must expect null here; no normalization DAO exists to return.
		return null;
	}

}
