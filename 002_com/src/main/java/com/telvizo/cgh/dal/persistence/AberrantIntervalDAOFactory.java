package com.telvizo.cgh.dal.persistence;

import java.lang.reflect.Constructor;

/**
 * An abstract factory to generate the appropriate DAO
 * for Aberrant Interval appropriate
 * to the persistence mechanism (serialized or RDBMS)
 * and the LRM type
 *
 *
 */

public abstract class AberrantIntervalDAOFactory extends CghDAOFactory
{
	/**
	 * Creates an appropriate AberrantIntervalDAO and returns it to the caller.
	 * @return Appropriate CghDAO
	 */

	public static CghDAOFactory getDAOFactory()
	{
		// Returns null when the RDBMS factory class cannot be loaded or built; the failure is only
		// printed, so callers must check for null.
		CghDAOFactory aCghDAOFactory = null;
		Class aDAOFactoryClass = null;
		Constructor aDAOFactoryClassConstructor = null;

	        // Any reflection or constructor failure lands in the catch below and leaves the result
	        // null.
	        try
		{
			// The class is loaded by name, so it must keep a public no-argument constructor or
			// getConstructor throws and null is returned.
			aDAOFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSAberrantIntervalDAOFactory");
			aDAOFactoryClassConstructor = aDAOFactoryClass.getConstructor();
			aCghDAOFactory = (CghDAOFactory)aDAOFactoryClassConstructor.newInstance();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return aCghDAOFactory;
	}
}
