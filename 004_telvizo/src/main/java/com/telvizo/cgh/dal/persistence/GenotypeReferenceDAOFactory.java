package com.telvizo.cgh.dal.persistence;

/**
 * <p><code>GenotypeReferenceDAOFactory</code> class is a conretization of <code>CghDAOFactory</code>.</p>
 */
public abstract class GenotypeReferenceDAOFactory extends CghDAOFactory {
	
	/**
	 * Returns reference to an instance of <code>GenotypeReferenceDAOFactory</code>.
	 * Based on persistence source i.e rdbms/serialized, returns corresponding 
	 * instance of GenotypeReferenceDAOFactory.
	 * 
	 * @return <code>GenotypeReferenceDAOFactory</code>
	 */
    public static CghDAOFactory getDAOFactory(){
    	Class daoClass = null;
    	CghDAOFactory factory = null;
    	// The "GenotypeReference" key must be set; a null value fails outside the try block.
    	String strPersistenceSource = (String) PersistenceManager.entityPersistenceSourceProps.get("GenotypeReference");
    	try {
	   		// Only "SERIALIZED", ignoring case, selects the serialized factory; everything else
	   		// selects RDBMS.
	   		if (strPersistenceSource.equalsIgnoreCase("SERIALIZED")) {
	   				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedGenotypeReferenceDAOFactory");
				}
    		else {
    				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSGenotypeReferenceDAOFactory");
    		}
	    	factory = (CghDAOFactory)daoClass.newInstance();
    	} 
    	catch(ClassNotFoundException e) {
	    	 e.printStackTrace();
	   	}
    	catch(Exception e) {
	    	 e.printStackTrace();
	    }
    	// Null is returned when reflection fails, and the exception is only printed.
    	return factory;
    }
}
