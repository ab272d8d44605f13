/*
 * Picks the gene list DAO factory from the "GeneList" entry of
 * PersistenceManager.entityPersistenceSourceProps and creates it by reflection; subclasses supply
 * getDAO.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class GeneListDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class factoryClass = null;
		CghDAOFactory factory = null;

		String sourceType = (String) PersistenceManager.entityPersistenceSourceProps.get("GeneList");

		try {
			// Only SERIALIZED, ignoring case, picks the serialized factory; a missing entry or
			// failed construction is printed and yields null.
			if(sourceType.equalsIgnoreCase("SERIALIZED")){
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedGeneListDAOFactory");
			} else {
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSGeneListDAOFactory");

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
