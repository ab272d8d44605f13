package com.telvizo.cgh.dal.persistence;

/**
 * <p><code>FilterDAOFactory</code> class is a conretization of <code>CghDAOFactory</code>.</p>
 */
public abstract class FilterDAOFactory extends CghDAOFactory {
	
	/**
	 * Returns reference to an instance of <code>FilterDAOFactory</code>.
	 * Based on persistence source i.e rdbms/serialized, returns corresponding 
	 * instance of FilterDAOFactory.
	 * 
	 * @return <code>FilterDAOFactory</code>
	 */
    public static CghDAOFactory getDAOFactory(){
    	Class daoClass = null;
    	CghDAOFactory factory = null;
    	// The "Filter" key must be present, since a null value throws outside the try block.
    	String strPersistenceSource = (String) PersistenceManager.entityPersistenceSourceProps.get("Filter");
    	try {
	   		// Any value other than "SERIALIZED", ignoring case, selects the RDBMS factory.
	   		if (strPersistenceSource.equalsIgnoreCase("SERIALIZED")) {
	   				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedFilterDAOFactory");
				}
    		else {
    				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSFilterDAOFactory");
    		}
	    	factory = (CghDAOFactory)daoClass.newInstance();
    	} 
    	catch(ClassNotFoundException e) {
	    	 e.printStackTrace();
	   	}
    	catch(Exception e) {
	    	 e.printStackTrace();
	    }
    	// Failures are only printed, so callers get null.
    	return factory;
    }
}
