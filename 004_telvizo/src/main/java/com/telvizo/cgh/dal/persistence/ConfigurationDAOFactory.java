package com.telvizo.cgh.dal.persistence;

/* Class ConfigurationDAOFactory
 *  - This is a concrete factory abstract class used for creating the persistence type for Configurations
 *  
 */
public abstract class ConfigurationDAOFactory extends CghDAOFactory
{
    //Define your static factory method for each concrete factory
    public static CghDAOFactory getDAOFactory()
    {
        // create a class object
        Class sourceClass = null;
        
        // create CghDAOFactory object which is responsible for creating DAO object
        CghDAOFactory daoFactory = null;

        // get the StorageSource which can be RDBMS or serialized
        String persistenceSource = (String)PersistenceManager.entityPersistenceSourceProps.get("Configuration");
        // A missing "Configuration" entry throws NullPointerException before this try is entered.
        try
        {
            // For configuration, the SERIALIZED setting selects the XML factory, not a Serialized
            // one.
            if (persistenceSource.equalsIgnoreCase("SERIALIZED"))
            {
                // get class for serialized 
                sourceClass = Class.forName("com.telvizo.cgh.dal.persistence.XMLConfigurationDAOFactory");
            }
            else
            {
                // get class for rdbms 
                sourceClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSConfigurationDAOFactory");
            }

            //set the ConfigurationDAOFactory object
            daoFactory = (CghDAOFactory) sourceClass.newInstance();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace() ;
        }
        catch (Exception e)
         {
            e.printStackTrace() ;
         }
        // Null if the class could not be loaded or created; unlike the other factories, no
        // abstract getDAO is declared here.
        return daoFactory;
    }
    
}
