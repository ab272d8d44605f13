package com.telvizo.earray.common.dao.jdbc;

import com.telvizo.cgh.util.CGHDBUtil;

import java.util.List;

/**
 * Database reads shared by the eArray screens: the names of the grid templates (GEML master) and
 * of the feature extraction protocols stored in the database.
 */
public class CommonDAOJdbcImpl {

	/**
	 * Names of all grid templates in the database.
	 */
	public List<String> getAllGemlMaster() {
		// Both methods pass straight to CGHDBUtil and return its lists unchanged.
		return CGHDBUtil.getAllGemlMaster();
	}

	/**
	 * Names of all feature extraction protocols in the database.
	 */
	public List<String> getAllProtocolNames() {
		return CGHDBUtil.getAllProtocolNames();
	}
}
