/*
 * Hands out a new SerializedProbeIdListDAO from both getGeneListDAO and getDAO on each call.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedProbeIdListDAOFactory extends CghDAOFactory 
{
	public SerializedProbeIdListDAO getGeneListDAO() throws Exception {
		return new SerializedProbeIdListDAO();
	}
	
	@Override
	public CghDAO getDAO()
	{
		return new SerializedProbeIdListDAO();
		
	}

}
