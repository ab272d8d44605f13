/*
 * Returns a new PGSQLDefaultSettingDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSDefaultSettingDAOFactory</code>
 */
public class RDBMSDefaultSettingDAOFactory extends CghDAOFactory {
    
	public CghDAO getDAO() {
		return new PGSQLDefaultSettingDAO();
	}

}
