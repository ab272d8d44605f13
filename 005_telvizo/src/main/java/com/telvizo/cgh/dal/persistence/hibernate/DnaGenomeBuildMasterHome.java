package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Hibernate access for DnaGenomeBuildMaster, always through the caller's current session.
 */
public class DnaGenomeBuildMasterHome extends BaseMasterHome {
    private static Logger objLogger = Logger.getLogger(DnaGenomeBuildMasterHome.class.getName());

    /**
     * Returns the DnaGenomeBuildMaster with the given id, or null when there is none.
     */
    public DnaGenomeBuildMaster findByIdInCurrentSession(String id) throws CGHException {
        objLogger.debug("getting DnaGenomeBuildMaster instance with id: " + id);
        // The session comes from the current context and is not closed here; the caller owns it.
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            // Session.get returns null when no build has this id, so callers must check for null.
            DnaGenomeBuildMaster instance = (DnaGenomeBuildMaster) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaGenomeBuildMaster", id);

            if (instance == null) {
                objLogger.debug("get successful, no instance found");
            } else {
                objLogger.debug("get successful, instance found");
            }

            return instance;
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            throw re;
        }
    }
}
