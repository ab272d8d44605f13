package com.telvizo.cgh.dal.persistence;

import java.lang.reflect.Constructor;

/**
 * An abstract factory to generate the appropriate DAO
 * for MicroArrayAttributes appropriate
 * to the persistence mechanism (serialized or RDBMS) 
 * and the LRM type 
 * 
 * 
 */

public abstract class AttributesDAOFactory extends CghDAOFactory
{
	/**
	 * Creates an appropriate AttributesDAO factory and returns it to the caller.
	 * 
	 * @return Appropriate CghDAOFactory
	 */

	public static CghDAOFactory getDAOFactory()
	{
		CghDAOFactory aCghDAOFactory = null;
		Class aDAOFactoryClass = null;
		Constructor aDAOFactoryClassConstructor = null;
		// The value for "Attributes" must be present; a missing entry makes the equalsIgnoreCase
		// call below throw NullPointerException before the try, so it is not caught.
		String attributesDAO = (String)PersistenceManager.entityPersistenceSourceProps.get("Attributes");
		
	        try 
		{
	        	// Only "SERIALIZED", in any letter case, picks the serialized factory; every other
	        	// value falls back to the RDBMS one.
	        	if(attributesDAO.equalsIgnoreCase("SERIALIZED"))
	        		aDAOFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedAttributesDAOFactory");	
	        	else
	        		aDAOFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSAttributesDAOFactory");
			
	        	// Either factory class needs a public no-argument constructor; any reflection
	        	// failure is printed and null is returned.
	        	aDAOFactoryClassConstructor = aDAOFactoryClass.getConstructor();
			aCghDAOFactory = (CghDAOFactory)aDAOFactoryClassConstructor.newInstance();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

		return aCghDAOFactory;
	}

	/**
	 * @see CghDAOFactory#getDAO()
	 */
	@Override
	public abstract CghDAO getDAO();
}
