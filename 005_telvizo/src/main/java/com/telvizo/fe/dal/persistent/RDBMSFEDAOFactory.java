package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.util.CGHUtil;

public class RDBMSFEDAOFactory extends FEDAOFactory {

	public RDBMSFEDAOFactory() {
	}

	@Override
	public CghDAO getDAO() {
		// The vendor property is read but its value is not used; the PostgreSQL DAO is always returned.
		CGHUtil.getProperty("RDBMS_VENDOR");
		return new PGSQLFEDAO();
	}
}
