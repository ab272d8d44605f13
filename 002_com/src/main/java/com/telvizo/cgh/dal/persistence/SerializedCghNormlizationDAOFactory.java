/*
 * Factory whose getDAO returns a new SerializedCghNormlizationDAO on every call.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedCghNormlizationDAOFactory extends CghNormlizationDAOFactory {

	@Override
	public CghDAO getDAO() {
		return new SerializedCghNormlizationDAO();
	}

}
