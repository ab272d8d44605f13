package com.telvizo.cgh.dal.persistence;

public abstract class CghNormlizationDAOFactory extends
		CghDAOFactory {

	//Define your static factory method for each concrete factory
    public static CghDAOFactory getDAOFactory()
    {
    	// This factory reads the "MicroArray" persistence setting, so normalization follows the
    	// microarray storage type.
    	Class microArrayClass = null;  // store the factory Class object
        CghDAOFactory daoFactory = null;  // concrete factory to return

        // get value for attribute associated with key string "MicroArray" ex: (MicroArray = RDBMS )
        String persistenceSource = (String)PersistenceManager.entityPersistenceSourceProps.get("MicroArray");
        // A missing "MicroArray" entry gives a null source and throws NullPointerException outside
        // this try.
        try
        {
        	// checks for SERIALIZED string value
        	if (persistenceSource.equalsIgnoreCase("SERIALIZED"))
            {
                // call SerializedCghNormlizationDAOFactory
                microArrayClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedCghNormlizationDAOFactory" );//refers to name of concrete factory
            }
            else
            {
                // call RDBMSCghNormlizationDAOFactory Class and store its reference
                microArrayClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSCghNormlizationDAOFactory" );//refers to class name of concrete factory
            }

            // class refers to concrete factory object
            daoFactory = (CghDAOFactory) microArrayClass.newInstance();
        }
        // if class is not found
        catch(ClassNotFoundException e)
        {
        	// prints the error to debugger
        	e.printStackTrace() ;
        }
        // if other exceptions occur
        catch (Exception e)
         {
           // prints the error to debugger
        	e.printStackTrace() ;
         }
        // Null if the factory class could not be loaded or created.
        return daoFactory;
    }

    public abstract CghDAO getDAO();
}
