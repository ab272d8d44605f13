/*
 * Returns a new PGSQLTracksDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSTrackDAOFactory</code>
 */
public class RDBMSTrackDAOFactory extends TrackDAOFactory {

	public CghDAO getDAO(){
		return new PGSQLTracksDAO();
	}

}
