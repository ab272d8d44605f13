/*
 * Loads the RDBMS SampleNote DAO factory by reflection through its public no-argument constructor
 * and returns a new instance. Any failure is printed and null is returned, so callers must check
 * for null.
 */
package com.telvizo.cgh.dal.persistence;

import java.lang.reflect.Constructor;

/**
 * 
 * The class AbstractFactory for obtaining the
 * Concrete SampleNote DAO Factories
 */
public abstract class SampleNoteDAOFactory extends CghDAOFactory {

	public static CghDAOFactory getDAOFactory() {
		Class cls = null;
		CghDAOFactory factory = null;

		try {
			cls = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSSampleNoteDAOFactory");

			Constructor declaredConstructor = cls.getConstructor();
			factory = (CghDAOFactory) declaredConstructor.newInstance();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return factory;
	}
}
