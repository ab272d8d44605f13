package com.telvizo.cgh.dal.persistence;

import org.apache.log4j.Logger;

/**
 * Holds only a logger and has no data access methods.
 */
public class MySQLExperimentResultDAO {

    private static final Logger objLogger = Logger
                    .getLogger(MySQLExperimentResultDAO.class.getName());
}
