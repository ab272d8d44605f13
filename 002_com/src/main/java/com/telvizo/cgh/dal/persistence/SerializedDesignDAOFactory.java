/*
 * Factory that builds a new SerializedDesignDAO per call, typed as DesignDAO or as CghDAO.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedDesignDAOFactory extends DesignDAOFactory {
	/**
	 * create a new DAO
	 */
	public DesignDAO getDesignDAO() throws Exception {
		return new SerializedDesignDAO();
	}

	@Override
	public CghDAO getDAO() {
		return new SerializedDesignDAO();
	}

}
