/*
 * Picks the serialized or RDBMS genome build DAO factory from the "GenomeBuild" property entry and
 * creates it by reflection.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class GenomeBuildDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class factoryClass = null;
		CghDAOFactory factory = null;

		// Unlike the other factories in this package, this calls PersistenceManager.getReference()
		// before reading the property map, and ignores the return value.
		PersistenceManager.getReference();
		String sourceType = (String) PersistenceManager.entityPersistenceSourceProps.get("GenomeBuild");

		try {
			// A missing entry throws inside the try, so null is returned.
			if(sourceType.equalsIgnoreCase("SERIALIZED")){
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedGenomeBuildDAOFactory");
			} else {
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSGenomeBuildDAOFactory");

			}		
			factory = (CghDAOFactory)factoryClass.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return factory;
	}

}
