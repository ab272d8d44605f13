/*
 * Picks the normalization DAO factory from the "MicroArray" entry of
 * PersistenceManager.entityPersistenceSourceProps and creates it through its public no-argument
 * constructor; subclasses supply getDAO.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class CghNormlizationDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class factoryClass = null;
		CghDAOFactory factory = null;

		String sourceType = (String)PersistenceManager.entityPersistenceSourceProps.get("MicroArray");

		try {
			// Only SERIALIZED, ignoring case, picks the serialized factory; a missing entry throws
			// inside the try, so null is returned after the stack trace is printed.
			if(sourceType.equalsIgnoreCase("SERIALIZED")){
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedCghNormlizationDAOFactory");
			} else {
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSCghNormlizationDAOFactory");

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
