package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

public class RDBMSAttributesDAOFactory {

	/**
	 * Function to return an appropriate {@link CghDAO} for this type of Data Access Object
	 * 
	 * @return CghDAO object of type CghDAO
	 */
	public CghDAO getDAO() {
		
		// The vendor property is read but ignored; the MySQL DAO is always returned.
		CGHUtil.getProperty("RDBMS_VENDOR");
		CghDAO dao = null;
		dao = new MySQLAttributesDAO();
		return dao;
	}

}
