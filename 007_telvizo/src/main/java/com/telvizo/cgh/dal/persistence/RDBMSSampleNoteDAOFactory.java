package com.telvizo.cgh.dal.persistence;

/**
 * RDBMSSampleNoteDAOFactory is responsible for creating
 * suitable RDBMS implementation of the sample notes DAO.
 *
 *
 */
public class RDBMSSampleNoteDAOFactory extends CghDAOFactory {

	/**
	 * Returns a new PGSQLSampleNotesDAO on each call.
	 */
	public CghDAO getDAO() {
		return new PGSQLSampleNotesDAO();
	}

}
