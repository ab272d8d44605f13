/*
 * Supplies a new SerializedReportsDAO for each getDAO call.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedReportsDAOFactory extends ReportsDAOFactory {

	@Override
	public CghDAO getDAO() {

		return  new SerializedReportsDAO();
	}

}
