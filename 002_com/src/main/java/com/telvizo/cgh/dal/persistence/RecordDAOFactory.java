package com.telvizo.cgh.dal.persistence;

import java.lang.reflect.Constructor;

/**
 * 
 * This class is the AbstractFactory for obtaining the
 * Concrete Record DAO Factories
 */
public abstract class RecordDAOFactory extends CghDAOFactory {

	public static CghDAOFactory getDAOFactory() {
		Class cls = null;
		CghDAOFactory factory = null;

		try {
			// Always loads the RDBMS factory by name; there is no configured alternative.
			cls = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSRecordDAOFactory");

			Constructor declaredConstructor = cls.getConstructor();
			factory = (CghDAOFactory) declaredConstructor.newInstance();
		}
		catch (Exception e) {
			// Reflection failures are swallowed and the method returns null.
			e.printStackTrace();
		}

		return factory;
	}

	/**
	 * Gets the dAO.
	 *
	 * @return the dAO
	 */
	@Override
	public abstract CghDAO getDAO();

}
