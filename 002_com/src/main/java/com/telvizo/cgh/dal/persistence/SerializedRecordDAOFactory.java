package com.telvizo.cgh.dal.persistence;

/**
 * CghDAOFactory that creates SerializedRecordDAO object.
 * 
 */
public class SerializedRecordDAOFactory extends CghDAOFactory
{
	/**
	 * Each call returns a new, stateless DAO.
	 */
	@Override
	public CghDAO getDAO()
	{
		return new SerializedRecordDAO();
	}
}
