/*
 * Hands out a new SerializedCommonAberrationResultDAO each time getDAO is called.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedCommonAberrationResultDAOFactory extends CghDAOFactory {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	@Override
	public CghDAO getDAO() {
		return new SerializedCommonAberrationResultDAO();
	}

}
