package com.telvizo.cgh.dal.persistence;

/**
 * The abstract Factory that will delegate the
 * creation of the concrete factory. The RDBMS
 * implementation of the RecordSearchQuery DAO Factory
 * is instantiated via reflection.
 */
public abstract class RecordSearchQueryDAOFactory extends CghDAOFactory{

	
	/**
	 * Returns null when the named class cannot be loaded or instantiated, since the exception is
	 * only printed.
	 */
	public static CghDAOFactory getDAOFactory(){
		
		CghDAOFactory fact = null;
		try {
			// The factory class needs a public no-argument constructor for this reflective call.
			fact = (CghDAOFactory)(Class.forName("com.telvizo.cgh.dal.persistence.RDBMSRecordSearchQueryDAOFactory")).getConstructor().newInstance();
		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}

		return fact;
		
	}
	
}
