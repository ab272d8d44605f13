package com.telvizo.cgh.dal.persistence;

/* Class CytoReportDAOFactory
 *  - Is an abstract class containing methods based on the entity persistence source properties
 *    which helps to get values of persistence type for CytoReport
 */
public abstract class CytoReportDAOFactory extends CghDAOFactory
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
        String persistenceSource = (String) PersistenceManager.entityPersistenceSourceProps
                .get("CytoReport");

        // A missing "CytoReport" entry throws NullPointerException before this try is entered.
        try
        {
         // based on persistence source 
         // if source is serialized factory type will be SerializedCytoReportDAOFactory
         // else RDBMS Persistence so factory type will be RDBMSCytoReportDAOFactory
            if (persistenceSource.equalsIgnoreCase("SERIALIZED"))
            {
                // Get the class object for serialized cyto report factory
                sourceClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.SerializedCytoReportDAOFactory");
              
            }
            else
            {
            //  Get the class object for rdbms cyto report factory
                sourceClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.RDBMSCytoReportDAOFactory");
               
            }

            // A public no-argument constructor is required; the cast fails if the class is not a
            // CghDAOFactory.
            daoFactory = (CghDAOFactory) sourceClass.newInstance();

        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Null after a failure, because the exceptions are only printed.
        return daoFactory;
    }

}
