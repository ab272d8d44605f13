/*
 * Hands out a new PGSQLCustomizedLinkDAO on every getDAO call, as a SpikeInDAOFactory.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSCustomizedLinkDAOFactory</code>
 */
public class RDBMSCustomizedLinkDAOFactory extends SpikeInDAOFactory {
    
	public CghDAO getDAO() {
		return new PGSQLCustomizedLinkDAO();
	}

}
