package com.telvizo.cgh.dal.persistence;

/**
 * Supplies serialized aberration result DAOs.
 */
public class SerializedAberrationResultDAOFactory extends AberrationResultDAOFactory {


	/**
	 * gets the dao for aberration results
	 */
	@Override
	public CghDAO getDAO() {
		return new SerializedAberrationResultDAO();
	}

}
