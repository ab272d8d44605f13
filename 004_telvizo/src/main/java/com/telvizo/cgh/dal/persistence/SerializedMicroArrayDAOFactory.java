/*
 * Supplies MicroArrayDAOFactory callers with a fresh SerializedMicroArrayDAO on each getDAO call,
 * typed as the general CghDAO.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * Factory for SerializedMicroArrayDAO objects
 */
public class SerializedMicroArrayDAOFactory extends MicroArrayDAOFactory {

	@Override
	public CghDAO getDAO() {
		return new SerializedMicroArrayDAO();
	}

}
