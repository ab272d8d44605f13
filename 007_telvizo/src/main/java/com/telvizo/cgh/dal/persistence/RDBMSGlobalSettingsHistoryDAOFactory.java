/*
 * Returns a new MySQLGlobalSettingsHistoryDAO from the hibernate package on each getDAO call; the
 * factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.MySQLGlobalSettingsHistoryDAO;

/**
 * <code>RDBMSGlobalSettingsHistoryDAOFactory</code>
 */
public class RDBMSGlobalSettingsHistoryDAOFactory extends CghDAOFactory {
    
	public CghDAO getDAO() {
		return new MySQLGlobalSettingsHistoryDAO();
	}

}
