package com.telvizo.cgh.dal.persistence;

/* Class AttributesDAOFactory
 *  - Is an abstract class containing methods based on the entity persistence source properties
 *    which helps to get values of persistence type for attributes
 */
public abstract class AttributesDAOFactory extends CghDAOFactory
{
    // Define your static factory method for each concrete factory
    public static CghDAOFactory getDAOFactory()
    {
        // store the factory Class object
        Class microArrayClass = null;
        // concrete factory to return
        CghDAOFactory daoFactory = null;

        // get value for attribute associated with key string "Attributes" ex:
        // (attributes = RDBMS )
        String persistenceSource = (String) PersistenceManager.entityPersistenceSourceProps
                .get("Attributes");

        // A missing "Attributes" entry throws NullPointerException before this try is entered.
        try
        {
            // checks for SERIALIZED string value 
            if (persistenceSource.equalsIgnoreCase("SERIALIZED"))
            {
                // call SerializedAttributesDAOFactory Class and store its reference 
                microArrayClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.SerializedAttributesDAOFactory");
            }
            else
            {
                // call RDBMSAttributesDAOFactory Class and store its reference
                microArrayClass = Class
                        .forName("com.telvizo.cgh.dal.persistence.RDBMSAttributesDAOFactory");
            }

            // class refers to concrete factory object for attributes
            daoFactory = (CghDAOFactory) microArrayClass.newInstance();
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
