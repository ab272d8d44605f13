package com.telvizo.cgh.dal.persistence;

import org.apache.log4j.Logger;

/**
 * Keeps nothing itself: a run's results are saved as records, so reads give
 * null and writes or deletes do nothing.
 */
public class MySQLExperimentResultDAO extends ExperimentResultDAO {

    private static final Logger objLogger = Logger
                    .getLogger(MySQLExperimentResultDAO.class.getName());

    public Object getValue(String id, String column, Object auxParams) {
        return null;
    }

    public Object getValue(String id, String column, Object auxParams, int maxIndex, int minIndex) {
        return null;
    }

    public void setValue(String id, String column, Object auxParams, Object data) {
    }

    public void delete(String id) {
    }
}
