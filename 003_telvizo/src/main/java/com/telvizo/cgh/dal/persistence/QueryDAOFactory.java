/*
 * Chooses the query factory from the PERSISTENCE_LAYER property: SERIALIZED, compared ignoring
 * case, gives SerializedQueryDAOFactory and every other value gives RDBMSQueryDAOFactory.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

public abstract class QueryDAOFactory extends CghDAOFactory{

    public static CghDAOFactory getDAOFactory() {
        CghDAOFactory factory = null;

        String strPersistenceSource = CGHUtil.getProperty("PERSISTENCE_LAYER");
        if (strPersistenceSource.equalsIgnoreCase("SERIALIZED")) {
        	factory = new SerializedQueryDAOFactory();
        }
        else {
        	factory = new RDBMSQueryDAOFactory();
        }

        return factory;       
    }

    public abstract CghDAO getDAO();
    
}
