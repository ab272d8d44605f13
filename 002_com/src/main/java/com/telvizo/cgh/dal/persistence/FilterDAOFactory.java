/*
 * Creates the serialized or RDBMS filter DAO factory by reflection, chosen by the "Filter" entry
 * of PersistenceManager.entityPersistenceSourceProps.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class FilterDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class factoryClass = null;
		CghDAOFactory factory = null;

		String sourceType = (String)PersistenceManager.entityPersistenceSourceProps.get("Filter");

		try {
			// The comparison ignores case; a missing entry throws inside the try, so null is
			// returned.
			if(sourceType.equalsIgnoreCase("SERIALIZED")){
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedFilterDAOFactory");
			} else {
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSFilterDAOFactory");

			}		
			factory = (CghDAOFactory)factoryClass.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return factory;
	}

}
