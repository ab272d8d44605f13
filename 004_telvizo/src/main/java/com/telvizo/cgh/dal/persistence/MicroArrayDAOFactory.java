package com.telvizo.cgh.dal.persistence;

/**
 * <p><code>MicroArrayDAOFactory</code> class is a conretization of <code>CghDAOFactory</code>.</p>
 */
public abstract class MicroArrayDAOFactory extends CghDAOFactory {
	
	/**
	 * Returns reference to an instance of <code>MicroArrayDAOFactory</code>.
	 * Based on persistence source i.e rdbms/serialized, returns corresponding 
	 * instance of MicroArrayDAOFactory.
	 * 
	 * @return <code>MicroArrayDAOFactory</code>
	 */
    public static CghDAOFactory getDAOFactory(){
    	Class daoClass = null;
    	CghDAOFactory factory = null;
    	// A missing "MicroArray" key throws a NullPointerException before the try block is
    	// entered.
    	String strPersistenceSource = (String) PersistenceManager.entityPersistenceSourceProps.get("MicroArray");
    	try {
	   		// Any value other than "SERIALIZED", ignoring case, selects the RDBMS factory.
	   		if (strPersistenceSource.equalsIgnoreCase("SERIALIZED")) {
	   				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedMicroArrayDAOFactory");
				}
    		else {
    				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSMicroArrayDAOFactory");
    		}
	    	// The chosen class needs a public no-arg constructor and must extend CghDAOFactory.
	    	factory = (CghDAOFactory)daoClass.newInstance();
    	} 
    	catch(ClassNotFoundException e) {
	    	 e.printStackTrace();
	   	}
    	catch(Exception e) {
	    	 e.printStackTrace();
	    }
    	// Null is returned when loading or creating the factory fails, and the error is only
    	// printed.
    	return factory;
    }
  /**
   * <p>A call to this method will return an instance of MicroArrayDAO based on the 
   * persistence source. </p>
   * 
   * @return CghDAO
   */
    @Override
    public abstract CghDAO getDAO();
}
