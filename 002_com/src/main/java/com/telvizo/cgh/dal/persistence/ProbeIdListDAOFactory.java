package com.telvizo.cgh.dal.persistence;

import java.lang.reflect.Constructor;

/**
 * 
 * This class is the AbstractFactory for obtaining the
 * Concrete ProbeIdList DAO Factories
 */
public abstract class ProbeIdListDAOFactory extends CghDAOFactory {

	public static CghDAOFactory getDAOFactory() {
		Class cls = null;
		CghDAOFactory factory = null;

		try {
			// The RDBMS factory is always chosen; no configuration is consulted.
			cls = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSProbeIdListDAOFactory");

			Constructor declaredConstructor = cls.getConstructor();
			factory = (CghDAOFactory) declaredConstructor.newInstance();
		}
		catch (Exception e) {
			// On any reflection failure the error is printed and null is returned.
			e.printStackTrace();
		}

		return factory;
	}
}
