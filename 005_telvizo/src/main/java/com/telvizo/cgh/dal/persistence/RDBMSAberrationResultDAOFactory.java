package com.telvizo.cgh.dal.persistence;

/**
 * Factory for the aberration result Data Access Object.
 */
public class RDBMSAberrationResultDAOFactory extends AberrationResultDAOFactory {
	
	/**
	 * The aberration result DAO of the database.
	 */

	public CghDAO getDAO() {
		return new MySQLAberrationResultDAO();
	}

}
