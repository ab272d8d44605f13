package com.telvizo.cgh.dal.persistence;

public abstract class ReportsDAOFactory extends CghDAOFactory {

	/**
	 * Gets the configured data access object (DAO) concrete factory for the
	 * Reports entity. It checks the config properties for the persistence
	 * medium.
	 */
	public static CghDAOFactory getDAOFactory() {
		CghDAOFactory factory = null;
		Class daoFactoryClass = null;

		// Anything other than "SERIALIZED" selects the RDBMS factory; a missing key causes a
		// NullPointerException, which is printed, and the method returns null.
		String entityPersistence = (String) PersistenceManager.entityPersistenceSourceProps.get("Reports");
		try {
			if(entityPersistence.equalsIgnoreCase("SERIALIZED")){
				daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedReportsDAOFactory");
			} else {//default is rdbms
				daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSReportsDAOFactory");
			}
			factory = (CghDAOFactory) daoFactoryClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return factory;
	}
}
