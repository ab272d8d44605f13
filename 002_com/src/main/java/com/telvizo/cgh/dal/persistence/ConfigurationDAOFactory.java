/*
 * Chooses and instantiates a concrete configuration DAO factory through reflection. If
 * PersistenceManager's "Configuration" source is "SERIALIZED" (case ignored), the XML factory is
 * loaded; any other value loads the RDBMS factory. Any failure is printed, and the method returns
 * null.
 */
package com.telvizo.cgh.dal.persistence;

import java.lang.reflect.Constructor;

public abstract class ConfigurationDAOFactory extends CghDAOFactory {

    public static CghDAOFactory getDAOFactory() {
        Class<?> cls = null;
        CghDAOFactory factory = null;
        // A missing entry gives null, so the comparison below throws and the generic catch turns
        // that into a null result.
        String persistenceSource = (String) PersistenceManager.entityPersistenceSourceProps.get("Configuration");
        try {
            if (persistenceSource.equalsIgnoreCase("SERIALIZED")) {
                cls = Class.forName("com.telvizo.cgh.dal.persistence.XMLConfigurationDAOFactory");
            } else {
                cls = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSConfigurationDAOFactory");
            }
            // Needs a public no-argument constructor; without one an exception is thrown and null
            // is returned.
            Constructor<?> constructor = cls.getConstructor();
            factory = (CghDAOFactory) constructor.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return factory;
    }

}
