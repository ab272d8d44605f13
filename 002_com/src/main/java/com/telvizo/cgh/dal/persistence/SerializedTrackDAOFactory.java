/*
 * Hands out a new SerializedTrackDAO on every call to the track factory.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedTrackDAOFactory extends TrackDAOFactory
{
	@Override
	public CghDAO getDAO()
	{
		return new SerializedTrackDAO();
	}
}
