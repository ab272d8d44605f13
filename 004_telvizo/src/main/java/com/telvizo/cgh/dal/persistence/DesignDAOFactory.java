package com.telvizo.cgh.dal.persistence;

/**
 * <p><code>DesignDAOFactory</code> class is a conretization of <code>CghDAOFactory</code>.</p>
 */
public abstract class DesignDAOFactory extends CghDAOFactory {
	
	/**
	 * Returns reference to an instance of <code>DesignDAOFactory</code>.
	 * Based on persistence source i.e rdbms/serialized, returns corresponding 
	 * instance of DesignDAOFactory.
	 * 
	 * @return <code>DesignDAOFactory</code>
	 */
    public static CghDAOFactory getDAOFactory(){
    	Class daoClass = null;
    	CghDAOFactory factory = null;
    	// The "Design" key must be present, or equalsIgnoreCase throws a NullPointerException
    	// outside the try block.
    	String strPersistenceSource = (String) PersistenceManager.entityPersistenceSourceProps.get("Design");
    	try {
	   		// Only "SERIALIZED" in any case picks the serialized factory; any other value falls
	   		// back to RDBMS.
	   		if (strPersistenceSource.equalsIgnoreCase("SERIALIZED")) {
	   				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedDesignDAOFactory");
				}
    		else {
    				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSDesignDAOFactory");
    		}
	    	// newInstance needs a public no-arg constructor on the concrete factory class.
	    	factory = (CghDAOFactory)daoClass.newInstance();
    	} 
    	catch(ClassNotFoundException e) {
	    	 e.printStackTrace();
	   	}
    	catch(Exception e) {
	    	 e.printStackTrace();
	    }
    	// Null is returned when class loading or instantiation fails; the error is only printed.
    	return factory;
    }
    
    /**
     * <p>A call to this method will return an instance of DesignDAO based on the 
     * persistence source. </p>
     * 
     * @return CghDAO
     */
    @Override
    public abstract CghDAO getDAO();
}
