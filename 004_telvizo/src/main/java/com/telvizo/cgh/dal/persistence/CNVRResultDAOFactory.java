package com.telvizo.cgh.dal.persistence;

/* Class CNVRResultDAOFactory
 *  - Is an abstract class containing methods based on the entity persistence source properties
 *    which helps to get values of persistence type for CNVRResult
 */
public abstract class CNVRResultDAOFactory extends CghDAOFactory
{
    // Define your static factory method for each concrete factory
    public static CghDAOFactory getDAOFactory()
    {
        // store the Class object
        Class sourceClass = null;
        
        // concrete factory to return
        CghDAOFactory daoFactory = null;

        // get value for attribute associated with key string "CNVRResult" ex:
        // (CNVRResult = RDBMS )
        String persistenceSource = (String) PersistenceManager.entityPersistenceSourceProps
                .get("CNVRResult");

        // A missing "CNVRResult" entry throws NullPointerException before this try is entered.
        try
        {
            // checks for SERIALIZED string value
            if (persistenceSource.equalsIgnoreCase("SERIALIZED"))
            {
                // call SerializedCNVRResultDAOFactory and store its reference
                sourceClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.SerializedCNVRResultDAOFactory");
                
                
            }
            else
            {
                // call RDBMSCNVRResultDAOFactory Class and store its reference
                sourceClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.RDBMSCNVRResultDAOFactory");
                
               
            }

            // class refers to concrete factory object for CNVRResult
            daoFactory = (CghDAOFactory) sourceClass.newInstance();

        }
        // If class is not found
        catch (ClassNotFoundException e)
        {
            // prints the error to debugger
            e.printStackTrace();
        }
        // If other exceptions occur
        catch (Exception e)
        {
            // prints the error to debugger
            e.printStackTrace();
        }

        // Null if loading or instantiation failed; callers must check for it.
        return daoFactory;

    }

    public abstract CghDAO getDAO();

}
