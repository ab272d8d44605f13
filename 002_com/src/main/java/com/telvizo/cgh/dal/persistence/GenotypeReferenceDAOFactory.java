/*
 * Creates the serialized or RDBMS genotype reference DAO factory by reflection, chosen by the
 * "GenotypeReference" entry of PersistenceManager.entityPersistenceSourceProps.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class GenotypeReferenceDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class factoryClass = null;
		CghDAOFactory factory = null;

		String sourceType = (String)PersistenceManager.entityPersistenceSourceProps.get("GenotypeReference");

		try {
			// Only SERIALIZED, ignoring case, picks the serialized class; any exception prints its
			// trace and yields null.
			if(sourceType.equalsIgnoreCase("SERIALIZED")){
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedGenotypeReferenceDAOFactory");
			} else {
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSGenotypeReferenceDAOFactory");

			}		
			factory = (CghDAOFactory)factoryClass.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return factory;
	}

}
