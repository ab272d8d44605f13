package com.telvizo.cgh.dal.persistence;

import java.lang.reflect.Constructor;

/**
 * An abstract factory to generate the appropriate DAO
 * for Annotation appropriate
 * to the persistence mechanism (serialized or RDBMS) 
 * and the LRM type 
 * 
 * 
 */

public abstract class AnnotationDAOFactory extends CghDAOFactory 
{
	/**
	 * Creates an appropriate AnnotationDAO and returns it to the caller.
	 * 
	 * @return Appropriate CghDAO
	 */

	public static CghDAOFactory getDAOFactory() 
	{
		// Returns null when the RDBMS annotation factory class cannot be loaded or built; callers
		// must check for null.
		CghDAOFactory aCghDAOFactory = null;
		Class aDAOFactoryClass = null;
		Constructor aDAOFactoryClassConstructor = null;
		
	        try 
		{
			{
				// The class is loaded by name and needs a public no-argument constructor;
				// otherwise the catch leaves the result null.
				aDAOFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSAnnotationDAOFactory");
				aDAOFactoryClassConstructor = aDAOFactoryClass.getConstructor();
				aCghDAOFactory = (CghDAOFactory)aDAOFactoryClassConstructor.newInstance();
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

		return aCghDAOFactory;
	}
}
