/*
 * Supplies serialized utility application DAOs; both getters build a new
 * SerializedUtilityApplicationDAO on every call, so no instance is shared.
 */
package com.telvizo.sampleutility.dal.persistence;

import com.telvizo.cgh.dal.persistence.CghDAO;

public class SerializedUtilityApplicationDAOFactory extends UtilityApplicationDAOFactory{

	public UtilityApplicationDAO getUtilityApplicationDAO() throws Exception
	{
		return new SerializedUtilityApplicationDAO();
	}

	@Override
	public CghDAO getDAO()
	{
		return new SerializedUtilityApplicationDAO();
	}

}
