/*
 * Declares an otherwise empty DAO class holding only a log4j logger.
 */
package com.telvizo.cgh.dal.persistence;

import org.apache.log4j.Logger;

public class MySQLGeneListDAO {
	private static final Logger objLogger =
		Logger.getLogger(MySQLGeneListDAO.class.getName());


}
