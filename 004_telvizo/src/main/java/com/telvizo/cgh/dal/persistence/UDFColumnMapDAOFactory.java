/*
 * Picks the UDFColumnMap DAO factory from the UDFColumnMap entry of
 * PersistenceManager.entityPersistenceSourceProps. It loads SerializedUDFColumnMapDAOFactory for
 * SERIALIZED, ignoring case, and RDBMSUDFColumnMapDAOFactory otherwise.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * Factory class used to return the UDFColumnMapDAO factory
 */
public abstract class UDFColumnMapDAOFactory extends CghDAOFactory {

    /**
     * Each concrete factory returns its own DAO here.
     */
    public abstract CghDAO getDAO();

    public static CghDAOFactory getDAOFactory() {

        Class persistenceClass = null;
        CghDAOFactory udfColumnMapDAOFactory = null;

        String udfColumnMapSource =
            (String) PersistenceManager.entityPersistenceSourceProps.get("UDFColumnMap");
        try {

            if (udfColumnMapSource.equalsIgnoreCase("SERIALIZED")) {
                persistenceClass =
                    Class.forName("com.telvizo.cgh.dal.persistence.SerializedUDFColumnMapDAOFactory");
            } else {
                persistenceClass =
                    Class.forName("com.telvizo.cgh.dal.persistence.RDBMSUDFColumnMapDAOFactory");
            }
            // Any failure, including a missing entry, is only printed and the method then returns
            // null, so callers must check the result.
            udfColumnMapDAOFactory = (CghDAOFactory) persistenceClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return udfColumnMapDAOFactory;
    }
}
