package com.telvizo.cgh.dal.persistence;

/**
 * <p><code>GenomeBuildDAOFactory</code> class is a conretization of <code>CghDAOFactory</code>.</p>
 */
public abstract class GenomeBuildDAOFactory extends CghDAOFactory {

	/**
	 * Returns reference to an instance of <code>GenomeBuildDAOFactory</code>.
	 * Based on persistence source i.e rdbms/serialized, returns corresponding 
	 * instance of GenomeBuildDAOFactory.
	 * 
	 * @return <code>GenomeBuildDAOFactory</code>
	 */
    public static CghDAOFactory getDAOFactory() {
    	Class daoClass = null;
    	CghDAOFactory factory = null;
    	// The PersistenceManager reference is obtained first, so the property map below is loaded
    	// before it is read.
    	PersistenceManager.getReference();
    	// A missing "GenomeBuild" key gives a NullPointerException before the try block.
    	String strPersistenceSource = (String) PersistenceManager.entityPersistenceSourceProps.get("GenomeBuild");
    	try {
	   		if (strPersistenceSource.equalsIgnoreCase("SERIALIZED")) {
	   				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedGenomeBuildDAOFactory");
				}
    		else {
    				daoClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSGenomeBuildDAOFactory");
    		}
	    	factory = (CghDAOFactory)daoClass.newInstance();
    	} 
    	catch(ClassNotFoundException e) {
	    	 e.printStackTrace();
	   	}
    	catch(Exception e) {
	    	 e.printStackTrace();
	    }
    	// Null is returned if the factory class cannot be loaded or created.
    	return factory;
    }
}
