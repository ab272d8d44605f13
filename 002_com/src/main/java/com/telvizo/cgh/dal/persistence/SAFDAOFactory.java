package com.telvizo.cgh.dal.persistence;

import java.lang.reflect.Constructor;

/**
 * 
 * This class is the AbstractFactory for obtaining the
 * Concrete SAF DAO Factories
 */
public abstract class SAFDAOFactory extends CghDAOFactory {

	public static CghDAOFactory getDAOFactory() {
		Class cls = null;
		CghDAOFactory factory = null;

		try {

			// The class is loaded by name, so renaming it breaks this only at run time.
			cls = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSSAFDAOFactory");

			Constructor declaredConstructor = cls.getConstructor();
			factory = (CghDAOFactory) declaredConstructor.newInstance();
		}
		catch (Exception e) {
			// Any failure leaves factory null, which is returned to the caller.
			e.printStackTrace();
		}
		return factory;
	}
}
