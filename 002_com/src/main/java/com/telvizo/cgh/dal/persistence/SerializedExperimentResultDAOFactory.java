/*
 * Factory returning a new SerializedExperimentResultDAO each call; it extends CghDAOFactory
 * directly.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedExperimentResultDAOFactory extends CghDAOFactory {

	@Override
	public CghDAO getDAO() {
		return new SerializedExperimentResultDAO();
	}
}
