package com.telvizo.cgh.dal.persistence;

import org.apache.log4j.Logger;

/**
 * This class holds only a logger.
 */
public class MySQLWorkflowDAO {
	
	/**
	 * logger object to log debug/info/warn/error messages
	 */
	private static final Logger objLogger = Logger.getLogger(MySQLWorkflowDAO.class.getName());

}
