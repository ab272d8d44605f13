/*
 * Creates the serialized or RDBMS experiment result DAO factory by reflection, chosen by the
 * "ExperimentResult" property entry; subclasses supply getDAO.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class ExperimentResultDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class factoryClass = null;
		CghDAOFactory factory = null;

		String sourceType = (String)PersistenceManager.entityPersistenceSourceProps.get("ExperimentResult");

		try {
			if(sourceType.equalsIgnoreCase("SERIALIZED")){
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedExperimentResultDAOFactory");
			} else {
				factoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSExperimentResultDAOFactory");

			}		
			// The chosen class needs a public no-argument constructor; any exception here or in
			// the lookup is printed, and null is returned.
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
