/*
 * Chooses by reflection which factory backs SAF persistence. The "SAF" entry of
 * PersistenceManager's source properties selects the serialized factory when it reads SERIALIZED
 * in any letter case; any other value selects the RDBMS factory.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class SAFDAOFactory extends CghDAOFactory {

    public static CghDAOFactory getDAOFactory()
    {
        Class daoFactoryClass = null;
        CghDAOFactory daoFactory = null;
        String source = (String)PersistenceManager.entityPersistenceSourceProps.get("SAF");
        try
        {
            if(source.equalsIgnoreCase("SERIALIZED")) {
                daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedSAFDAOFactory");
            }
            else {
                daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSSAFDAOFactory");
            }
            // A class that cannot be loaded or instantiated is printed to standard error and null
            // is returned, so callers must check the result.
            daoFactory = (CghDAOFactory)daoFactoryClass.newInstance();

        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return daoFactory;
    }

    public abstract CghDAO getDAO();
}
