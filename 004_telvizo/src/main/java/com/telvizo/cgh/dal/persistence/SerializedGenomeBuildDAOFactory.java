/*
 * Supplies GenomeBuildDAOFactory callers with a fresh SerializedGenomeBuildDAO on each getDAO
 * call, typed as the general CghDAO.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * Factory for SerializedGenomeBuildDAO objects
 */
public class SerializedGenomeBuildDAOFactory extends GenomeBuildDAOFactory {

	@Override
	public CghDAO getDAO() {
		return new SerializedGenomeBuildDAO();
	}

}
