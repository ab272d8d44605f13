/*
 * Builds the Workflow DAO factory by reflection according to the "Workflow" persistence source
 * entry, returning null on any failure.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class WorkflowDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class daoFactoryClass = null;
		CghDAOFactory daoFactory = null;
		String sourceType = (String) PersistenceManager.entityPersistenceSourceProps.get("Workflow");
		try {
			// For SERIALIZED the class stays null, so getConstructor throws NullPointerException,
			// which is caught, and null is returned. Only the RDBMS path yields a factory.
			if (sourceType.equalsIgnoreCase("SERIALIZED"))
				daoFactoryClass = null;
			else
				daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSWorkflowDAOFactory");
			daoFactory = (CghDAOFactory) daoFactoryClass.getConstructor().newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return daoFactory;
	}
}
