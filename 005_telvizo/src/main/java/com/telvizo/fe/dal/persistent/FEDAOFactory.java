/*
 * Supplies an RDBMSFEDAOFactory as the DAO factory; each concrete subclass decides which DAO
 * getDAO returns.
 */
package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.CghDAOFactory;

public abstract class FEDAOFactory extends CghDAOFactory {

	public static CghDAOFactory getDAOFactory() {
		return new RDBMSFEDAOFactory();
	}

	@Override
	public abstract CghDAO getDAO();

}
