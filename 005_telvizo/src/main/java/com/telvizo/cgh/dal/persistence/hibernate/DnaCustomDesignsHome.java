package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Hibernate access for DnaCustomDesigns, always through the caller's current session.
 */
public class DnaCustomDesignsHome extends BaseMasterHome {
    private static Logger objLogger = Logger.getLogger(DnaCustomDesignsHome.class.getName());

    /**
     * Returns the DnaCustomDesigns with the given id, or null when there is none.
     */
    public DnaCustomDesigns findByIdInCurrentSession(DnaCustomDesignsId id) throws CGHException {
        objLogger.debug("getting DnaCustomDesigns instance with id: " + id);
        // The session is the caller's current one. It is neither opened nor closed here, so the
        // caller's session and transaction must be active.
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            // Session.get returns null for a missing row, which is why the null branch below
            // exists.
            DnaCustomDesigns instance = (DnaCustomDesigns) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaCustomDesigns", id);

            if (instance == null) {
                objLogger.debug("get successful, no instance found");
            } else {
                objLogger.debug("get successful, instance found");
            }

            return instance;
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            // The exception is logged and then rethrown, so the caller still decides how the
            // failure is handled.
            throw re;
        }
    }
}
