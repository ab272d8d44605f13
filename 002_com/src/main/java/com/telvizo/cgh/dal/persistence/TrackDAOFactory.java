/*
 * Chooses the Track factory from the "Track" entry of
 * PersistenceManager.entityPersistenceSourceProps: SERIALIZED, in any case, gives
 * SerializedTrackDAOFactory and any other value gives RDBMSTrackDAOFactory.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class TrackDAOFactory extends CghDAOFactory {
	public static CghDAOFactory getDAOFactory() {
		Class daoFactoryClass = null;
		CghDAOFactory daoFactory = null;
		String sourceType = (String) PersistenceManager.entityPersistenceSourceProps.get("Track");
		try {
			// A missing "Track" entry leaves sourceType null. This call then throws
			// NullPointerException inside the try, so the method prints it and returns null.
			if (sourceType.equalsIgnoreCase("SERIALIZED"))
				daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.SerializedTrackDAOFactory");
			else	
				daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSTrackDAOFactory");
			daoFactory = (CghDAOFactory) daoFactoryClass.getConstructor().newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return daoFactory;
	}
}
