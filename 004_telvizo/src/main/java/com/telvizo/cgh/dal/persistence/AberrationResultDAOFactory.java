package com.telvizo.cgh.dal.persistence;

/* Class AberrationResultDAOFactory
 *  - Class provides a mechanism that allows CGH application to have 
 *    same access pattern for all entities regardless of whether persistence
 *    is through serialization or RDBMS.
 * 
 */
public abstract class AberrationResultDAOFactory extends CghDAOFactory
{
    // Define your static factory method for each concrete factory
    public static CghDAOFactory getDAOFactory()
    {
        // create a class object, class object represents classes and interfaces
        // in a running Java application
        Class sourceClass = null;
        
        // create CghDAOFactory class object which represent common interface for other factories
        CghDAOFactory daoFactory = null;

        // get the persistence source using PersistenceManager
        String persistenceSource = (String)PersistenceManager.entityPersistenceSourceProps
                .get("AberrationResult");

        // A missing "AberrationResult" entry makes persistenceSource null, and the
        // equalsIgnoreCase call then throws a NullPointerException outside this try, so it reaches
        // the caller.
        try
        {
            // based on persistence source 
            // if source is serialized factory type will be SerializedAberrationResultDAOFactory
            // else RDBMS Persistence so factory type will be RDBMSAberrationResultDAOFactory
            if (persistenceSource.equalsIgnoreCase("SERIALIZED"))
            {
                // The class is loaded by name at run time, so only the factory for the configured
                // source has to be on the classpath.
                sourceClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.SerializedAberrationResultDAOFactory");
                
            }
            else // fetch from database if not Serialized
            {
                // Any value other than SERIALIZED, in any letter case, selects the RDBMS factory.
                sourceClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.RDBMSAberrationResultDAOFactory");
                
            }

            // newInstance needs a public no-argument constructor; the cast fails if the loaded
            // class is not a CghDAOFactory.
            daoFactory = (CghDAOFactory) sourceClass.newInstance();

        }
        catch (ClassNotFoundException e)
        {
            // Failures are only printed, so the method returns null and callers must check for it.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Null when loading or instantiating failed; a new factory object is built on every call.
        return daoFactory;

    }

    public abstract CghDAO getDAO();

}
