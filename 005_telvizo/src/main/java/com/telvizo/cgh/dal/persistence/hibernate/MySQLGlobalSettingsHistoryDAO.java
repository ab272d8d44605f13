/*
 * Implements the CghDAO interface without storing anything: delete does nothing, both getValue
 * overloads return null, and setValue only constructs a DnaGlobalSettingsHistoryHome and returns.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.exception.CGHException;

import java.util.List;

/**
 * DAO for GlobalSettingsHistory objects; reads return null and writes store nothing.
 *
 */
public class MySQLGlobalSettingsHistoryDAO implements CghDAO {

	public void delete(String id) {
	}
	
	public Object getValue(String id, String columnName, Object auxParams) throws CGHException {
		Object data=null;
		new DnaGlobalSettingsHistoryHome();
		List<GlobalSettingsHistory> globalSettingHistoryList=null;
		return null;
	}

	public Object getValue(String id, String columnName, Object auxParams, int row, int length) throws CGHException {
		// Ignores row and length and delegates to the three-argument getValue, so the result is
		// null as well.
		return getValue(id,columnName,auxParams);
	}

	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams) throws CGHException {
		new DnaGlobalSettingsHistoryHome();
		
	}
}
