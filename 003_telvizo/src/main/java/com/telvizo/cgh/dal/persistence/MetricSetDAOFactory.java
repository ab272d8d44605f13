/*
 * Chooses the metric-set factory from the PERSISTENCE_LAYER property; the RDBMS branch's factory
 * returns a PGSQLMetricSetDAO from getDAO.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

public abstract class MetricSetDAOFactory extends CghDAOFactory{

    public static CghDAOFactory getDAOFactory() {
        CghDAOFactory factory = null;
        // read property to create a right factory. 
        String strPersistenceSource = CGHUtil.getProperty("PERSISTENCE_LAYER");
        // For example "serialized" or "Serialized" both match, while "RDBMS" or any other text
        // falls to the else branch.
        if (strPersistenceSource.equalsIgnoreCase("SERIALIZED")) {
        	factory = new SerializedMetricSetDAOFactory();
        }
        else {
        	factory = new RDBMSMetricSetDAOFactory();
        }

        return factory;       
    }

    public abstract CghDAO getDAO();

}
