/*
 * Chooses the Track DAO factory from the Track entry of
 * PersistenceManager.entityPersistenceSourceProps. SERIALIZED, in any case, loads
 * SerializedTrackDAOFactory by reflection; any other value loads RDBMSTrackDAOFactory. Each call
 * creates a new instance.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * Factory class used to return the TrackDAO object.
 */
public abstract class TrackDAOFactory extends CghDAOFactory {


    public static CghDAOFactory getDAOFactory() {
        Class persistenceClass = null;
        CghDAOFactory trackDAOFactory = null;

        // A missing entry leaves trackSource null. The resulting NullPointerException, like any
        // loading failure, is printed and null is returned.
        String trackSource = (String) PersistenceManager.entityPersistenceSourceProps.get("Track");
        try {

            if (trackSource.equalsIgnoreCase("SERIALIZED")) {
                persistenceClass =
                    Class.forName("com.telvizo.cgh.dal.persistence.SerializedTrackDAOFactory");
            } else {
                persistenceClass =
                    Class.forName("com.telvizo.cgh.dal.persistence.RDBMSTrackDAOFactory");
            }
            trackDAOFactory = (CghDAOFactory) persistenceClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackDAOFactory;
    }
}
