/*
 * Supplies callers with a new SerializedCNVRResultDAO on each getDAO call.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedCNVRResultDAOFactory extends CghDAOFactory {

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	@Override
	public CghDAO getDAO() {
		return new SerializedCNVRResultDAO();
	}

}
