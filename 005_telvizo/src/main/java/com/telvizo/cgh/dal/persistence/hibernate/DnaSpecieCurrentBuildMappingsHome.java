package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Hibernate access for DnaSpecieCurrentBuildMappings (the current genome build of each species),
 * always through the caller's current session.
 */
public class DnaSpecieCurrentBuildMappingsHome extends BaseMasterHome {
    private static Logger objLogger = Logger.getLogger(DnaSpecieCurrentBuildMappingsHome.class.getName());

    /**
     * Returns the mapping of the given species, or null when there is none.
     */
    public DnaSpecieCurrentBuildMappings findById(String species) throws CGHException {
        objLogger.debug("getting DnaSpecieCurrentBuildMappings instance with id: " + species);
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            // Unlike the other lookups this one logs nothing on a hit or a miss. It returns null
            // when the species has no mapping.
            return (DnaSpecieCurrentBuildMappings) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaSpecieCurrentBuildMappings", species);
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            throw re;
        }
    }

    /**
     * Saves or updates the mapping in the current session.
     */
    public void persist(DnaSpecieCurrentBuildMappings transientInstance) throws CGHException {
        // Goes through the shared BaseMasterHome save, so it runs in the caller's current session.
        saveInCurrentSession(transientInstance);
    }
}
