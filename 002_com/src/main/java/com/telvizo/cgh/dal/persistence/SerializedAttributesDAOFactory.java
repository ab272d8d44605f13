/*
 * Factory that hands out a new SerializedAttributesDAO on each call.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedAttributesDAOFactory extends AttributesDAOFactory {

	/**
	 * Declares Exception but never throws it; result is typed as AttributesDAO.
	 */
	public AttributesDAO getSAFDAO() throws Exception {
		return new SerializedAttributesDAO();

	}

	@Override
	public CghDAO getDAO() {
		return new SerializedAttributesDAO();
	}

}
