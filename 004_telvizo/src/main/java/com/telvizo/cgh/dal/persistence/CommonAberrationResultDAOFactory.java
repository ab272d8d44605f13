package com.telvizo.cgh.dal.persistence;

/* Class CommonAberrationResultDAOFactory
 *  - Is an abstract class containing methods based on the entity persistence source properties
 *    which helps to get values of persistence type for CommonAberrationResult
 */
public abstract class CommonAberrationResultDAOFactory extends CghDAOFactory
{
    // Define your static factory method for each concrete factory
    public static CghDAOFactory getDAOFactory()
    {
        // Get the class of Common Aberration Result DAO object
        Class sourceClass = null;
        
        // Get the class object for super class CghDAOFactory
        CghDAOFactory daoFactory = null;

        // Get the name of persistence source (RDBMS or serialized)
        String persistenceSource = (String) PersistenceManager.entityPersistenceSourceProps
                .get("CommonAberrationResult");

        // A missing "CommonAberrationResult" entry throws NullPointerException before this try is
        // entered.
        try
        {
            // Any value other than SERIALIZED, in any letter case, selects the RDBMS factory.
            if (persistenceSource.equalsIgnoreCase("SERIALIZED"))
            {
                // Get the class object for serialized common aberration DAO
                // factory
                sourceClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.SerializedCommonAberrationResultDAOFactory");
               
            }
            else
            {
                // Get the class object for rdbms common aberration DAO
                // factory
                sourceClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.RDBMSCommonAberrationResultDAOFactory");
               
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

        // Null after any loading failure, because the exceptions are only printed.
        return daoFactory;

    }

    public abstract CghDAO getDAO() ;
    

}
