/*
 * Picks the concrete MicroArray DAO factory from the MicroArray entry of PersistenceManager's
 * loaded properties, then loads that class by reflection and returns a new instance.
 * PersistenceManager calls this static method reflectively.
 */
package com.telvizo.cgh.dal.persistence;

import java.lang.reflect.Constructor;

/**
 * 
 * This class is the AbstractFactory for obtaining the
 * Concrete MicroArray DAO Factories
 */
public abstract class MicroArrayDAOFactory extends CghDAOFactory {

	public static CghDAOFactory getDAOFactory() {
		Class cls = null;
		CghDAOFactory factory = null;
		String daoType = (String) PersistenceManager.entityPersistenceSourceProps.get("MicroArray");

		try {
			// Only "SERIALIZED", in any case, selects the serialized factory, and any other value
			// selects RDBMS. A missing entry throws inside the try, so null is returned.
			if (daoType.equalsIgnoreCase("SERIALIZED")) {
				cls = Class.forName("com.telvizo.cgh.dal.persistence.SerializedMicroArrayDAOFactory");
			}
			else {
				cls = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSMicroArrayDAOFactory");
			}

			Constructor declaredConstructor = cls.getConstructor();
			factory = (CghDAOFactory) declaredConstructor.newInstance();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return factory;
	}

	@Override
	public abstract CghDAO getDAO();

}
