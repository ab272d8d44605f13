package com.telvizo.cgh.dal.persistence;

/**
 * This class is a Factory class whose responsibility is to return an appropriate
 * {@link CghDAO} for this type of Data Access Object
 */
public class RDBMSAnnotationDAOFactory extends CghDAOFactory {
	/**
	 * Returns {@link MySQLAnnotationDAO}
	 */
	public CghDAO getDAO() {
		// A new DAO instance is built on every call.
		return new MySQLAnnotationDAO();
	}

}
