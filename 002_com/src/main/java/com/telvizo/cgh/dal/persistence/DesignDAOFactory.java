/*
 * Picks the design DAO factory from the "Design" entry of
 * PersistenceManager.entityPersistenceSourceProps and creates it by reflection through a public
 * no-argument constructor; subclasses supply getDAO.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class DesignDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class factoryClass = null;
		CghDAOFactory factory = null;

		String sourceType = (String)PersistenceManager.entityPersistenceSourceProps.get("Design");

		try {
			// SERIALIZED, ignoring case, picks the serialized factory and any other value the
			// RDBMS one; a missing entry or failed construction is printed and yields null.
			if(sourceType.equalsIgnoreCase("SERIALIZED")){
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedDesignDAOFactory");
			} else {
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSDesignDAOFactory");

			}		
			factory = (CghDAOFactory)factoryClass.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return factory;
	}

    /**
     * Returns the DAO for the specific persistence
     * framework of this factory.
     */
    @Override
    public abstract CghDAO getDAO();

}
