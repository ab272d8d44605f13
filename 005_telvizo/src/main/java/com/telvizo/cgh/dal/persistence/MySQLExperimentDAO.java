package com.telvizo.cgh.dal.persistence;

import org.apache.log4j.Logger;

/**
 * Keeps nothing itself: an experiment lives in the workspace and
 * its results are saved as records, so reads give null and writes or deletes do nothing.
 */
public class MySQLExperimentDAO extends ExperimentDAO {
    private static final Logger objLogger = Logger
                    .getLogger(MySQLExperimentDAO.class.getName());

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
